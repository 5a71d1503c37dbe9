/*
 * A Runnable that scrolls the Mirror2DFragment's list horizontally so the selected index lands at
 * a fixed offset.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import com.jalralin.baseutils.file.DimensionUtils;

class Mirror2DScrollTask implements Runnable {
	final Mirror2DFragment fragment;

	Mirror2DScrollTask(Mirror2DFragment mirror2DFragment) {
		fragment = mirror2DFragment;
	}

	@Override
	public void run() {
		int j;
		float k;
		if (DimensionUtils.isRtl(fragment.activity)) {
			j = 20 - fragment.selectedIndex;
		} else {
			j = fragment.selectedIndex;
		}
		// Left to right, index 5 gives 2.5 × 80dp in px; right to left, it mirrors to 15 first.
		k = (float) j - 2.5F;
		fragment.mScrollList.scrollTo((int) (k * DimensionUtils.dpToPx(fragment.appContext, 80F)), 0);
	}
}
