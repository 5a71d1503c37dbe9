/*
 * Sets up a BrushPath's paint as a soft, round, blurred stroke with a transparent color, and lets
 * the stroke width and the feather rework the blur. Both setters replace the paint's mask filter,
 * so the blur radius comes from whichever setter ran last.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;

import com.jalralin.baseutils.file.DimensionUtils;

public class BlendPath extends BrushPath {

    private boolean erasing;

    public BlendPath(Context context) {
        super(context);
    }

    @Override
    public void init(Context context) {
        // This runs from the BrushPath constructor, after BrushPath's field initializers have run,
        // so paint and the default strokeWidth of 12 already exist here.
        super.init(context);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(DimensionUtils.dpToPx(this.context, strokeWidth));

        // The first blur radius equals the raw width value, which is 12 by default.
        paint.setMaskFilter(new BlurMaskFilter(strokeWidth, BlurMaskFilter.Blur.NORMAL));
        paint.setPathEffect(new CornerPathEffect(10));
        paint.setColor(Color.TRANSPARENT);
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
        paint.setStrokeWidth(DimensionUtils.dpToPx(context, width));

        // The blur radius is a quarter of the unconverted width, so a width of 20 gives a radius
        // of 5.
        paint.setMaskFilter(new BlurMaskFilter(strokeWidth / 4f, BlurMaskFilter.Blur.NORMAL));
    }

    public boolean isErasing() {
        return this.erasing;
    }

    @Override
    public String toString() {
        return "BlendPath{" +
                "mIsEraser=" + eraser +
                ", mFeather=" + feather +
                ", mPointList=" + points.toString() +
                ", mPaint.width=" + paint.getStrokeWidth() +
                ", mBrushType=" + brushType +
                '}';
    }

    /**
     * The blur radius is the feather value scaled by the stroke width.
     */
    public void setFeather(float feather) {
        // With strokeWidth 12 and feather 50 this gives 12 * 50 / 250 = 2.4. A result of zero or
        // less keeps the mask filter that was set before.
        this.feather = strokeWidth * feather / 250f;

        if (this.feather > 0) {
            paint.setMaskFilter(new BlurMaskFilter(this.feather, BlurMaskFilter.Blur.NORMAL));
        }
    }
}
