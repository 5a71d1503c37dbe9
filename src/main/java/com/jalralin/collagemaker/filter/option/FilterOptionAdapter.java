/*
 * Builds every row in code, with no layout file: a vertical LinearLayout holding a 32dp icon over
 * an 11sp title. setItems swaps the whole list and redraws all rows. setSelectedIndex redraws only
 * the old and the new selected row. That is enough to move the highlight, because onBindViewHolder
 * picks the colour from selectedIndex on every bind.
 */
package com.jalralin.collagemaker.filter.option;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.file.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the adjustments as an icon over a title; the selected one is drawn in the accent colour.
 * Clicks are taken by the list's item click helper.
 */
public class FilterOptionAdapter extends RecyclerView.Adapter<FilterOptionAdapter.OptionHolder> {

    /**
     * Used both to tint the icon and to colour the title of the selected row.
     */
    private static final int SELECTED_COLOR = Color.rgb(42, 203, 234);
    private static final int NORMAL_COLOR = Color.WHITE;

    private final Context context;
    private List<FilterOption> items = new ArrayList<>();
    /**
     * -1 means no row is selected; any index outside the list simply matches no row when binding.
     */
    private int selectedIndex = -1;

    public FilterOptionAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<FilterOption> items) {
        // A null list becomes an empty one. The given list is kept by reference, not copied, so
        // later changes to it show only after the adapter is notified again.
        this.items = items != null ? items : new ArrayList<FilterOption>();
        notifyDataSetChanged();
    }

    /** Redraws the old and the new selected row. */
    public void setSelectedIndex(int index) {
        int old = selectedIndex;
        selectedIndex = index;
        // Only positions that exist are notified. For example, after setItems shrank the list from
        // 8 rows to 3, an old index of 5 is skipped.
        if (old >= 0 && old < items.size()) {
            notifyItemChanged(old);
        }
        if (index >= 0 && index < items.size()) {
            notifyItemChanged(index);
        }
    }

    @Override
    public OptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // The row is the holder's item view, so it needs RecyclerView.LayoutParams; it wraps its
        // width and takes the parent's full height.
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView icon = new ImageView(context);
        // 32dp is turned into pixels for the current screen density.
        int iconSize = DimensionUtils.dpToPx(context, 32);
        layout.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
        TextView title = new TextView(context);
        title.setTextSize(11);
        title.setGravity(Gravity.CENTER);
        layout.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new OptionHolder(layout, icon, title);
    }

    @Override
    public void onBindViewHolder(OptionHolder holder, int position) {
        FilterOption option = items.get(position);
        int color = position == selectedIndex ? SELECTED_COLOR : NORMAL_COLOR;
        holder.icon.setImageResource(option.getIconResId());
        // setColorFilter with a plain colour tints the whole drawable, so the icon turns white or
        // accent like its title.
        holder.icon.setColorFilter(color);
        holder.title.setText(option.getTitleResId());
        holder.title.setTextColor(color);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Keeps the two child views, so binding needs no view lookups.
     */
    static class OptionHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        OptionHolder(LinearLayout itemView, ImageView icon, TextView title) {
            super(itemView);
            this.icon = icon;
            this.title = title;
        }
    }
}
