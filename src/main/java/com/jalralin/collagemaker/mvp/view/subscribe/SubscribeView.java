package com.jalralin.collagemaker.mvp.view.subscribe;

import com.android.billingclient.api.h_2;
import com.jalralin.collagemaker.mvp.presenter.subscribe.SubscribePresenter;

import java.util.List;

public interface SubscribeView extends MvpView<SubscribePresenter> {
    void showProducts(List<h_2> skuDetailsList);

    void showPurchaseState(boolean state, String sku);

    void setPermanentVip(boolean b);
}
