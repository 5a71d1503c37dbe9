/*
 * Sends clicks on three views (the close control and the two eraser tabs) to the eraser fragment's
 * onClick, and binds no fields. unbind detaches the three listeners and can run only once.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditos.R;

public class ImageCustomStickerEraserFragment_ViewBinding implements Unbinder {
  private ImageCustomStickerEraserFragment target;

  private View viewDz;

  private View viewEo;

  private View viewE7;

  public ImageCustomStickerEraserFragment_ViewBinding(
      final ImageCustomStickerEraserFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.dz, "method 'onClick'");
    viewDz = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // R.id.eo and R.id.e7 are the same tab layouts that the fragment collects in onViewCreated, so
    // their clicks reach selectTab through onClick.
    view = Utils.findRequiredView(source, R.id.eo, "method 'onClick'");
    viewEo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.e7, "method 'onClick'");
    viewE7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second call throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing each listener drops the reference from these views back to the fragment.
    viewDz.setOnClickListener(null);
    viewDz = null;
    viewEo.setOnClickListener(null);
    viewEo = null;
    viewE7.setOnClickListener(null);
    viewE7 = null;
  }
}
