/*
 * Presenter for a FilterView that supplies only its tag and otherwise relies on
 * BaseImagePresenter.
 */
package com.jalralin.collagemaker.presenter;

import com.jalralin.collagemaker.base.BaseImagePresenter;
import com.jalralin.collagemaker.mvp.view2.FilterView;

public class ImageCutoutPresenter extends BaseImagePresenter<FilterView> {
    public ImageCutoutPresenter() { }

    @Override
    public String getTag() {
        return "ImageCutoutPresenter";
    }
}
