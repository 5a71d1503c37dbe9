package com.jalralin.collagemaker.mvp.view2;

import com.jalralin.collagemaker.presenter.ImageBorderPresenter;

/**
 * View of the screen that ImageBorderPresenter drives.
 */
public interface TextureView extends BaseMvpView<ImageBorderPresenter> {
}
