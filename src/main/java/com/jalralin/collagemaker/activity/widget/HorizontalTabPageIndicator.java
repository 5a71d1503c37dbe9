/*
 * setViewPager makes the indicator the pager's page-change listener and builds one tab per page in
 * a horizontal LinearLayout inside the scroll view. A tab click turns the pager and tells the
 * OnTabSelectListener. A page change in the pager comes back through onPageSelected to
 * setCurrentItem, which marks that tab, dims the others and scrolls it to the middle. The tabs are
 * built once, so notifyDataSetChanged has to be called again when the adapter's pages change.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.BaseStickerPanel;

/**
 * A scrolling row of tabs, one per page of a ViewPager, that follows and switches the pager. Tabs
 * of a Marker adapter show the sticker panels' icons; other tabs show the page titles.
 */
public class HorizontalTabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    public interface OnTabSelectListener {
        void onTabSelected(int position);
    }

    private final LinearLayout tabLayout;
    /**
     * The only pager listened to; the listener moves to the new pager when another one is set.
     */
    private ViewPager viewPager;
    private OnTabSelectListener tabSelectListener;
    /**
     * The tab last marked as selected. onPageSelected compares against it to skip a change this
     * class made itself.
     */
    private int selectedIndex;

    public HorizontalTabPageIndicator(Context context) {
        this(context, null);
    }

    public HorizontalTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The tab row is the scroll view's only child. Its width wraps its content, so it can be
        // wider than the view and scroll.
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        // Setting the same pager again does nothing, so the listener is never added twice; the
        // pager must not be null.
        if (viewPager == pager) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        tabSelectListener = listener;
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        // Old tabs are removed first, so with no pager or adapter the row is left empty.
        tabLayout.removeAllViews();
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        // Icon tabs are 48 dp wide, and every tab is padded by 10 dp.
        int size = DimensionUtils.dpToPx(getContext(), 48.0f);
        int padding = DimensionUtils.dpToPx(getContext(), 10.0f);
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            if (adapter instanceof Marker) {
                ImageView icon = new ImageView(getContext());
                icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                icon.setPadding(padding, padding, padding, padding);
                // The icon for page i is looked up by index. An Integer is set as a resource, a
                // Uri or String is loaded through appImageRequests, and any other value leaves the
                // tab blank.
                Object item = BaseStickerPanel.getStickerItem(i);
                if (item instanceof Integer) {
                    icon.setImageResource((Integer) item);
                } else if (item instanceof Uri || item instanceof String) {
                    androidx.core.app.c_2.appImageRequests(getContext()).load(item).into(icon);
                }
                tab = icon;
                tabLayout.addView(tab, new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.MATCH_PARENT));
            } else {
                TextView title = new TextView(getContext());
                title.setGravity(Gravity.CENTER);
                title.setPadding(padding, 0, padding, 0);
                title.setText(adapter.getPageTitle(i));
                tab = title;
                tabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            // Copy of i for the lambda, which can only capture effectively final locals.
            final int position = i;
            tab.setOnClickListener(v -> {
                // A click turns the pager, whose onPageSelected then updates the tab marks; the
                // listener is told on every click.
                viewPager.setCurrentItem(position);
                if (tabSelectListener != null) {
                    tabSelectListener.onTabSelected(position);
                }
            });
        }
        // The pager's current page is clamped to the last tab. With 3 pages and current item 5,
        // tab 2 is selected; with no pages, 0 is selected.
        setCurrentItem(Math.min(viewPager.getCurrentItem(), Math.max(0, adapter.getCount() - 1)));
    }

    /** Shows tab position as selected, scrolled into view, and turns the pager to it. */
    public void setCurrentItem(int position) {
        selectedIndex = position;
        // The pager is turned only when it is on another page, which stops a loop through
        // onPageSelected.
        if (viewPager != null && viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
        }
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View tab = tabLayout.getChildAt(i);
            tab.setSelected(i == position);
            // Unselected tabs are shown at half opacity.
            tab.setAlpha(i == position ? 1.0f : 0.5f);
        }
        final View selected = tabLayout.getChildAt(position);
        // A position with no tab, such as 0 on an empty row, skips the scroll.
        if (selected != null) {
            // Posted so the scroll runs after layout, when the tab has its left edge and width.
            // The scroll x centres the tab: a 48 px tab at left 200 in a 300 px view gives 200 -
            // 126 = 74.
            post(() -> smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // When setCurrentItem turned the pager itself, selectedIndex already holds the page and
        // the callback is skipped.
        if (position != selectedIndex) {
            setCurrentItem(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
