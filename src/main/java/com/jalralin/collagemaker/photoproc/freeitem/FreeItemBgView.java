/*
 * Paints the background item held by the manager, at a size fixed when the view is built.
 */
package com.jalralin.collagemaker.photoproc.freeitem;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws the free collage's background at a fixed size under the photos.
 */
public class FreeItemBgView extends View {
    private final int viewWidth;
    private final int viewHeight;

    public FreeItemBgView(Context context, int width, int height) {
        super(context);
        viewWidth = width;
        viewHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the parent's limits never change the size given to the
        // constructor.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The manager builds a background item on first use, so this call always gets one to draw.
        FreeItemManager.getInstance().getBackgroundItem().draw(canvas);
    }
}
