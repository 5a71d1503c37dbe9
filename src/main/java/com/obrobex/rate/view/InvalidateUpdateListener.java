/*
 * Requests a redraw of the star view on every animator frame, so onDraw reads the animators'
 * current values.
 */
package com.obrobex.rate.view;

import android.animation.ValueAnimator;

class InvalidateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final StarCheckView view;

    InvalidateUpdateListener(StarCheckView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.invalidate();
    }
}
