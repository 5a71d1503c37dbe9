/*
 * Draws a rectangular stroke over the image whenever setBorderSelected(true) has been called. The
 * boolean flag is the only state, and changing it requests a redraw so that onDraw picks up the
 * new value. The paint is set up once in the constructor with a stroke 2 dp wide.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.jalralin.baseutils.file.DimensionUtils;

/**
 * Image view that draws a border inside its edges while it is the selected one of a list.
 */
public class ImageBorderView extends AppCompatImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean borderSelected;

    public ImageBorderView(Context context) {
        this(context, null);
    }

    public ImageBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The width is given in dp so the border looks the same on every screen density. onDraw
        // reads this width back to compute its inset.
        borderPaint.setStrokeWidth(DimensionUtils.dpToPx(context, 2.0f));
        // A strong blue that shows on light and dark thumbnails alike.
        borderPaint.setColor(0xFF2F80ED);
    }

    public void setBorderSelected(boolean selected) {
        // Only a real change calls invalidate, so calling this with the same value on every list
        // bind costs no redraw.
        if (borderSelected != selected) {
            borderSelected = selected;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first, so the border lies on top of it.
        super.onDraw(canvas);
        if (borderSelected) {
            // A stroke is centred on its path, so moving in by half its width keeps the whole line
            // inside the view. If dpToPx gives 6 px, the inset is 3 and the rectangle runs from 3
            // to width - 3.
            float inset = borderPaint.getStrokeWidth() / 2;
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, borderPaint);
        }
    }
}
