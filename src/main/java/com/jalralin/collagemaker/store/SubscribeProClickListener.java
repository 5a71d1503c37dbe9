/*
 * Handles a click on the subscribe button of a paid store detail page. It logs a user event naming
 * the fragment's store type, then hands SubscribeProFragment and an argument bundle to
 * c_2.showScreen.
 */
package com.jalralin.collagemaker.store;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.c_2;

import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.util.ViewUtils;

import photocollage.photoeditor.photocollageeditos.R;

class SubscribeProClickListener implements View.OnClickListener {
  final StoreDetailBaseFragment fragment;

  SubscribeProClickListener(StoreDetailBaseFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    ViewUtils.logUserEvent(fragment.appContext, "付费商品详情页点击订阅按钮：" + fragment.storeTypeName);
    Bundle bundle = new Bundle();
    // PRO_FROM records where the subscribe screen was opened from. For example, a storeTypeName of
    // "Sticker" gives "Detail_Sticker".
    bundle.putString("PRO_FROM", "Detail_" + fragment.storeTypeName);
    c_2.showScreen((AppCompatActivity) fragment.getActivity(), SubscribeProFragment.class, bundle,
        R.id.lf, true, true);
  }
}
