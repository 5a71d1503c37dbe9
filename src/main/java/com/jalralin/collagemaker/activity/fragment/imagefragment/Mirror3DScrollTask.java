/*
 * A Runnable that scrolls the Mirror3DFragment's list horizontally so the current index lands at a
 * fixed offset.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import com.jalralin.baseutils.file.DimensionUtils;

class Mirror3DScrollTask implements Runnable {
	final Mirror3DFragment fragment;

	Mirror3DScrollTask(Mirror3DFragment mirror3DFragment) {
		fragment = mirror3DFragment;
	}

	@Override
	public void run() {
		int i3;
		float k3;
		if (DimensionUtils.isRtl(fragment.activity)) {
			i3 = 22 - fragment.currentIndex;
		} else {
			i3 = fragment.currentIndex;
		}
		// Left to right, index 5 gives 2.5 × 80dp in px; right to left, it mirrors to 17 first.
		k3 = (float) i3 - 2.5F;
		fragment.mScrollList.scrollTo((int) (k3 * DimensionUtils.dpToPx(fragment.appContext, 80F)), 0);
	}
}
