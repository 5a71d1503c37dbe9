package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.c.b_2;
import butterknife.c.c_2;

import photocollage.photoeditor.photocollageeditos.R;

/**
 * Each tab button is both a bound field and a click target routed to onClickView. onClickView
 * picks the tab by comparing the clicked view with these fields.
 */
public class FreeBgRatioBorderFragment_ViewBinding implements Unbinder {
  private FreeBgRatioBorderFragment target;

  private View viewBtnBackground;

  private View viewBtnBorder;

  private View viewBtnRatio;

  public FreeBgRatioBorderFragment_ViewBinding(final FreeBgRatioBorderFragment target,
      View source) {
    this.target = target;

    View view;
    // The same looked-up view becomes both the field and the click target. onClickView's identity
    // comparison depends on this.
    view = c_2.a(source, R.id.l1, "field 'mBtnBackground' and method 'onClickView'");
    target.mBtnBackground = c_2.a(view, R.id.l1, "field 'mBtnBackground'", TextView.class);
    viewBtnBackground = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.onClickView(v);
      }
    });
    view = c_2.a(source, R.id.l2, "field 'mBtnBorder' and method 'onClickView'");
    target.mBtnBorder = c_2.a(view, R.id.l2, "field 'mBtnBorder'", TextView.class);
    viewBtnBorder = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.onClickView(v);
      }
    });
    view = c_2.a(source, R.id.l_, "field 'mBtnRatio' and method 'onClickView'");
    target.mBtnRatio = c_2.a(view, R.id.l_, "field 'mBtnRatio'", TextView.class);
    viewBtnRatio = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.onClickView(v);
      }
    });
    // The selection indicators are bound as plain View with no type check.
    target.mSelectedRatio = c_2.a(source, R.id.vu, "field 'mSelectedRatio'");
    target.mSelectedBorder = c_2.a(source, R.id.vq, "field 'mSelectedBorder'");
    target.mSelectedBackground = c_2.a(source, R.id.vp, "field 'mSelectedBackground'");
  }

  @Override
  public void unbind() {
    FreeBgRatioBorderFragment target = this.target;
    // A second unbind throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnBackground = null;
    target.mBtnBorder = null;
    target.mBtnRatio = null;
    target.mSelectedRatio = null;
    target.mSelectedBorder = null;
    target.mSelectedBackground = null;

    // Detaching the listeners drops their references to the fragment once its views are unbound.
    viewBtnBackground.setOnClickListener(null);
    viewBtnBackground = null;
    viewBtnBorder.setOnClickListener(null);
    viewBtnBorder = null;
    viewBtnRatio.setOnClickListener(null);
    viewBtnRatio = null;
  }
}
