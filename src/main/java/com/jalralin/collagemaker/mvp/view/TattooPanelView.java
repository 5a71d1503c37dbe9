package com.jalralin.collagemaker.mvp.view;

import com.jalralin.collagemaker.mvp.presenter.TattooPresenter;
import com.jalralin.collagemaker.mvp.view2.BaseMvpView;

/**
 * The tattoo sticker screen, driven by {@link TattooPresenter}.
 */
public interface TattooPanelView extends BaseMvpView<TattooPresenter> {
}
