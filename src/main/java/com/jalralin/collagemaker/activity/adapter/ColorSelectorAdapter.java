/*
 * Lists the colors of ColorData.COLORS as swatches and marks one selected position with a check
 * mark. In layout type 1 every position is a swatch. In type 2, positions 0 and 1 are two extra
 * non-swatch cells and color i sits at position i + 2, so the item count, binding and
 * setSelectedColor all apply the same offset of two. Selection is stored as an adapter position,
 * and every change redraws the whole list.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.widget.SimpleColorView;
import com.jalralin.collagemaker.appdata.ColorData;
import com.jalralin.collagemaker.util.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;

import photocollage.photoeditor.photocollageeditos.R;

public class ColorSelectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<String> items = new ArrayList<>();
    /**
     * Adapter position of the selected cell, or -1 for none; in layout type 2 it includes the
     * offset of two.
     */
    private int selectedPosition = -1;
    private final Context context;

    /**
     * 1 gives a plain swatch list and 2 adds the two leading cells; any other value counts only
     * the colors and makes every cell a swatch.
     */
    private int layoutType = 1;

    public ColorSelectorAdapter(Context context, boolean removeFirstColor, int type) {
        this.context = context;
        items.clear();
        items.addAll(Arrays.asList(ColorData.COLORS));
        if (removeFirstColor) {
            // Drops the first entry of ColorData.COLORS, so each remaining color moves down one
            // index.
            items.remove(0);
        }
        layoutType = type;
    }

    public ColorSelectorAdapter(Context context, boolean removeFirstColor) {
        this.context = context;
        items.clear();
        items.addAll(Arrays.asList(ColorData.COLORS));
        if (removeFirstColor) {
            items.remove(0);
        }
        layoutType = 1;
    }

    @Override
    public int getItemCount() {
        if (layoutType == 2) {
            // The two extra cells come before the colors; for example, 10 colors give 12
            // positions.
            return items != null ? items.size() + 2 : 0;
        }
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 is a swatch; 2 and 3 are the two leading cells of layout type 2.
        if (viewType == 1) {
            return new ColorViewHolder(LayoutInflater.from(context).inflate(R.layout.av, parent, false));
        } else if (viewType == 3) {
            return new SimpleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dw, parent, false));
        } else if (viewType == 2) {
            return new SimpleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dz, parent, false));
        }
        // Any other view type falls back to a swatch.
        return new ColorViewHolder(LayoutInflater.from(context).inflate(R.layout.av, parent, false));
    }

    /**
     * Takes an adapter position as given, with no offset applied.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    public void setSelectedColor(String color) {
        if (items == null || TextUtils.isEmpty(color)) {
            return;
        }
        Logger.log("ColorSelectorAdapter", "color=" + color);
        // Gives -1 when the color is absent. In type 2, this index is shifted by 2, since
        // onBindViewHolder compares adapter positions.
        selectedPosition = items.indexOf(color);
        if (layoutType == 2 && selectedPosition >= 0) {
            // For example, a color at list index 3 gives selected position 5.
            selectedPosition += 2;
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ColorViewHolder) {
            String str;
            if (layoutType == 2) {
                // Swatches start at position 2 here, so position 2 binds color 0.
                str = items.get(position - 2);
            } else {
                str = items.get(position);
            }
            ColorViewHolder colorHolder = (ColorViewHolder) holder;
            colorHolder.colorView.setColor(str);

            // The check mark compares adapter positions, the same form setSelectedColor stores.
            ViewUtils.setVisibleOrGone(colorHolder.checkMark, selectedPosition == position);
        }

        // Only position 0 of layout type 2 has view type 2; it shows selection through the view's
        // selected state instead of a check mark.
        if (getItemViewType(position) == 2) {
            holder.itemView.setSelected(position == selectedPosition);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (layoutType == 1) {
            return 1;
        }
        if (layoutType == 2) {
            if (position == 0) {
                return 2;
            }
            if (position == 1) {
                return 3;
            }
        }
        return 1;
    }

    /**
     * Holds the swatch view and the check mark of one color cell.
     */
    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        private final SimpleColorView colorView;
        private AppCompatImageView checkMark;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.hh);
            checkMark = itemView.findViewById(R.id.hg);
        }

        public SimpleColorView getColorView() {
            return colorView;
        }
    }
}
