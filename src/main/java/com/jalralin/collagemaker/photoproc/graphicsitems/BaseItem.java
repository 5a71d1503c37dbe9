/*
 * Holds an item's opacity, solid by default.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

/**
 * An element of the cutout editor with an opacity from 0 (clear) to 255 (solid).
 */
public class BaseItem {
    private int opacity = 255;

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        // Out-of-range values are clamped rather than rejected: 300 becomes 255 and -5 becomes 0.
        this.opacity = Math.max(0, Math.min(255, opacity));
    }
}
