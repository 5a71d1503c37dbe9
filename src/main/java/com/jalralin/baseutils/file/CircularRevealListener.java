package com.jalralin.baseutils.file;

import android.animation.Animator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;

/**
 * Starts a circular reveal once the view has a size, then stops listening so it runs only once.
 */
final class CircularRevealListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final View view;
    final int centerX;
    final int centerY;
    final long duration;

    CircularRevealListener(View v, int cx, int cy, long d) {
        view = v;
        centerX = cx;
        centerY = cy;
        duration = d;
    }

    @Override
    public void onGlobalLayout() {
        // Layout events before the view has a size or a window are skipped; the listener stays
        // registered until one passes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                view.getWidth() > 0 && view.getHeight() > 0 && view.isAttachedToWindow()) {
            //Create the animator for this view (the start radius is zero)
            int r = Math.max(view.getWidth(), view.getHeight());
            Animator anim = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, 0, r);
            anim.setDuration(duration);
            // Start the animation
            anim.start();

            // We know the view is laid out, no need to listen any more.
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
