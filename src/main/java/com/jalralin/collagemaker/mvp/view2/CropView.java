/*
 * Shares TattooPresenter with TattooPanelView and adds one refreshCrop call.
 */
package com.jalralin.collagemaker.mvp.view2;

import com.jalralin.collagemaker.presenter.TattooPresenter;

/**
 * The body sticker screen.
 */
public interface CropView extends BaseMvpView<TattooPresenter> {
    void refreshCrop();
}
