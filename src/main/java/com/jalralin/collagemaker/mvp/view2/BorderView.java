/*
 * Lets the mosaic brush presenter read the opacity and lock or release the screen's controls
 * around preparing the brush.
 */
package com.jalralin.collagemaker.mvp.view2;

import com.jalralin.collagemaker.presenter.MosaicBrushPresenter;

/**
 * The mosaic brush screen.
 */
public interface BorderView extends BaseMvpView<MosaicBrushPresenter> {
    float getOpacity();

    /** Disables the brush controls while the brush is prepared. */
    void resetBorder();

    /** Hiding it gives the controls back. */
    void setBorderVisible(boolean visible);
}
