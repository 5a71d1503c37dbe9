/*
 * Butter Knife binding for ImageCutoutFragment: it finds two LinearLayout buttons and a
 * RecyclerView in the source view, assigns them to the fragment's fields, and routes clicks on
 * both buttons to the fragment's onClick. It keeps its own references to the two clicked views, so
 * unbind can still detach their listeners after it has cleared the fragment's fields; unbind works
 * once per binding.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditos.R;

public class ImageCutoutFragment_ViewBinding implements Unbinder {
  private ImageCutoutFragment mTarget;

  private View mBtnCutoutView;

  private View mBtnShapeView;

  public ImageCutoutFragment_ViewBinding(final ImageCutoutFragment target, View source) {
    this.mTarget = target;

    View view;
    view = Utils.findRequiredView(source, R.id.eg, "field 'mBtnCutout' and method 'onClick'");
    target.mBtnCutout = Utils.castView(view, R.id.eg, "field 'mBtnCutout'", LinearLayout.class);
    this.mBtnCutoutView = view;
    // The debouncing listener ignores a rapid second tap before forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fv, "field 'mBtnShape' and method 'onClick'");
    target.mBtnShape = Utils.castView(view, R.id.fv, "field 'mBtnShape'", LinearLayout.class);
    this.mBtnShapeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.w6, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ImageCutoutFragment target = mTarget;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    mTarget = null;

    target.mBtnCutout = null;
    target.mBtnShape = null;
    target.mRecyclerView = null;

    // The listeners are removed through the views kept here, since the fragment's fields were
    // already set to null above.
    this.mBtnCutoutView.setOnClickListener(null);
    this.mBtnCutoutView = null;
    this.mBtnShapeView.setOnClickListener(null);
    this.mBtnShapeView = null;
  }
}
