/*
 * Shows a fixed array of fourteen drawable thumbnails, each in an inflated RippleImageView. The
 * one at selectedPosition gets a lighter gray color filter than the rest. The thumbnails array
 * alone sets the count and order, and setSelectedPosition redraws every row so the old and new
 * selection both update.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import common.app.base.util.LayoutInflaterUtils;

import com.jalralin.collagemaker.activity.widget.RippleImageView;

import photocollage.photoeditor.photocollageeditos.R;

public class ImageResourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static int[] thumbnails = new int[] {
            R.drawable.gm,
            R.drawable.gn,
            R.drawable.go,
            R.drawable.gp,
            R.drawable.gq,
            R.drawable.gr,
            R.drawable.gs,
            R.drawable.gt,
            R.drawable.gu,
            R.drawable.gv,
            R.drawable.gw,
            R.drawable.gx,
            R.drawable.gy,
            R.drawable.gz
    };
    /**
     * Defaults to 0, so the first thumbnail is highlighted until set. It is not range-checked, and
     * a value outside the array highlights no row.
     */
    private int selectedPosition;

    public ImageResourceAdapter(Context context) {

    }

    @Override
    public int getItemCount() {
        return thumbnails.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return new ResourceImageViewHolder(LayoutInflaterUtils
                .inflate(viewGroup, R.layout.dy, viewGroup, false));
    }

    public void setSelectedPosition(int pos) {
        this.selectedPosition = pos;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions map one-to-one onto thumbnails because getItemCount returns its length.
        int icon = thumbnails[position];
        ResourceImageViewHolder realHolder = (ResourceImageViewHolder) holder;
        realHolder.image.setImageResource(icon);
        // Every bind applies one of the two filters, so a recycled view never keeps the previous
        // row's highlight.
        if (position == selectedPosition) {
            realHolder.image.setColorFilter(Color.rgb(0xf3, 0xf3, 0xf3));
        } else {
            realHolder.image.setColorFilter(Color.rgb(0x7b, 0x7b, 0x7b));
        }
    }

    public class ResourceImageViewHolder extends RecyclerView.ViewHolder {
        private RippleImageView image;

        public ResourceImageViewHolder(View view) {
            super(view);
            image = (RippleImageView) view.findViewById(R.id.w5);
        }
    }
}
