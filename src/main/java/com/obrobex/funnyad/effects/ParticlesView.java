/*
 * Holds a list of ValueAnimators and draws them. Each animator it is given gets a shared listener
 * that invalidates the view on every frame, and onDraw asks the running SpriteAnimators to draw
 * their sprites. Other animators only trigger redraws.
 */
package com.obrobex.funnyad.effects;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows particle animators: addAnimators hands them over, startAnimators starts them,
 * cancelAnimators stops them and clearAnimators lets them go. Each frame of an animator redraws the view.
 */
public class ParticlesView extends View {
    private final List<ValueAnimator> animators = new ArrayList<>();
    /**
     * One listener instance serves all animators, so removeUpdateListener in clearAnimators
     * removes the same object that was added.
     */
    private final ValueAnimator.AnimatorUpdateListener updateListener = animation -> invalidate();

    public ParticlesView(Context context) {
        super(context);
    }

    public ParticlesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addAnimators(List<ValueAnimator> list) {
        for (ValueAnimator animator : list) {
            animator.addUpdateListener(updateListener);
            animators.add(animator);
        }
    }

    public void startAnimators() {
        for (ValueAnimator animator : animators) {
            animator.start();
        }
    }

    public void cancelAnimators() {
        for (ValueAnimator animator : animators) {
            animator.cancel();
        }
    }

    public void clearAnimators() {
        for (ValueAnimator animator : animators) {
            // Detaching first stops released animators that are still running from invalidating
            // this view; clearing does not cancel them.
            animator.removeUpdateListener(updateListener);
        }
        animators.clear();
        // Redraws once so the last drawn sprites disappear.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ValueAnimator animator : animators) {
            if (animator instanceof SpriteAnimator && animator.isRunning()) {
                ((SpriteAnimator) animator).draw(canvas);
            }
        }
    }
}
