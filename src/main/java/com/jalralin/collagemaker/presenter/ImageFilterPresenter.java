/*
 * Applies GPU filters to the selected custom sticker item and feeds the filter view a cached
 * thumbnail of its source image. loadStickerFilter looks the thumbnail up in a BitmapCache2 keyed
 * by the source URI's encoded path, and on a miss loads, scales and caches it. It then hands the
 * view the cache, a code made of that path plus an underscore, and the item's current filter type
 * and property. applyFilter and applyFilterToItem run a FilterTask on the presenter's executor
 * after cancelling any earlier one. The task's callbacks drive the view's loading state.
 */
package com.jalralin.collagemaker.presenter;

import android.graphics.Bitmap;
import android.net.Uri;

import com.jalralin.baseutils.cache.BitmapCache2;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.filter.ISGPUFilter;
import com.jalralin.collagemaker.base.BaseImagePresenter;
import com.jalralin.collagemaker.mvp.view2.FilterApplyView;
import com.jalralin.collagemaker.photoproc.graphicsitems.AsyncTaskBase;
import com.jalralin.collagemaker.photoproc.graphicsitems.BitmapLoadTask;
import com.jalralin.collagemaker.photoproc.graphicsitems.CustomStickerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.util.BitmapUtils;
import com.jalralin.collagemaker.util.ViewUtils;

import java.util.concurrent.ExecutorService;

import jp.co.cyberagent.android.gpuimage.property.FilterProperty;
import photocollage.photoeditor.photocollageeditos.R;

public class ImageFilterPresenter extends BaseImagePresenter<FilterApplyView> {
  /**
   * The latest FilterTask; replaced on every apply, so only one reference is kept for
   * cancellation.
   */
  private FilterTask task;
  private BitmapCache2 bitmapCache;
  private ExecutorService executor =
      AsyncTaskBase.createExecutor(1);

  public ImageFilterPresenter() {
    this.bitmapCache = BitmapCache2.getInstance(mContext);
  }

  @Override
  public String getTag() {
    return "ImageFilterPresenter";
  }

  public boolean isSelectionEnabled() {
    return false;
  }

  @Override
  public boolean onViewDestroyed() {
    return false;
  }

  public void clearCache() {
    if (bitmapCache != null) {
      bitmapCache.clear();
      Logger.d(getTag(), "clearCache for filter thumbnail bitmap");
    }
  }

  public void loadStickerFilter() {
    Logger.d("TesterLog-Filter", "Sticker开始加载或更新滤镜界面");
    // The view is told the filter ended before anything else, even when no shape item is selected
    // or the load fails.
    view.onFilterEnd();
    final CustomStickerItem item = ItemUtils.getSelectedShapeItem();
    if (item != null) {
      Uri uri = item.getSourceUri();
      // Without a source URI there is no cache key, so the method returns with no thumbnail.
      if (uri == null) {
        return;
      }
      Bitmap thumbnailBmp = bitmapCache.get(uri.getEncodedPath());
      if (BitmapUtils.isValid(thumbnailBmp)) {
        ISGPUFilter filter = item.getGpuFilter();
        String filterCode = uri.getEncodedPath() + "_";
        // With no filter on the item, the view gets type 0 and a fresh FilterProperty, the same
        // defaults applyFilterToItem uses.
        byte filterType =
            filter == null ? (byte) 0 : filter.getFilterType();
        FilterProperty filterProperty =
            filter == null ? new FilterProperty() : filter.getFilterProperty();
        view.applyFilter(bitmapCache, filterCode, filterType, filterProperty,
            thumbnailBmp);
      } else {
        // Cache miss: the source is decoded in the background with bounds taken from two dimension
        // resources, and the listener reuses the captured item and uri.
        new BitmapLoadTask(mContext,
            mContext.getResources().getDimensionPixelSize(R.dimen.hb),
            mContext.getResources()
                .getDimensionPixelSize(R.dimen.h9),
            new BitmapLoadTask.BitmapLoadListener() {
              @Override
              public void onBitmapLoaded(Bitmap loadBitmap) {
                if (BitmapUtils.isValid(loadBitmap)) {
                  Logger.d("TesterLog-Filter", "Sticker启动滤镜界面");
                  ISGPUFilter filter = item.getGpuFilter();
                  String filterCode = uri.getEncodedPath() + "_";
                  Bitmap thumbnailBmp =
                      ViewUtils.scaleBitmapToFit(mContext, loadBitmap);
                  byte filterType =
                      filter == null ? (byte) 0 : filter.getFilterType();
                  FilterProperty filterProperty =
                      filter == null ? new FilterProperty()
                          : filter.getFilterProperty();
                  Logger.d(getTag(),
                      "loadImageForFilter-thumbnailBmp:" + thumbnailBmp);
                  // Caching the scaled bitmap under the same key lets the next call take the fast
                  // path above.
                  bitmapCache.put(uri.getEncodedPath(),
                      thumbnailBmp);
                  view.applyFilter(bitmapCache,
                      filterCode, filterType, filterProperty, thumbnailBmp);
                }
              }
            }).execute(new Uri[]{uri});
      }
    }
  }

