/*
 * Binds StickerFragment's tab layout, tab indicator, apply button and pager from the root view by
 * id. Clicks on the apply button are routed to onClickBtnApply through a
 * DebouncingOnClickListener, which filters rapid repeat clicks. unbind() nulls the fields and
 * detaches the click listener.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.HorizontalTabPageIndicator;

import photocollage.photoeditor.photocollageeditos.R;

public class StickerFragment_ViewBinding implements Unbinder {
  private StickerFragment target;

  /**
   * Held so that unbind can detach the click listener from the same view.
   */
  private View btnApplyView;

  public StickerFragment_ViewBinding(final StickerFragment target, View source) {
    this.target = target;

    target.mTopTabLayout = Utils.findRequiredViewAsType(source, R.id.a0e, "field 'mTopTabLayout'", ViewGroup.class);
    target.mPageIndicator =
        Utils.findRequiredViewAsType(source, R.id.sq, "field 'mPageIndicator'", HorizontalTabPageIndicator.class);
    // findRequiredView throws if the id is missing, and castView throws if the view is not an
    // AppCompatImageButton; the message names both the field and the click method.
    View view = Utils.findRequiredView(source, R.id.dz, "field 'mBtnApply' and method 'onClickBtnApply'");
    target.mBtnApply = Utils.castView(view, R.id.dz, "field 'mBtnApply'", AppCompatImageButton.class);
    btnApplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBtnApply();
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.a45, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    StickerFragment target = this.target;
    // A second unbind call throws, since target is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopTabLayout = null;
    target.mPageIndicator = null;
    target.mBtnApply = null;
    target.mViewPager = null;

    btnApplyView.setOnClickListener(null);
    btnApplyView = null;
  }
}
