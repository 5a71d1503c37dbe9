/*
 * Butter Knife view binding for ImageCutoutBgFragment: the constructor assigns the fragment's
 * RecyclerView from R.id.ua in the source view, and unbind clears it again; a second unbind throws
 * IllegalStateException.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditos.R;

public class ImageCutoutBgFragment_ViewBinding implements Unbinder {
  private ImageCutoutBgFragment mTarget;

  public ImageCutoutBgFragment_ViewBinding(ImageCutoutBgFragment target, View source) {
    this.mTarget = target;

    // Butter Knife fails with an exception here if the view is missing or has another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.ua, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ImageCutoutBgFragment target = mTarget;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    mTarget = null;

    target.mRecyclerView = null;
  }
}
