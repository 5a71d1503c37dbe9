/*
 * Holds a single diameter set by the caller. It draws a half-transparent white disc with a 1 dp
 * dark grey edge, centred in the view. A size of 0 or less draws nothing, which hides the preview
 * without changing its visibility.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jalralin.baseutils.file.DimensionUtils;

/**
 * Shows the size of the brush as a circle in its middle while the size is being changed.
 */
public class EraserPreView extends View {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float previewSize;

    public EraserPreView(Context context) {
        this(context, null);
    }

    public EraserPreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EraserPreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // An alpha of 0x80 is about half opacity, so the picture under the preview shows through.
        fillPaint.setColor(0x80FFFFFF);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.DKGRAY);
        ringPaint.setStrokeWidth(DimensionUtils.dpToPx(context, 1.0f));
    }

    /** Diameter of the brush in pixels. */
    public void setPreviewSize(float size) {
        previewSize = size;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (previewSize <= 0) {
            return;
        }
        // The size is a diameter: 60 px gives a radius of 30.
        float radius = previewSize / 2;
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, radius, fillPaint);
        // The fill is drawn first and the ring after it on the same radius, so the edge lies over
        // the fill's border.
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, radius, ringPaint);
    }
}
