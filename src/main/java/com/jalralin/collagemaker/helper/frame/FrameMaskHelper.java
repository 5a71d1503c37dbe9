/*
 * The zoom moves in a straight line between the two ends that init sets; getScale reads it for
 * each slider step.
 */
package com.jalralin.collagemaker.helper.frame;

/**
 * Maps the frame screen's zoom slider (0 to MAX_LEVEL) to a zoom of the selected photo: 0 is the
 * scale at which the whole photo fits, MAX_LEVEL the scale at which it fills its cell.
 */
public class FrameMaskHelper {
    private static final int MAX_LEVEL = 20;

    private float fitScale = 1.0f;
    private float fullScale = 1.0f;

    /**
     * fitScale is the photo's current zoom over its fit ratio, fullScale the zoom that covers the
     * cell. A fill zoom below the fit zoom is taken as equal to it.
     */
    public void init(float fitScale, float fullScale) {
        // The low end is always 1, whatever is passed. A positive fitScale can only raise the high
        // end.
        this.fitScale = 1.0f;
        this.fullScale = Math.max(fullScale, 1.0f);
        if (fitScale > 0 && fitScale > this.fullScale) {
            this.fullScale = fitScale;
        }
    }

    public float getScale(int level) {
        int clamped = Math.max(0, Math.min(MAX_LEVEL, level));
        // Levels outside the range are clamped. Example: ends of 1 and 2.5 at level 10 give 1 +
        // 1.5 × 10 / 20 = 1.75.
        return fitScale + (fullScale - fitScale) * clamped / MAX_LEVEL;
    }
}
