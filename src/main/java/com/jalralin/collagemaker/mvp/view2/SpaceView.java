package com.jalralin.collagemaker.mvp.view2;

import com.jalralin.collagemaker.presenter.MirrorPresenter;

/**
 * View of the screen that MirrorPresenter drives.
 */
public interface SpaceView extends BaseMvpView<MirrorPresenter> {
}
