/*
 * Shows only the templates whose layoutType is 2, and passes 1 to TemplateBaseFragment when one is
 * opened.
 */
package com.jalralin.collagemaker.store;

import com.jalralin.collagemaker.store.items.CollagePackItem;
import com.jalralin.collagemaker.store.items.StoreItem;

import java.util.ArrayList;

public class TemplateStoryFragment extends TemplateBaseFragment {

  @Override
  protected String getLogTag() {
    return "TemplateStoryFragment";
  }

  @Override
  void loadTemplates() {
    templates = new ArrayList<>();
    // A copy of the store's list is iterated, and each call rebuilds the list.
    for (StoreItem template : new ArrayList<>(CloudStoreManager.getInstance().getTemplateList())) {
      if (((CollagePackItem)template).layoutType == 2) {
        templates.add(template);
      }
    }
  }

  @Override
  int updateSystemUi() {
    return 1;
  }
}
