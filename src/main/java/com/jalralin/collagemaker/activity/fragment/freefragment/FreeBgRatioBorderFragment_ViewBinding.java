/*
 * Binds FreeBgRatioBorderFragment's three tab buttons and three selection indicators, and sends
 * each button's tap to onClickView. The required-view helpers throw during construction if an id
 * is missing or a button is not a TextView.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditos.R;

public class FreeBgRatioBorderFragment_ViewBinding implements Unbinder {
  private FreeBgRatioBorderFragment target;

  /**
   * Each button is kept here only so unbind can detach its click listener.
   */
  private View viewBtnBackground;

  private View viewBtnBorder;

  private View viewBtnRatio;

  public FreeBgRatioBorderFragment_ViewBinding(final FreeBgRatioBorderFragment target,
      View source) {
    this.target = target;

    View view;
    // The same view is stored as the field and passed to onClickView. This identity lets
    // onClickView compare the tapped view against mBtnBackground, mBtnBorder or mBtnRatio.
    view = Utils.findRequiredView(source, R.id.l1, "field 'mBtnBackground' and method 'onClickView'");
    target.mBtnBackground = Utils.castView(view, R.id.l1, "field 'mBtnBackground'", TextView.class);
    viewBtnBackground = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.l2, "field 'mBtnBorder' and method 'onClickView'");
    target.mBtnBorder = Utils.castView(view, R.id.l2, "field 'mBtnBorder'", TextView.class);
    viewBtnBorder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.l_, "field 'mBtnRatio' and method 'onClickView'");
    target.mBtnRatio = Utils.castView(view, R.id.l_, "field 'mBtnRatio'", TextView.class);
    viewBtnRatio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    // Indicators are bound as plain Views because the fragment only toggles their visibility.
    target.mSelectedRatio = Utils.findRequiredView(source, R.id.vu, "field 'mSelectedRatio'");
    target.mSelectedBorder = Utils.findRequiredView(source, R.id.vq, "field 'mSelectedBorder'");
    target.mSelectedBackground = Utils.findRequiredView(source, R.id.vp, "field 'mSelectedBackground'");
  }

  @Override
  public void unbind() {
    FreeBgRatioBorderFragment target = this.target;
    // The binding is single-use; a second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnBackground = null;
    target.mBtnBorder = null;
    target.mBtnRatio = null;
    target.mSelectedRatio = null;
    target.mSelectedBorder = null;
    target.mSelectedBackground = null;

    // Detaching the listeners keeps the buttons from calling onClickView on an unbound fragment.
    viewBtnBackground.setOnClickListener(null);
    viewBtnBackground = null;
    viewBtnBorder.setOnClickListener(null);
    viewBtnBorder = null;
    viewBtnRatio.setOnClickListener(null);
    viewBtnRatio = null;
  }
}