  public void destroyFilter() {
    Logger.d(getTag(), "destroy filter presenter");
    if (ItemUtils.getSelectedShapeItem() != null) {
      // destroyFilter and resumeFilter mirror each other: hiding the overlay shows the item
      // outline and the reverse, each followed by a redraw request.
      view.setOverlayViewVisible(false);
      view.showItemOutline();
      view.showLoading();
    }
  }

  public void resumeFilter() {
    if (ItemUtils.getSelectedShapeItem() != null) {
      view.setOverlayViewVisible(true);
      view.hideItemOutline();
      view.showLoading();
    }
  }

  public void applyFilter(int filterType, FilterProperty filter) {
    Logger.d("TesterLog-Filter", "图片滤镜类型应用处理");
    Logger.d(getTag(), "processFilterSelected");
    // A task not yet marked cancelled is cancelled with interruption allowed before the new one is
    // created, so a quick series of picks leaves only the latest in the task field.
    if (task != null && !task.isCancelled()) {
      Logger.d(getTag(),
          "------------ Cancel thread, thread status:" + task.getStatus()
              + "---------------");
      task.cancel(true);
      task = null;
    }
    // The item is read at this moment. If none is selected, the task does nothing but its pre- and
    // post-execute callbacks still run.
    task = new FilterTask(ItemUtils.getSelectedShapeItem(), view, filterType, filter);
    task.executeOnExecutor(executor, new Void[0]);
  }

  public void setShowOriginal(boolean showOriginal) {
    Logger.d("TesterLog-Filter", "mCustomStickerItem对比,显示:"+(showOriginal?"原图":"效果图"));
    CustomStickerItem item = ItemUtils.getSelectedShapeItem();
    if (item != null) {
      item.setUseAltBitmap(showOriginal);
      view.showProgress(1);
    }
  }

  public void applyFilterToItem(CustomStickerItem stickerItem) {
    if (task != null && !task.isCancelled()) {
      Logger.d(getTag(),
          "------------ Cancel thread11, thread status:" + task.getStatus()
              + "---------------");
      task.cancel(true);
      task = null;
    }
    // Type 0 with a default FilterProperty is applied to the given sticker rather than the
    // selected one.
    task = new FilterTask(stickerItem, view, 0, new FilterProperty());
    task.executeOnExecutor(executor, new Void[0]);
  }

  /**
   * Runs item.setFilter off the main thread and updates the view before and after. Its fields are
   * fixed at construction.
   */
  private class FilterTask extends AsyncTaskBase<Void, Void, Void> {
    private FilterApplyView view;
    private int filterType;
    private CustomStickerItem item;
    private FilterProperty filter;

    FilterTask(CustomStickerItem item, FilterApplyView view,
        int filterType, FilterProperty filter) {
      this.view = view;
      this.filterType = filterType;
      this.filter = filter;
      this.item = item;
    }

    @Override
    protected Void doInBackground(Void... params) {
      if (item != null) {
        int retryTime = 0;
        // Retries up to three times, releasing memory after each OutOfMemoryError
        while (retryTime <= 2) {
          boolean succ = true;
          try {
            this.item.setFilter((byte) this.filterType, this.filter);
            Logger.d("TesterLog-Filter", "mCustomStickerItem对图片设置滤镜后重新加载图片");
          } catch (OutOfMemoryError e) {
            succ = false;
            Logger.d("TesterLog-Filter", "mCustomStickerItem失败：对图片设置滤镜后重新加载图片");
          }
          if (succ) {
            break;
          }
          this.item.update();
          System.gc();
          System.gc();
          retryTime++;
          Logger.d(getTag(),
              "Out of memory in onFilterSelected, retryTime="
                  + retryTime);
        }
      }
      return null;
    }

    @Override
    protected void onPreExecute() {
      if (item != null) {
        view.showLoading();
      }
    }

    @Override
    protected void onPostExecute(Void result) {
      // Runs whether or not setFilter succeeded and even when item was null.
      ItemUtils.setSelectedItemFlipped(true);
      view.onFilterStart();
      view.setLoadingVisible(false);
      view.showLoading();
    }
  }
}
