/*
 * Shared base for gallery grid adapters. It sizes square cells from the screen, holds the current
 * folder's items and path, and keeps a separate selection list of item copies that carry their own
 * selection counts. A cell's selection is found by looking up its item in that list with indexOf,
 * so matching rests on MediaFileInfo equality. setItems clears the selection before swapping
 * lists. Subclasses supply getView and read itemWidth, itemHeight, itemLayoutParams and
 * columnLimit.
 */
package com.jalralin.collagemaker.activity.gallery.adapter;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.widget.RippleImageView;
import com.jalralin.collagemaker.appdata.MediaFileInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class GalleryBaseAdapter extends BaseAdapter {
    public static class ViewHolder {
        public RippleImageView thumbnail;
        public TextView countText;
        public ImageView selectIcon;
        public ProgressBar progressBar;
    }
    public interface OnItemSelectedListener {
        void onItemDeselected(String path, int position);
    }

    protected final Context context;
    protected OnItemSelectedListener listener;
    protected List<MediaFileInfo> items;
    protected List<MediaFileInfo> selectedItems;
    /**
     * Bit flags read by subclasses; the default 6 has the 4 and 2 bits set.
     */
    protected int columnLimit = 6;
    private int columnCount = 4;
    protected int itemWidth;
    protected int itemHeight;
    protected AbsListView.LayoutParams itemLayoutParams;
    protected String path;

    public GalleryBaseAdapter(Context context, OnItemSelectedListener listener) {
        super();
        this.selectedItems = new ArrayList<>();
        this.context = context;
        this.listener = listener;
        int widthPixels = DimensionUtils.getDisplayMetrics(context.getApplicationContext()).widthPixels;
        int heightPixels = DimensionUtils.getDisplayMetrics(context.getApplicationContext()).heightPixels;
        int availableWidth = Math.min(widthPixels, heightPixels);
        Logger.debug("GalleryBaseAdapter", "width = " + availableWidth);
        // Three gaps of 1.5dp sit between four columns. For example, with width 1080, height 1920
        // and dpToPx returning 4, spacing is 12 and each cell is (1080 - 12) / 4 = 267 pixels
        // wide.
        int spacing = DimensionUtils.dpToPx(context, 1.5f) * 3;
        availableWidth -= spacing;
        this.itemWidth = availableWidth / 4;
        this.columnCount = 4;
        // tablets in landscape show six columns
        if(DimensionUtils.isTablet(context)) {
            if(widthPixels > heightPixels) {
                // This branch divides the full width, not the shorter side, so width 2560 with
                // spacing 12 gives cells 424 pixels wide.
                this.itemWidth = (widthPixels - spacing) / 6;
                this.columnCount = 6;
            }
        }

        this.itemHeight = this.itemWidth;
        DimensionUtils.getDisplayMetrics(context);
        this.itemLayoutParams = new AbsListView.LayoutParams(this.itemWidth, this.itemHeight);
    }

    public void setItems(String path, List<MediaFileInfo> items) {
        this.clearSelection();
        this.items = items;
        this.path = path;
        this.notifyDataSetChanged();
    }

    public int getColumnLimit() {
        return this.columnLimit;
    }

    public int getColumnCountLandscape() {
        return this.columnCount;
    }

    public boolean isSelectable(int selectedIndex) {
        MediaFileInfo info = this.getSelectedItemAt(selectedIndex);
        return info == null || info.getSelectedCount() <= 0 ? false : true;
    }

    public void setColumnLimit(int columnLimit) {
        this.columnLimit = columnLimit;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = this.items == null ? 0 : this.items.size();
        return count;
    }

    @Override
    public Object getItem(int index) {
        return this.items.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    public MediaFileInfo getItemAt(int index) {
        MediaFileInfo info = this.items == null || this.items.size() == 0 || (index < 0 || index >= this.items.size()) ? null : this.items.get(index);
        return info;
    }

    /**
     * Returns the selected copy rather than the entry in items, so counts come from this result.
     * Returns null when the index is out of range or the item is not selected.
     */
    public MediaFileInfo getSelectedItemAt(int index) {
        MediaFileInfo result = null;
        if(this.items == null || index < 0 || index >= this.items.size()) {
        }
        else {
            MediaFileInfo info = this.items.get(index);
            int selectedIndex = this.selectedItems.indexOf(info);
            if(selectedIndex < 0) {
            }
            else {
                info = this.selectedItems.get(selectedIndex);
                result = info;
            }
        }

        return result;
    }

    public String getPath() {
        return this.path;
    }

    public List<MediaFileInfo> getSelectedItems() {
        // A new list holding the same copies, so callers can change the list itself, but changes
        // to its entries reach this adapter.
        return new ArrayList<>(this.selectedItems);
    }

    public void clearSelection() {
        if(this.selectedItems != null && this.selectedItems.size() > 0) {
            this.selectedItems.clear();
        }
    }

    /**
     * The index must be valid in items. Each call adds one to the item's count and returns the new
     * count, and the first call adds a copy of the item. If the copy starts at 0, two calls return
     * 1 and then 2.
     */
    public int selectItem(int index) {
        int count = 0;
        if(this.selectedItems != null) {
            MediaFileInfo info = this.getSelectedItemAt(index);
            if(info == null) {
                info = new MediaFileInfo(this.items.get(index));
                this.selectedItems.add(info);
            }

            info.setSelectedCount(info.getSelectedCount() + 1);
            count = info.getSelectedCount();
        }

        return count;
    }

    /**
     * Replaces the whole selection; null leaves it unchanged, and no redraw is requested.
     */
    public void addAllSelected(List<MediaFileInfo> items) {
        if(items != null) {
            this.selectedItems.clear();
            this.selectedItems.addAll(items);
        }
    }

    /**
     * Drops a copy only after its count has fallen to 0.
     */
    public void removeIfUnselected(MediaFileInfo target) {
        if(this.selectedItems.contains(target) && target.getSelectedCount() == 0) {
            this.selectedItems.remove(target);
        }
    }

    public int indexOfPath(String path) {
        int index = -1;
        // Builds a probe from the path and a count of 0; the result is -1 when items is null or no
        // item equals the probe.
        MediaFileInfo target = new MediaFileInfo(path, 0);
        if(this.items != null) {
            index = this.items.indexOf(target);
        }

        return index;
    }
}
