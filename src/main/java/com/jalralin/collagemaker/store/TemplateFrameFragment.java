/*
 * Shows the templates whose layoutType is not 2, and passes 2 to TemplateBaseFragment when one is
 * opened.
 */
package com.jalralin.collagemaker.store;

import com.jalralin.collagemaker.store.items.CollagePackItem;
import com.jalralin.collagemaker.store.items.StoreItem;

import java.util.ArrayList;

public class TemplateFrameFragment extends TemplateBaseFragment {

  @Override
  protected String getLogTag() {
    return "TemplateFrameFragment";
  }

  @Override
  void loadTemplates() {
    templates = new ArrayList<>();
    // A copy of the store's list is iterated, and a fresh list is built on every call.
    for (StoreItem template : new ArrayList<>(CloudStoreManager.getInstance().getTemplateList())) {
      if (((CollagePackItem)template).layoutType != 2) {
        templates.add(template);
      }
    }
  }

  @Override
  int updateSystemUi() {
    return 2;
  }
}
