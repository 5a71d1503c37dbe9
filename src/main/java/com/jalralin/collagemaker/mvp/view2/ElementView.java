package com.jalralin.collagemaker.mvp.view2;

import com.jalralin.collagemaker.presenter.ImageFlipPresenter;

/**
 * View of the screen that ImageFlipPresenter drives.
 */
public interface ElementView extends BaseMvpView<ImageFlipPresenter> {
}
