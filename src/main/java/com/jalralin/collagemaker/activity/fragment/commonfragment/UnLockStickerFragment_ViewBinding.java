/*
 * Looks up the fragment's views by id, assigns them to its fields, and sends clicks on the watch,
 * join-pro and close views to its onClick. unbind reverses this.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.CircularProgressView;

import photocollage.photoeditor.photocollageeditos.R;

public class UnLockStickerFragment_ViewBinding implements Unbinder {
  private UnLockStickerFragment mTarget;

  private View mWatchClickView;
  private View mJoinProClickView;
  private View mCloseClickView;

  public UnLockStickerFragment_ViewBinding(final UnLockStickerFragment target, View source) {
    mTarget = target;

    // Required lookups fail with an exception naming the field if an id is missing or has the
    // wrong type.
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.a3t, "field 'mTextTitle'", TextView.class);
    target.mTextDesc = Utils.findRequiredViewAsType(source, R.id.a2d, "field 'mTextDesc'", TextView.class);
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.ow, "field 'mIvIcon'", AppCompatImageView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.p2, "field 'mProgress'", CircularProgressView.class);
    target.mIvRetry = Utils.findRequiredViewAsType(source, R.id.p7, "field 'mIvRetry'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.a3v, "field 'mBtnWatch' and method 'onClick'");
    target.mBtnWatch = Utils.castView(view, R.id.a3v, "field 'mBtnWatch'", TextView.class);
    mWatchClickView = view;
    // The debouncing listener drops repeated taps in quick succession, so one tap starts only one
    // ad flow.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.a2t, "field 'mBtnJoinPro' and method 'onClick'");
    target.mBtnJoinPro = Utils.castView(view, R.id.a2t, "field 'mBtnJoinPro'", TextView.class);
    mJoinProClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The close view has no field; it is kept here only so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.or, "method 'onClick'");
    mCloseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    UnLockStickerFragment target = mTarget;
    if (target == null) {
      // A second unbind call is rejected because mTarget is nulled after the first.
      throw new IllegalStateException("Bindings already cleared.");
    }
    mTarget = null;

    // Nulling the fields stops the fragment from holding views of a destroyed layout; handler code
    // reached afterward sees these nulls.
    target.mTextTitle = null;
    target.mTextDesc = null;
    target.mIvIcon = null;
    target.mProgress = null;
    target.mIvRetry = null;
    target.mBtnWatch = null;
    target.mBtnJoinPro = null;

    // Removing the listeners releases the anonymous listeners, which capture the fragment.
    mWatchClickView.setOnClickListener(null);
    mWatchClickView = null;
    mJoinProClickView.setOnClickListener(null);
    mJoinProClickView = null;
    mCloseClickView.setOnClickListener(null);
    mCloseClickView = null;
  }
}
