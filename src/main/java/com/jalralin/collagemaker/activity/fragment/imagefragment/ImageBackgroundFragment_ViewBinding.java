/*
 * Binds the fragment's views and its two buttons by resource id, writing straight into the
 * fragment's package-private fields. Clicks on either button reach the fragment's onClick through
 * a debouncing listener. unbind nulls the fields and listeners and can run only once; a second
 * call throws IllegalStateException.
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

public class ImageBackgroundFragment_ViewBinding implements Unbinder {
  private ImageBackgroundFragment target;

  /**
   * Kept so unbind can detach the listeners from the two buttons.
   */
  private View viewE9;
  private View viewDz;

  public ImageBackgroundFragment_ViewBinding(final ImageBackgroundFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the view is absent or of a different type, and the quoted
    // name identifies the field in that error.
    target.mBlurLeverSeekBar = Utils.findRequiredViewAsType(source, R.id.d8, "field 'mBlurLeverSeekBar'", SeekBar.class);
    target.mThumbnailRv = Utils.findRequiredViewAsType(source, R.id.u9, "field 'mThumbnailRv'", RecyclerView.class);
    target.filterSelected = Utils.findRequiredViewAsType(source, R.id.ki, "field 'filterSelected'", LinearLayout.class);
    target.colorBarView = Utils.findRequiredViewAsType(source, R.id.hf, "field 'colorBarView'", RelativeLayout.class);
    target.mColorSelectorRv = Utils.findRequiredViewAsType(source, R.id.hj, "field 'mColorSelectorRv'", RecyclerView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTvTitle'", TextView.class);

    View e9 = Utils.findRequiredView(source, R.id.e9, "method 'onClick'");
    viewE9 = e9;
    // The debouncing listener drops rapid repeat taps, so one quick double tap cannot save or
    // finish twice.
    e9.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.onClick(source);
      }
    });

    View dz = Utils.findRequiredView(source, R.id.dz, "method 'onClick'");
    viewDz = dz;
    dz.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.onClick(source);
      }
    });
  }

  @Override
  public void unbind() {
    ImageBackgroundFragment target = this.target;
    // Clearing target first makes a second unbind fail fast instead of nulling views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBlurLeverSeekBar = null;
    target.mThumbnailRv = null;
    target.filterSelected = null;
    target.colorBarView = null;
    target.mColorSelectorRv = null;
    target.mTvTitle = null;

    viewE9.setOnClickListener(null);
    viewE9 = null;
    viewDz.setOnClickListener(null);
    viewDz = null;
  }
}
