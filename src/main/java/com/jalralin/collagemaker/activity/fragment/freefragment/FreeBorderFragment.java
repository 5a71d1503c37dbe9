/*
 * Shows the border panel with two seek bars, a border bar and a space bar, each with a text label
 * showing its value. The space bar's starting value comes from the "FreeBorderProgress" preference
 * (default 20), and every change is passed to presenter.setBorderProgress. A change on the border
 * bar only updates its label and calls presenter.release(). updateTabSeekBar hides the border row
 * and enables the space controls only while there are free items.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.mvp.presenter.freeitem.FreeBorderPresenter;
import com.jalralin.collagemaker.view.TattooView;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.util.ViewUtils;

import photocollage.photoeditor.photocollageeditos.R;

public class FreeBorderFragment extends BaseFreeFragment<TattooView, FreeBorderPresenter>
    implements TattooView, SeekBar.OnSeekBarChangeListener {
  TextView mBorderLevel;
  SeekBar mBorderSeekbar;
  TextView mSpaceLevel;
  SeekBar mSpaceSeekbar;
  LinearLayout mBorderLayout;
  AppCompatImageView mSpaceIcon;

  private void updateTabSeekBar() {
    ViewUtils.setVisibleOrGone(mBorderLayout, false);
    // An empty free-item list disables the space bar and greys its icon.
    updateSpaceEnabled(ItemUtils.getFreeItems().size() > 0);
  }

  @Override
  public void setEmptyState(boolean hideFragment) {
    if (!hideFragment) {
      updateTabSeekBar();
    }
  }

  public void updateSpaceEnabled(boolean isEnable) {
    // Tints the icon white (255,255,255) when enabled and grey (174,174,174) when disabled.
    mSpaceIcon.setColorFilter(android.graphics.Color.rgb(isEnable ? 255 : 174,
        isEnable ? 255 : 174, isEnable ? 255 : 174));
    mSpaceSeekbar.setEnabled(isEnable);
  }

  @Override
  public void onViewCreated(View itemView, Bundle savedInstanceState) {
    super.onViewCreated(itemView, savedInstanceState);
    ViewUtils.setRobotoRegularFont(appContext, mBorderLevel);
    ViewUtils.setRobotoRegularFont(appContext, mSpaceLevel);

    int progress = AppPreferences.getPreferences(appContext)
        .getInt("FreeBorderProgress", 20);
    // Progress is set before the listeners are attached below, so restoring the saved value does
    // not call the presenter.
    mSpaceSeekbar.setProgress(progress);
    mSpaceLevel.setText(String.valueOf(progress));
    updateTabSeekBar();
    mBorderSeekbar.setOnSeekBarChangeListener(this);
    mSpaceSeekbar.setOnSeekBarChangeListener(this);
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // fromUser is ignored, so programmatic progress changes made after the listeners are attached
    // also reach the presenter.
    if (seekBar == mBorderSeekbar) {
      mBorderLevel.setText(String.valueOf(progress));
      presenter.release();
    } else if (seekBar == mSpaceSeekbar) {
      mSpaceLevel.setText(String.valueOf(progress));
      presenter.setBorderProgress(progress);
    }
  }

  @Override
  protected FreeBorderPresenter createPresenter() {
    // The cast requires an ImageFreeActivity host and throws ClassCastException otherwise.
    return new FreeBorderPresenter((ImageFreeActivity) getActivity());
  }

  @Override
  protected String getLogTag() {
    return FreeBorderFragment.class.getSimpleName();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.cb;
  }
}
