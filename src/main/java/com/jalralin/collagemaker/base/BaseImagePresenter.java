/*
 * Turns collage editor actions into changes on the selected GridContainerItem and its selected
 * GridImageItem, then asks the view to redraw. The actions are flips, rotation, crop and frame
 * changes, mask and border changes, and deleting an image. Most size changes fit a rect to an
 * aspect ratio with a 30 dp bottom inset through ViewUtils.computeAspectRectWithBottomInset and
 * hand it to mFrameHelper.setFrameRect. Photo loading starts in loadImagesInternal, which sizes
 * the canvas and passes it to PhotoGridManager. PhotoGridManager then calls back into onLoadStart,
 * onGridLoaded, onLoadProgress and onLoadResult. The photoGridReady flag, set before
 * loadPhotoGrid, decides whether onLoadResult notifies the view of data changes.
 */
package com.jalralin.collagemaker.base;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;

import com.jalralin.baseutils.cache.BitmapCache2;
import com.jalralin.baseutils.geometry.ImageSize;
import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.fragment.imagefragment.BorderFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.LayoutFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.ImageTattooFragment;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.ImageLayoutUtils;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.gesture.CropRectStore;
import com.jalralin.collagemaker.gesture.FrameRectManager;
import com.jalralin.collagemaker.gesture.LayoutModeSwitcher;
import com.jalralin.collagemaker.gesture.PathManager;
import com.jalralin.collagemaker.mvp.view.StoreView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.store.items.CollagePackItem;
import com.jalralin.collagemaker.util.BitmapUtils;
import com.jalralin.collagemaker.util.ViewUtils;

import java.util.List;

public abstract class BaseImagePresenter<V extends StoreView> extends BasePresenter<V> implements PhotoGridManager.LoadCallback, FrameRectManager.FrameRectListener {
  /**
   * Read once when the presenter is built. Only isCurrentItemValid re-reads it from ItemHolder,
   * and only while it is null, so a later selection change in ItemHolder is not picked up while
   * this field holds an item.
   */
  protected GridContainerItem currentItem = (GridContainerItem) ItemHolder.getInstance().selectedCollageItem;
  /**
   * Holds the result of applyCanvasSize from the last loadImagesInternal call with loadPhotos set.
   * It stays false if no such call ran, and while false, onLoadResult calls
   * view.notifyDataChanged.
   */
  private boolean photoGridReady;

  /**
   * Every frame rect set below goes through this helper, which reports back to this presenter as
   * its FrameRectListener.
   */
  protected FrameRectManager mFrameHelper = FrameRectManager.create(mContext, this);

  /**
   * Forwards the size to view.setItemProgress, the same call loadImagesInternal makes with the
   * computed canvas size.
   */
  public void onDisplaySizeChanged(int width, int height) {
    Logger.log(getTag(), "processChangedDisplaySize-[width, height]=[" + width + "," + height + "]");
    view.setItemProgress(width, height);
  }

  /**
   * The width argument is used as the aspect ratio of the rect fitted into the editor display
   * area. The result becomes both the frame rect and the stored crop rect.
   */
  public void applyBorderWidth(float width) {
    Rect rect = ViewUtils.computeAspectRectWithBottomInset(ViewUtils.getEditorDisplayRect(mContext), width, DimensionUtils.dpToPx(mContext, 30));
    mFrameHelper.setFrameRect(rect);
    CropRectStore.getInstance(mContext).setRect(rect);
    view.showLoading();
  }

  @Override
  public void onLoadStart(int model) {
    view.hideEmptyView();
    view.hideKeyboard();
    view.showRestoreDialog();
    view.showError();
    view.setButtonsEnabled(false);
    view.setVipState(model == 1);
    view.setBannerVisible(model < 18);
  }

