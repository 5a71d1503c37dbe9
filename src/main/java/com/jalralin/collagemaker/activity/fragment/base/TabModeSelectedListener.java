/*
 * Listens to the color panel's highlights and shadows tabs: on each selection it copies the tab
 * position into the fragment's selectedTab, then redraws the color circles and the tint seek bar
 * so they show that tab's stored color and strength.
 */
package com.jalralin.collagemaker.activity.fragment.base;

import com.google.android.material.tabs.TabLayout;

class TabModeSelectedListener implements TabLayout.OnTabSelectedListener {
    final ImageEditBaseFragment fragment;

    TabModeSelectedListener(ImageEditBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A position other than 0 or 1 leaves selectedTab unchanged, but both refresh calls below
        // still run.
        switch (tab.getPosition()) {
            case 0:
                fragment.selectedTab = 0;
                break;
            case 1:
                fragment.selectedTab = 1;
                break;
        }
        fragment.updateColorSelection(false);
        fragment.updateTabSeekBar();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
