/*
 * Repeats the size report for the stored crop rect; unlike FrameRectManager.setFrameRect, it does
 * not resize or relay the grid.
 */
package com.jalralin.collagemaker.gesture;

import android.content.Context;
import android.graphics.Rect;

/**
 * Lays the canvas out again after the layout mode changed, by telling the frame listener the size
 * of the current crop rect again.
 */
public class LayoutModeSwitcher {
    private final Context context;
    private final FrameRectManager.FrameRectListener listener;

    private LayoutModeSwitcher(Context context, FrameRectManager.FrameRectListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public static LayoutModeSwitcher create(Context context, FrameRectManager.FrameRectListener listener) {
        return new LayoutModeSwitcher(context, listener);
    }

    public void apply() {
        // A copy from the store; it is empty until a rect was first set, and then the listener
        // hears nothing.
        Rect rect = CropRectStore.getInstance(context).getRect();
        if (listener != null && !rect.isEmpty()) {
            listener.onDisplaySizeChanged(rect.width(), rect.height());
        }
    }
}
