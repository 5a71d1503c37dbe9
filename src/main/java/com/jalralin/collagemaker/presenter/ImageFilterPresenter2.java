/*
 * Runs the filter screen for a collage. It previews the selected image or mirror item with its
 * current filter, applies or resets filters in background tasks, and marks the container as being
 * edited while the screen is open. loadFilter takes a preview bitmap from the thumbnail cache, or
 * loads, crops and scales one, and passes it to the MaskView with the item's filter type and
 * properties. applyFilter and restoreFilter each cancel their own earlier task if it is still
 * live, then submit a new one to the shared executor. Background filter work makes up to three
 * attempts when it hits OutOfMemoryError. prepareFilter and releaseFilter are paired around a
 * session: the first disables the other items and shows the overlay, and the second reverses both.
 */
package com.jalralin.collagemaker.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.jalralin.baseutils.cache.BitmapCache2;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.filter.ISGPUFilter;
import com.jalralin.collagemaker.base.BaseImagePresenter;
import com.jalralin.collagemaker.mvp.view2.MaskView;
import com.jalralin.collagemaker.photoproc.graphicsitems.AsyncTaskBase;
import com.jalralin.collagemaker.photoproc.graphicsitems.BitmapLoadTask;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.MirrorImageItem;
import com.jalralin.collagemaker.util.BitmapUtils;
import com.jalralin.collagemaker.util.ViewUtils;

import java.util.concurrent.ExecutorService;

import jp.co.cyberagent.android.gpuimage.property.FilterProperty;

public class ImageFilterPresenter2 extends BaseImagePresenter<MaskView> {

    /**
     * Created with a size argument of 1 and shared by ApplyFilterTask and RestoreFilterTask.
     * ClearFilterTask does not use it.
     */
    private ExecutorService executor;
    /**
     * Holds the latest apply task so that a newer selection can cancel it before starting its own.
     */
    private ApplyFilterTask selectTask;
    private RestoreFilterTask restoreTask;
    /**
     * Scaled preview bitmaps keyed by the image URI's encoded path. loadFilter reads and fills it,
     * and clearCache empties it.
     */
    private BitmapCache2 thumbnailCache;

    public ImageFilterPresenter2() {
        thumbnailCache = BitmapCache2.getInstance(mContext);
        executor = AsyncTaskBase.createExecutor(1);
    }

    @Override
    public String getTag() {
        return "ImageFilterPresenter";
    }

    /**
     * Does nothing when the cache reference is null.
     */
    public void clearCache() {
        if (thumbnailCache != null) {
            thumbnailCache.clear();
            Logger.debug("ImageFilterPresenter", "clearCache for filter thumbnail bitmap");
        }
    }

    /**
     * Always returns false, whatever the view's state.
     */
    @Override
    public boolean onViewDestroyed() {
        return false;
    }

