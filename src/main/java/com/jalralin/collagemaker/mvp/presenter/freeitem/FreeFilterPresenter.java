/*
 * Drives the filter screen for free-layout images: it loads a preview thumbnail of the target
 * image, applies or resets a filter type and property on one or all free items, and toggles item
 * enablement and visibility around the screen. The target is the selected free item, or else the
 * first free item. currentFilterPath remembers the path whose preview is shown, so reopening for
 * the same selected item only re-syncs the chosen filter. Thumbnails live in a BitmapCache2 keyed
 * by file path; on a miss, a UriBitmapLoader decodes the image, and its callback scales, caches
 * and shows it. applyFilter and restoreFilter write to the items' filter objects, then ask the
 * activity to redraw.
 */
package com.jalralin.collagemaker.mvp.presenter.freeitem;

import android.graphics.Bitmap;
import android.net.Uri;

import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.baseutils.cache.BitmapCache2;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.filter.ISGPUFilter;
import com.jalralin.collagemaker.view.BrushPreviewView;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItem;
import com.jalralin.collagemaker.photoproc.freeitem.UriBitmapLoader;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.util.BitmapUtils;
import com.jalralin.collagemaker.util.ViewUtils;

import jp.co.cyberagent.android.gpuimage.property.FilterProperty;

public class FreeFilterPresenter extends FreeItemBasePresenter<BrushPreviewView> {
    /**
     * Holds the file path of the image whose preview is shown. It is null when the screen has no
     * single target.
     */
    private String currentFilterPath;
    /**
     * Holds thumbnails keyed by file path; clearThumbnailCache empties it.
     */
    private BitmapCache2 thumbnailCache = BitmapCache2.getInstance(mContext);

