package com.jalralin.collagemaker.activity.fragment.base;

import android.view.View;

/**
 * Click handler of the color effect panel's close button; the owning fragment hides the panel.
 */
class ResetClickListener implements View.OnClickListener {
    final ImageEditBaseFragment outer;

    ResetClickListener(ImageEditBaseFragment this_) {
        outer = this_;
    }

    @Override
    public void onClick(View view) {
        // No preview refresh happens here; the values were already applied while editing.
        outer.updateSystemUi();
    }
}
