/*
 * Animates a translucent image item's aspect-ratio value from its start to 1.3 times that value
 * over 400 ms. Each frame scales the item about the centre of a tracked display rect, writes the
 * scaled rect into getBounds2, redraws both views and reposts itself until progress reaches 1. On
 * the first frame only, the item and the rect are shifted by half the size difference between view
 * and targetView.
 */
package com.jalralin.collagemaker.gesture;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.TranslucentImageItem;

public class SwapLongTouchAnimationRunnable extends AnimationRunnable {

    private GridImageItem selectedItem;

    private TranslucentImageItem item;
    /**
     * Copy of the item's bounds, reloaded from getBounds2 at the start of every frame.
     */
    private RectF displayRect = new RectF();

    private View targetView;

    /**
     * Reset each frame so it holds only that frame's scale.
     */
    private Matrix matrix = new Matrix();
    /**
     * Makes the offset step run on the first frame only.
     */
    private boolean initialized = false;

    public SwapLongTouchAnimationRunnable(View view, View targetView, GridImageItem selectedItem, TranslucentImageItem item) {
        super(view, item.getAspectRatio(), item.getAspectRatio() * 1.3f, item.getBounds2().centerX(), item.getBounds2().centerY());
        this.targetView = targetView;
        this.selectedItem = selectedItem;
        this.item = item;
        this.displayRect.set(item.getBounds2());
    }

    @Override
    public void run() {
        if (!(item instanceof TranslucentImageItem) || null == this.view | null == targetView || !(selectedItem instanceof GridImageItem))
            return;
        matrix.reset();
        // Because the rect is reloaded here, the first-frame offset reaches getBounds2 only
        // through the mapped rect written back at the end of that frame.
        displayRect.set(item.getBounds2());
        float progress = getProgress();
        float aspectRatio = (this.endValue - this.startValue) * progress + this.startValue;
        // The ratio that takes the current aspect-ratio value to the interpolated one. With start
        // 1.0, end 1.3 and progress 0.5, the interpolated value is 1.15; if the item reports 1.0,
        // the factor is 1.15.
        float factor = aspectRatio / this.item.getAspectRatio();

        if (!initialized) {
            initialized = true;
            // Half the size difference between the two views; for example, a 1080-wide view and a
            // 1000-wide targetView give offsetX 40.
            float offsetX = (view.getWidth() - targetView.getWidth()) / 2.f;
            float offsetY = (view.getHeight() - targetView.getHeight()) / 2.f;

            Logger.log("SwapLongTouchAnimationRunnable", "offsetX=" + offsetX + ", offsetY=" + offsetY);
            displayRect.offset(offsetX, offsetY);
            item.getMatrix().postTranslate(offsetX, offsetY);
            Logger.log("SwapLongTouchAnimationRunnable", "mPreviousDisplayRectF=" + displayRect + ", mSelectedRect=" + selectedItem.getBounds2());
        }

        float itemRectCenterX = displayRect.centerX();
        float itemRectCenterY = displayRect.centerY();

        // The item and the rect are scaled about the same point, so getBounds2 matches the item's
        // zoom.
        item.zoom(factor, itemRectCenterX, itemRectCenterY);
        matrix.postScale(factor, factor, itemRectCenterX, itemRectCenterY);

        RectF resultRectF = new RectF();
        matrix.mapRect(resultRectF, displayRect);
        displayRect.set(resultRectF);
        item.getBounds2().set(resultRectF);

        this.view.invalidate();
        this.targetView.invalidate();

        if (progress < 1.f) {
            this.view.postOnAnimation(this);
        }
    }

    @Override
    protected int getDuration() {
        return 400;
    }

}
