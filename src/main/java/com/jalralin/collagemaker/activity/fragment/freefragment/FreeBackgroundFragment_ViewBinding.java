/*
 * Binds FreeBackgroundFragment's views by required id and sends taps on the e9 and dz views to its
 * onClick. Each view is found in the given source view and assigned straight to the fragment's
 * package-visible fields, so the fragment can use them once this constructor has run. unbind
 * reverses the work: it nulls those fields, removes both click listeners and drops its own
 * reference, and a second call throws.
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

public class FreeBackgroundFragment_ViewBinding implements Unbinder {
  /**
   * Each lookup passes a field or method description that is used in the error raised when a
   * required view is missing.
   */
  public FreeBackgroundFragment_ViewBinding(final FreeBackgroundFragment target, View source) {
    this.target = target;
    target.mBlurLeverSeekBar = Utils.findRequiredViewAsType(source,
        R.id.d8, "field 'mBlurLeverSeekBar'",
        SeekBar.class);
    target.mThumbnailRv = Utils.findRequiredViewAsType(source, R.id.u9, "field 'mThumbnailRv'",
        RecyclerView.class);
    target.filterSelected = Utils.findRequiredViewAsType(source, R.id.ki, "field 'filterSelected'",
        LinearLayout.class);
    target.colorBarView =
        Utils.findRequiredViewAsType(source, R.id.hf, "field 'colorBarView'",
            RelativeLayout.class);
    target.mColorSelectorRv = Utils.findRequiredViewAsType(source, R.id.hj,
        "field 'mColorSelectorRv'", RecyclerView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'",
        TextView.class);

    View e9 = Utils.findRequiredView(source, R.id.e9, "method 'onClick'");
    clickViewE9 = e9;
    // DebouncingOnClickListener suppresses repeated taps that arrive in quick succession before
    // they reach onClick.
    e9.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });

    // Only e9 and dz get listeners here, so onClick sees only these two ids through this binding.
    View dz = Utils.findRequiredView(source, R.id.dz, "method 'onClick'");
    clickViewDz = dz;
    dz.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  public void unbind() {
    FreeBackgroundFragment target = this.target;
    // A null target means unbind already ran, so a second call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mBlurLeverSeekBar = null;
    target.mThumbnailRv = null;
    target.filterSelected = null;
    target.colorBarView = null;
    target.mColorSelectorRv = null;
    target.mTitle = null;

    // Listeners are removed before the view references are dropped, so the views no longer point
    // back to the fragment.
    clickViewE9.setOnClickListener(null);
    clickViewE9 = null;
    clickViewDz.setOnClickListener(null);
    clickViewDz = null;
  }

  private FreeBackgroundFragment target;

  private View clickViewE9;

  private View clickViewDz;
}
