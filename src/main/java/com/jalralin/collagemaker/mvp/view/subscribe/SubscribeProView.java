/*
 * View contract that the pro subscription presenter uses to show the lifetime and yearly prices
 * and to switch the screen to VIP.
 */
package com.jalralin.collagemaker.mvp.view.subscribe;

import com.jalralin.collagemaker.mvp.presenter.subscribe.SubscribeProPresenter;

public interface SubscribeProView extends MvpView<SubscribeProPresenter> {
    void showPermanentPrice(String s);

    void showYearlyPrice(String s);

    void setVip(boolean b);
}
