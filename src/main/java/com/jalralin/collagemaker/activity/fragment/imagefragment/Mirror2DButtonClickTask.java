/*
 * A Runnable that performs a click on the given Mirror2DFragment's mBtn2D_M1 button.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

class Mirror2DButtonClickTask implements Runnable {
	final Mirror2DFragment fragment;

	Mirror2DButtonClickTask(Mirror2DFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.mBtn2D_M1.performClick();
	}
}
