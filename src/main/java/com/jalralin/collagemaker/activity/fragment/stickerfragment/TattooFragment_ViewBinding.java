/*
 * Binds the pager, apply button and tab indicator from the inflated layout into TattooFragment's
 * fields by id; findRequiredViewAsType throws an exception naming the field when a view is missing
 * or of the wrong type. unbind nulls those fields and throws IllegalStateException on a second
 * call, because the first call clears the target reference.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.HorizontalTabPageIndicator;

import photocollage.photoeditor.photocollageeditos.R;

public class TattooFragment_ViewBinding implements Unbinder {

  private TattooFragment target;

  public TattooFragment_ViewBinding(TattooFragment target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.a45, "field 'mViewPager'",
        ViewPager.class);
    target.mBtnApply = Utils.findRequiredViewAsType(source, R.id.dz, "field 'mBtnApply'",
        AppCompatImageButton.class);
    target.mPageIndicator = Utils.findRequiredViewAsType(source, R.id.sq, "field 'mPageIndicator'",
        HorizontalTabPageIndicator.class);
  }

  @Override
  public void unbind() {
    TattooFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mViewPager = null;
    target.mBtnApply = null;
    target.mPageIndicator = null;
  }
}
