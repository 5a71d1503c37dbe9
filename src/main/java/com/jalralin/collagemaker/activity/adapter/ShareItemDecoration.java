/*
 * Only position 0 ever gets an offset, and only when cells have a fixed width, so the decoration
 * acts only once the list has been measured.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Centres the row of share targets when their cells together are narrower than the list: the
 * first cell gets half of the room left as its start offset. A row that fills or overflows the
 * list gets no offsets and scrolls as usual.
 */
public class ShareItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Other cells, and a list with no adapter, keep zero offsets.
        if (parent.getChildAdapterPosition(view) != 0 || parent.getAdapter() == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int available = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        // MATCH_PARENT and WRAP_CONTENT widths are negative, and a list not yet measured has no
        // room, so both cases are skipped.
        if (lp == null || lp.width <= 0 || available <= 0) {
            return;
        }
        // Every cell has the width the adapter gives the first one.
        int room = available - lp.width * parent.getAdapter().getItemCount();
        if (room > 0) {
            // In right-to-left layouts the first cell sits at the right edge, so the offset goes
            // there.
            if (parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                outRect.right = room / 2;
            } else {
                outRect.left = room / 2;
            }
        }
    }
}
