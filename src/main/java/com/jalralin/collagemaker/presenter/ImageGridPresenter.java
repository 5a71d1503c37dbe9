/*
 * Minimal presenter for a StoreView: it supplies a tag, returns false from onViewDestroyed and
 * inherits everything else.
 */
package com.jalralin.collagemaker.presenter;

import com.jalralin.collagemaker.base.BaseImagePresenter;
import com.jalralin.collagemaker.mvp.view.StoreView;

public class ImageGridPresenter extends BaseImagePresenter<StoreView> {
    @Override
    public String getTag() {
        return "ImageGridPresenter";
    }

    @Override
    public boolean onViewDestroyed() {
        return false;
    }
}
