/*
 * Binds the views of an inflated FreeBgListFragment layout to the fragment's fields and sends taps
 * on two views to its onClick. unbind undoes all of it. The constructor looks up each id under
 * source with Butterknife's required-view helpers, which throw if a view is absent or has the
 * wrong type, so a layout change that drops an id fails at bind time rather than later.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditos.R;

public class FreeBgListFragment_ViewBinding implements Unbinder {
  private FreeBgListFragment target;

  /**
   * Both click views are kept only so unbind can detach the listeners it attached here.
   */
  private View firstClickView;

  private View secondClickView;

  public FreeBgListFragment_ViewBinding(final FreeBgListFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.d4, "field 'mRecyclerView'", RecyclerView.class);
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.cz, "field 'mTitleLayout'", RelativeLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.cy, "field 'mTvTitle'", TextView.class);
    target.mBlurLeverSeekBar = Utils.findRequiredViewAsType(source, R.id.d8, "field 'mBlurLeverSeekBar'", SeekBar.class);
    target.mThumbnailRv = Utils.findRequiredViewAsType(source, R.id.u9, "field 'mThumbnailRv'", RecyclerView.class);
    target.filterSelected = Utils.findRequiredViewAsType(source, R.id.ki, "field 'filterSelected'", LinearLayout.class);
    target.colorBarView = Utils.findRequiredViewAsType(source, R.id.hf, "field 'colorBarView'", RelativeLayout.class);
    target.mColorSelectorRv = Utils.findRequiredViewAsType(source, R.id.hj, "field 'mColorSelectorRv'", RecyclerView.class);
    // Bound as a plain View with no cast, so any view type is accepted for this id.
    target.mInnerBackgroundMenu = Utils.findRequiredView(source, R.id.cx, "field 'mInnerBackgroundMenu'");
    View view;
    // Both click targets call the same target.onClick, so the fragment must tell them apart by
    // v.getId().
    view = Utils.findRequiredView(source, R.id.e9, "method 'onClick'");
    firstClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dz, "method 'onClick'");
    secondClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    FreeBgListFragment target = this.target;
    // Clearing target first makes unbind single-use: a second call finds null and throws instead
    // of touching stale views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTitleLayout = null;
    target.mTvTitle = null;
    target.mBlurLeverSeekBar = null;
    target.mThumbnailRv = null;
    target.filterSelected = null;
    target.colorBarView = null;
    target.mColorSelectorRv = null;
    target.mInnerBackgroundMenu = null;

    // Removing the listeners stops the views from holding a reference to the fragment after
    // unbind.
    firstClickView.setOnClickListener(null);
    firstClickView = null;
    secondClickView.setOnClickListener(null);
    secondClickView = null;
  }
}
