/*
 * Seek bar listener for color intensity. Only user drags change the value, through
 * setColorIntensity, so programmatic progress updates never loop back into the values. Releasing
 * the bar reports the change once through onFilterChanged.
 */
package com.jalralin.collagemaker.activity.fragment.base;

import com.jalralin.collagemaker.activity.widget.SeekBarWithTextView;

class IntensitySeekListener implements SeekBarWithTextView.OnSeekChangeListener {
    final ImageEditBaseFragment outer;

    IntensitySeekListener(ImageEditBaseFragment this_) {
        outer = this_;
    }

    @Override
    public void onProgressChanged3(SeekBarWithTextView seekbar, int progress, boolean fromUser) {
        if(!fromUser) {
            return;
        }

        outer.setColorIntensity(progress);
    }

    @Override
    public void onStopDrag(SeekBarWithTextView seekbar) {
        outer.onFilterChanged();
    }

    @Override
    public void onStartDrag(SeekBarWithTextView seekbar) {
    }
}
