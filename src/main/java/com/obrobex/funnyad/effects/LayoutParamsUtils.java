/*
 * Builds LinearLayout child parameters from sizes given in dp.
 */
package com.obrobex.funnyad.effects;

import android.content.Context;
import android.widget.LinearLayout;

import com.jalralin.baseutils.file.DimensionUtils;

/**
 * Layout parameters for the swatches that panels add to a row in code.
 */
public class LayoutParamsUtils {

    /** Parameters for a child of a LinearLayout, width and height given in dp. */
    public static LinearLayout.LayoutParams createParams(Context context, int widthDp, int heightDp) {
        // Both dp sizes are converted to pixels by DimensionUtils.dpToPx with this context before
        // the params are built.
        return new LinearLayout.LayoutParams(DimensionUtils.dpToPx(context, widthDp),
                DimensionUtils.dpToPx(context, heightDp));
    }
}
