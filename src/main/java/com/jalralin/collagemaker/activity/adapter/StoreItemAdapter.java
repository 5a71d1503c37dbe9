/*
 * Lists background choices: two fixed entries built from drawables and strings, followed by one
 * entry per cutout background pack that CloudStoreManager reports as visible. refreshItems
 * rebuilds the list from scratch, and reload calls it and then redraws. Binding picks one of three
 * looks. Store packs load their remote icon through Glide and show a badge or progress view based
 * on the pack's download state. Items with a local path show their image with an overlay and a
 * centred icon, and the remaining items show only a drawable icon and a title.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.c_2;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.collagemaker.activity.GlideRequestBuilder;
import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.jalralin.collagemaker.activity.widget.roundimageview.RoundedImageView;
import com.jalralin.collagemaker.background.BackgroundItem;
import com.jalralin.collagemaker.storage.AppStorage;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.items.BasicPackItem;
import com.jalralin.collagemaker.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditos.R;

public class StoreItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Position drawn as selected; it starts on the first fixed entry.
     */
    private int selectedIndex = 0;
    private List<BackgroundItem> items = new ArrayList<>();
    /**
     * Kept separately so every refresh can put the fixed entries back first.
     */
    private List<BackgroundItem> defaultItems = new ArrayList<>();
    private Context context;

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView icon;
        private RoundedImageView image;
        private TextView title;
        CircularProgressView progressView;
        ImageView badge;


        public ItemViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ow);
            image = itemView.findViewById(R.id.ox);
            title = itemView.findViewById(R.id.a3t);
            progressView = itemView.findViewById(R.id.mx);
            badge = itemView.findViewById(R.id.mz);
        }
    }

    public StoreItemAdapter(Context context) {
        this.context = context;

        BackgroundItem whiteItem = new BackgroundItem(R.drawable.p8, null, this.context.getString(R.string.ff));
        BackgroundItem transItem = new BackgroundItem(R.drawable.pk, null, this.context.getString(R.string.fx));
        defaultItems.add(whiteItem);
        defaultItems.add(transItem);

        refreshItems();
    }

    private void refreshItems() {
        items.clear();
        items.addAll(defaultItems);

        // Iterates over a copy of the pack list, so later changes to the manager's list do not
        // affect this loop.
        final List<BasicPackItem> results = new ArrayList<>(CloudStoreManager.getInstance().getVisibleCutoutBgs());
        for (BasicPackItem pack : results) {
            // A pack's local folder is the storage root followed directly by the package name,
            // with no separator added here.
            String path = AppStorage.getRootPath(context) + pack.packageName;
            items.add(new BackgroundItem(pack.iconUrl, path, pack.packageName, pack.unlockIconUrl, pack.activeType, pack));
        }
    }

    /**
     * Compares thumbPath and returns the first matching position, or -1; TextUtils.equals treats
     * two nulls as equal.
     */
    public int indexOfItem(String imgPath) {
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).thumbPath, imgPath)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Redraws only the first matching row and leaves selectedIndex unchanged.
     */
    public void selectItem(String imgPath) {
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).thumbPath, imgPath)) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    public BackgroundItem getItem(int position) {
        // Returns null when the list is empty or position is at or past its end.
        return (items == null || items.isEmpty() || items.size() <= position) ? null : items.get(position);
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void reload() {
        refreshItems();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.dv, parent, false);

        ItemViewHolder holder = new ItemViewHolder(root);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        BackgroundItem item = items.get(position);
        ItemViewHolder holder = (ItemViewHolder) viewHolder;

        // Rows are recycled, so the title, badge, progress view and foreground are reset first,
        // and only the branch below turns them back on.
        ViewUtils.setVisibleOrGone(holder.title, false);

        ViewUtils.setVisibleOrGone(holder.badge, false);
        ViewUtils.setVisibleOrGone(holder.progressView, false);
        holder.image.setForeground(null);

        if (item != null) {
            if (item.fromStore) {
                // Store items load the pack's icon url with a cross-fade, showing a placeholder
                // until it arrives.
                GlideRequestBuilder<Drawable> glideRequest = c_2.appImageRequests(context).loadString(item.url);
                com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions glideTf = new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions();
                glideTf.crossFade();
                glideRequest.transitionOptions(glideTf).placeholder(R.drawable.cx).into(holder.image);

                ViewUtils.setVisibleOrGone(holder.icon, false);
                ViewUtils.setVisibleOrGone(holder.title, false);

                // A null progress means no download is tracked for this pack; -1 shows the badge,
                // and any other value shows the progress view.
                Integer progress = CloudStoreManager.getInstance().getDownloadProgress(item.thumbPath);
                if (progress != null) {
                    if (progress == -1) {
                        ViewUtils.setVisibleOrGone(holder.badge, true);
                    } else {
                        ViewUtils.setVisibleOrGone(holder.progressView, true);
                    }
                }
            } else {
                // Items with a local path show the image cropped to fill, the R.drawable.r6 icon
                // centred over it, and an overlay foreground.
                if (item.path != null) {
                    c_2.appImageRequests(context).loadString(item.path).centerCrop().into(holder.image);

                    c_2.appImageRequests(context).loadInteger(Integer.valueOf(R.drawable.r6)).into(holder.icon);
                    ((FrameLayout.LayoutParams) holder.icon.getLayoutParams()).gravity = Gravity.CENTER;
                    holder.image.setForeground(ContextCompat.getDrawable(context, R.drawable.fe));

                    ViewUtils.setVisibleOrGone(holder.title, false);
                } else {
                    ((FrameLayout.LayoutParams) holder.icon.getLayoutParams()).gravity = Gravity.TOP;
                    c_2.appImageRequests(context).clear(holder.image);
                    c_2.appImageRequests(context).loadInteger(Integer.valueOf(item.index)).into(holder.icon);
                    ViewUtils.setVisibleOrGone(holder.title, true);
                }
                ViewUtils.setVisibleOrGone(holder.icon, true);

                // The title text is the item's thumbPath.
                holder.title.setText(item.thumbPath);
            }

            holder.itemView.setSelected(selectedIndex == position);
            // The item is stored as the row's tag so that code holding the view can read it back.
            holder.itemView.setTag(item);
        }
    }
}
