/*
 * Each gesture method finds the selected photo through the collage item, applies the change to it,
 * then marks the collage changed and asks the view to show loading. The zoom field holds the
 * product of all zoom factors accepted since the last reset or release, and the limits are checked
 * against it. release makes the present state the new base for both the photo and the zoom count.
 */
package com.jalralin.collagemaker.presenter;

import com.jalralin.collagemaker.base.BaseImagePresenter;
import com.jalralin.collagemaker.mvp.view2.ShadowView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

/**
 * Turns, moves and zooms the selected photo of the collage. The photo keeps the gestures in its
 * own transform state, so reset undoes them all at once. Zooming stops at {@link #MAX_ZOOM}
 * times and at 1 / {@link #MAX_ZOOM} of the size the screen started with; the view's zoom buttons
 * are enabled while a step is left in their direction.
 */
public class ImageRotatePresenter extends BaseImagePresenter<ShadowView> {

    private static final float MAX_ZOOM = 4f;

    /**
     * Product of accepted factors; 1 means the size the screen started with or last reset to.
     */
    private float zoom = 1f;

    @Override
    public String getTag() {
        return "ImageRotatePresenter";
    }

    public void moveBy(float dx, float dy) {
        GridImageItem item = getSelectedImage();
        if (item == null) {
            return;
        }
        // Set before the change, as zoomBy also does.
        ItemUtils.setSelectedItemFlipped(true);
        item.translate2(dx, dy);
        item.translate(dx, dy);
        refresh();
    }

    /** Scales the photo about its centre by the factor, within the zoom limits. */
    public void zoomBy(float factor) {
        GridImageItem item = getSelectedImage();
        if (item == null || factor <= 0f) {
            return;
        }
        float next = zoom * factor;
        // The 1.0001 margin lets float drift pass at the exact limit; e.g. zoom 2 times factor 2
        // gives 4, which is accepted, while zoom 4 times 2 gives 8 and is refused.
        if (next > MAX_ZOOM * 1.0001f || next < 1f / MAX_ZOOM / 1.0001f) {
            // A refused step still updates the buttons, so the one pointing past the limit turns
            // off.
            updateZoomButtons(factor);
            return;
        }
        zoom = next;
        ItemUtils.setSelectedItemFlipped(true);
        // Both scaleBy and zoom get the same factor; zoom uses the photo's centre as the fixed
        // point.
        item.scaleBy(factor);
        item.zoom(factor, item.getCenterX(), item.getCenterY());
        updateZoomButtons(factor);
        refresh();
    }

    /** Undoes every turn, move and zoom made on the photo since the screen opened. */
    public void reset() {
        GridImageItem item = getSelectedImage();
        if (item == null) {
            return;
        }
        item.applyTransform();
        // The count restarts, so the limits again allow 4 times either way from the restored size;
        // both zoom buttons are turned on.
        zoom = 1f;
        view.setShadowVisible(true);
        view.setShadowEnabled(true);
        refresh();
    }

    /** Keeps the photo as it is now: the gestures made here are no longer undone by a reset. */
    public void release() {
        GridImageItem item = getSelectedImage();
        if (item != null) {
            item.resetState();
        }
        // Without this reset, the next screen's limits would count this screen's zoom.
        zoom = 1f;
    }

    private GridImageItem getSelectedImage() {
        return isCurrentItemValid() ? currentItem.getSelectedItem() : null;
    }

    /** Zoom in stays enabled while a step of the same size fits below the limit, likewise out. */
    private void updateZoomButtons(float factor) {
        // A zoom-out factor is inverted so both directions test with the same step size; 0.5 and 2
        // both give 2.
        float step = factor >= 1f ? factor : 1f / factor;
        // Example: at zoom 2 with step 2, 4 is within the limit, so zoom in stays on; at zoom 4 it
        // turns off.
        view.setShadowVisible(zoom * step <= MAX_ZOOM * 1.0001f);
        view.setShadowEnabled(zoom / step >= 1f / MAX_ZOOM / 1.0001f);
    }

    private void refresh() {
        currentItem.updateBackgroundSource();
        currentItem.setChanged(true);
        view.showLoading();
    }
}
