/*
 * Callback that receives the scroll view plus its new and previous horizontal and vertical
 * offsets.
 */
package com.jalralin.collagemaker.activity.widget.textview;

public interface OnScrollListener {

    public void onScrolled(ObservableScrollView scrollView, int l, int t, int oldl, int oldt);
}
