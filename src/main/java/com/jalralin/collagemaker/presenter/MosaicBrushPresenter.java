/*
 * Runs a mosaic brush editing session on the selected collage image. onCreateActivity stores the
 * current position mode, mask index and mask scale, copies the selected grid image through its
 * background matrix into a new bitmap, switches to layout mode 1 and hands the bitmap to the brush
 * helper. saveBrush records the used brush paths and starts an asynchronous save whose outcome
 * arrives in onResult. restoreState reads the stored values back to reapply the frame mode and
 * mask. It runs from onResult after a successful save, or from onViewDestroyed when no save
 * succeeded; brushSaved keeps it from running twice.
 */
package com.jalralin.collagemaker.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageMosaicBrushFragment;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.gesture.ItemMosaicBrushHelper;
import com.jalralin.collagemaker.callback.MaskItem;
import com.jalralin.collagemaker.base.BaseImagePresenter;
import com.jalralin.collagemaker.mvp.view2.BorderView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem2;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemTouchListener;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.jalralin.collagemaker.photoproc.graphicsitems.MosaicBrushItem;
import com.jalralin.collagemaker.util.BitmapUtils;
import com.jalralin.collagemaker.util.CutoutUtils;
import com.jalralin.collagemaker.util.ToastUtils;
import com.jalralin.collagemaker.util.ViewUtils;

import java.util.Set;

import photocollage.photoeditor.photocollageeditos.R;

