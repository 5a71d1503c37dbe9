/*
 * Looks up four required views in the given root by id, casts each to its declared type and stores
 * it in the matching ImageTattooFragment field; unbind() later sets those fields back to null.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.SeekBarWithTextView;

import photocollage.photoeditor.photocollageeditos.R;

public class ImageTattooFragment_ViewBinding implements Unbinder {
  private ImageTattooFragment target;

  public ImageTattooFragment_ViewBinding(ImageTattooFragment target, View source) {
    this.target = target;

    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.yy, "field 'mSeekBar'", SeekBarWithTextView.class);
    target.mBtnEraser = Utils.findRequiredViewAsType(source, R.id.g9, "field 'mBtnEraser'", LinearLayout.class);
    target.mBtnOpacity = Utils.findRequiredViewAsType(source, R.id.g_, "field 'mBtnOpacity'", LinearLayout.class);
    target.mBtnAdd = Utils.findRequiredViewAsType(source, R.id.ds, "field 'mBtnAdd'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    ImageTattooFragment target = this.target;
    // Clearing target first makes a second unbind() call throw here rather than silently doing
    // nothing, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSeekBar = null;
    target.mBtnEraser = null;
    target.mBtnOpacity = null;
    target.mBtnAdd = null;
  }
}
