/*
 * Drives a repeating 0-to-1 ValueAnimator whose value, kept in fraction, sets both the radius and
 * the transparency of one disc in onDraw. startAnimator and stopAnimator own the animator, and
 * detaching the view always stops it.
 */
package com.jalralin.baseutils.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pulsing circle that draws the eye to a control: while running, a white disc grows from
 * the centre and fades out, over and over.
 */
public class AnimCircleView extends View {
    private static final long PULSE_MS = 1200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float fraction;

    public AnimCircleView(Context context) {
        this(context, null);
    }

    public AnimCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
    }

    public void startAnimator() {
        // Cancels any pulse that is running first, so repeated calls never leave two animators
        // invalidating the view.
        stopAnimator();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(PULSE_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Resetting fraction and invalidating makes the next draw empty, since onDraw draws
        // nothing without an animator.
        fraction = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animator repeats forever, so without this it would keep running and keep hold of the
        // view after the view leaves the window.
        stopAnimator();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator == null) {
            return;
        }
        // For a 200x100 view the disc can reach radius 50; at fraction 0.5 it has radius 25 and
        // alpha 80 out of 255.
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        paint.setAlpha(Math.round(160 * (1f - fraction)));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * fraction, paint);
    }
}
