/*
 * The caller makes one with create and passes each new frame rect to setFrameRect or
 * updateFrameRect. The manager then resizes the grid, lays its cells out again, stores the rect in
 * CropRectStore and last reports the new size. Because it registers itself with CropRectStore,
 * edge drags come back as onFrameRectChanged. A drag leaves frameRect unchanged, so passing the
 * dragged rect to updateFrameRect applies it.
 */
package com.jalralin.collagemaker.gesture;

import android.content.Context;
import android.graphics.Rect;

import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;

/**
 * Sizes the collage canvas to the frame rect and tells its listener the new size; also tells it
 * when the user dragged the frame to a new rect.
 */
public class FrameRectManager implements CropRectStore.OnRectChangedListener {

    public interface FrameRectListener {
        /** The canvas took a new size. */
        void onDisplaySizeChanged(int width, int height);

        /** The user dragged the frame to rect; listeners that do not follow drags ignore it. */
        default void onFrameRectChanged(Rect rect) {
        }
    }

    private final Context context;
    private final FrameRectListener listener;
    /**
     * The last rect that setFrameRect applied; empty until the first call.
     */
    private final Rect frameRect = new Rect();

    private FrameRectManager(Context context, FrameRectListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        // The store keeps only a weak reference, so drag results arrive only while the caller
        // keeps this manager; each create registers one more.
        CropRectStore.getInstance(this.context).addListener(this);
    }

    public static FrameRectManager create(Context context, FrameRectListener listener) {
        return new FrameRectManager(context, listener);
    }

    /**
     * The canvas takes the rect's size, its cells follow with each photo keeping its framing (one
     * photo is fitted again), and the rect becomes the shared crop rect.
     */
    public void setFrameRect(Rect rect) {
        // A null or empty rect leaves the grid, the stored rect and the listener untouched.
        if (rect == null || rect.isEmpty()) {
            return;
        }
        frameRect.set(rect);
        // The canvas size is set before the cells are laid out again.
        PhotoGridManager.getInstance(context).applyCanvasSize(rect.width(), rect.height());
        GridContainerItem grid = ItemUtils.getSelectedCollage();
        if (grid != null && grid.isSingleItem()) {
            // One photo, which adjustItemsBorder leaves alone, is fitted again to the canvas.
            GridImageItem item = grid.getGridItem(0);
            // The single cell takes its own points again at the new width and height, with 0, 0
            // and 1 for border, radius and abnormity instead of the grid's values.
            item.setLayoutPoints(item.getLayout().getAllPoints(), 0, 0, 1, rect.width(), rect.height(), false);
            item.updateMatrixPoints();
        } else if (grid != null) {
            grid.adjustItemsBorder(grid.getBorderPercentage(), grid.getRadiusPercentage(),
                    grid.getAbnormityPercentage());
        }
        // Also moves the store's origin to this rect's corner, from which the outline and edge
        // drags are measured.
        CropRectStore.getInstance(context).setRect(rect);
        if (listener != null) {
            listener.onDisplaySizeChanged(rect.width(), rect.height());
        }
    }

    /**
     * Like setFrameRect, but does nothing when the rect is the current one.
     */
    public void updateFrameRect(Rect rect) {
        // Rect.equals compares all four sides, so passing the same rect again does no work.
        if (rect != null && !rect.equals(frameRect)) {
            setFrameRect(rect);
        }
    }

    @Override
    public void onRectChanged(Rect rect) {
        if (listener != null) {
            listener.onFrameRectChanged(rect);
        }
    }
}
