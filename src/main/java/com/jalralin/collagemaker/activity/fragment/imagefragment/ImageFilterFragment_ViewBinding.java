/*
 * Binds the Apply button R.id.dz of ImageFilterFragment to onClickBtnApply through a debouncing
 * click listener, and clears that binding in unbind.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditos.R;

public class ImageFilterFragment_ViewBinding implements Unbinder {
  private ImageFilterFragment target;

  private View applyView;

  public ImageFilterFragment_ViewBinding(final ImageFilterFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the view is absent; the text names the binding in that error.
    view = Utils.findRequiredView(source, R.id.dz, "method 'onClickBtnApply'");
    applyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBtnApply();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    applyView.setOnClickListener(null);
    applyView = null;
  }
}