  /**
   * At degree 0 or 180, degree/90 is even and the horizontal flag toggles; at 90 or 270 the
   * on-screen axes are swapped, so the vertical flag toggles instead. For example, 90 gives 1.0 %
   * 2 = 1, which goes to setVFlip.
   */
  public void flipHorizontal() {
    if (isCurrentItemValid()) {
      // 通知PhotoGridManager生成的Item位置和大小需要更新
      ItemUtils.setSelectedItemFlipped(true);

      // 这里如果翻转旋转了90dgree或270dgree, 就翻转那个轴
      if ((float) (currentItem.getSelectedItem().getDegree() / 90f) % 2 == 0) {
        currentItem.getSelectedItem().setHFlip(!currentItem.getSelectedItem().isHFlip());
      } else {
        currentItem.getSelectedItem().setVFlip(!currentItem.getSelectedItem().isVFlip());
      }

      // The bounds are read before any scaling so that the pivot is the centre from before the
      // flip.
      RectF oldRectF = currentItem.getSelectedItem().getBounds();

      currentItem.scaleSelectedItem(-1, 1);
      // 下面这个skew非常重要!!! 否则图片位置偏移!
      currentItem.getSelectedItem()
          .scaleWithPivot(-1, 1, (oldRectF.left + oldRectF.width() / 2), (oldRectF.top + oldRectF.height() / 2));
      // Marks the container changed and refreshes its background source before the view is told to
      // reload, the same closing order rotateItem uses.
      currentItem.setChanged(true);
      currentItem.updateBackgroundSource();
      view.showLoading();
    }
  }

  /**
   * Mirrors flipHorizontal with the axes exchanged: even quarter turns toggle the vertical flag,
   * odd ones toggle the horizontal flag, and the scale is (1, -1) about the pre-flip centre.
   */
  public void flipVertical() {
    if (isCurrentItemValid()) {
      // 通知PhotoGridManager生成的Item位置和大小需要更新
      ItemUtils.setSelectedItemFlipped(true);

      // 这里如果翻转旋转了90dgree或270dgree, 就翻转那个轴
      if ((float) (currentItem.getSelectedItem().getDegree() / 90f) % 2 == 0) {
        currentItem.getSelectedItem().setVFlip(!currentItem.getSelectedItem().isVFlip());
      } else {
        currentItem.getSelectedItem().setHFlip(!currentItem.getSelectedItem().isHFlip());
      }

      RectF oldRectF = currentItem.getSelectedItem().getBounds();

      currentItem.scaleSelectedItem(1, -1);
      // 下面这个skew非常重要！！！否则图片位置偏移！
      currentItem.getSelectedItem()
          .scaleWithPivot(1, -1, (oldRectF.left + oldRectF.width() / 2), (oldRectF.top + oldRectF.height() / 2));
      currentItem.setChanged(true);
      currentItem.updateBackgroundSource();
      view.showLoading();
    }
  }

  /**
   * Each method here that dereferences currentItem checks this first. The cast in the re-read
   * assumes ItemHolder's selection is a GridContainerItem.
   */
  protected boolean isCurrentItemValid() {
    if (currentItem == null) {
      currentItem = (GridContainerItem) ItemHolder.getInstance().selectedCollageItem;
    }
    return ItemUtils.isCollageItem(currentItem);
  }

