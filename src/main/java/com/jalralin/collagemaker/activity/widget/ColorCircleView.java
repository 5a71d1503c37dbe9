/*
 * Draws a circle centred in the view, filled white until setColor is called. When checked it adds
 * a 2 dp blue ring at the outer radius and shrinks the fill inside it. The radius comes from
 * setRadius, capped so the ring still fits, and fills the view when it is 0.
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
 * A round colour swatch; when checked it has a ring around it.
 */
public class ColorCircleView extends View {
    private final Paint colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private boolean checked;

    public ColorCircleView(Context context) {
        this(context, null);
    }

    public ColorCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        colorPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(DimensionUtils.dpToPx(context, 2.0f));
        ringPaint.setColor(0xFF2F80ED);
    }

    /** Radius of the swatch in pixels; 0 fits it to the view. */
    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setColor(int color) {
        colorPaint.setColor(color);
        invalidate();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2.0f;
        float cy = getHeight() / 2.0f;
        float ring = ringPaint.getStrokeWidth();
        // Largest radius that keeps the ring inside the view. In a 40 x 30 px view with a 4 px
        // stroke this is min(20, 15) - 4 = 11.
        float max = Math.min(cx, cy) - ring;
        // A negative radius also falls back to the maximum, because only values above 0 are used.
        float r = radius > 0 ? Math.min(radius, max) : max;
        // The ring sits outside the swatch, so the swatch shrinks to leave it room.
        canvas.drawCircle(cx, cy, checked ? r - 2 * ring : r, colorPaint);
        if (checked) {
            // With r = 11 and a 4 px ring, the fill has radius 3 and the stroke covers 9 to 13,
            // leaving a 6 px gap between them.
            canvas.drawCircle(cx, cy, r, ringPaint);
        }
    }
}
