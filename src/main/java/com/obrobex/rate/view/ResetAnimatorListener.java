/*
 * Clears the controller's rotationAnimator when the wobble ends, so setRating only calls end on a
 * wobble that is still running.
 */
package com.obrobex.rate.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ResetAnimatorListener extends AnimatorListenerAdapter {
    final RatingController.CheckAnimationHolder owner;

    ResetAnimatorListener(RatingController.CheckAnimationHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        owner.controller.rotationAnimator = null;
    }
}