  /**
   * Removes the selected collage image and rebuilds the layout for the images that remain, looking
   * up the template drawable and layout points by the new count.
   */
  public void deleteAdjustLayout() {
    GridImageItem item = ItemUtils.getSelectedCollageImage();
    // getSelectedCollageImage returns a GridImageItem, so this test fails only when it returns
    // null.
    if (!(item instanceof GridImageItem)) {
      Logger.log(getTag(), "processDeleteAdjustLayout failed: selectedItem is not ImageItem");
      return;
    }
    // 通知PhotoGridManager生成的Item位置和大小需要更新
    ItemUtils.setSelectedItemFlipped(true);

    // 删除最外面的图片ItemModel
    ItemUtils.removeItem(item);
    ItemUtils.clearItemsCache();

    ItemUtils.replaceBackgroundImage(item);
    if (isCurrentItemValid()) {
      currentItem.setSelectedTemplate(0);
    }

    // Read after removal, so deleting one of three images gives 2, and the drawable, stored
    // template and layout points are all keyed by 2.
    int count = ItemUtils.getCollageImageCount();

    int drawableId = ImageLayoutUtils.getLayoutDrawableId(count);

    AppPreferences.setTemplateDrawableId(mContext, count, drawableId);

    PointF[][] pointFS = ImageLayoutUtils.getLayoutPoints(mContext, count);
    PathManager.getInstance(mContext).setLayoutPoints(pointFS);
    if (count <= 1) {// 剩一张图时，无论什么模式，显示单图Border、Layout
      int mode = AppPreferences.getImagePositionMode(mContext, true);
      // Stored modes other than 7 and 1 collapse to 1; e.g. a stored 2 becomes 1. The value is
      // applied only after the background preferences below are copied.
      if (mode != 7 && mode != 1) {
        mode = 1;
      }
      onInitPresenter();
      // The background id, mode and pattern or colour read with the false flag are written to the
      // set read with the true flag.
      AppPreferences.setBackgroundId(mContext, AppPreferences
          .getBackgroundId(mContext, false), true);

      int bgMode = AppPreferences.getBackgroundMode(mContext, false);
      AppPreferences.setBackgroundMode(mContext, bgMode, true);

      // Modes 16 and 32 also carry a pattern URI and mode 1 carries a colour; any other mode
      // copies only the id and mode.
      if (bgMode == 16 ||
          bgMode == 32) {
        AppPreferences.setBgPatternUri(mContext,
            AppPreferences.getBgPatternUri(mContext, false), true);
      } else if (bgMode == 1) {
        AppPreferences.setImageBgColor(mContext,
            AppPreferences.getImageBgColor(mContext, false), true);
      }
      applyLayoutMode(mode);
      LayoutModeSwitcher.create(mContext, this).apply();
    }
    if (ItemUtils.isCollageMode7()) {
      view.showRestoreDialog();
    } else {
      view.hideRetry();
    }
    // Any open layout or border screen is closed after a deletion.
    if (view.isScreenShown(LayoutFragment.class)) {
      view.closeScreen(LayoutFragment.class);
    }
    if (view.isScreenShown(BorderFragment.class)) {
      view.closeScreen(BorderFragment.class);
    }
    view.refresh();
    // VIP state turns on once one image or none is left. The banner needs fewer than 18 images and
    // fewer than 5 shape items.
    view.setVipState(count <= 1);

    view.setTitleVisible(ItemUtils.isCollageMode7());
    view.setRestoreEnabled(true);
    view.setBannerVisible(count < 18 && ItemHolder.getInstance().getShapeItemCount() < 5);

    view.showProgress(1);
  }

  @Override
  public void onLoadResult(boolean success) {
    if (view != null) {
      // In mode 7, the title shows unless the tattoo screen is open. A locked sticker hides the
      // retry control; otherwise the restore dialog is shown.
      if (ItemUtils.isCollageMode7()) {
        view.setTitleVisible(!view.isScreenShown(ImageTattooFragment.class));
        if (ItemUtils.hasLockedSticker()) {
          view.hideRetry();
        } else {
          view.showRestoreDialog();
        }
      } else {
        view.setTitleVisible(false);
        if (!AppConfig.isEditMode()) {
          view.hideRetry();
        }
      }
      ItemUtils.refreshAllItems();

      view.showPurchaseSuccess();

      view.setButtonsEnabled(true);
      view.setAdsEnabled(true);
      view.showEmptyView();

      if (!photoGridReady) {
        view.notifyDataChanged();
      }
      view.showStoreTitle();

      view.setBannerVisible(ItemHolder.getInstance().getShapeItemCount() < 5);

      view.clearCache();
      view.refresh();
      view.showLoading();
    }
  }

  @Override
  public void onGridLoaded(boolean isSvgLayout) {
    if (view != null) {
      view.setVipState(isSvgLayout);
    }
    int defaultMode = AppPreferences.getImagePositionMode(mContext, isSvgLayout);
    if (AppConfig.isEditMode()) {
      defaultMode = 7;
    }
    if (isSvgLayout && (defaultMode != 7
        && defaultMode != 1)) {
      defaultMode = 1;
    }
    Logger.log(getTag(), "onPreExecuteLoadPhotoGrid mode = " + defaultMode);
    ItemUtils.setCollageMode(AppConfig.isGridMode()
        ? 2 : defaultMode);
  }

  /**
   * A null rect leaves the frame unchanged. Otherwise the rect is set as given, without aspect
   * fitting.
   */
  public void applyCropRect(Rect rect, float aspectRatio) {
    if (rect == null) {
      return;
    }
    mFrameHelper.setFrameRect(rect);
    view.showLoading();
  }

  /**
   * A flipped mode-7 collage is switched to mode 1 and that mode is stored, then the given rect is
   * set unchanged.
   */
  public void applyEditRect(Rect rect) {
    if (ItemUtils.isCollageFlipped() && ItemUtils.isCollageMode7() && isCurrentItemValid()) {
      applyLayoutMode(1);
      AppPreferences.setImagePositionMode(mContext, 1);
    }

    mFrameHelper.setFrameRect(rect);
    view.showProgress(3);
  }

