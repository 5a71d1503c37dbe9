package com.obrobex.funnyad.effects;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows particle animators: a(list) hands them over, b() starts them, c() stops them and a()
 * lets them go. Each frame of an animator redraws the view.
 */
public class ParticlesView extends View {
    private final List<ValueAnimator> animators = new ArrayList<>();
    private final ValueAnimator.AnimatorUpdateListener updateListener = animation -> invalidate();

    public ParticlesView(Context context) {
        super(context);
    }

    public ParticlesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(List<ValueAnimator> list) {
        for (ValueAnimator animator : list) {
            animator.addUpdateListener(updateListener);
            animators.add(animator);
        }
    }

    public void b() {
        for (ValueAnimator animator : animators) {
            animator.start();
        }
    }

    public void c() {
        for (ValueAnimator animator : animators) {
            animator.cancel();
        }
    }

    public void a() {
        for (ValueAnimator animator : animators) {
            animator.removeUpdateListener(updateListener);
        }
        animators.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ValueAnimator animator : animators) {
            if (animator instanceof c_2 && animator.isRunning()) {
                ((c_2) animator).draw(canvas);
            }
        }
    }
}
