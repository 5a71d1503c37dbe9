/*
 * Clears the star view's popAnimator when that animation ends, which onDraw takes as the signal to
 * draw the star unscaled at full alpha.
 */
package com.obrobex.rate.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class PopEndListener extends AnimatorListenerAdapter {
    final StarCheckView view;

    PopEndListener(StarCheckView owner) {
        view = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        view.popAnimator = null;
    }
}
