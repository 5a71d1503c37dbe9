package com.jalralin.collagemaker.mvp.view2;

import com.jalralin.collagemaker.presenter.ImageCustomStickerEraserPresenter;

/**
 * View of the screen that ImageCustomStickerEraserPresenter drives.
 */
public interface ElementView extends BaseMvpView<ImageCustomStickerEraserPresenter> {
}
