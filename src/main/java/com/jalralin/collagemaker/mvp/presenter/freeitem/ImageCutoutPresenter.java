/*
 * Presenter for the image cutout screen that adds nothing to the base free-item state; it only
 * reports its tag and turns ads off.
 */
package com.jalralin.collagemaker.mvp.presenter.freeitem;

import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.view.RatioView;

public class ImageCutoutPresenter extends FreeItemBasePresenter<RatioView> {
    public ImageCutoutPresenter(ImageFreeActivity activity) {
        super(activity);
    }

    @Override
    public boolean isAdEnabled() {
        return false;
    }

    @Override
    public String getTag() {
        return "ImageCutoutPresenter";
    }
}
