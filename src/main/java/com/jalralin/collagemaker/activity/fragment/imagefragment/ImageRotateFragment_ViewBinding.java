/*
 * Connects ImageRotateFragment to its layout. The constructor finds each view by id in source,
 * stores the slider, both zoom buttons and the rotate-90 label in the fragment, and attaches
 * debouncing click listeners to nine views: eight call onBtnClick with the clicked view, and the
 * apply view calls onClickBtnApply. The clickable views are kept here so unbind can detach them;
 * unbind may run once, and a second call throws.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.RotateScaleBar;

import photocollage.photoeditor.photocollageeditos.R;

public class ImageRotateFragment_ViewBinding implements Unbinder {

  /**
   * Set to null by unbind, which uses that to detect a repeated call.
   */
  private ImageRotateFragment target;

  /**
   * These view fields exist only so unbind can remove the listener set on each.
   */
  private View viewZoomIn;

  private View viewZoomOut;

  private View viewRotate90;

  private View viewMoveUp;

  private View viewMoveDown;

  private View viewMoveLeft;

  private View viewMoveRight;

  private View viewReset;

  private View viewApply;

  public ImageRotateFragment_ViewBinding(ImageRotateFragment target, View source) {
    this.target = target;
    // A required lookup throws, naming the quoted field or method, when the id is missing from the
    // layout.
    target.mRotateScaleBar = Utils.findRequiredViewAsType(source, R.id.uu, "field 'mRotateScaleBar'", RotateScaleBar.class);
    // The zoom-in view is both a field and clickable; onBtnClick tells it apart by its id.
    View view = Utils.findRequiredView(source, R.id.gj, "field 'mBtnZoomIn' and method 'onBtnClick'");
    target.mBtnZoomIn =
        Utils.castView(view, R.id.gj, "field 'mBtnZoomIn'", AppCompatImageView.class);
    viewZoomIn = view;
    // The debouncing listener drops repeat taps that arrive in quick succession, so a double tap
    // does not act twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gk, "field 'mBtnZoomOut' and method 'onBtnClick'");
    target.mBtnZoomOut =
        Utils.castView(view, R.id.gk, "field 'mBtnZoomOut'", AppCompatImageView.class);
    viewZoomOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    // The label is stored but not clickable; the rotate-90 click comes from the separate fq view.
    target.mTvRotate90 = Utils.findRequiredViewAsType(source, R.id.a3d, "field 'mTvRotate90'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fq, "method 'onBtnClick'");
    viewRotate90 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gg, "method 'onBtnClick'");
    viewMoveUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.em, "method 'onBtnClick'");
    viewMoveDown = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.f4, "method 'onBtnClick'");
    viewMoveLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fo, "method 'onBtnClick'");
    viewMoveRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fm, "method 'onBtnClick'");
    viewReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    // The apply view calls the no-argument onClickBtnApply instead of onBtnClick.
    view = Utils.findRequiredView(source, R.id.dz, "method 'onClickBtnApply'");
    viewApply = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBtnApply();
      }
    });
  }

  @Override
  public void unbind() {
    // target is cleared first, so a second unbind finds null and throws rather than touching
    // nulled fields.
    ImageRotateFragment target = this.target;
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields stops the fragment holding on to old views.
    target.mRotateScaleBar = null;
    target.mBtnZoomIn = null;
    target.mBtnZoomOut = null;
    target.mTvRotate90 = null;

    // Each listener captures target, so it is removed before the reference is dropped.
    viewZoomIn.setOnClickListener(null);
    viewZoomIn = null;
    viewZoomOut.setOnClickListener(null);
    viewZoomOut = null;
    viewRotate90.setOnClickListener(null);
    viewRotate90 = null;
    viewMoveUp.setOnClickListener(null);
    viewMoveUp = null;
    viewMoveDown.setOnClickListener(null);
    viewMoveDown = null;
    viewMoveLeft.setOnClickListener(null);
    viewMoveLeft = null;
    viewMoveRight.setOnClickListener(null);
    viewMoveRight = null;
    viewReset.setOnClickListener(null);
    viewReset = null;
    viewApply.setOnClickListener(null);
    viewApply = null;
  }
}
