/*
 * setAdapter wraps the caller's adapter in HeaderAdapter, which puts headers times columns extra
 * positions in front of the items. Every later position is forwarded to the wrapped adapter after
 * that count is subtracted. The wrapper observes the wrapped adapter and passes on its change and
 * invalidation events, while addHeaderView notifies it directly, so the grid lays out again when
 * either list changes. getView builds header rows as HeaderCells: the first cell of each row
 * carries the header and the rest are invisible spacers.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with header views above the items. Each header takes a full row: its first cell holds
 * the header stretched over the grid's width and the other cells of the row stay empty, so item
 * positions are shifted by headers times columns.
 */
public class HeaderGridView extends GridView {
    /**
     * Headers are shown as rows from the top in the order they were added.
     */
    private final List<View> headers = new ArrayList<>();
    private HeaderAdapter headerAdapter;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addHeaderView(View view) {
        if (view.getLayoutParams() == null) {
            // A header sits in a FrameLayout cell, so its callers may size it with those params.
            view.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headers.add(view);
        // With no adapter yet there is nothing to notify; the wrapper reads the header count live
        // once one is set.
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    public int getHeaderViewCount() {
        return headers.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter drops the wrapper as well, so later addHeaderView calls notify nothing.
        if (adapter == null) {
            headerAdapter = null;
            super.setAdapter(null);
            return;
        }
        headerAdapter = new HeaderAdapter(adapter);
        super.setAdapter(headerAdapter);
    }

    /** Cell of a header row; the first one widens itself to the whole grid. */
    private class HeaderCell extends FrameLayout {
        HeaderCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width is the grid's measured width minus its side padding. It overrides the spec
            // only when it is positive and the cell holds a header, so the spacer cells keep the
            // column width.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
            if (getChildCount() > 0 && width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private class HeaderAdapter extends android.widget.BaseAdapter {
        private final ListAdapter wrapped;

        HeaderAdapter(ListAdapter wrapped) {
            this.wrapped = wrapped;
            wrapped.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int headerCells() {
            // With 2 headers and 3 columns this is 6. The floor of 1 keeps a zero or negative
            // column count from removing the header positions.
            return headers.size() * Math.max(1, getNumColumns());
        }

        @Override
        public int getCount() {
            return headerCells() + wrapped.getCount();
        }

        @Override
        public Object getItem(int position) {
            // Position 7 with 6 header cells maps to item 1, and header positions give null.
            int item = position - headerCells();
            return item >= 0 ? wrapped.getItem(item) : null;
        }

        @Override
        public long getItemId(int position) {
            int item = position - headerCells();
            // -1 marks header cells, which have no item id.
            return item >= 0 ? wrapped.getItemId(item) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return wrapped.hasStableIds();
        }

        @Override
        public boolean isEnabled(int position) {
            int item = position - headerCells();
            // Header cells are never enabled, so they cannot be clicked or selected.
            return item >= 0 && wrapped.isEnabled(item);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False because the header cells are disabled; this makes the grid ask isEnabled for
            // each position.
            return false;
        }

        @Override
        public int getViewTypeCount() {
            // One extra type counts the header cells. They report IGNORE_ITEM_VIEW_TYPE, so the
            // grid never recycles them.
            return wrapped.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int item = position - headerCells();
            return item >= 0 ? wrapped.getItemViewType(item) : IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int item = position - headerCells();
            if (item >= 0) {
                return wrapped.getView(item, convertView, parent);
            }
            // Uses the same column floor as headerCells, so row and column agree with the count.
            int columns = Math.max(1, getNumColumns());
            // Position 4 with 3 columns is the second cell of header 1's row.
            View header = headers.get(position / columns);
            // Header positions are never recycled, so a new cell is made on each call.
            HeaderCell cell = new HeaderCell(getContext());
            if (position % columns == 0) {
                // A view can have only one parent, so the header is taken out of the cell an
                // earlier getView put it in before it joins this one.
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                cell.addView(header);
            } else {
                // Empty cells of the row take the header's height so the row lines up.
                cell.setMinimumHeight(header.getHeight());
                // INVISIBLE rather than GONE, so the spacer still takes its place in the row.
                cell.setVisibility(INVISIBLE);
            }
            return cell;
        }
    }
}
