/*
 * Looks up the dialog's two button views from a root view and stores them in the fragment's
 * fields. unbind nulls both fields and the stored target, so it can run once; a second call throws
 * IllegalStateException.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditos.R;

public class AllowStorageAccessFragment_ViewBinding implements Unbinder {
  private AllowStorageAccessFragment target;

  public AllowStorageAccessFragment_ViewBinding(AllowStorageAccessFragment target, View source) {
    this.target = target;

    // The quoted field description is used in Butter Knife's error message if the view id is
    // absent from the source.
    target.mBtnOK = Utils.findRequiredView(source,R.id.dy, "field 'mBtnOK'");
    target.mBtnClose = Utils.findRequiredViewAsType(source,R.id.ec, "field 'mBtnClose'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    AllowStorageAccessFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnOK = null;
    target.mBtnClose = null;
  }
}
