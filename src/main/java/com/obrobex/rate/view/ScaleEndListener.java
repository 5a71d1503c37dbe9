/*
 * Clears the star view's scaleAnimator on end, so onDraw then draws the check mark at full size
 * and alpha.
 */
package com.obrobex.rate.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ScaleEndListener extends AnimatorListenerAdapter {
    final StarCheckView view;

    ScaleEndListener(StarCheckView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        view.scaleAnimator = null;
    }
}
