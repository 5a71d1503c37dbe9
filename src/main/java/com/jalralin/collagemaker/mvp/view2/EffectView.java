package com.jalralin.collagemaker.mvp.view2;

import com.jalralin.collagemaker.presenter.ImageCollagePresenter;

/**
 * View of the screen that ImageCollagePresenter drives.
 */
public interface EffectView extends BaseMvpView<ImageCollagePresenter> {
}
