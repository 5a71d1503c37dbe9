/*
 * Builds gradient patterns with their drawable resource id set, which the GradientPattern
 * constructor does not take.
 */
package com.jalralin.collagemaker.pattern;

import android.graphics.drawable.GradientDrawable;

public class GradientPatternFactory {

    public static GradientPattern create(int resId, GradientDrawable.Orientation orientation,
                                         int[] colors) {
        GradientPattern pattern = new GradientPattern(orientation, colors);
        // resId is a protected field of ResourcePattern, reachable here because both classes share
        // the package.
        pattern.resId = resId;
        return pattern;
    }
}
