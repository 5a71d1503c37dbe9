package com.jalralin.collagemaker.view;

import com.jalralin.collagemaker.mvp.presenter.freeitem.FreeBorderPresenter;
import com.jalralin.collagemaker.mvp.view.ActionView;

/**
 * View of the free-mode border screen that FreeBorderPresenter drives.
 */
public interface TattooView extends ActionView<FreeBorderPresenter> {
    /** Shows or hides the controls for when no photo is selected. */
    void setEmptyState(boolean hideFragment);
}
