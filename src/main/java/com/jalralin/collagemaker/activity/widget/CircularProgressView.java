/*
 * Draws a grey ring and a blue arc inside the padding. In determinate mode setProgress clamps the
 * value to 0..100, and the arc sweeps clockwise from the top by that fraction. In indeterminate
 * mode a ValueAnimator turns a fixed 90 degree arc once per second. The animator exists only while
 * the view is attached: onAttachedToWindow starts it, while onDetachedFromWindow and stopAnimation
 * cancel and drop it.
 */
package com.jalralin.collagemaker.activity.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A round progress indicator: an arc over a ring that shows the progress out of 100, or, while
 * indeterminate, a quarter arc that turns until stopAnimation is called.
 */
public class CircularProgressView extends View {
    private static final int MAX = 100;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    private int progress;
    /**
     * Starts true, so a view attached while visible spins without any setter being called.
     */
    private boolean indeterminate = true;
    /**
     * Rotation of the indeterminate arc, from 0 to 360, written by the animator on each frame.
     */
    private float startAngle;
    private ValueAnimator animator;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 3 dp in pixels. Ring and arc share this width, so the arc lies exactly over the ring.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#DDDDDD"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#2196F3"));
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped: 150 becomes 100 and -5 becomes 0. The value is kept
        // even in indeterminate mode and shows once setIndeterminate(false) is called.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        // Before attach, startAnimation returns at once and onAttachedToWindow starts the spin
        // later.
        if (indeterminate) {
            startAnimation();
        } else {
            stopAnimation();
        }
        invalidate();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Puts the arc back at the top, so a later restart begins from 12 o'clock.
        startAngle = 0;
        invalidate();
    }

    private void startAnimation() {
        // Keeps a single animator, and leaves starting to onAttachedToWindow while the view is
        // detached.
        if (animator != null || !isAttachedToWindow()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            startAngle = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view attached while hidden does not spin, and nothing in this class starts it on a
        // later visibility change.
        if (indeterminate && getVisibility() == VISIBLE) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops the endless animator from invalidating a detached view.
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's edge, so half its width is inset on every side to
        // keep it from being clipped. A 100 px square with a 3 px stroke and no padding gives
        // bounds from 1.5 to 98.5.
        float inset = arcPaint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawOval(bounds, trackPaint);
        if (indeterminate) {
            // The -90 shifts Canvas's 0 degrees, which is 3 o'clock, to 12 o'clock; the arc spans
            // 90 degrees from there.
            canvas.drawArc(bounds, startAngle - 90, 90, false, arcPaint);
        } else {
            // Progress 25 sweeps 360 * 25 / 100 = 90 degrees clockwise from the top.
            canvas.drawArc(bounds, -90, 360f * progress / MAX, false, arcPaint);
        }
    }
}
