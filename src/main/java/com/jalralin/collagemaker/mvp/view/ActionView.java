/*
 * View contract for the free-item presenters that adds dismissal of loading to navigation.
 */
package com.jalralin.collagemaker.mvp.view;

import com.jalralin.collagemaker.mvp.presenter.freeitem.FreeItemBasePresenter;

public interface ActionView<P extends FreeItemBasePresenter> extends NavigableView<P> {
    void dismissLoading();
}
