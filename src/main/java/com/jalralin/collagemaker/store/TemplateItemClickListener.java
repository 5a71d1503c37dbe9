/*
 * Handles a click on a template in a store detail page. If c_2.c is true for the package, it buys
 * the pack when activeType is 2 or passes it to c_2.a when activeType is 1. Otherwise it starts
 * the download.
 */
package com.jalralin.collagemaker.store;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalralin.collagemaker.store.items.StoreItem;

class TemplateItemClickListener implements View.OnClickListener {
  final StoreDetailBaseFragment fragment;
  final StoreItem template;

  TemplateItemClickListener(StoreDetailBaseFragment fragment, StoreItem template) {
    this.fragment = fragment;
    this.template = template;
  }

  @Override
  public void onClick(View v) {
    if (androidx.core.app.c_2.c(fragment.getContext(), template.packageName)) {
      // When c_2.c is true and activeType is neither 1 nor 2, the click does nothing.
      if (template.activeType == 2) {
        CloudStoreManager.getInstance().buy(fragment.getActivity(), template.packageId);
      } else if (template.activeType == 1) {
        androidx.core.app.c_2.a((AppCompatActivity) fragment.getActivity(), template);
      }
    } else {
      CloudStoreManager.getInstance().downloadItem(template, true);
    }
  }
}
