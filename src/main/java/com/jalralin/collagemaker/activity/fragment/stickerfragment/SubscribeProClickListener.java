/*
 * Handles a tap on the subscription row of CloudStickerFragment's pro area: it logs the tap and
 * opens SubscribeProFragment in R.id.lf.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.os.Bundle;
import android.view.View;

import androidx.core.app.c_2;

import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.util.ViewUtils;

import photocollage.photoeditor.photocollageeditos.R;

class SubscribeProClickListener implements View.OnClickListener {

  final CloudStickerFragment fragment;

  SubscribeProClickListener(CloudStickerFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    ViewUtils.logUserEvent(fragment.context, "Sticker\u7f16\u8f91\u9875\u5e95\u90e8Pro\u70b9\u51fb");
    Bundle bundle = new Bundle();
      // The bundle carries the entry point under the PRO_FROM key; its text shares a prefix with
      // the events logged when the pro area is shown and tapped.
      bundle.putString("PRO_FROM", "Sticker\u7f16\u8f91\u9875\u5e95\u90e8Pro");
      c_2.showScreen(fragment.activity, SubscribeProFragment.class, bundle, R.id.lf, true, true);
  }
}
