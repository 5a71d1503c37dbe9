/*
 * Binds the generic base presenter to SubscribeView and supplies only its fixed tag string.
 */
package com.jalralin.collagemaker.mvp.presenter.subscribe;

import com.jalralin.collagemaker.base.BasePresenter2;
import com.jalralin.collagemaker.mvp.view.subscribe.SubscribeView;

/**
 * Presenter type of the subscription view that lists the purchases.
 */
public class SubscribePresenter extends BasePresenter2<SubscribeView> {

    @Override
    public String getTag() {
        return "SubscribePresenter";
    }
}
