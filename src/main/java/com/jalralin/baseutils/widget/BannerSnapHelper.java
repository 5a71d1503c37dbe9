package com.jalralin.baseutils.widget;

import androidx.recyclerview.widget.PagerSnapHelper;

/**
 * Snaps a horizontal banner list so that one banner settles in the middle after each fling.
 */
public class BannerSnapHelper extends PagerSnapHelper {
}
