/*
 * Runnable posted to the color panel's tab strip in initViews; when run, it passes 14 dp and 60
 * dp, converted with the fragment's application context, to ViewUtils.setTabPaddingAndWidth, the
 * same values initViews posts as a lambda for the list-switching tabs.
 */
package com.jalralin.collagemaker.activity.fragment.base;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.collagemaker.util.ViewUtils;
import com.google.android.material.tabs.TabLayout;

class TabLayoutPostRunnable implements Runnable {
    final ImageEditBaseFragment fragment;
    final TabLayout tabLayout;

    TabLayoutPostRunnable(ImageEditBaseFragment fragment, TabLayout tabLayout) {
        this.fragment = fragment;
        this.tabLayout = tabLayout;
    }

    @Override
    public void run() {
        ViewUtils.setTabPaddingAndWidth(tabLayout,
                DimensionUtils.dpToPx(fragment.appContext, 14),
                DimensionUtils.dpToPx(fragment.appContext, 60));
    }
}
