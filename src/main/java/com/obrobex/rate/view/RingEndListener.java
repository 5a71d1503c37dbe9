/*
 * Runs when a star's ring animation ends, whether it finished or was cancelled. A star without a
 * listener only has its ringAnimator cleared. The last star, after the start sequence, carries a
 * CheckAnimationHolder instead. If that sequence was animated and no rating has been set since,
 * this unchecks all stars and wobbles the last star.
 */
package com.obrobex.rate.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

class RingEndListener extends AnimatorListenerAdapter {
    final StarCheckView view;

    RingEndListener(StarCheckView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if(view.listener != null) {
            RatingController.CheckAnimationHolder holder = (RatingController.CheckAnimationHolder) view.listener;
            RatingController.RatingListener rating = holder.controller.listener;
            if(holder.animate && !holder.controller.animating) {
                holder.controller.resetStars();
                holder.controller.rotationAnimator = ObjectAnimator.ofFloat(
                        holder.view,
                        "rotation",
                        20,-20,20,-20,0);
                holder.controller.rotationAnimator.setDuration(2000);
                holder.controller.rotationAnimator.addListener(new ResetAnimatorListener(holder));
                holder.controller.rotationAnimator.start();
            }
        }
        // Cleared last, so onDraw stops drawing the ring.
        view.ringAnimator = null;
    }
}
