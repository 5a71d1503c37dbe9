package com.jalralin.collagemaker.mvp.view2;

import com.jalralin.collagemaker.presenter.ImageCutoutBgPresenter;

/**
 * View of the screen that ImageCutoutBgPresenter drives.
 */
public interface ShapeView extends BaseMvpView<ImageCutoutBgPresenter> {
}
