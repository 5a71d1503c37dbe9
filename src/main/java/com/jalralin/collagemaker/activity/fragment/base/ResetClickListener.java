package com.jalralin.collagemaker.activity.fragment.base;

import android.view.View;

/**
 * Click handler that hands a reset of the adjust values to the owning fragment.
 */
class ResetClickListener implements View.OnClickListener {
    final ImageEditBaseFragment outer;

    ResetClickListener(ImageEditBaseFragment this_) {
        outer = this_;
    }

    @Override
    public void onClick(View view) {
        // No preview refresh happens here; any redraw is left to the fragment method.
        outer.resetAdjustValues();
    }
}
