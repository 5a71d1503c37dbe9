/*
 * Moves a translucent image item onto the selected grid cell over 300 ms while interpolating its
 * aspect-ratio value to the cell's. Each frame works out where the item's centre should be on the
 * line from its start centre to the cell's centre. It translates the item by the gap to that
 * point, scales the item about its current centre and writes the result into getBounds2. Until
 * progress reaches 1 the runnable reposts itself. On the final frame it removes the item, clears
 * the pending item and redraws targetView.
 */
package com.jalralin.collagemaker.gesture;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.TranslucentImageItem;

public class SwapUpTouchAnimationRunnable extends AnimationRunnable {

    private TranslucentImageItem item;
    private GridImageItem selectedItem;
    private RectF itemRect = new RectF();
    /**
     * The cell's bounds, shifted once on the first frame by half the size difference between view
     * and targetView.
     */
    private RectF selectedRect = new RectF();

    private View targetView;

    private Matrix matrix = new Matrix();
    private boolean initialized = false;
    /**
     * The item's centre at construction. The path is measured from here, not from the base-class
     * pivot, which is the cell's centre.
     */
    private float startCenterX, startCenterY;

    public SwapUpTouchAnimationRunnable(View view, View targetView, GridImageItem selectedItem, TranslucentImageItem item) {
        super(view, item.getAspectRatio(), selectedItem.getAspectRatio(), selectedItem.getBounds2().centerX(), selectedItem.getBounds2().centerY());
        this.startCenterX = item.getBounds2().centerX();
        this.startCenterY = item.getBounds2().centerY();
        this.targetView = targetView;
        this.selectedItem = selectedItem;
        this.item = item;
        this.selectedRect.set(selectedItem.getBounds2());
        this.itemRect.set(item.getBounds2());
    }

    @Override
    public void run() {
        if (!(item instanceof TranslucentImageItem) || null == this.view | null == targetView || !(selectedItem instanceof GridImageItem))
            return;
        matrix.reset();

        float progress = getProgress();
        float aspectRatio = (this.endValue - this.startValue) * progress + this.startValue;
        float factor = aspectRatio / this.item.getAspectRatio();

        if (!initialized) {
            initialized = true;
            float offsetX = (view.getWidth() - targetView.getWidth()) / 2.f;
            float offsetY = (view.getHeight() - targetView.getHeight()) / 2.f;

            selectedRect.offset(offsetX, offsetY);
        }

        RectF itemRectF = item.getBounds2();
        // The target position minus the current one, both measured from the start. For example, a
        // start centre x of 100, a cell centre x of 300, progress 0.5 and a current centre of 180
        // give 100 - 80 = 20, which moves the centre to 200.
        float offsetX = (this.selectedRect.centerX() - this.startCenterX) * progress - (itemRectF.centerX() - this.startCenterX);
        float offsetY = (this.selectedRect.centerY() - this.startCenterY) * progress - (itemRectF.centerY() - this.startCenterY);
        item.translate(offsetX, offsetY);

        item.zoom(factor, itemRectF.centerX(), itemRectF.centerY());

        // itemRect is moved by the same offset, then scaled about the same centre used for the
        // item, and the result replaces getBounds2.
        itemRect.offset(offsetX, offsetY);
        matrix.postScale(factor, factor, itemRectF.centerX(), itemRectF.centerY());

        RectF resultRectF = new RectF();
        matrix.mapRect(resultRectF, itemRect);
        itemRect.set(resultRectF);
        item.getBounds2().set(resultRectF);

        if (progress < 1.f) {
            this.view.postOnAnimation(this);
        }
        // Cleanup runs in the final frame after the last transform, so the item is removed at its
        // end position; view is still invalidated afterwards.
        if (progress >= 1.f) {
            ItemUtils.removeItem(item);
            ItemUtils.setPendingItem(null);
            targetView.invalidate();
            Logger.log("SwapUpTouchAnimationRunnable", "Finished delete TranslucentImageItem-swap up touch animation");
        }
        this.view.invalidate();
    }

    @Override
    protected int getDuration() {
        return 300;
    }

}
