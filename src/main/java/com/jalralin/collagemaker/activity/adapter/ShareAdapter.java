/*
 * Builds a fixed row of eight share targets. Each target holds an id, an icon, a title and a
 * fourth string, which is an app package name for most entries and "other" or empty for the rest.
 * Binding copies the icon and title, applies the Roboto font, sets the enabled state from a flag
 * shared by all items, and sizes each item with ViewUtils.computeItemWidth from an 80dp base width
 * and the item count. getItemId returns the item's own id, and each holder also stores that id for
 * reading through getItemPosition.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.collagemaker.util.ViewUtils;

import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditos.R;

public class ShareAdapter extends RecyclerView.Adapter {

    private ArrayList<ListItem> items;

    private Context context;

    /**
     * Base item width in pixels, converted once from 80dp and handed to computeItemWidth on every
     * bind.
     */
    private int itemWidth;

    /**
     * Applies to every item at once; setEnabled flips it and rebinds all items.
     */
    private boolean enabled = true;

    public ShareAdapter(final Context context) {
        this.context = context;

        itemWidth = DimensionUtils.dpToPx(context, 80);

        ArrayList<ListItem> items = new ArrayList<ListItem>();
        Resources resources = context.getResources();

        // The ids run 0 to 7 in list order, so here getItemId(position) returns the same number as
        // the position.
        items.add(new ListItem(0, R.drawable.r9, resources.getString(R.string.mx), "other"));
        items.add(new ListItem(1, R.drawable.r_, resources.getString(R.string.nl), ""));
        items.add(new ListItem(2, R.drawable.a2b, resources.getString(R.string.mv), "com.instagram.android"));
        items.add(new ListItem(3, R.drawable.ru, resources.getString(R.string.n0), "com.whatsapp"));
        items.add(new ListItem(4, R.drawable.pf, resources.getString(R.string.mu), "com.facebook.katana"));
        items.add(new ListItem(5, R.drawable.px, resources.getString(R.string.mw), "com.facebook.orca"));
        items.add(new ListItem(6, R.drawable.rp, resources.getString(R.string.my), "com.twitter.android"));
        items.add(new ListItem(7, R.drawable.pa, resources.getString(R.string.mt), ""));

        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShareHolder(LayoutInflater.from(context).inflate(R.layout.fu, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShareHolder shareHolder = (ShareHolder) holder;

        ListItem item = items.get(position);
        // Despite the method name, this stores the item's id rather than its adapter position; the
        // two only agree because the ids follow list order.
        shareHolder.setItemPosition(item.getId());
        shareHolder.iconView.setImageResource(item.getType());
        shareHolder.labelView.setText(item.getTitle());
        ViewUtils.setRobotoRegularFont(context, shareHolder.labelView);

        shareHolder.itemView.setEnabled(enabled);
        ViewGroup.LayoutParams lp = shareHolder.itemView.getLayoutParams();
        // dpToPx of 0 is 0 px, so computeItemWidth receives no extra spacing.
        int dt = DimensionUtils.dpToPx(context, 0);
        // The width depends on getItemCount, so adding or removing a target changes how wide every
        // item is drawn.
        lp.width = ViewUtils.computeItemWidth(context, itemWidth, dt, getItemCount());
        shareHolder.itemView.setLayoutParams(lp);
    }

    @Override
    public int getItemCount() {
        // Guards against a null list, which makes the adapter show nothing.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns -1 when there is no list, otherwise the stored id rather than the position.
        return this.items == null ? -1 : this.items.get(position).getId();
    }

    /**
     * A full notify is needed because onBindViewHolder is the only place the enabled flag is
     * applied to the item views.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyDataSetChanged();
    }

    public class ShareHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView iconView;
        private TextView labelView;
        private int itemPosition;

        public ShareHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.w8);
            labelView = itemView.findViewById(R.id.w_);
        }

        public void setItemPosition(int itemPosition) {
            this.itemPosition = itemPosition;
        }

        public TextView getLabelView() {
            return labelView;
        }

        public int getItemPosition() {
            return itemPosition;
        }
    }
}
