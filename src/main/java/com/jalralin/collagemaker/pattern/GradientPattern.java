/*
 * Resource pattern that also carries a gradient orientation and its colour stops, both fixed at
 * construction.
 */
package com.jalralin.collagemaker.pattern;

import android.graphics.drawable.GradientDrawable.Orientation;

public class GradientPattern extends ResourcePattern {

    private int[] colors;
    private Orientation orientation;

    public GradientPattern(Orientation orientation, int[] colors) {
        super();
        this.orientation = orientation;
        this.colors = colors;
    }

    /**
     * Returns the stored array itself, so changes by a caller also change this pattern's colours.
     */
    public int[] getColors() {
        return colors;
    }

    public Orientation getOrientation() {
        return orientation;
    }
}