public class MosaicBrushPresenter extends BaseImagePresenter<BorderView>
    implements ItemTouchListener.OnBrushListener, ItemTouchListener.OnBrushDoneListener {

  /**
   * Taken from the item view's touch helper and null when the constructor gets a null view.
   * onCreateActivity and onViewDestroyed check for null; the brush methods below call it directly.
   */
  private ItemMosaicBrushHelper brushItem;
  /**
   * Set only when a save reports success. onViewDestroyed reads it so that restoreState is not
   * run twice.
   */
  private boolean brushSaved;

  public MosaicBrushPresenter(ItemView itemView) {
    if (itemView != null) {
      brushItem = itemView.getTouchHelper();
    }
  }

  /**
   * Undoes the session setup using the position mode and mask values that onCreateActivity put
   * into preferences, so it only makes sense after that method has stored them. A mask index of 0
   * skips changeImageFrameStatus, so the mask scale is then unused.
   */
  private void restoreState() {
    brushItem.release();
    ItemUtils.setItemsInteractive(false);
    view.showItemOutline();
    int mode = AppPreferences.getPositionModeBeforeTattoo(mContext);
    Rect imgRect = ViewUtils.getDisplaySize(mContext, true);
    final int maskIndex = AppPreferences.getMaskShapeIndex(mContext);
    final float maskScale = AppPreferences.getMaskShapeScale(mContext);
    applyFrameMode(imgRect, mode);
    if (maskIndex != 0) {
      changeImageFrameStatus(maskIndex, maskScale);
    }
    ItemUtils.refreshImageItem();
    view.enableItemSelection();
    view.showProgress(1);
  }

  @Override
  public String getOutputPath() {
    return AppPreferences.savePath(mContext);
  }

  @Override
  public boolean onCreateActivity(Intent intent, Bundle args, Bundle savedInstanceState) {
    // Returning early here stores nothing. onViewDestroyed checks the same two conditions, so
    // restoreState is not run on unsaved values.
    if (!isCurrentItemValid() || brushItem == null) {
      return true;
    }
    ItemUtils.refreshAllItems();
    ItemUtils.setItemsInteractive(true);
    view.showLoading();
    // These values are stored before applyLayoutMode(1) below replaces the current mode, so the
    // state from before the brush can be read back on exit.
    AppPreferences.getPreferences(mContext).edit()
        .putInt("PositionModeBeforeTattoo", ItemUtils.getCollageMode()).apply();
    AppPreferences.getPreferences(mContext).edit()
        .putInt("MaskShapeIndex", currentItem.getMaskShapeIndex()).apply();
    AppPreferences.getPreferences(mContext).edit()
        .putFloat("MaskShapeScale", currentItem.getMaskScale()).apply();

    Bitmap uri = null;
    Matrix matrix = null;
    GridImageItem selectedGrid = ItemUtils.getSelectedCollageImage();
    if (selectedGrid != null) {
      uri = selectedGrid.getBitmap();
      matrix = selectedGrid.getBackgroundMatrix();
      // The bitmap and matrix are read before resetState, so the copy below uses the grid's
      // pre-reset transform.
      selectedGrid.resetState();
    }

    Rect imgRect = ViewUtils.getDisplaySize(mContext, true);
    final float cornerSize = view.getOpacity();
    // The rect is calculated at ratio 1 from the display size, and its width and height become the
    // brush canvas size passed to initBrush.
    final Rect showSize = calcRatioRect(imgRect, 1, cornerSize);
    applyLayoutMode(1);
    if (BitmapUtils.isValid(uri)) {
      Bitmap bitmapToEdit;
      try {
        // Applying the background matrix writes the grid's transform into the new bitmap's pixels,
        // with filtering off.
        bitmapToEdit = Bitmap
            .createBitmap(uri, 0, 0, uri.getWidth(), uri.getHeight(), matrix, false);
      } catch (Throwable ex) {
        ex.printStackTrace();
        System.gc();
        System.gc();
        closeBrush();
        return true;
      }
      MaskItem maskItem = new MaskItem();
      maskItem.graphicItem = GraphicItem2.NORMAL;
      // On failure Glide's memory cache is cleared and the screen closes, but the view calls below
      // still run.
      if (!brushItem
          .initBrush(showSize.width(), showSize.height(), bitmapToEdit, maskItem)) {
        Logger.d("ImageMosaicBrushPresent",
            "onPresenterCreated : ItemMosaicBrushHelper.initBrush failed");
        System.gc();
        Glide.get(CollageMakerApplication.getAppContext()).clearMemory();
        closeBrush();
      }
    } else {
      Logger.d("ImageMosaicBrushPresent",
          "onPresenterCreated : uri == null, remove ImageBrushFragment");
      closeBrush();
    }
    view.setAdsEnabled(true);
    view.hideItemOutline();
    view.showLoading();
    view.showProgress(1);
    return true;
  }

  @Override
  public String getTag() {
    return "ImageMosaicBrushPresent";
  }

  public void setBrushScale(float scaleInPercent) {
    brushItem.setBrushWidth(scaleInPercent);
  }

  @Override
  public String getSourcePath() {
    return "PhotoCollage_";
  }

  @Override
  public boolean onViewDestroyed() {
    // Layout state is restored only when no save has completed, because onResult already
    // restores it after a save. This method always returns true.
    if (isCurrentItemValid() && brushItem != null) {
      if (!brushSaved) {
        restoreState();
      }
    }
    return true;
  }

  public void undo() {
    brushItem.commitStroke();
  }

  public void redo() {
    brushItem.undo();
  }

  public boolean isBrushSaved() {
    return brushSaved;
  }

  /**
   * Returns true only when an asynchronous save has started. False means the screen either stayed
   * open (invalid item) or was closed without saving.
   */
  public boolean saveBrush() {
    if (!isCurrentItemValid()) {
      return false;
    }

    // With nothing painted, the brush closes without saving and returns false.
    if (brushItem.isHistoryEmpty()) {
      closeBrush();
      return false;
    }

    brushItem.clearBrush();
    // The returned set is changed in place: old stored paths are added to it before the combined
    // set is written back. A null set leaves the stored value unchanged.
    Set<String> paths = brushItem.getBrushPaths();
    if (paths != null) {
      Set<String> oldBrushes = AppPreferences.getPreferences(mContext)
          .getStringSet("UsedBrushes", null);
      if (oldBrushes != null) {
        paths.addAll(oldBrushes);
      }
      AppPreferences.getPreferences(mContext).edit()
          .putStringSet("UsedBrushes", paths).apply();
    }

    // Controls stay disabled until the asynchronous save calls onResult.
    view.setButtonsEnabled(false);

    ItemUtils.clearItemsCache();
    ItemUtils.getSelectedCollage().setChanged(true);
    ItemUtils.getSelectedCollage().updateMatrixPoints();

    view.updateTabSeekBar();

    // The presenter is passed as both listeners, so onSaveStarted and then onResult are called
    // back on this object.
    ItemTouchListener brushSaver = ItemTouchListener.getInstance(mContext);
    brushSaver.setSavedImagePath(CutoutUtils.getTouchArea(mContext));
    // The save finishes asynchronously, and its result comes back through onResult.
    brushSaver.saveImage(this, this);

    return true;
  }

  /**
   * Always returns false. Removing the mosaic brush item and clearing the item cache happen before
   * the fragment is closed.
   */
  public boolean closeBrush() {
    ItemUtils.clearItemsCache();
    ItemUtils.removeItem(ItemUtils.getMosaicBrushItem());
    view.closeScreen(ImageMosaicBrushFragment.class);
    return false;
  }

  @Override
  public void onSaveStarted(boolean visible) {
    // When visible is false, nothing changes and the buttons keep whatever state saveBrush left
    // them in.
    if (visible) {
      view.resetBorder();
      view.setAdsEnabled(true);
      view.updateTabSeekBar();
      view.showLoading();
      view.setButtonsEnabled(false);
    }
  }

  public void setBrushData(MaskItem maskItem, boolean resetSelectedItem) {
    brushItem.applyBrush(maskItem,
        resetSelectedItem);
  }

  public void setMirror(boolean preview) {
    // This local hides the helper field, and setPreviewHidden is skipped when the helper has no
    // brush item yet.
    MosaicBrushItem brushItem = this.brushItem.getBrushItem();
    if (brushItem != null) {
      brushItem.setPreviewHidden(preview);
    }
    view.showProgress(1);
  }

  @Override
  public void onResult(int result, String fillPath) {
    Logger.d("ImageMosaicBrushPresent", "onFinishSavedBrush result = " + result);
    view.showError();
    view.setButtonsEnabled(true);
    // Result 0 counts as success. brushSaved is set before closeScreen, so the onViewDestroyed
    // that follows skips restoreState, which runs here instead. Any other result leaves brushSaved
    // false, so destroying the view still restores the layout.
    if (result == 0) {
      brushSaved = true;
      view.closeScreen(ImageMosaicBrushFragment.class);
      restoreState();
    } else {
      view.setBorderVisible(false);
      ToastUtils.showToast(ToastUtils.getString(R.string.nm), 1);
    }
  }
}
