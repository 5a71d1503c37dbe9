/*
 * Grid adapter for media items that draws each cell from the shared lists in GalleryBaseAdapter:
 * the thumbnail, a loading spinner, a select icon and a count badge. A cell counts as selected
 * when the selection holds a copy of its item with a count above zero. The select icon of a
 * selected cell then carries an ItemClickListener that reports a deselection to the adapter's
 * listener. Which extras appear depends on bit flags in columnLimit.
 */
package com.jalralin.collagemaker.activity.gallery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalralin.baseutils.file.ClickUtils;
import com.jalralin.collagemaker.activity.widget.RippleImageView;
import com.jalralin.collagemaker.appdata.MediaFileInfo;
import com.jalralin.collagemaker.util.ViewUtils;

import photocollage.photoeditor.photocollageeditos.R;

public class GalleryAdapter extends GalleryBaseAdapter {
    /**
     * Remembers one cell's path and position for the deselect callback; a click is reported only
     * when ClickUtils allows it for the shared key.
     */
    public static class ItemClickListener implements View.OnClickListener {
        private GalleryBaseAdapter.OnItemSelectedListener listener;
        private String path;
        private int position;

        public ItemClickListener(GalleryBaseAdapter.OnItemSelectedListener listener, String path, int position) {
            super();
            this.position = -1;
            this.path = path;
            this.position = position;
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            if(this.listener != null && ClickUtils.isClickAllowed("sclick:button-click")) {
                this.listener.onItemDeselected(this.path, this.position);
            }
        }
    }
    public GalleryAdapter(Context context, GalleryBaseAdapter.OnItemSelectedListener listener) {
        super(context, listener);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        GalleryBaseAdapter.ViewHolder viewHolder = null;
        if(view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.dl, parent, false);
            // Fresh cells get the square size computed by the base adapter, and recycled ones
            // already carry it.
            view.setLayoutParams(this.itemLayoutParams);
        }

        ViewGroup itemView = (ViewGroup)view;
        if(itemView.getTag() != null) {
            viewHolder = (GalleryBaseAdapter.ViewHolder) itemView.getTag();
        }

        if(viewHolder == null) {
            viewHolder = new GalleryBaseAdapter.ViewHolder();
            viewHolder.thumbnail = (RippleImageView) itemView.findViewById(R.id.ll);
            viewHolder.selectIcon = (ImageView) itemView.findViewById(R.id.ln);
            viewHolder.countText = (TextView) itemView.findViewById(R.id.lj);
            viewHolder.progressBar = (ProgressBar) itemView.findViewById(R.id.lm);
            ViewUtils.setAvenirHeavyFont(this.context, viewHolder.countText);
            view.setTag(viewHolder);
        }

        int selected = 0;
        MediaFileInfo selectedInfo = this.getSelectedItemAt(position);
        if(selectedInfo != null && selectedInfo.getSelectedCount() > 0) {
            selected = 1;
        }

        // The 4 bit of columnLimit turns on the select icon; 0 and 8 are View.VISIBLE and
        // View.GONE. The bit is set in the default value of 6.
        if((this.columnLimit & 4) == 4) {
            viewHolder.selectIcon.setVisibility((selected) != 0 ? 0 : 8);
        }
        else {
            viewHolder.selectIcon.setVisibility(View.GONE);
        }

        if(androidx.core.app.c_2.isMultiSelectMode(this.columnLimit)) {
            viewHolder.countText.setVisibility((selected) != 0 ? 0 : 8);
            String countString = selectedInfo == null ? "" : String.valueOf(selectedInfo.getSelectedCount());
            viewHolder.countText.setText(countString);
            // The selected drawable goes on as a foreground when the count is above zero;
            // otherwise a plain color resource is used.
            viewHolder.thumbnail.setForegroundResource((selectedInfo == null || selectedInfo.getSelectedCount() <= 0 ? R.color.kn : R.drawable.f0));
        }

        MediaFileInfo item = this.items.get(position);
        if(item.isLoading()) {
            viewHolder.progressBar.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.progressBar.setVisibility(View.GONE);
        }

        // The listener is cleared when the cell is not selected, so a recycled icon never
        // deselects the item it showed before.
        if(selected != 0) {
            viewHolder.selectIcon.setOnClickListener(new GalleryAdapter.ItemClickListener(this.listener, item.getFilePath(), position));
        }
        else {
            viewHolder.selectIcon.setOnClickListener(null);
        }

        // Action items show a fixed icon. The view's image request is cleared first, since a
        // recycled cell may still have a photo load bound to it.
        if(item.isActionItem()) {
            androidx.core.app.c_2.appImageRequests(this.context).clear(viewHolder.thumbnail);
            viewHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            viewHolder.thumbnail.setImageResource(R.drawable.hc);
            viewHolder.thumbnail.setBackgroundResource(R.drawable.b6);
        }
        else {
            viewHolder.thumbnail.setBackgroundResource(R.color.h3);
            // Photos are cropped to fill the cell and decoded at the cell size, without the fade
            // animation.
            androidx.core.app.c_2.appImageRequests(this.context).loadString(item.getFilePath()).centerCrop().dontAnimate().override(this.itemWidth, this.itemHeight).into(viewHolder.thumbnail);
        }

        return itemView;
    }
}
