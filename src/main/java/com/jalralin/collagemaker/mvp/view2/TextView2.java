package com.jalralin.collagemaker.mvp.view2;

import com.jalralin.collagemaker.presenter.ImageFramePresenter;

/**
 * The frame screen.
 */
public interface TextView2 extends BaseMvpView<ImageFramePresenter> {
}
