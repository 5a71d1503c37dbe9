/*
 * Click handler that hides the owning fragment's adjust panel and then calls its onPanelShown
 * hook, in that order.
 */
package com.jalralin.collagemaker.activity.fragment.base;

import android.view.View;

class ApplyClickListener implements View.OnClickListener {
    final ImageEditBaseFragment outer;

    ApplyClickListener(ImageEditBaseFragment this_) {
        outer = this_;
    }

    @Override
    public void onClick(View v) {
        outer.hideAdjustPanel();
        outer.onPanelShown();
    }
}
