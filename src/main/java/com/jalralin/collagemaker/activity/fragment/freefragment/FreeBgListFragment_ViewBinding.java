package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.c.b_2;
import butterknife.c.c_2;

import photocollage.photoeditor.photocollageeditos.R;

/**
 * Binds the fragment's views and two click targets from the given root. unbind may run only once
 * and should run before these views are discarded.
 */
public class FreeBgListFragment_ViewBinding implements Unbinder {
  private FreeBgListFragment target;

  private View firstClickView;

  private View secondClickView;

  public FreeBgListFragment_ViewBinding(final FreeBgListFragment target, View source) {
    this.target = target;

    target.mRecyclerView = c_2.b(source, R.id.d4, "field 'mRecyclerView'", RecyclerView.class);
    target.mTitleLayout = c_2.b(source, R.id.cz, "field 'mTitleLayout'", RelativeLayout.class);
    target.mTvTitle = c_2.b(source, R.id.cy, "field 'mTvTitle'", TextView.class);
    target.mBlurLeverSeekBar = c_2.b(source, R.id.d8, "field 'mBlurLeverSeekBar'", SeekBar.class);
    target.mThumbnailRv = c_2.b(source, R.id.u9, "field 'mThumbnailRv'", RecyclerView.class);
    target.filterSelected = c_2.b(source, R.id.ki, "field 'filterSelected'", LinearLayout.class);
    target.colorBarView = c_2.b(source, R.id.hf, "field 'colorBarView'", RelativeLayout.class);
    target.mColorSelectorRv = c_2.b(source, R.id.hj, "field 'mColorSelectorRv'", RecyclerView.class);
    target.mInnerBackgroundMenu = c_2.a(source, R.id.cx, "field 'mInnerBackgroundMenu'");
    View view;
    // Both click targets forward to the same onClick, so the fragment must tell them apart by view
    // id.
    view = c_2.a(source, R.id.e9, "method 'onClick'");
    firstClickView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.onClick(v);
      }
    });
    view = c_2.a(source, R.id.dz, "method 'onClick'");
    secondClickView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The field is copied to a local and nulled first, so a second unbind throws
    // IllegalStateException instead of clearing again.
    FreeBgListFragment target = this.target;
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

    // Removing the listeners stops the views from holding the anonymous listeners, which reference
    // the fragment.
    firstClickView.setOnClickListener(null);
    firstClickView = null;
    secondClickView.setOnClickListener(null);
    secondClickView = null;
  }
}
