/*
 * Shows a strip of filter thumbnails with one cell per FilterItem plus one trailing cell, and
 * tracks which filter is selected. Binding takes each thumbnail from a bundled drawable, from the
 * BitmapCache2 cache, or from a background ThumbLoadTask that renders the filter on sourceBitmap,
 * decodes a stored file or downloads the pack thumbnail, then caches the result. Each thumbnail
 * view's tag holds its latest task, and only that task may set the image. pendingTasks lets
 * cancelPendingTasks stop them all, and a payload rebind redraws only the selection state.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.Target;
import com.jalralin.baseutils.cache.BitmapCache2;
import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.GlideRequestBuilder;
import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.jalralin.collagemaker.storage.AppStorage;
import com.jalralin.collagemaker.filter.FilterProcessor;
import com.jalralin.collagemaker.filter.FilterResources;
import com.jalralin.collagemaker.filter.model.FilterItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.AsyncTaskBase;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.items.EncryptedPackItem;
import com.jalralin.collagemaker.util.BitmapUtils;
import com.jalralin.collagemaker.util.ViewUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import photocollage.photoeditor.photocollageeditos.R;

public class FilterAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private FilterProcessor filterProcessor;
    /**
     * The lock is static, so it serializes the body of every ThumbLoadTask across all adapter
     * instances. At most one thumbnail is rendered, decoded or downloaded at a time, and
     * filterProcessor is swapped only while the lock is held.
     */
    private static final Lock lock = new ReentrantLock();
    private List<FilterItem> filters;
    private boolean firstItemEnabled;
    private BitmapCache2 bitmapLoader;
    private Bitmap sourceBitmap;
    private String tagPrefix;
    private int marginPx;
    private int selectedIndex;
    private List<Integer> previewResIds;
    private Context context;
    private ExecutorService executor;
    /**
     * Holds tasks that have started but not yet delivered a result. The ThumbLoadTask constructor
     * adds each task, and a task is removed when it completes or when it is cancelled as stale.
     */
    private List<ThumbLoadTask> pendingTasks;
    /**
     * Holds the adapter positions that start a section and get a leading margin; buildSections
     * fills it.
     */
    private int[] sectionStarts;

    public FilterAdapter2(Context context, List<FilterItem> filters,
                          Bitmap sourceBitmap, BitmapCache2 bitmapLoader, String tagPrefix) {
        super();
        this.context = context;
        this.filters = filters;
        this.sourceBitmap = sourceBitmap;
        this.bitmapLoader = bitmapLoader;
        this.previewResIds = FilterResources.previewResIds;
        this.marginPx = DimensionUtils.dpToPx(context, 7.5f);
        this.tagPrefix = tagPrefix;
        pendingTasks = new ArrayList<>();
        executor = AsyncTaskBase.createExecutor(1);

        // sectionStarts must exist before the first bind, because onBindViewHolder iterates it.
        buildSections();
    }

    public FilterItem getFilter(int position) {
        // Returns null when filters is unset or the position is past the last filter, which
        // includes the trailing cell at filters.size().
        if (filters != null && position < filters.size()) {
            return filters.get(position);
        }
        return null;
    }

    public void cancelPendingTasks() {
        // Does nothing unless called on the main thread, which is also where binding changes
        // pendingTasks.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            return;
        }

        for (ThumbLoadTask task : pendingTasks) {
            if (task != null) {
                task.cancel(true);
            }
        }
        pendingTasks.clear();
    }

    public String getTagPrefix() {
        return tagPrefix;
    }

    public List<FilterItem> getFilters() {
        return filters;
    }

    public BitmapCache2 getBitmapLoader() {
        return bitmapLoader;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Builds cumulative section start positions: 1, then the bundled preview count, then a running
     * sum over each visible store pack's filter count, then one past the final sum. For example,
     * 20 bundled previews and packs of 8 and 12 filters give {1, 20, 28, 40, 41}.
     */
    public void buildSections() {
        List<EncryptedPackItem> ps = CloudStoreManager.getInstance().getVisibleFilters();
        sectionStarts = new int[ps.size() + 3];
        sectionStarts[0] = 1;
        sectionStarts[1] = FilterResources.previewResIds.size();
        for (int i = 0; i < ps.size(); i++) {
            sectionStarts[i + 2] = sectionStarts[i + 1] + ps.get(i).count;
        }
        sectionStarts[ps.size() + 2] = sectionStarts[ps.size() + 1] + 1;
    }

    public boolean isFirstItemEnabled() {
        return firstItemEnabled;
    }

    public void setFirstItemEnabled(boolean firstItemEnabled) {
        this.firstItemEnabled = firstItemEnabled;
    }

    /**
     * No notify call is made here, so rows change only after the caller notifies the adapter.
     */
    public void setFilters(List<FilterItem> filterList) {
        filters = filterList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bp,
            parent, false);
        return new FilterViewHolder(itemView);
    }

    /**
     * Compares the title, ignoring case, with each filter's prefix plus suffix. Returns the first
     * matching index, or -1 when filters is null or nothing matches.
     */
    public int indexOfFilter(String title) {
        if (filters != null) {
            for (int i = 0; i < filters.size(); i++) {
                FilterItem item = filters.get(i);
                if (title.equalsIgnoreCase(item.getPrefix() + item.getSuffix())) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterViewHolder vh = (FilterViewHolder) holder;
        // Both branches set the margin because holders are recycled; a former head would keep its
        // margin unless it is reset to 0. In RTL layouts the right margin is the leading side.
        ViewGroup.MarginLayoutParams ml = (ViewGroup.MarginLayoutParams) vh.itemView.getLayoutParams();
        // 是否每个section前面
        boolean isHead = false;
        for (int i : sectionStarts) {
            if (i == position) {
                isHead = true;
                break;
            }
        }
        if (isHead) {
            if (DimensionUtils.isRtl(context)) {
                ml.rightMargin = marginPx;
            } else {
                ml.leftMargin = marginPx;
            }
        } else {
            if (DimensionUtils.isRtl(context)) {
                ml.rightMargin = 0;
            } else {
                ml.leftMargin = 0;
            }
        }

        // The last position has no FilterItem behind it. It hides the thumbnail, title, badge and
        // status views, shows the container, and paints the overlay opaque with a fixed ARGB
        // color. Clearing the tag stops a late ThumbLoadTask from drawing into this reused view.
        if (position == getItemCount() - 1) {
            vh.thumbView.setTag(null);
            ViewUtils.setVisibleOrGone(vh.container, true);
            ViewUtils.setVisibleOrGone(vh.progressView, false);
            ViewUtils.setVisibleOrGone(vh.failIcon, false);
            ViewUtils.setVisibleOrGone(vh.badgeView, false);
            ViewUtils.setVisibleOrGone(vh.thumbView, false);
            ViewUtils.setVisibleOrGone(vh.titleText, false);
            ViewUtils.setVisibleOrGone(vh.percentText, false);

            ViewUtils.setVisibleOrGone(vh.selectionOverlay, true);
            vh.selectionOverlay.setAlpha(1.0f);
            vh.selectionOverlay.setBackgroundColor(-12698050);
            return;
        } else {
            ViewUtils.setVisibleOrGone(vh.thumbView, true);
            ViewUtils.setVisibleOrGone(vh.titleText, true);
            ViewUtils.setVisibleOrGone(vh.container, false);
        }

        // normal item
        FilterItem item = filters.get(position);
        vh.titleText.setText(item.getDisplayName());

        // The status views are reset first so a recycled holder doesn't keep another item's
        // progress or failure marker.
        ViewUtils.setVisibleOrGone(vh.progressView, false);
        ViewUtils.setVisibleOrGone(vh.failIcon, false);
        ViewUtils.setVisibleOrGone(vh.badgeView, false);

        if (item.getStoreItem() != null) {
            // Progress is keyed by package name plus filter suffix. Null means no tracked
            // download, so both indicators stay hidden; -1 shows the failure icon; any other value
            // shows the progress view.
            Integer xx = CloudStoreManager.getInstance().getDownloadProgress(item.getStoreItem().packageName + item.getSuffix());
            if (xx != null) {
                if (xx == -1) {
                    ViewUtils.setVisibleOrGone(vh.progressView, false);
                    ViewUtils.setVisibleOrGone(vh.failIcon, true);
                } else {
                    ViewUtils.setVisibleOrGone(vh.progressView, true);
                    ViewUtils.setVisibleOrGone(vh.failIcon, false);
                }
            }
            ViewUtils.setVisibleOrGone(vh.badgeView, item.getStoreItem().isVisible());
        }

        // With no source bitmap, positions below the bundled preview count use a drawable
        // resource. Later positions load the filter's own file, keyed by its path, and show a
        // placeholder until that load finishes.
        if (sourceBitmap == null) {
            if (position < previewResIds.size()) {
                // Any tagged task is cancelled before the resource is set, so a slower load can't
                // replace this image later.
                ThumbLoadTask oldTask = (ThumbLoadTask) vh.thumbView.getTag();
                if (oldTask != null) {
                    oldTask.cancel(true);
                    pendingTasks.remove(oldTask);
                }
                vh.thumbView.setTag(null);
                vh.thumbView.setImageResource(previewResIds.get(position));
            } else {
                String key = item.getPath();
                Bitmap bitmap = bitmapLoader.get(key);
                // cancelStaleTask keeps a tagged task whose key ends with this key and cancels any
                // other. A new task still starts below on every cache miss, and its tag then
                // decides which result is shown.
                cancelStaleTask(vh.thumbView, key);
                if (bitmap == null) {
                    vh.thumbView.setImageResource(R.drawable.a0t);
                    ThumbLoadTask task = new ThumbLoadTask(vh.thumbView, key,
                        item, bitmapLoader);
                    vh.thumbView.setTag(task);
                    task.executeOnExecutor(executor);
                }
                if (BitmapUtils.isValid(bitmap)) {
                    vh.thumbView.setImageBitmap(bitmap);
                }
            }
        } else {
            // Rendered previews are cached under tagPrefix+filter name, so a different prefix keeps them
            // separate. Items with a local source whose effect file is missing fall back to the
            // path key.
            String key = getTagPrefix() + item.getFilterName();
            if (item.getLocalSource() != null && item.getPath() != null &&
                !FileUtils.fileExists(item.getFilterProperty().getLutPath())) {
                key = item.getPath();
            }
            Bitmap bitmap = bitmapLoader.get(key);
            cancelStaleTask(vh.thumbView, key);
            // On a cache miss the unfiltered source shows until the rendered preview arrives. No
            // task starts if the source bitmap is not valid.
            if (bitmap == null && BitmapUtils.isValid(sourceBitmap)) {
                vh.thumbView.setImageBitmap(sourceBitmap);
                ThumbLoadTask task = new ThumbLoadTask(vh.thumbView, key,
                    item, bitmapLoader);
                vh.thumbView.setTag(task);
                task.executeOnExecutor(executor);
            }
            if (BitmapUtils.isValid(bitmap)) {
                vh.thumbView.setImageBitmap(bitmap);
            }
        }

        // The selected cell gets an overlay in the filter's color, fully opaque for one specific
        // color constant and 70% otherwise, and its title background turns transparent. Unselected
        // cells color the title instead.
        if (position == selectedIndex) {
            if(item.getColor() == -1308622848) {
                vh.selectionOverlay.setAlpha(1.0f);
            } else {
                vh.selectionOverlay.setAlpha(0.7f);
            }
            vh.selectionOverlay.setBackgroundColor(item.getColor());
            vh.selectionOverlay.setVisibility(View.VISIBLE);
            vh.titleText.setBackgroundColor(Color.TRANSPARENT);
        } else {
            vh.selectionOverlay.setVisibility(View.GONE);
            vh.titleText.setBackgroundColor(item.getColor());
        }
        // The percentage shows only on the selected cell. It is hidden on position 0 unless
        // firstItemEnabled is set, and while the progress view is shown. The value is intensity
        // times 100 truncated, so 0.756 shows 75.
        if (position == 0 && !firstItemEnabled || position != selectedIndex || ViewUtils.isViewShown(vh.progressView)) {
            vh.percentText.setVisibility(View.GONE);
        } else {
            vh.percentText.setVisibility(View.VISIBLE);
            vh.percentText.setText(String.valueOf((int) (item.getFilterProperty().getIntensity() * 100)));
        }
    }

    /**
     * The old and new positions are both notified with the SelectedIndex payload. RecyclerView
     * rebinds them on a later layout pass, after selectedIndex is updated, so each rebind sees the
     * new value.
     */
    public void setSelectedIndex(int index) {
        if (selectedIndex != index) {
            notifyItemChanged(selectedIndex, "SelectedIndex");
            notifyItemChanged(index, "SelectedIndex");
            selectedIndex = index;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // A SelectedIndex payload on a filter cell redraws only the overlay, title background and
        // percentage, and skips reloading the thumbnail. The trailing cell and any other payload
        // go through the full bind.
        if (position != getItemCount() - 1 && payloads.contains("SelectedIndex")) {
            FilterViewHolder vh = (FilterViewHolder) holder;
            FilterItem item = filters.get(position);
            if (position == selectedIndex) {
                if (item.getColor() == -1308622848) {
                    vh.selectionOverlay.setAlpha(1.0f);
                } else {
                    vh.selectionOverlay.setAlpha(0.7f);
                }
                vh.selectionOverlay.setBackgroundColor(item.getColor());
                vh.selectionOverlay.setVisibility(View.VISIBLE);
                vh.titleText.setBackgroundColor(Color.TRANSPARENT);
            } else {
                vh.selectionOverlay.setVisibility(View.GONE);
                vh.titleText.setBackgroundColor(item.getColor());
            }
            if (position == 0 && !firstItemEnabled || position != selectedIndex || ViewUtils.isViewShown(vh.progressView)) {
                vh.percentText.setVisibility(View.GONE);
            } else {
                vh.percentText.setVisibility(View.VISIBLE);
                vh.percentText.setText(String.valueOf((int) (item.getFilterProperty().getIntensity() * 100)));
            }
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return filters != null ? filters.size() + 1 : 0;
    }

    /**
     * Returns true when there was no tagged task or the old one was cancelled. Returns false when
     * the tagged task's key ends with the requested key, in which case that task is left running.
     */
    private boolean cancelStaleTask(ImageView imageView, String key) {
        Object tag = imageView.getTag();
        ThumbLoadTask oldTask = (ThumbLoadTask) tag;

        if (oldTask == null) {
            return true;
        } else {
            if (oldTask.key.endsWith(key)) {
                return false;
            } else {
                oldTask.cancel(true);
                pendingTasks.remove(oldTask);
                return true;
            }
        }
    }

    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
    }

    public void setBitmapLoader(BitmapCache2 bitmapLoader) {
        this.bitmapLoader = bitmapLoader;
    }

    public void setTagPrefix(String tagPrefix) {
        this.tagPrefix = tagPrefix;
    }

    /**
     * Caches a cell's views. progressView, failIcon and badgeView show download and store state,
     * and container is shown only on the trailing cell.
     */
    private static class FilterViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView;
        public ImageView selectionOverlay;
        public TextView titleText, percentText;
        public CircularProgressView progressView;
        public ImageView failIcon;
        public AppCompatImageView badgeView;
        public View container;

        FilterViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.kk);
            selectionOverlay = itemView.findViewById(R.id.kl);
            titleText = itemView.findViewById(R.id.kh);
            percentText = itemView.findViewById(R.id.kj);
            progressView = itemView.findViewById(R.id.mx);
            failIcon = itemView.findViewById(R.id.mz);
            badgeView = itemView.findViewById(R.id.mq);
            container = itemView.findViewById(R.id.xt);
        }
    }

    /**
     * Produces one thumbnail in the background. It registers itself in pendingTasks when
     * constructed and holds the ImageView weakly, so a pending task doesn't keep the view alive.
     * Its key is matched against later binds to spot stale tasks.
     */
    private class ThumbLoadTask extends AsyncTaskBase<Void, Void, Bitmap> {
        private final WeakReference<ImageView> imageRef;
        private final String key;
        private final FilterItem filterItem;
        private final BitmapCache2 loader;

        ThumbLoadTask(ImageView imageView, String key, FilterItem filterItem,
                      BitmapCache2 loader) {
            this.imageRef = new WeakReference<>(imageView);
            this.key = key;
            this.filterItem = filterItem;
            this.loader = loader;
            pendingTasks.add(this);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            lock.lock();
            try {
                // With a valid sourceBitmap, a non-effect filter renders from its LUT file if that
                // exists; otherwise it decodes its stored image, using the source when decoding
                // gives null, or else downloads the pack thumbnail. An effect filter returns the
                // source for an identity setting and renders otherwise. Without a valid source,
                // only items with a local source get a thumbnail, from the stored file or a
                // download. Every other case returns null.
                if (BitmapUtils.isValid(sourceBitmap)) {
                    if (!filterItem.isEffectFilter()){
                        if (FileUtils.fileExists(filterItem.getFilterProperty().getLutPath())){
                            // The previous processor is released before a new one is built, so
                            // this adapter keeps at most one allocated.
                            if (filterProcessor != null){
                                filterProcessor.release();
                                filterProcessor = null;
                            }
                            filterProcessor = new FilterProcessor(context);
                            filterProcessor.setSourceBitmap(sourceBitmap);
                            filterProcessor.setEffect(filterItem.getFilterProperty());
                            return filterProcessor.process();
                        }else if (FileUtils.fileExists(filterItem.getPath())) {
                            Bitmap bmp = BitmapUtils.decodeUri(context,
                                FileUtils.toUri(filterItem.getPath()), new BitmapFactory.Options());
                            if (bmp == null){
                                Logger.d("FilterAdapter", "doInBackground bmp = null");
                                bmp = sourceBitmap;
                            }
                            return bmp;
                        }
                        else if (filterItem.getStoreItem() != null) {
                            return downloadThumb();
                        }
                    } else {
                        if (filterItem.getFilterProperty().isIdentity()) {
                            return sourceBitmap;
                        }
                        if (filterProcessor != null){
                            filterProcessor.release();
                            filterProcessor = null;
                        }
                        filterProcessor = new FilterProcessor(context);
                        filterProcessor.setSourceBitmap(sourceBitmap);
                        filterProcessor.setEffect(filterItem.getFilterProperty());
                        return filterProcessor.process();
                    }
                } else {
                    Logger.d("", "Bitmap is recycled:" + key);
                    if (filterItem.getLocalSource() != null) {
                        if (FileUtils.fileExists(filterItem.getPath())) {
                            return BitmapUtils.decodeUri(context,
                                FileUtils.toUri(filterItem.getPath()), new BitmapFactory.Options());
                        } else if (filterItem.getStoreItem() != null) {
                            return downloadThumb();
                        }
                    }
                }
            } finally {
                lock.unlock();
            }
            return null;
        }

        /**
         * Downloads the pack thumbnail through Glide, blocking this background thread on get(). It
         * copies the file into the filter's storage folder as thumb plus the suffix, adding .jpg
         * unless noSuffix is set, and decodes the copy. A failed download, an empty file, or a
         * failure creating the folder or copying returns null.
         */
        private Bitmap downloadThumb() {
            File tmp = null;
            try {
                tmp = (File) ((GlideRequestBuilder) androidx.core.app.c_2.appImageRequests(context)
                    .downloadOnly().load((Object) (((EncryptedPackItem)filterItem.getStoreItem()).thumbUrl + filterItem.getSuffix() +
                        (filterItem.getStoreItem().noSuffix ? "" : ".jpg"))))
                    .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            } catch (Exception e) {
                Logger.d("FilterAdapter", "download thumb failed : " + e.getMessage());
                e.printStackTrace();
            }
            if (tmp != null && tmp.length() > 0) {
                File des = new File(AppStorage.getFilterDir(filterItem.getPrefix()));
                if (des.exists() || des.mkdirs()) {
                    File dest = new File(des, "thumb" + filterItem.getSuffix() +
                        (filterItem.getStoreItem().noSuffix ? "" : ".jpg"));
                    try {
                        if (FileUtils.copyRecursively(tmp.getAbsolutePath(), dest.getAbsolutePath())) {
                            return BitmapUtils.decodeUri(context, Uri.fromFile(dest), new BitmapFactory.Options());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            pendingTasks.remove(this);
            if (!isCancelled() && bitmap != null) {
                // A result that is the source bitmap itself, as from an identity filter or a
                // failed decode, is not put in the cache.
                if (bitmap != sourceBitmap) {
                    loader.put(key, bitmap);
                }
                ImageView imageView = imageRef.get();
                if (imageView != null) {
                    // The image is set only if this task is still the view's tag; a view rebound
                    // to another item carries a different task or none.
                    Object oTask = imageView.getTag();
                    if (oTask == this) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        }
    }
}
