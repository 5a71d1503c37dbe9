package com.jalralin.collagemaker.mvp.view2;

import com.jalralin.collagemaker.presenter.ImageFramePresenter;

/**
 * The frame screen. Applying a frame shows the fitted picture without its background, or the
 * framed one with it, the way the image presenter does after a load.
 */
public interface TextView2 extends BaseMvpView<ImageFramePresenter> {
    default void onFitModeApplied() {
        showRestoreDialog();
    }

    default void onFrameModeApplied() {
        hideRetry();
    }

    default void setFitModeSelected(boolean selected) {
        setTitleVisible(selected);
    }
}
