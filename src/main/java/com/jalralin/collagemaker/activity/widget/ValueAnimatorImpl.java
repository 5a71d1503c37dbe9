/*
 * Backs AnimatorWrapper with a framework ValueAnimator created per instance, forwarding
 * configuration, start, cancel and queries one-to-one. The listener setters adapt framework
 * listeners to the parameterless AnimatorImpl interfaces.
 */
package com.jalralin.collagemaker.activity.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.animation.Interpolator;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
class ValueAnimatorImpl extends AnimatorWrapper.AnimatorImpl {
    private final ValueAnimator animator;

    @Override
    public void setInterpolator(Interpolator v) {
        animator.setInterpolator(v);
    }

    @Override
    public float getFraction() {
        // The fraction from the animator's most recent frame update.
        return animator.getAnimatedFraction();
    }

    @Override
    public int getValue() {
        // getAnimatedValue returns an Object, unboxed here as an Integer, which matches values set
        // with setIntValues.
        return (Integer) animator.getAnimatedValue();
    }

    @Override
    public long getDuration() {
        return animator.getDuration();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void start() {
        animator.start();
    }

    ValueAnimatorImpl() {
        animator = new ValueAnimator();
    }

    @Override
    public void setUpdateListener(final AnimatorUpdateListener cb) {

        // addUpdateListener appends, so each call adds another listener and earlier ones keep
        // firing.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator v) {
                cb.onAnimationUpdate();
            }
        });
    }

    @Override
    public void setListener(final AnimatorWrapper.AnimatorImpl.AnimatorListener cb) {
        // Also appends rather than replaces. Cancelling a running animation reports onCancel and
        // then onEnd, as ValueAnimator also ends cancelled animations; repeats are ignored.
        animator.addListener(
            new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator a) {
                    cb.onEnd();
                }

                @Override
                public void onAnimationCancel(Animator a) {
                    cb.onCancel();
                }

                @Override
                public void onAnimationStart(Animator a) {
                    cb.onStart();
                }
            }
        );
    }

    @Override
    public void setIntValues(int start, int end) {
        // The animator interpolates ints between start and end, which are read back through
        // getValue.
        animator.setIntValues(start, end);
    }

    @Override
    public void setFloatValues(float start, float end) {
        animator.setFloatValues(start, end);
    }

    @Override
    public void setDuration(long v) {
        animator.setDuration(v);
    }

    @Override
    public void cancel() {
        animator.cancel();
    }
}
