/*
 * View contract for a subscription screen that shows purchases, the purchase state of each product
 * and a lifetime VIP flag.
 */
package com.jalralin.collagemaker.mvp.view.subscribe;

import com.android.billingclient.api.Purchase;
import com.jalralin.collagemaker.mvp.presenter.subscribe.SubscribePresenter;

import java.util.List;

public interface SubscribeView extends MvpView<SubscribePresenter> {
    void showProducts(List<Purchase> skuDetailsList);

    void showPurchaseState(boolean state, String sku);

    void setPermanentVip(boolean b);
}