  /**
   * Exactly 90 takes the rotateDegree and setItemAlpha path; any other degree rotates about the
   * item's centre.
   */
  public void rotateItem(float degree) {
    if (isCurrentItemValid()) {
      // 通知PhotoGridManager生成的Item位置和大小需要更新
      ItemUtils.setSelectedItemFlipped(true);
      GridImageItem item = currentItem.getSelectedItem();
      item.rotate2(degree);
      if (degree == 90f) {
        item.rotateDegree(degree);
        currentItem.setItemAlpha(item, degree);
      } else {
        item.rotateAroundPoint(degree, item.getCenterX(), item.getCenterY());
      }

      // Only a flipped mode-7 collage also rotates the container, reapplies its mode and refits
      // the frame to the image's new ratio.
      if (ItemUtils.isCollageFlipped() && ItemUtils.isCollageMode7()) {
        currentItem.rotateDegree(degree);
        applyLayoutMode(ItemUtils.getCollageMode());
        float ratio;
        // An odd number of quarter turns swaps the on-screen sides. A 400x300 item gives 300/400 =
        // 0.75 at 90 degrees and 400/300 ≈ 1.33 at 180 degrees.
        if (item.getDegree() % 180f != 0) {
          ratio = (float) item.getHeight() / item.getWidth();
        } else {
          ratio = (float) item.getWidth() / item.getHeight();
        }
        // The tattoo screen fits into its own display rect, stores the item's maximum scale as the
        // target zoom and hides the title.
        boolean isTattoo = view.isScreenShown(ImageTattooFragment.class);
        Rect rect = ViewUtils
            .computeAspectRectWithBottomInset(isTattoo ? ViewUtils.getTattooDisplayRect(mContext)
                    : ViewUtils.getEditorDisplayRect(mContext),
                ratio,
                DimensionUtils.dpToPx(mContext, 30));
        mFrameHelper.setFrameRect(rect);
        if (isTattoo) {
          AppPreferences.setTargetZoomScale(mContext, (float) item.getScaleMaxRatio());
          view.setTitleVisible(false);
        }
      }
      currentItem.updateBackgroundSource();
      currentItem.setChanged(true);
      view.showLoading();
    }
  }

  @Override
  public void onLoadProgress(int progress) {
    // The progress value is passed on as the selected tab index.
    view.setSelectedTab(progress);
  }

  /**
   * Does nothing without a valid collage or a selected image. Otherwise it clears shape and mask,
   * sets the item scale to 0.75 and marks the layout for recomputation under the new mode.
   */
  public void applyLayoutMode(int positionMode) {
    if (!isCurrentItemValid() || currentItem.getSelectedItem() == null) {
      return;
    }
    currentItem.setShapeModeEnabled(false);
    currentItem.setMaskShape(0);
    currentItem.setItemsScale(0.75f);
    currentItem.getSelectedItem().setPositionMode(positionMode);
    currentItem.getSelectedItem().updateMatrixPoints();
    currentItem.updateBackgroundSource();
    currentItem.setChanged(true);
    currentItem.setNeedsLayout(true);
    // Only mode 7 shows the title and restore dialog; every other mode hides the retry control.
    boolean isMode7 = 7 == positionMode;
    view.setTitleVisible(isMode7);
    if (isMode7) {
      view.showRestoreDialog();
    } else {
      view.hideRetry();
    }
    view.showLoading();
  }

  @Override
  public boolean isAdEnabled() {
    return false;
  }

