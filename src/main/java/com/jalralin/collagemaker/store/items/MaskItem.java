/*
 * Holds one collage image slot's mask string and the points parsed for it.
 */
package com.jalralin.collagemaker.store.items;

import android.graphics.PointF;

public class MaskItem {
    public String  mask;
    public PointF[] points;
}
