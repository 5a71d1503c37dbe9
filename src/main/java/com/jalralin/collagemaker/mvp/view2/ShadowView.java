/*
 * Lets the rotate presenter set whether the shadow is visible and whether it is enabled.
 */
package com.jalralin.collagemaker.mvp.view2;

import com.jalralin.collagemaker.presenter.ImageRotatePresenter;

/**
 * The rotate screen.
 */
public interface ShadowView extends BaseMvpView<ImageRotatePresenter> {
    void setShadowVisible(boolean visible);

    void setShadowEnabled(boolean enable);
}
