/*
 * Handles a tap on the single-pack row of CloudStickerFragment's pro area. It keeps the fragment,
 * for its context and activity, and the pack to act on.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.view.View;

import androidx.core.app.c_2;

import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.items.StoreItem;

class StickerActionClickListener implements View.OnClickListener {

  final CloudStickerFragment fragment;
  final StoreItem stickerModel;

  StickerActionClickListener(CloudStickerFragment fragment, StoreItem stickerModel) {
    this.fragment = fragment;
    this.stickerModel = stickerModel;
  }

  @Override
  public void onClick(View view) {
      // When the c_2.c check on the pack name passes, activeType 2 starts a purchase, activeType 1
      // goes to c_2.a and other types do nothing; when it fails, the pack is downloaded.
      if (c_2.c(fragment.context, stickerModel.packageName)) {
          if (stickerModel.activeType == 2) {
              CloudStoreManager.getInstance().buy(fragment.activity, stickerModel.packageId);
          } else if (stickerModel.activeType == 1) {
              c_2.a(fragment.activity, stickerModel);
          }
      } else {
          CloudStoreManager.getInstance().downloadItem(stickerModel, true);
      }
  }
}
