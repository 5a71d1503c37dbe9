package com.jalralin.collagemaker.mvp.view2;

import com.jalralin.collagemaker.presenter.ImageCutoutPresenter2;

/**
 * The cutout screen of a collage photo.
 */
public interface StickerView extends BaseMvpView<ImageCutoutPresenter2> {
    /** The layout is kept for a single fitted photo, as setTitleVisible does after a load. */
    default void setNeedResetLayout(boolean needResetLayout) {
        setTitleVisible(needResetLayout);
    }
}