    public FreeFilterPresenter(ImageFreeActivity imageFreeActivity) {
        super(imageFreeActivity);
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    public void clearThumbnailCache() {
        if(thumbnailCache != null){
            thumbnailCache.clear();
            Logger.log("FreeFilterPresenter", "clearCache for filter thumbnail bitmap");
        }
    }

    public void loadFilter() {
        Logger.log("TesterLog-Filter", "开始加载或更新滤镜界面");
        // With no free items nothing happens, not even a loading dismiss.
        if (ItemUtils.getFreeItems().size() > 0) {
            //判断需要加载或者修改滤镜的对象
            final GraphicItem selectedItem = ItemUtils.getSelectedItem();
            final FreeItem freeItem = selectedItem instanceof FreeItem
                    ? (FreeItem)selectedItem : ItemUtils.getFreeItems().get(0);
            final ISGPUFilter oldFilter = freeItem.getFilter();
            // A selected item whose path equals the remembered one, ignoring case, only updates
            // the view's chosen filter and returns; nothing is reloaded.
            if (freeItem.selected && currentFilterPath != null && currentFilterPath.equalsIgnoreCase(freeItem.getImageItem().getFilePath())) {
                Logger.log("TesterLog-Filter", "滤镜Path相同，不重复加载");
                // An item without a filter counts as type 0 with a fresh default FilterProperty.
                byte filterType = oldFilter != null ? oldFilter.getFilterType() : 0;
                FilterProperty mProperty = oldFilter != null ? oldFilter.getFilterProperty() : new FilterProperty();
                //刷新滤镜图标列表选中状态
                view.setBrush(filterType, mProperty);
                return;
            }
            byte filterType = oldFilter != null ? oldFilter.getFilterType() : 0;
            FilterProperty mProperty = oldFilter != null ? oldFilter.getFilterProperty() : new FilterProperty();
            // A preview is built only for a selected item or a lone free item. For example, two
            // images with none selected take the else branch, which clears the path and shows the
            // preview with a null mask key and a null bitmap.
            if((freeItem.selected || ItemUtils.getFreeItems().size() == 1)) {
                currentFilterPath = freeItem.getImageItem().getFilePath();
                final Uri currentUri = FileUtils.toUri(currentFilterPath);
                final Bitmap cacheBitmap = thumbnailCache.get(currentFilterPath);
                if (BitmapUtils.isValid(cacheBitmap)) {
                    // The mask key is the Uri's encoded path plus an underscore, and it is passed
                    // to the view together with the cache.
                    final String maskPath = currentUri.getEncodedPath() + "_";
                    view.showBrushPreview(thumbnailCache, maskPath, filterType, mProperty, cacheBitmap);
                    view.dismissLoading();
                } else {
                    final String loadPath = currentFilterPath;
                    final UriBitmapLoader bitmapLoader = new UriBitmapLoader(mContext, freeItem.getLoadConfig(), bitmap -> {
                        if(bitmap != null) {
                            Logger.log("TesterLog-Filter", "启动滤镜界面");
                            //刷新滤镜图标列表选中状态、未选中状态
                            String maskPath = currentUri.getEncodedPath() + "_";
                            final Bitmap thumbnailBmp = ViewUtils.scaleBitmapToFit(mContext, bitmap);
                            // Type and property are read again from oldFilter inside the callback,
                            // so changes made to that filter while loading are shown.
                            byte currentType = oldFilter != null ? oldFilter.getFilterType() : 0;
                            FilterProperty currentProperty =
                                    oldFilter != null ? oldFilter.getFilterProperty() : new FilterProperty();
                            Logger.log("FreeFilterPresenter",
                                    "loadImageForFilter-thumbnailBmp:" + thumbnailBmp);
                            // Caches under the path this load was started for.
                            thumbnailCache.put(loadPath, thumbnailBmp);
                            view.showBrushPreview(thumbnailCache, maskPath, currentType,
                                    currentProperty, thumbnailBmp);
                        }else {
                            Logger.log("TesterLog-Filter", "启动滤镜界面时发生-OOM异常");
                        }
                        // Loading is dismissed after a successful load and after a failed one.
                        view.dismissLoading();
                    });
                    bitmapLoader.execute(new Uri[]{currentUri});
                }
            }else {
                currentFilterPath = null;
                view.showBrushPreview(thumbnailCache, null, filterType, mProperty, null);
            }
        }
    }

    /**
     * Leaving the filter screen enables the text and emoji items again and clears selection.
     * Pausing below, which runs as the screen shows, disables both instead.
     */
    public void releaseFilter() {
        Logger.log("FreeFilterPresenter", "processDestroy filter presenter");
        // Without a container item, the holder's selectedCollageItem is cast and used.
        if(imageItem == null) {
            imageItem = (GridContainerItem) ItemHolder.getInstance().selectedCollageItem;
        }
        if (imageItem != null) {
            imageItem.setChanged(true);
        }
        ItemHolder.getInstance().setTextItemsEnabled(true);
        ItemHolder.getInstance().setEmojiItemsEnabled(true);
        ItemUtils.clearItemsCache();
        view.dismissLoading();
    }

    public void pauseFilter() {
        if(imageItem == null) {
            imageItem = (GridContainerItem) ItemHolder.getInstance().selectedCollageItem;
        }
        if (imageItem != null) {
            imageItem.setChanged(true);
        }
        ItemHolder.getInstance().setTextItemsEnabled(false);
        ItemHolder.getInstance().setEmojiItemsEnabled(false);
        view.dismissLoading();
    }

    /**
     * A selected free item gets the filter alone and only it is refreshed; otherwise every free
     * item gets it and all are refreshed. The cast to byte wraps values outside -128..127; for
     * example, 200 becomes -56.
     */
    public void applyFilter(int filterType, FilterProperty property){
        Logger.log("TesterLog-Filter", "图片滤镜类型应用处理");
        Logger.log("FreeFilterPresenter", "processFilterSelected");
        if(ItemUtils.getSelectedItem() instanceof FreeItem){
            FreeItem freeItem = (FreeItem) ItemUtils.getSelectedItem();
            freeItem.getFilter().setFilterType((byte)filterType);
            freeItem.getFilter().setFilterProperty(property);
            if(activity != null) {
                activity.refreshFreeItem(freeItem);
            }
        }else {
            for (FreeItem freeItem : ItemUtils.getFreeItems()) {
                freeItem.getFilter().setFilterType((byte)filterType);
                freeItem.getFilter().setFilterProperty(property);
            }
            activity.refreshFreeItems();
        }
    }

    /**
     * A value of 0 hides all items in the container. A value of 1 first resets the selected index
     * when neither the container nor its selected child is selected, then shows all items. Other
     * values do nothing.
     */
    public void setFilterVisible(int isVisibility){
        switch (isVisibility){
            case 0:
                if (imageItem != null) {
                    imageItem.setAllItemsVisible(false);
                }
                break;
            case 1:
                if (!imageItem.selected) {
                    final GraphicItem item = imageItem.getSelectedItem();
                    if(!(item != null && item.selected)) {
                        imageItem.resetSelectedIndex();
                        view.dismissLoading();
                    }
                }
                imageItem.setAllItemsVisible(true);
                break;
        }
    }

    /**
     * A given item is reset to type 0 with a fresh FilterProperty and refreshed alone. A null item
     * resets every free item and refreshes them all.
     */
    public void restoreFilter(FreeItem updateItem) {
        Logger.log("FreeFilterPresenter", "processRestoreFilter freeItem = " +updateItem);
        if(updateItem != null){
            updateItem.getFilter().setFilterType((byte)0);
            updateItem.getFilter().setFilterProperty(new FilterProperty());
            if(activity != null) {
                activity.refreshFreeItem(updateItem);
            }
        }else {
            for (FreeItem freeItem : ItemUtils.getFreeItems()) {
                freeItem.getFilter().setFilterType((byte)0);
                freeItem.getFilter().setFilterProperty(new FilterProperty());
            }
            activity.refreshFreeItems();
        }
    }
}
