/*
 * Binds TextFontPanel.mRecyclerView to the view R.id.kr in the panel's layout and clears it again
 * on unbind.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditos.R;

public class TextFontPanel_ViewBinding implements Unbinder {
  private TextFontPanel target;

  public TextFontPanel_ViewBinding(TextFontPanel target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.kr, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TextFontPanel target = this.target;
    if (target == null) {
      // unbind may run only once; a second call throws because target has already been cleared.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mRecyclerView = null;
  }
}
