package com.jalralin.collagemaker.mvp.view2;

import com.jalralin.collagemaker.presenter.ImageCutoutPresenter2;

/**
 * The cutout screen of a collage photo.
 */
public interface StickerView extends BaseMvpView<ImageCutoutPresenter2> {
}
