package com.jalralin.collagemaker.mvp.view2;

import com.jalralin.collagemaker.presenter.ImageDoodlePresenter;

/**
 * View of the screen that ImageDoodlePresenter drives.
 */
public interface FrameView extends BaseMvpView<ImageDoodlePresenter> {
}