  /**
   * Mode 1 first restores the stored single background, but only when its stored mode is not -1;
   * its colour is applied only when that is not -1. The layout mode is then applied and stored
   * before the aspect ratio is worked out.
   */
  public void applyFrameMode(Rect rect, int positionMode) {
    if (!isCurrentItemValid()) {
      return;
    }

    if (positionMode == 1) {
      int bgOpacity = AppPreferences.getSingleBackgroundMode(mContext);
      int bgColor = AppPreferences.getSingleImageBgColor(mContext);
      if (bgOpacity != -1) {
        currentItem.setBackgroundOpacity(bgOpacity);
        currentItem.getBackgroundItem().setBackgroundId(AppPreferences.getSingleBackgroundId(mContext), ItemUtils.isCollageFlipped());

        if (bgColor != -1) {
          currentItem.setBgColor(bgColor);
        }
        currentItem.getBackgroundItem().saveState();
      }
    }

    applyLayoutMode(positionMode);
    AppPreferences.setImagePositionMode(mContext, positionMode);

    float ratio = ItemUtils.loadTemplateRatio(mContext, ItemUtils.isCollageFlipped());

    // Mode 7 clears the image's rotation and flips and uses its own width/height as the ratio,
    // saved as "SingleRatio". A 0x0 item gives 0/0 = NaN, which falls back to the saved value,
    // default 1.
    if (positionMode == 7) {
      GridImageItem item = ItemUtils.getSelectedCollageImage();
      if (item instanceof GridImageItem) {
        item.rotateDegree(0.0f);
        item.rotate(-currentItem.getBackgroundItem().getDegree());

        item.setHFlip(false);
        item.setVFlip(false);

        item.updateMatrixPoints();
        currentItem.setChanged(true);

        ratio = (float) item.getWidth() / item.getHeight();
        Logger.log("BaseImagePresenter", "ratio = " + ratio);
        if (ratio == 0 || Float.isNaN(ratio)) {
          ratio = AppPreferences.getPreferences(mContext).getFloat("SingleRatio", 1f);
        } else {
          AppPreferences.getPreferences(mContext).edit().putFloat("SingleRatio", ratio).apply();
        }
      }
    } else if (positionMode == 1) {
      // Mode 1 resets the container rotation and then reloads the template ratio.
      currentItem.rotateDegree(0.0f);
      ratio = ItemUtils.loadTemplateRatio(mContext, ItemUtils.isCollageFlipped());
    }
    // The caller's rect is fitted to the final ratio with the 30 dp bottom inset.
    Rect computeRect = ViewUtils.computeAspectRectWithBottomInset(rect, ratio, DimensionUtils.dpToPx(mContext, 30));
    mFrameHelper.setFrameRect(computeRect);
  }

  /**
   * Empty here. deleteAdjustLayout calls it when one image or none is left.
   */
  public void onInitPresenter() {
  }

  /**
   * In mode 7 the given ratio is replaced by the selected image's own, inverted for odd quarter
   * turns; e.g. 300x400 at 90 degrees gives 0.75, then 1.33. The fitted rect is set as the frame
   * and also returned.
   */
  public Rect calcRatioRect(Rect editRect, int mode, float ratio) {
    if (mode == 7) {
      GridImageItem item = ItemUtils.getSelectedCollageImage();
      if (item instanceof GridImageItem) {
        ratio = (float) item.getWidth() / item.getHeight();
        if (item.getDegree() % 180f != 0) {
          ratio = 1.0f / ratio;
        }
      }
    }
    Rect displayRect = ViewUtils.computeAspectRectWithBottomInset(editRect, ratio, DimensionUtils.dpToPx(mContext, 30));
    mFrameHelper.setFrameRect(displayRect);

    return displayRect;
  }

  /**
   * Loads with no pack item and fromEdit false.
   */
  public void loadImagesWithCrop(List<String> paths, Rect rect,
      PointF[][] layout,
      ISCropFilter filter,
      boolean loadPhotos,
      BitmapCache2 cache2Callback) {
    loadImagesInternal(paths, rect, layout, null, filter,
        false, loadPhotos, cache2Callback);
  }

