/*
 * Binds the view R.id.dz in the given root to the fragment's onClickBtnApply through a debouncing
 * click listener; unbind clears that listener and both references.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditos.R;

public class ImageCustomStickerFilterFragment_ViewBinding implements Unbinder {
  private ImageCustomStickerFilterFragment target;

  private View applyButtonView;

  public ImageCustomStickerFilterFragment_ViewBinding(
      final ImageCustomStickerFilterFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when R.id.dz is absent from source, naming the bound method in the
    // message.
    view = Utils.findRequiredView(source, R.id.dz, "method 'onClickBtnApply'");
    applyButtonView = view;
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            target.onClickBtnApply();
          }
        });
  }

  /**
   * A second call throws IllegalStateException because the first one nulls target.
   */
  @Override
  public void unbind() {
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;

    applyButtonView.setOnClickListener(null);
    applyButtonView = null;
  }
}
