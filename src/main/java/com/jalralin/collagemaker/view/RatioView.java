package com.jalralin.collagemaker.view;

import com.jalralin.collagemaker.mvp.presenter.freeitem.ImageCutoutPresenter;
import com.jalralin.collagemaker.mvp.view.ActionView;

/**
 * View of the free-mode cutout screen that ImageCutoutPresenter drives.
 */
public interface RatioView extends ActionView<ImageCutoutPresenter> {
}
