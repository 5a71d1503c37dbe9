/*
 * Measures twice when needed. The first pass, in scrollable mode, gives the tabs' natural width.
 * If that width fits the width offered by the parent, a second pass in fixed mode lets the tabs
 * share it.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * TabLayout that spreads its tabs over its width when they fit there, and scrolls them when they
 * do not.
 */
public class CustomTabLayout extends TabLayout {

    public CustomTabLayout(Context context) {
        this(context, null);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Scrollable mode is set on every pass, so the child's measured width is the tabs' own
        // width rather than one stretched to fit.
        setTabMode(MODE_SCROLLABLE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int available = MeasureSpec.getSize(widthMeasureSpec);
        // The scroll view's single child holds the tabs. Before that child exists, needed stays 0
        // and the scrollable result stands.
        int needed = getChildCount() > 0 ? getChildAt(0).getMeasuredWidth() : 0;
        // For example, tabs needing 300 px in a 360 px spec switch to fixed, while 400 px stays
        // scrollable.
        if (needed > 0 && needed <= available) {
            setTabMode(MODE_FIXED);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
