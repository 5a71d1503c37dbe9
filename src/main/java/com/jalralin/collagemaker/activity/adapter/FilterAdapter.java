/*
 * Binds a list of PatternGroup entries into RecyclerView tiles. Store entries load a remote
 * thumbnail through c_2.appImageRequests as an itemSize square and show tag, lock or download
 * markers from CloudStoreManager's download progress. Built-in entries show a resource icon and
 * title. The index given to setSelectedPosition drives each tile's border and text colour, and for
 * the Blur entry alone also its selected state. The list is held by reference, and neither setter
 * notifies the view.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.c_2;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.collagemaker.activity.widget.ImageBorderView;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.pattern.PatternGroup;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.util.ViewUtils;

import java.util.List;

import photocollage.photoeditor.photocollageeditos.R;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Thumbnail edge in pixels, converted from 65 dp once in the constructor and passed as both
     * width and height to override().
     */
    private int itemSize;
    private List<PatternGroup> items;
    /**
     * Starts at 0, so the first tile is highlighted until another index is set.
     */
    private int selectedPosition;

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageBorderView imageView;
        public TextView nameText;
        public AppCompatImageView newTag;
        public View downloadIcon;
        public View lockIcon;
        public View tagView;

        /**
         * Looks up each tile view once per inflated layout so binding does not repeat the
         * searches.
         */
        ItemViewHolder(View view) {
            super(view);
            this.imageView = (ImageBorderView) view.findViewById(R.id.sy);
            this.nameText = (TextView) view.findViewById(R.id.rv);
            this.newTag = (AppCompatImageView) view.findViewById(R.id.s1);
            this.downloadIcon = view.findViewById(R.id.qd);
            this.lockIcon = view.findViewById(R.id.ud);
            this.tagView = view.findViewById(R.id.mq);
        }
    }

    public FilterAdapter(Context context, List<PatternGroup> items) {
        this.items = items;
        this.context = context;
        this.itemSize = DimensionUtils.dpToPx(context, 65.0f);
    }

    /**
     * Swaps the list reference without notifying, so the view keeps showing old tiles until a
     * notify call follows.
     */
    public void setItems(List<PatternGroup> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(this.context).inflate(R.layout.dq, parent, false));
    }

    /**
     * Only stores the index; tiles pick it up the next time they are bound, for example after
     * notifyItemChanged.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Passes the index of the first group whose key equals nameKey to notifyItemChanged(i); if none matches,
     * nothing happens.
     */
    public void selectItemByName(String nameKey) {
        // For keys Store, Blur, Custom and nameKey "Blur" the loop stops at index 1 and refreshes
        // that tile; selectedPosition itself is not changed, and TextUtils.equals lets a null key
        // match a null nameKey.
        int i = 0;
        while (i < this.items.size()) {
            if (!TextUtils.equals(this.items.get(i).key, nameKey)) {
                i++;
            } else {
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PatternGroup patternGroup = this.items.get(position);
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // Recycled holders keep the previous item's markers, so all four are hidden first; a null
        // group stops after this reset, leaving the old image and name in place.
        ViewUtils.setVisibleOrGone(itemViewHolder.tagView, false);
        ViewUtils.setVisibleOrGone(itemViewHolder.newTag, false);
        ViewUtils.setVisibleOrGone(itemViewHolder.downloadIcon, false);
        ViewUtils.setVisibleOrGone(itemViewHolder.lockIcon, false);
        if (patternGroup != null) {
            if (patternGroup.fromStore) {
                c_2.appImageRequests(this.context).loadString(patternGroup.url).placeholder(new ColorDrawable(-7630952)).override(this.itemSize, this.itemSize).into(itemViewHolder.imageView);
                itemViewHolder.nameText.setText(patternGroup.label);
                View view = itemViewHolder.tagView;
                // storeItem is read without a null check, so store groups must carry one; type 1
                // or 2 shows the tag view.
                boolean showTag = patternGroup.storeItem.type == 1 || patternGroup.storeItem.type == 2;
                ViewUtils.setVisibleOrGone(view, showTag);
                // With no progress entry no marker shows, -1 shows the lock icon, and any other
                // value, such as 40, shows the download icon.
                Integer downloadProgress = CloudStoreManager.getInstance().getDownloadProgress(patternGroup.key);
                if (downloadProgress != null) {
                    if (downloadProgress.intValue() == -1) {
                        ViewUtils.setVisibleOrGone(itemViewHolder.lockIcon, true);
                    } else {
                        ViewUtils.setVisibleOrGone(itemViewHolder.downloadIcon, true);
                    }
                }
            } else {
                // Cancels any pending remote load on this view so a late store thumbnail cannot
                // overwrite the resource icon set below.
                c_2.appImageRequests(this.context).clear(itemViewHolder.imageView);
                // Key checks ignore case; the Store tile shows the new badge when the
                // EnableMoreNew preference is true (default false), and keys other than Store and
                // Custom lose their background.
                if (patternGroup.key.equalsIgnoreCase("Store")) {
                    ViewUtils.setVisibleOrGone(itemViewHolder.newTag, AppPreferences.getPreferences(this.context).getBoolean("EnableMoreNew", false));
                } else if (!patternGroup.key.equalsIgnoreCase("Custom")) {
                    itemViewHolder.imageView.setBackgroundDrawable(null);
                }
                itemViewHolder.imageView.setImageResource(patternGroup.iconRes);
                itemViewHolder.nameText.setText(patternGroup.titleRes);
            }
            // Only the Blur tile shows selection through setSelected, while every tile shows it
            // through the border and text colour below.
            if (patternGroup.key.equalsIgnoreCase("Blur")) {
                itemViewHolder.imageView.setSelected(position == this.selectedPosition);
            } else {
                itemViewHolder.imageView.setSelected(false);
            }
            itemViewHolder.imageView.setBorderSelected(position == this.selectedPosition);
            itemViewHolder.nameText.setTextColor(this.context.getResources().getColor(position == this.selectedPosition ? R.color.l7 : R.color.k8));
            ViewUtils.capitalizeFirstLetter(itemViewHolder.nameText, this.context);
            ViewUtils.setRobotoMediumFont(this.context, itemViewHolder.nameText);
            // The bound group is attached to the row view as its tag.
            itemViewHolder.itemView.setTag(patternGroup);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
