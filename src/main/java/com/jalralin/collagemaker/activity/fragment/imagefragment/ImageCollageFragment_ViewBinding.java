/*
 * Binds the collage fragment's three tab buttons and three selection indicators. Each button's
 * clicks go to onClickView, which works out the tab by comparing the clicked view with the bound
 * button fields. unbind clears the fields and listeners, and it can run only once.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditos.R;

public class ImageCollageFragment_ViewBinding implements Unbinder {
  private ImageCollageFragment target;

  private View layoutButtonView;

  private View borderButtonView;

  private View backgroundButtonView;

  public ImageCollageFragment_ViewBinding(final ImageCollageFragment target, View source) {
    this.target = target;

    View view;
    // The view is looked up once, cast to TextView for the field, and kept untyped for removing
    // the listener later.
    view = Utils.findRequiredView(source, R.id.m1, "field 'mBtnLayout' and method 'onClickView'");
    target.mBtnLayout = Utils.castView(view, R.id.m1, "field 'mBtnLayout'", TextView.class);
    layoutButtonView = view;
    // Each button field is assigned before its listener, so onClickView's identity comparison
    // always has the field set when a click arrives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lz, "field 'mBtnBorder' and method 'onClickView'");
    target.mBtnBorder = Utils.castView(view, R.id.lz, "field 'mBtnBorder'", TextView.class);
    borderButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly, "field 'mBtnBackground' and method 'onClickView'");
    target.mBtnBackground = Utils.castView(view, R.id.ly, "field 'mBtnBackground'", TextView.class);
    backgroundButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    // The indicators are plain Views whose visibility onClickView switches. They take no clicks.
    target.mSelectedLayout = Utils.findRequiredView(source, R.id.vr, "field 'mSelectedLayout'");
    target.mSelectedBorder = Utils.findRequiredView(source, R.id.vq, "field 'mSelectedBorder'");
    target.mSelectedBackground = Utils.findRequiredView(source, R.id.vo, "field 'mSelectedBackground'");
  }

  @Override
  public void unbind() {
    ImageCollageFragment target = this.target;
    // Calling unbind a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnLayout = null;
    target.mBtnBorder = null;
    target.mBtnBackground = null;
    target.mSelectedLayout = null;
    target.mSelectedBorder = null;
    target.mSelectedBackground = null;

    // The click listeners are detached so that the buttons no longer refer to the fragment after
    // unbinding.
    layoutButtonView.setOnClickListener(null);
    layoutButtonView = null;
    borderButtonView.setOnClickListener(null);
    borderButtonView = null;
    backgroundButtonView.setOnClickListener(null);
    backgroundButtonView = null;
  }
}
