/*
 * Clips all drawing of the image to a rounded rectangle the size of the view, with corners 6 dp in
 * radius. The clip path is rebuilt on every draw, so it follows size changes.
 */
package com.jalralin.collagemaker.activity.widget.roundimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.jalralin.baseutils.file.DimensionUtils;

/**
 * Image view whose picture is clipped to rounded corners.
 */
public class RoundedImageView extends AppCompatImageView {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final float cornerRadius;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cornerRadius = DimensionUtils.dpToPx(context, 6.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bounds and the path are reused fields, so a frame allocates nothing. reset clears
        // the last frame's rectangle before the new one is added.
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        // save before clipping and restore after the image, so the clip does not carry over to
        // anything drawn later on this canvas.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
