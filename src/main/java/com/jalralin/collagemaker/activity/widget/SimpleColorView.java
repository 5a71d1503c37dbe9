/*
 * Paints one filled circle, centred in the view with the largest radius that fits. setColor parses
 * a colour string, keeps it for getColorCode and asks for a redraw. Both the paint and the string
 * start as white.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round swatch of one colour given as a colour string such as "#FF8800".
 */
public class SimpleColorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String colorCode = "#FFFFFF";

    public SimpleColorView(Context context) {
        this(context, null);
    }

    public SimpleColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    /** A string Color.parseColor cannot read leaves the colour as it was. */
    public void setColor(String color) {
        try {
            paint.setColor(Color.parseColor(color));
            // The string is stored only after parseColor succeeded, so getColorCode always names
            // the colour that is actually painted.
            colorCode = color;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // This runs even when parsing failed, and the redraw then shows the old colour.
        invalidate();
    }

    /** The colour string shown, such as "#FF8800". */
    public String getColorCode() {
        return colorCode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is half the shorter side, so the circle never spills over an edge. A 40 x 30
        // view gets a circle of radius 15 centred at (20, 15).
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, Math.min(getWidth(), getHeight()) / 2.0f, paint);
    }
}
