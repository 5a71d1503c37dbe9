/*
 * Listener for the opacity seek bar that writes user drags straight into the shared adjust values
 * and reports one change when the drag ends.
 */
package com.jalralin.collagemaker.activity.fragment.base;

import com.jalralin.collagemaker.activity.widget.SeekBarWithTextView;

class OpacitySeekListener implements SeekBarWithTextView.OnSeekChangeListener {
    final ImageEditBaseFragment outer;

    OpacitySeekListener(ImageEditBaseFragment this_) {
        outer = this_;
    }

    @Override
    public void onProgressChanged3(SeekBarWithTextView seekbar, int progress, boolean fromUser) {
        if(!fromUser) {
            return;
        }

        // Progress is read as a percentage, so 40 becomes 0.4f.
        outer.adjustValues.setIntensity(progress / 100.0f);
    }

    @Override
    public void onStopDrag(SeekBarWithTextView seekbar) {
        outer.onFilterChanged();
    }

    @Override
    public void onStartDrag(SeekBarWithTextView seekbar) {
    }
}
