/*
 * Binds FreeBorderFragment's two seek bars, their value labels, the border row and the space icon.
 * It attaches no listeners, since the fragment registers its own seek bar listener. unbind nulls
 * every field.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditos.R;

public class FreeBorderFragment_ViewBinding implements Unbinder {
  private FreeBorderFragment target;

  public FreeBorderFragment_ViewBinding(FreeBorderFragment target, View source) {
    this.target = target;

    // Each lookup throws during construction if the id is absent from the layout or the view has a
    // different type.
    target.mBorderLevel = Utils.findRequiredViewAsType(source, R.id.db, "field 'mBorderLevel'", TextView.class);
    target.mBorderSeekbar = Utils.findRequiredViewAsType(source, R.id.da, "field 'mBorderSeekbar'", SeekBar.class);
    target.mSpaceLevel = Utils.findRequiredViewAsType(source, R.id.wz, "field 'mSpaceLevel'", TextView.class);
    target.mSpaceSeekbar = Utils.findRequiredViewAsType(source, R.id.wy, "field 'mSpaceSeekbar'", SeekBar.class);
    target.mBorderLayout = Utils.findRequiredViewAsType(source, R.id.d_, "field 'mBorderLayout'", LinearLayout.class);
    target.mSpaceIcon = Utils.findRequiredViewAsType(source, R.id.ww, "field 'mSpaceIcon'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    FreeBorderFragment target = this.target;
    // A second unbind throws because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBorderLevel = null;
    target.mBorderSeekbar = null;
    target.mSpaceLevel = null;
    target.mSpaceSeekbar = null;
    target.mBorderLayout = null;
    target.mSpaceIcon = null;
  }
}
