/*
 * Keeps the collage frame rect matched to an aspect ratio. restorePosition saves the template
 * ratio, fits a rect of that ratio into imgRect with a 30 dp bottom inset, and gives it to the
 * frame helper; onFrameRectChanged passes along rects reported by the frame manager. For a flipped
 * collage, position mode 7 can be applied on restore and is switched back to mode 1 when the rect
 * changes.
 */
package com.jalralin.collagemaker.presenter;

import android.graphics.Rect;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.gesture.FrameRectManager;
import com.jalralin.collagemaker.base.BaseImagePresenter;
import com.jalralin.collagemaker.mvp.view2.DoodleView2;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.util.ViewUtils;

public class RatioPresenter extends BaseImagePresenter<DoodleView2> implements
    FrameRectManager.FrameRectListener {

  @Override
  public String getTag() {
    return "ImageRatioPresenter";
  }

  @Override
  public boolean onViewDestroyed() {
    // Returns false, unlike the other presenters here, and does no cleanup.
    return false;
  }

  /**
   * 恢复位置模式和比例
   */
  public boolean restorePosition(int positionMode, float ratio, Rect imgRect) {
    // A negative ratio is rejected before anything is saved or logged.
    if (ratio < 0.0f) {
      return false;
    }
    Logger.d("ImageRatioPresenter", "Restore position mode=" + positionMode
        + ", ratio=" + ratio);
    if (ItemUtils.isCollageFlipped()) {
      // Mode 7 is applied and stored only when the collage is flipped, mode 7 was requested and
      // the collage is not in shape mode.
      if (positionMode == 7) {
        if (!ItemUtils.getSelectedCollage().isShapeMode()) {
          applyLayoutMode(7);
          AppPreferences.setImagePositionMode(mContext, 7);
        }
      }
    }
    ItemUtils.saveTemplateRatio(mContext, ratio,
        ItemUtils.isCollageFlipped());
    Rect rect = ViewUtils.computeAspectRectWithBottomInset(imgRect, ratio,
        DimensionUtils.dpToPx(mContext, 30));
    this.mFrameHelper.setFrameRect(rect);
    view.showLoading();
    return true;
  }

  /**
   * 画框区域变化时更新位置
   */
  @Override
  public void onFrameRectChanged(Rect imageRect) {
    if (ItemUtils.isCollageFlipped()) {
      if (ItemUtils.isCollageMode7()) {
        applyLayoutMode(1);
        AppPreferences.setImagePositionMode(mContext, 1);
      }
    }
    mFrameHelper.setFrameRect(imageRect);
    view.showProgress(3);
  }
}