  /**
   * The ratio comes from the pack's icon size when there is a pack item, otherwise from the
   * template ratio, using the single-image flag when exactly one path is given.
   */
  public void loadImagesInternal(List<String> paths, Rect rect,
      PointF[][] layout, CollagePackItem packItem, ISCropFilter filter, boolean fromEdit,
      boolean loadPhotos, BitmapCache2 cache2Callback) {
    PhotoGridManager photoGridManager = PhotoGridManager.getInstance(mContext);

    float ratio;
    boolean isCropMode = false;
    if (packItem != null) {// PackItem使用自身的宽高比
      ImageSize iconSize = packItem.iconSize;
      ratio = (float) iconSize.getWidth() / iconSize.getHeight();
    } else {
      ratio = ItemUtils.loadTemplateRatio(mContext, paths != null && paths.size() == 1);
    }

    // One photo takes its own ratio in mode 7, which the single photo editor always loads in.
    if (paths != null && paths.size() == 1 && (AppConfig.isEditMode()
        || AppPreferences.getImagePositionMode(mContext, true) == 7)) {
      // A null or empty path gives an empty file path without parsing a Uri.
      String path = paths.get(0);
      final String filePath;
      if (TextUtils.isEmpty(path)) {
        filePath = "";
      } else {
        filePath = FileUtils.uriToPath(Uri.parse(path));
      }
      ImageSize size = BitmapUtils.getImageSize(filePath);
      GridImageItem item = ItemUtils.getSelectedCollageImage();
      Logger.log("BaseImagePresenter", "item=" + item + ", path=" + filePath + ", filter=" + filter + ", size=" + size);
      // A filter with no selected item matches none of these branches, so the ratio stays as
      // computed above.
      if (filter != null && item instanceof GridImageItem) {
        isCropMode = true;
        ratio = filter.getRatio();
        Logger.log(getTag(), "对原图Crop，比例就是Crop之后的宽高比\n" + "case-从编辑到Crop界面，打勾或者打叉回到编辑页做一些处理, ratio=" + ratio);
      } else if (filter == null && !(item instanceof GridImageItem)) {
        ratio = BitmapUtils.calcImageRatio(size);
        Logger.log(getTag(), "获取原始图片的宽高比\n" + "case-从首页选了一张图做原图模式, ratio=" + ratio);
      } else if (filter == null && item instanceof GridImageItem) {
        ratio = (float) item.getWidth() / item.getHeight();
        if (Float.isNaN(ratio)) {
          ratio = BitmapUtils.calcImageRatio(size);
        }
        Logger.log(getTag(), "获取Item本身的宽高比\n" + "case-从结果页返回编辑页, ratio=" + ratio);
      }
      // Inverted only without a filter, since the filter's ratio is used as given.
      if (item instanceof GridImageItem && item.getDegree() % 180f != 0 && filter == null) {
        ratio = 1.0f / ratio;
        Logger.log(getTag(), "1.0F / ratio = " + ratio);
      }
    }

    // In crop mode the fitted rect becomes the frame. Otherwise it is stored as the crop rect and
    // sent to the view as the item size, and the frame is left alone.
    Rect computeRect = ViewUtils.computeAspectRectWithBottomInset(rect, ratio, DimensionUtils.dpToPx(mContext, 30));
    if (isCropMode) {
      mFrameHelper.setFrameRect(computeRect);
    } else {
      CropRectStore.getInstance(mContext).setRect(computeRect);
      if (view != null) {
        view.setItemProgress(computeRect.width(), computeRect.height());
      }
    }

    // The canvas size is applied before loadPhotoGrid, and its result is both passed along and
    // kept for onLoadResult. Without loadPhotos, onLoadResult(true) runs at once on this thread.
    if (loadPhotos) {
      photoGridManager.setCropFilter(filter);
      photoGridReady = photoGridManager
          .applyCanvasSize(computeRect.width(), computeRect.height());
      photoGridManager
          .loadPhotoGrid(paths, layout, packItem, photoGridReady, this, fromEdit, cache2Callback);
    } else {
      onLoadResult(true);
    }
  }

  /**
   * A positive mask shape forces position mode 2. When the mode is already 2, it is re-set only if
   * the scale differs from fullModeScale × maskScale by more than 0.00001. A mask shape of 0 or
   * below keeps the mode.
   */
  public void changeImageFrameStatus(int maskShape, float borderWidth) {
    if (!isCurrentItemValid()) {
      Logger.log("BaseImagePresenter", "changeImageFrameStatus failed!");
      return;
    }
    if (maskShape > 0) {
      if (currentItem.getPositionMode() == 2) {
        float borderScale = currentItem.getMaskScale();
        if (Math.abs((double) (currentItem.getFullModeScale() * borderScale) - currentItem.getScale()) > 0.00001) {
          currentItem.setPositionMode(2);
        }
      } else {
        currentItem.setPositionMode(2);
      }
    }

    currentItem.setMaskShape(maskShape);
    // borderWidth is used as both the items' scale and the border radius.
    currentItem.setItemsScale(borderWidth);
    currentItem.setBgColor(currentItem.getBgColor());
    currentItem.updateMatrixPoints();
    currentItem.setBorderRadius(borderWidth);
    currentItem.setChanged(true);
    view.setTitleVisible(false);
    view.hideRetry();
    view.showLoading();
  }
}
