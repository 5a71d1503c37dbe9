/*
 * Base for frame runnables that move a value of a view from startValue to endValue around pivotX,
 * pivotY. Subclasses give the duration and read getProgress to place each frame.
 */
package com.jalralin.collagemaker.gesture;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * One frame of an animation of a view's item from startValue to endValue around a pivot. The
 * clock starts when the runnable is made; getProgress runs from 0 to 1 over getDuration
 * milliseconds, eased out. run() posts itself again until the progress reaches 1.
 */
public abstract class AnimationRunnable implements Runnable {
    private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();

    protected final View view;
    protected final float startValue;
    protected final float endValue;
    protected final float pivotX;
    protected final float pivotY;
    /**
     * Taken when the object is built, so time that passes before the first post already counts as
     * progress.
     */
    private final long startTime = System.currentTimeMillis();

    protected AnimationRunnable(View view, float startValue, float endValue, float pivotX, float pivotY) {
        this.view = view;
        this.startValue = startValue;
        this.endValue = endValue;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    /** Length of the animation in milliseconds. */
    protected abstract int getDuration();

    protected float getProgress() {
        // Math.max(1, ...) keeps a zero or negative duration from dividing by zero; such a
        // runnable reaches 1 after a millisecond. Example: duration 300 with 150 ms gone gives
        // 0.5, which the decelerate curve turns into 1 - (1 - 0.5)^2 = 0.75.
        float elapsed = (System.currentTimeMillis() - startTime) / (float) Math.max(1, getDuration());
        return INTERPOLATOR.getInterpolation(Math.min(1.0f, elapsed));
    }
}
