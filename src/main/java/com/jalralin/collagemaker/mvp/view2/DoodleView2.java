package com.jalralin.collagemaker.mvp.view2;

import com.jalralin.collagemaker.presenter.RatioPresenter;

/**
 * View of the screen that RatioPresenter drives.
 */
public interface DoodleView2 extends BaseMvpView<RatioPresenter> {
}
