package com.jalralin.collagemaker.activity.widget;

/**
 * Marks a pager adapter whose pages are the sticker panels: HorizontalTabPageIndicator shows
 * their icons as its tabs instead of the page titles.
 */
public interface Marker {
}
