/*
 * A horizontal list with 10dp spacing that takes every touch event without acting on it, so the
 * user can neither scroll it nor tap its items. It moves only when code calls scrollToLast, which
 * goes through the layout manager's slow, fixed-speed smooth scroller.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.collagemaker.activity.adapter.SpacingItemDecoration2;

public class ScrollRecyclerView extends RecyclerView {

    public ScrollRecyclerView(Context context) {
        super(context);
        init();
    }

    public ScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setLayoutManager(new SmoothLinearLayoutManager(getContext()));
        int spacing = DimensionUtils.dpToPx(getContext(), 10.0F);
        // The same 10dp value is passed for all three spacings.
        addItemDecoration(new SpacingItemDecoration2(spacing, spacing, spacing));
    }

    public void scrollToLast() {
        if (getAdapter() != null) smoothScrollToPosition(getAdapter().getItemCount());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Claims every gesture before children see it, so item views receive no touches.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes the gesture without scrolling; movement comes only from code.
        return true;
    }

    private class SmoothLinearLayoutManager extends LinearLayoutManager {

        public SmoothLinearLayoutManager(Context context) {
            super(context, LinearLayoutManager.HORIZONTAL, false);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            RecyclerView.SmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                public PointF computeScrollVectorForPosition(int position) {
                    return super.computeScrollVectorForPosition(position);
                }

                // slow, fixed scrolling speed
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // LinearSmoothScroller reads this as milliseconds per pixel, which makes it 20
                    // ms per dp on any screen; a 100dp distance takes about two seconds.
                    return 20f / displayMetrics.density;
                }
            };
            // A fresh scroller is made per call because each one carries its own target position.
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }
    }
}
