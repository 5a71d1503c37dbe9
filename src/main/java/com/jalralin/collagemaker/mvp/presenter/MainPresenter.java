/*
 * Binds the generic base presenter to IMainView and supplies only a fixed tag; everything else
 * comes from BasePresenter2.
 */
package com.jalralin.collagemaker.mvp.presenter;

import com.jalralin.collagemaker.base.BasePresenter2;
import com.jalralin.collagemaker.mvp.view.IMainView;

/**
 * Presenter of the launcher screen. The screen runs its own work (banners, permissions, the GPU
 * probe); the presenter takes part in the screen's lifecycle through the base presenter.
 */
public class MainPresenter extends BasePresenter2<IMainView> {

    @Override
    public String getTag() {
        return "MainPresenter";
    }
}
