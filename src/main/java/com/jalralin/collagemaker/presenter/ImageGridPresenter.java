package com.jalralin.collagemaker.presenter;

import com.jalralin.collagemaker.base.BaseImagePresenter;

/**
 * Uses the base behaviour, with auto fit turned off.
 */
public class ImageGridPresenter extends BaseImagePresenter<Object> {
    @Override
    public String getPresenterName() {
        return "ImageGridPresenter";
    }

    @Override
    public boolean isAutoFitEnabled() {
        return false;
    }
}
