package com.jalralin.collagemaker.mvp.view2;

import com.jalralin.collagemaker.presenter.Mirror3DPresenter;

/**
 * View of the screen that Mirror3DPresenter drives.
 */
public interface BackgroundView2 extends BaseMvpView<Mirror3DPresenter> {
}
