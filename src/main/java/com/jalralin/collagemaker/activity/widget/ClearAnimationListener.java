/*
 * Animation listener that clears the XSeekBarWithTextView's bubbleText animation when an animation
 * ends; start and repeat events do nothing.
 */
package com.jalralin.collagemaker.activity.widget;

import android.view.animation.Animation;

class ClearAnimationListener implements Animation.AnimationListener {
	final XSeekBarWithTextView view;

	ClearAnimationListener(XSeekBarWithTextView view) {
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.bubbleText.clearAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