    /**
     * 加载或更新滤镜界面
     */
    public void loadFilter() {
        Logger.debug("TesterLog-Filter", "开始加载或更新滤镜界面");
        //重置信息
        view.onMaskEnd();

        // In mirror mode the mirror item is edited; otherwise the selected collage cell is. With
        // neither, the method returns and the view only gets the onMaskEnd reset.
        ImageItem item;
        if (AppConfig.isMirrorMode()) {
            item = ItemUtils.getCollageMirror();
        } else {
            item = ItemUtils.getSelectedCollageImage();
        }

        if (item == null) {
            return;
        }
        // Mirror items, a selected cell (filtered alone) and flipped collages are previewed from a
        // cached thumbnail. Every other item gets a null key and null bitmap.
        if ((item instanceof MirrorImageItem) || item.selected || ItemUtils.isCollageFlipped()) {
            Uri uri = item.getOrgFileUri();
            // Cache lookup uses the bare encoded path, which is the same key the load callback
            // stores under.
            Bitmap thumbnailBmp = thumbnailCache.get(uri.getEncodedPath());
            //判断Bitmap是否有效
            if (BitmapUtils.isValid(thumbnailBmp)) {
                //获取图片原滤镜类型
                ISGPUFilter isGpuFilter = item.getGpuFilter();
                // The view key is the path plus an underscore, for example "/p/a.jpg" becomes
                // "/p/a.jpg_". It is a different string from the thumbnail entry's key in the same
                // cache.
                String key = uri.getEncodedPath() + "_";
                //1.滤镜类型 Byte
                byte filterType = isGpuFilter == null ? (byte) 0 : isGpuFilter.getFilterType();
                //2.滤镜内容
                FilterProperty gpuFilter = isGpuFilter == null ? new FilterProperty() : isGpuFilter.getFilterProperty();
                view.applyMask(thumbnailCache, key, filterType, gpuFilter, thumbnailBmp);
                view.onMaskEnd();
                view.refresh();
            } else {
                // Cache miss: loads the original URI in the background at the item's sample size.
                // The view is updated only when the callback runs.
                new BitmapLoadTask(mContext, item.getSampleSize(),
                    bitmap -> {
                        // Selection is read again instead of reusing item, so the crop and filter
                        // come from what is selected when loading finishes.
                        ImageItem currentImage;
                        if (AppConfig.isMirrorMode()) {
                            currentImage = ItemUtils.getCollageMirror();
                        } else {
                            currentImage = ItemUtils.getSelectedCollageImage();
                        }
                        // A null bitmap is treated as an out-of-memory load. Nothing is cached,
                        // but the mask is still ended and the view refreshed below.
                        if (bitmap == null || currentImage == null) {
                            Logger.debug("TesterLog-Filter", "启动滤镜界面时发生-OOM异常");
                        } else {
                            Logger.debug("TesterLog-Filter", "启动滤镜界面");
                            //获取裁剪滤镜
                            //获取图片原滤镜类型
                            ISGPUFilter isGpuFilter = currentImage.getGpuFilter();
                            ISCropFilter isCropFilter = currentImage.getCropFilter();
                            if (isCropFilter != null) { //裁剪滤镜
                                // Cropping happens before scaling and caching, so the cached
                                // thumbnail already reflects the crop.
                                bitmap = isCropFilter.crop(bitmap);
                            }
                            String key = uri.getEncodedPath() + "_";

                            // Only this scaled copy is cached and shown, not the full decoded
                            // bitmap.
                            Bitmap scaledBmp = ViewUtils.scaleBitmapToFit(mContext, bitmap);
                            //1.滤镜类型 Byte
                            byte filterType = isGpuFilter == null ? (byte) 0 : isGpuFilter.getFilterType();
                            //2.滤镜内容
                            FilterProperty gpuFilter = isGpuFilter == null ? new FilterProperty() : isGpuFilter.getFilterProperty();

                            Logger.debug("ImageFilterPresenter", "loadImageForFilter-thumbnailBmp:" + scaledBmp);
                            // Storing under the bare path means the next loadFilter for this image
                            // takes the cache-hit branch and skips loading.
                            thumbnailCache.put(uri.getEncodedPath(), scaledBmp);

                            view.applyMask(thumbnailCache, key, filterType, gpuFilter, scaledBmp);
                        }
                        view.onMaskEnd();
                        view.refresh();
                    })
                    .execute(uri);
            }
        } else {
            // Other items get a null key and null bitmap, so only the filter type and properties
            // are passed.
            ISGPUFilter isGpuFilter = item.getGpuFilter();
            byte filterType = isGpuFilter == null ? (byte) 0 : isGpuFilter.getFilterType();
            FilterProperty gpuFilter = isGpuFilter == null ? new FilterProperty() : isGpuFilter.getFilterProperty();
            view.applyMask(thumbnailCache, null, filterType, gpuFilter, null);
        }
    }

    /**
     * No-op when there is no current container. Otherwise it clears the edited flag, re-enables
     * non-sticker items and drops item caches.
     */
    public void releaseFilter() {
        Logger.debug("ImageFilterPresenter", "destroy filter presenter");
        if (currentItem != null) {
            currentItem.setEdited(false);
            ItemUtils.enableNonStickerItems();
            ItemUtils.clearItemsCache();
            view.setOverlayViewVisible(false);
            view.refresh();
        }
    }

    /**
     * Counterpart of releaseFilter: marks the container edited, disables non-collage items and
     * shows the overlay.
     */
    public void prepareFilter() {
        if (currentItem != null) {
            currentItem.setEdited(true);
            ItemUtils.disableNonCollageItems();
            view.setOverlayViewVisible(true);
            view.refresh();
        }
    }

    /**
     * 图片滤镜类型应用处理
     */
    public void applyFilter(int filterType, FilterProperty gpuFilterProperty) {
        Logger.debug("TesterLog-Filter", "图片滤镜类型应用处理");
        Logger.debug("ImageFilterPresenter", "processFilterSelected");

        // A task that was already cancelled is left alone. A live one is cancelled with
        // interruption allowed before the replacement is built.
        if (selectTask != null && !selectTask.isCancelled()) {
            Logger.debug("ImageFilterPresenter",
                "------------ Cancel thread, thread status:" + selectTask.getStatus()
                    + "---------------");
            selectTask.cancel(true);
            selectTask = null;
        }
        // The container is captured now, so a later change of currentItem does not affect this
        // task.
        selectTask = new ApplyFilterTask(currentItem, view, filterType,
            gpuFilterProperty);
        selectTask.executeOnExecutor(executor);
    }

