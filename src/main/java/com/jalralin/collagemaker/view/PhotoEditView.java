package com.jalralin.collagemaker.view;

import com.jalralin.collagemaker.mvp.presenter.freeitem.FreeBackgroundPresenter;
import com.jalralin.collagemaker.mvp.view.ActionView;

/**
 * View of the free-mode background screens that FreeBackgroundPresenter drives.
 */
public interface PhotoEditView extends ActionView<FreeBackgroundPresenter> {
}
