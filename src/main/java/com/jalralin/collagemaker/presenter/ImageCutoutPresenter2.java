/*
 * Snapshots the selected collage image's rotation, flip flags and the collage mode at
 * construction, and replays them when the view is destroyed. The constructor must run before the
 * item is changed. On restore, the image is made opaque and the mode is restored. A nonzero
 * rotation and any set flips are re-applied through the base presenter, and the title is shown
 * only for mode 7.
 */
package com.jalralin.collagemaker.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.jalralin.collagemaker.base.BaseImagePresenter;
import com.jalralin.collagemaker.mvp.view2.StickerView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

/**
 * It records the selected image's rotation, flips and position mode when it is built, and
 * onViewDestroyed replays them.
 */
public class ImageCutoutPresenter2 extends BaseImagePresenter<StickerView> {

  private boolean savedInvert;
  private boolean savedReverse;
  private float savedScale;
  private int savedMode;

  public ImageCutoutPresenter2() {
    GridImageItem item = ItemUtils.getSelectedCollageImage();
    if (item != null) {
      // savedScale holds the rotation, not a scale. It stays 0 when no image is selected, which
      // later skips rotateItem.
      savedScale = item.getRotation();
      savedInvert = item.isHFlip();
      savedReverse = item.isVFlip();
      item.saveCenterAndScale();
    }
    savedMode = ItemUtils.getCollageMode();
  }

  @Override
  public String getTag() {
    return "ImageCutoutPresenter";
  }

  @Override
  public boolean onCreateActivity(Intent intent, Bundle savedInstanceState, Bundle bundle) {
    super.onCreateActivity(intent, savedInstanceState, bundle);
    return true;
  }

  @Override
  public boolean onViewDestroyed() {
    // Nothing, including the mode, is restored when no image is selected at destroy time.
    if (ItemUtils.getSelectedCollageImage() != null) {
      // The photo is drawn again, in the position mode it had before the cutout screen set 1.
      ItemUtils.getSelectedCollageImage().setAlpha(1.0f);
      ItemUtils.setCollageMode(savedMode);
      if (savedScale != 0) {
        rotateItem(savedScale);
      }
      if (savedReverse) {
        flipVertical();
      }
      if (savedInvert) {
        flipHorizontal();
      }
      boolean needResetLayout = ItemUtils.getCollageMode() == 7;
      view.setTitleVisible(needResetLayout);
    }
    return true;
  }
}