    /**
     * When every item is already filtered, the call returns without changing visibility or
     * refreshing.
     */
    public void showOriginal(boolean isShow) {
        Logger.debug("TesterLog-Filter", "对比,显示:" + (isShow ? "原图" : "效果图"));
        if (currentItem != null) {
            if (currentItem.areAllItemsFiltered()) {
                return;
            }
            currentItem.setAllItemsVisible(isShow);
            view.refresh();
        }
    }

    /**
     * A null imageItem makes the task reset every cell of the collage; a non-null one resets just
     * that cell.
     */
    public void restoreFilter(GridImageItem imageItem) {
        if (restoreTask != null && !restoreTask.isCancelled()) {
            Logger.debug("ImageFilterPresenter",
                "------------ Cancel thread11, thread status:" + restoreTask.getStatus()
                    + "---------------");
            restoreTask.cancel(true);
            restoreTask = null;
        }
        restoreTask = new RestoreFilterTask(currentItem, imageItem, view);
        restoreTask.executeOnExecutor(executor);
    }

    /**
     * Values 0 and 1 map to onVisibilityChanged(false) and onVisibilityChanged(true). Any other
     * value is ignored.
     */
    public void setLocked(int state) {
        switch (state) {
            case 0:
                if (currentItem != null) {
                    currentItem.onVisibilityChanged(false);
                }
                break;
            case 1:
                if (currentItem != null) {
                    currentItem.onVisibilityChanged(true);
                }
                break;
        }
    }

    @Override
    public boolean onCreateActivity(final Intent intent, final Bundle args,
        final Bundle savedInstanceState) {
        if (currentItem != null) {
            // Item interactivity follows the flip flag, and the container state is saved before
            // anything is changed.
            boolean isFlipped = ItemUtils.isCollageFlipped();
            currentItem.saveState();
            currentItem.setItemsInteractive(isFlipped);

            // Only on a fresh start, not a restore: a flipped collage whose selected cell has a
            // filter but an invalid image is reloaded in the background.
            if (isFlipped && savedInstanceState == null) {
                GridImageItem selectedItem = currentItem.getSelectedItem();
                if (selectedItem != null && selectedItem.getGpuFilter().hasFilter() && !selectedItem
                    .isImageValid()) {
                    // Started with plain execute, so it does not queue behind tasks on the
                    // presenter's executor.
                    new ClearFilterTask(selectedItem).execute();
                }
            }
        }
        super.onCreateActivity(intent, args, savedInstanceState);
        return true;
    }

    /**
     * Sets one filter type and property on the whole container in the background. The view is
     * masked while the work runs.
     */
    private class ApplyFilterTask extends AsyncTaskBase {
        private MaskView view;
        private GridContainerItem itemGroup;
        private int filterType;
        private FilterProperty gpuFilter;

