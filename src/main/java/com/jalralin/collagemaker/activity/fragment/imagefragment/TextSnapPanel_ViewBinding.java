/*
 * Binds TextSnapPanel's label (R.id.a3r) and its snap switch (R.id.yg) from the panel's layout,
 * and clears both on unbind.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditos.R;

public class TextSnapPanel_ViewBinding implements Unbinder {
  private TextSnapPanel target;

  public TextSnapPanel_ViewBinding(TextSnapPanel target, View source) {
    this.target = target;

    target.mTvTextSnap = Utils.findRequiredViewAsType(source, R.id.a3r, "field 'mTvTextSnap'", TextView.class);
    target.mSwitchSnap = Utils.findRequiredViewAsType(source, R.id.yg, "field 'mSwitchSnap'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    TextSnapPanel target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling target before the fields makes any later unbind call throw "Bindings already
    // cleared."
    this.target = null;

    target.mTvTextSnap = null;
    target.mSwitchSnap = null;
  }
}
