package com.jalralin.collagemaker.store;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.CustomTabLayout;

import photocollage.photoeditor.photocollageeditos.R;

/**
 * Binds the tab layout and top spacer views of StoreTemplateFragment from its root view, and
 * clears them on unbind.
 */
public class StoreTemplateFragment_ViewBinding implements Unbinder {
  private StoreTemplateFragment target;

  public StoreTemplateFragment_ViewBinding(StoreTemplateFragment target, View source) {
    this.target = target;

      // The findRequired lookups fail when the id is missing, naming the field in the message.
      target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.z0, "field 'mTabLayout'", CustomTabLayout.class);
      target.mTopSpace = Utils.findRequiredView(source, R.id.a0d, "field 'mTopSpace'");
  }

  @Override
  public void unbind() {
    StoreTemplateFragment target = this.target;
    // unbind works once; a second call throws because target was already cleared.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTabLayout = null;
    target.mTopSpace = null;
  }
}