        ApplyFilterTask(GridContainerItem itemGroup, MaskView view, int filterType,
            FilterProperty gpuFilter) {
            this.view = view;
            this.itemGroup = itemGroup;
            this.filterType = filterType;
            this.gpuFilter = gpuFilter;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            if (ItemUtils.isCollageItem(itemGroup)) {
                // Three attempts (i = 0, 1, 2). For example, an OOM on the first try calls update
                // and gc, logs retryTime=1, and a success on the second try breaks out. After
                // three failures the loop ends without an error.
                for (int i = 0; i <= 2; i++) {
                    boolean reloadImageSuccess = true;
                    try {
                        itemGroup.setItemFilter((byte) filterType, gpuFilter);
                        // Reached only after setItemFilter returned, so this log always prints
                        // true.
                        Logger.debug("ImageFilterPresenter",
                            "reloadImage in onFilterSelected, reloadImageSuccess=" + reloadImageSuccess);
                        Logger.debug("TesterLog-Filter", "对图片设置滤镜后重新加载图片");
                    } catch (OutOfMemoryError error) {
                        reloadImageSuccess = false;
                        Logger.debug("ImageFilterPresenter",
                            "BackgroundItem init in onFilterSelected, caught an oom!");
                        Logger.debug("TesterLog-Filter", "失败：对图片设置滤镜后重新加载图片");
                    }
                    if (reloadImageSuccess) {
                        break;
                    }
                    // Between attempts the container is updated and garbage collection is
                    // requested twice before the next try.
                    itemGroup.update();
                    System.gc();
                    System.gc();
                    Logger.debug("ImageFilterPresenter",
                        "Out of memory in onFilterSelected, retryTime=" + (i + 1));
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Masks only for collage items, matching the guard in doInBackground, so non-collage
            // containers do no work and show no mask.
            if (ItemUtils.isCollageItem(itemGroup)) {
                view.onMaskStart();
            }
        }

        @Override
        protected void onPostExecute(final Object result) {
            // Runs whether or not the filter succeeded: marks the selected item flipped, then ends
            // the mask and refreshes.
            ItemUtils.setSelectedItemFlipped(true);
            view.showLoading();
            view.onMaskEnd();
            view.refresh();
        }
    }

    /**
     * Resets filters to type 0 with an empty FilterProperty, either on one cell or on every cell
     * of the collage.
     */
    private class RestoreFilterTask extends AsyncTaskBase {

        private MaskView view;
        private GridContainerItem itemGroup;
        private GridImageItem imageItem;
        /**
         * These defaults are the reset values; nothing in the constructor changes them.
         */
        private int filterType = 0;
        private FilterProperty gpuFilter = new FilterProperty();

        RestoreFilterTask(GridContainerItem itemGroup, GridImageItem imageItem,
            MaskView view) {
            this.view = view;
            this.itemGroup = itemGroup;
            this.imageItem = imageItem;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            if (this.imageItem != null) {
                imageItem.getGpuFilter().setFilterType((byte) filterType);
                imageItem.getGpuFilter().setFilterProperty(gpuFilter);
                // An unflipped collage reloads the image from its source, while a flipped one only
                // reruns the GPU filter.
                if (!ItemUtils.isCollageFlipped()) {
                    imageItem.reloadImage();
                } else {
                    imageItem.runGpuFilter();
                }
                if (this.itemGroup != null) {
                    // The background bitmap is prepared again after the cell changes, and only
                    // when a container was given.
                    this.itemGroup.getBackgroundItem().prepareBitmap();
                }
            } else if (ItemUtils.isCollageItem(itemGroup)) {
                // Same three-attempt OOM retry as ApplyFilterTask, applied to each grid cell in
                // turn, followed by the background.
                for (int i = 0; i <= 2; i++) {
                    boolean reloadImagesSuccess = true;
                    try {
                        for (int k = 0; k < itemGroup.getGridItems().size(); k++) {
                            // This local shadows the imageItem field, which is null in this
                            // branch.
                            GridImageItem imageItem = (GridImageItem) itemGroup.getGridItems()
                                .get(k);
                            imageItem.getGpuFilter().setFilterType((byte) filterType);
                            imageItem.getGpuFilter().setFilterProperty(gpuFilter);
                            if (!ItemUtils.isCollageFlipped()) {
                                imageItem.reloadImage();
                            } else {
                                imageItem.runGpuFilter();
                            }
                        }
                        itemGroup.getBackgroundItem().prepareBitmap();
                    } catch (OutOfMemoryError error) {
                        reloadImagesSuccess = false;
                    }
                    if (reloadImagesSuccess) {
                        break;
                    }
                    itemGroup.update();
                    System.gc();
                    System.gc();
                    Logger.debug("ImageFilterPresenter",
                        "Out of memory in RestoreFilterTask, retryTime=" + (i + 1));
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            if (ItemUtils.isCollageItem(itemGroup)) {
                view.onMaskStart();
            }
        }

        @Override
        protected void onPostExecute(final Object result) {
            // Rebuilds the preview so the view shows the reset filter before the item is marked
            // flipped and the mask ends.
            loadFilter();
            ItemUtils.setSelectedItemFlipped(true);
            view.showLoading();
            view.onMaskEnd();
            view.refresh();
        }
    }

    /**
     * Reloads one image and prepares the collage background again. It uses the presenter's view to
     * mask the screen during the work.
     */
    private class ClearFilterTask extends AsyncTaskBase {
        private GridImageItem item;

        ClearFilterTask(GridImageItem item) {
            this.item = item;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            item.reloadImage();
            // The background is fetched twice, once for the null check and once for prepareBitmap.
            if (ItemUtils.getCollageBackground() != null) {
                ItemUtils.getCollageBackground().prepareBitmap();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            view.onMaskStart();
        }

        @Override
        protected void onPostExecute(final Object result) {
            super.onPostExecute(result);
            view.onMaskEnd();
        }
    }
}
