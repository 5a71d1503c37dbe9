/*
 * Tab listener that records the chosen tab on the owning fragment, slides between its preset and
 * filter list containers, and then calls onPanelHidden whichever tab was picked.
 */
package com.jalralin.collagemaker.activity.fragment.base;

import com.jalralin.baseutils.file.AnimationUtils2;
import com.google.android.material.tabs.TabLayout;

class TabSelectListener implements TabLayout.OnTabSelectedListener {
    final ImageEditBaseFragment outer;

    TabSelectListener(ImageEditBaseFragment this_) {
        outer = this_;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        outer.initialTab = tab.getPosition();
        // Only positions 0 and 1 animate; any other position still records initialTab and reaches
        // onPanelHidden.
        switch(outer.initialTab) {
            case 0: {
                AnimationUtils2.slideHorizontalOut(outer, outer.filterListContainer, outer.presetContainer);
                break;
            }
            case 1: {
                AnimationUtils2.slideHorizontalIn(outer, outer.presetContainer, outer.filterListContainer);
                outer.updateSeekBarValue();
                break;
            }
        }

        outer.onPanelHidden();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
