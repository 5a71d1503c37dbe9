/*
 * Adds topSpacing above the first adapter item and bottomSpacing below the last, leaving other
 * offsets at zero.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int topSpacing, bottomSpacing;

    public SpacingItemDecoration(int topSpacing, int bottomSpacing) {
        this.bottomSpacing = bottomSpacing;
        this.topSpacing = topSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();

        if (itemPosition == 0) {
            outRect.top = topSpacing;
        }
        else if (itemPosition == --itemCount) {
            outRect.bottom = bottomSpacing;
        }
    }
}
