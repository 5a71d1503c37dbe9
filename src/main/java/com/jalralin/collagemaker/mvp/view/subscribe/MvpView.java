package com.jalralin.collagemaker.mvp.view.subscribe;

import com.jalralin.collagemaker.base.BasePresenter2;

/**
 * A screen driven by a presenter of type P.
 */
public interface MvpView<P extends BasePresenter2> {
    /** Closes the screen of the given fragment class. */
    void showFragment(Class<?> fragmentClass);
}
