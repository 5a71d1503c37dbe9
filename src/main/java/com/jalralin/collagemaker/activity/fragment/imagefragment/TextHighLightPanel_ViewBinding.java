/*
 * Binds the color list, the selectable text view and the scroll container of TextHighLightPanel to
 * their layout ids, and clears all three fields on unbind.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.textview.ObservableScrollView;
import com.jalralin.collagemaker.activity.widget.textview.SelectableTextView;

import photocollage.photoeditor.photocollageeditos.R;

public class TextHighLightPanel_ViewBinding implements Unbinder {
  private TextHighLightPanel target;

  public TextHighLightPanel_ViewBinding(TextHighLightPanel target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType fails when a view is missing or has another type, so
    // the layout must hold R.id.m8, R.id.a3q and R.id.v8 with these classes.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.m8, "field 'mRecyclerView'", RecyclerView.class);
    target.mSelectTextView = Utils.findRequiredViewAsType(source, R.id.a3q, "field 'mSelectTextView'", SelectableTextView.class);
    target.mScroller = Utils.findRequiredViewAsType(source, R.id.v8, "field 'mScroller'", ObservableScrollView.class);
  }

  @Override
  public void unbind() {
    TextHighLightPanel target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first makes a second unbind call throw instead of clearing the fields twice.
    this.target = null;

    target.mRecyclerView = null;
    target.mSelectTextView = null;
    target.mScroller = null;
  }
}
