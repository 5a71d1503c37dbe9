/*
 * Lets the user rotate, nudge and zoom one collage image. On creation it turns on touch, scale and
 * snap-to-min on itemView and sends each RotateScaleBar drag to ImageRotatePresenter as an angle;
 * button clicks become presenter moves, resets, 90° turns or zooms. onDestroyView undoes those
 * itemView settings and releases the presenter, so the two must stay paired. syncRotateScaleBar
 * pushes an item's rotation back into the bar.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.c_2;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.widget.RotateScaleBar;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.mvp.view2.ShadowView;
import com.jalralin.collagemaker.presenter.ImageRotatePresenter;
import com.jalralin.collagemaker.util.ViewUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;

import photocollage.photoeditor.photocollageeditos.R;

public class ImageRotateFragment
    extends BaseImageAttachFragment<ShadowView, ImageRotatePresenter>
    implements ShadowView {

  RotateScaleBar mRotateScaleBar;

  AppCompatImageView mBtnZoomIn;

  AppCompatImageView mBtnZoomOut;

  TextView mTvRotate90;

  private boolean hasUserRotated;

  private int rotateStep;

  @Override
  protected int getLayoutId() {
    return R.layout.cu;
  }

  @Override
  protected String getLogTag() {
    return "ImageRotateFragment";
  }

  @Override
  protected Rect createMaxDisplayRect(int viewWidth, int viewHeight) {
    Context context = appContext;
    // The bottom 180 dp are kept clear for the controls; on a 1920 px view where dpToPx returns
    // 540, the rect ends at height 1380.
    int recHeight = viewHeight - DimensionUtils.dpToPx(context, 180.0F);
    return new Rect(0, 0, viewWidth, recHeight);
  }

  @Override
  protected ImageRotatePresenter createPresenter() {
    return new ImageRotatePresenter();
  }

  @Override
  public void onViewCreated(View v, Bundle savedInstanceState) {
    super.onViewCreated(v, savedInstanceState);

    if (itemView != null) {
      itemView.setTouchEnabled(true);
      itemView.setScaleEnabled(true);
      itemView.setSnapToMin(true);
      itemView.setHideCropRect(false);
    }

    ViewUtils.capitalizeFirstLetter(mTvRotate90, appContext);

    // One nudge is 3 dp in pixels, shared by all four move buttons.
    rotateStep = DimensionUtils.dpToPx(appContext, 3.0F);
    // Reset is posted so it runs later from the message queue, not during view creation.
    mRotateScaleBar.post(() -> mRotateScaleBar.reset());
    mRotateScaleBar.setOnValueChangeListener((angle, secondValue) -> {
      if (!hasUserRotated) {
        hasUserRotated = true;
      }
      // Only the angle is forwarded; the listener's second value is ignored.
      presenter.rotateItem(angle);
    });
  }

  public void onBtnClick(View view) {
    // Zoom in multiplies by 1.05 and zoom out by 1/1.05 (about 0.952), so one of each returns to
    // the same scale.
    switch (view.getId()) {
      case R.id.em:
        presenter.moveBy(0, rotateStep);
        break;
      case R.id.f4:
        presenter.moveBy(-rotateStep, 0);
        break;
      case R.id.fo:
        presenter.moveBy(rotateStep, 0);
        break;
      case R.id.gg:
        presenter.moveBy(0, -rotateStep);
        break;
      case R.id.fm:
        // The bar goes back to 0 as well, so it matches the reset item.
        presenter.reset();
        mRotateScaleBar.setValue(0f);
        break;
      case R.id.fq:
        presenter.rotateItem(90);
        break;
      case R.id.gj:
        presenter.zoomBy(0.05f + 1);
        break;
      case R.id.gk:
        presenter.zoomBy(1f / (0.05f + 1));
        break;
    }
  }

  public void onClickBtnApply() {
    c_2.removeScreen(activity, ImageRotateFragment.class);
    Logger.log("TesterLog-Filter", "点击应用滤镜按钮");
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    Logger.log("ImageRotateFragment", "onDestroyView");
    presenter.release();
    setPurchased(false);

    if (itemView != null) {
      itemView.setTouchEnabled(false);
      itemView.setScaleEnabled(false);
      // Pro users keep snap-to-min on; for others it is turned off again.
      if (!AppConfig.isPro()) {
        itemView.setSnapToMin(false);
      }
      itemView.setHideCropRect(true);
    }
  }

  @Override
  public void setShadowVisible(boolean visible) {
    // Acts only on a change; enabled means a dark grey tint (72), disabled a light grey (174).
    if (mBtnZoomIn != null && (mBtnZoomIn.isEnabled() != visible)) {
      mBtnZoomIn.setEnabled(visible);
      int c = visible ? 72 : 174;
      mBtnZoomIn.setColorFilter(Color.rgb(c, c, c));
    }
  }

  @Override
  public void setShadowEnabled(boolean enable) {
    if (mBtnZoomOut != null && (mBtnZoomOut.isEnabled() != enable)) {
      mBtnZoomOut.setEnabled(enable);
      int c = enable ? 72 : 174;
      mBtnZoomOut.setColorFilter(Color.rgb(c, c, c));
    }
  }

  public void syncRotateScaleBar(GridImageItem gridImageItem) {
    if (gridImageItem == null) {
      return;
    }
    gridImageItem.captureMatrix();
    // Java's remainder keeps the sign, and values above 25 shift down by 90: 100° shows as 10°,
    // 80° as -10°, -30° stays -30°.
    float rotation = gridImageItem.getRotation() % 90f;
    if (rotation > 25f) {
      rotation -= 90f;
    }
    mRotateScaleBar.setValue(rotation);
  }
}
