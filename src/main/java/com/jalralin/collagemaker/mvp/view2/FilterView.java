package com.jalralin.collagemaker.mvp.view2;

import com.jalralin.collagemaker.presenter.ImageCutoutPresenter;

/**
 * View of the screen that ImageCutoutPresenter drives.
 */
public interface FilterView extends BaseMvpView<ImageCutoutPresenter> {
}
