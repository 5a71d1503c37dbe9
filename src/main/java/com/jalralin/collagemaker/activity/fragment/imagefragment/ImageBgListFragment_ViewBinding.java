/*
 * Connects an ImageBgListFragment's view fields to views in its inflated layout, and sends clicks
 * on two more views to the fragment's onClick. The constructor fills nine fields on the target and
 * keeps the two clickable views, so that unbind can detach their listeners later. unbind clears
 * the fields and the listeners, and it can run only once for each binding.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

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

public class ImageBgListFragment_ViewBinding implements Unbinder {
  private ImageBgListFragment target;

  private View viewE9;

  private View viewDz;

  public ImageBgListFragment_ViewBinding(final ImageBgListFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup is required. ButterKnife throws when the id is missing from the layout or the
    // view has another type, so renaming or retyping a layout view breaks binding at runtime.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.d4, "field 'mRecyclerView'", RecyclerView.class);
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.cz, "field 'mTitleLayout'", RelativeLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.cy, "field 'mTvTitle'", TextView.class);
    target.mBlurLeverSeekBar = Utils.findRequiredViewAsType(source, R.id.d8, "field 'mBlurLeverSeekBar'", SeekBar.class);
    target.mThumbnailRv = Utils.findRequiredViewAsType(source, R.id.u9, "field 'mThumbnailRv'", RecyclerView.class);
    target.filterSelected = Utils.findRequiredViewAsType(source, R.id.ki, "field 'filterSelected'", LinearLayout.class);
    target.colorBarView = Utils.findRequiredViewAsType(source, R.id.hf, "field 'colorBarView'", RelativeLayout.class);
    target.mColorSelectorRv = Utils.findRequiredViewAsType(source, R.id.hj, "field 'mColorSelectorRv'", RecyclerView.class);
    // mInnerBackgroundMenu is bound as a plain View with no cast, so any view type works for this
    // id.
    target.mInnerBackgroundMenu = Utils.findRequiredView(source, R.id.cx, "field 'mInnerBackgroundMenu'");
    view = Utils.findRequiredView(source, R.id.e9, "method 'onClick'");
    viewE9 = view;
    // Both clickable views share target.onClick, so that method must tell them apart by view id.
    // The debouncing listener drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dz, "method 'onClick'");
    viewDz = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ImageBgListFragment target = this.target;
    // A second unbind throws instead of failing quietly on fields that are already null.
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

    // Removing the listeners stops these views from keeping a reference to the fragment or calling
    // into it after its bindings are cleared.
    viewE9.setOnClickListener(null);
    viewE9 = null;
    viewDz.setOnClickListener(null);
    viewDz = null;
  }
}
