/*
 * Adds horizontal gaps around RecyclerView items and puts the leading and trailing gaps on the
 * left or right according to the app's layout direction. Each constructor reads the direction once
 * from the application configuration on API 17 and later. Older versions always use left-to-right.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.collagemaker.activity.CollageMakerApplication;

public class SpacingItemDecoration2 extends RecyclerView.ItemDecoration {
    private final int spacing;
    private int endSpacing;
    private int innerSpacing;
    private boolean reverse = false;
    private boolean isRtl = false;

    /**
     * This constructor leaves endSpacing and innerSpacing at 0, so in non-reverse mode only the
     * first item gets a gap.
     */
    public SpacingItemDecoration2(int spacing, boolean reverse) {
        this.spacing = spacing;
        this.reverse = reverse;
        if (Build.VERSION.SDK_INT >= 17) {
            // 获取配置信息
            Configuration config = CollageMakerApplication.getInstance().getResources().getConfiguration();
            // 获取布局方向
            isRtl = config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        }
    }

    public SpacingItemDecoration2(int spacing, int endSpacing, int innerSpacing) {
        this.spacing = spacing;
        this.endSpacing = endSpacing;
        this.innerSpacing = innerSpacing;
        if (Build.VERSION.SDK_INT >= 17) {
            // 获取配置信息
            Configuration config = CollageMakerApplication.getInstance().getResources().getConfiguration();
            // 获取布局方向
            isRtl = config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); //获取view的位置
        int count = parent.getAdapter().getItemCount(); //获取count
        // Reverse mode pads only the outer edges: the first item's leading side and the last
        // item's trailing side, both by spacing. Middle items get nothing, and a single item gets
        // only the leading gap.
        if (reverse) {
            if (position == 0) {
                if (isRtl) {
                    outRect.right = spacing;
                } else {
                    outRect.left = spacing;
                }
            } else if (position == count - 1) {
                if (isRtl) {
                    outRect.left = spacing;
                } else {
                    outRect.right = spacing;
                }
            }
        } else {
            // Otherwise the first item gets spacing on its leading side, each later item gets
            // innerSpacing there, and the last item also gets endSpacing on its trailing side.
            // With spacing 16, innerSpacing 4, endSpacing 24 and three items in LTR, the offsets
            // are left 16; left 4; left 4 and right 24.
            if (position == 0) {
                if (isRtl) {
                    outRect.right = spacing;
                } else {
                    outRect.left = spacing;
                }
            } else {
                if (isRtl) {
                    outRect.right = innerSpacing;
                } else {
                    outRect.left = innerSpacing;
                }
            }
            if (position == count - 1) {
                if (isRtl) {
                    outRect.left = endSpacing;
                } else {
                    outRect.right = endSpacing;
                }
            }
        }
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }
}
