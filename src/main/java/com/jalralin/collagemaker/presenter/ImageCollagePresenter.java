package com.jalralin.collagemaker.presenter;

import android.graphics.PointF;

import com.jalralin.collagemaker.gesture.PathManager;
import com.jalralin.collagemaker.base.BaseImagePresenter;
import com.jalralin.collagemaker.mvp.view2.EffectView;

public class ImageCollagePresenter extends BaseImagePresenter<EffectView> {
    public ImageCollagePresenter() {
    }

    @Override
    public boolean onViewDestroyed() {
        return false;
    }

    @Override
    public String getTag() {
        return "ImageCollagePresenter";
    }

    /**
     * The template index is set on the item before the layout points are given to the shared
     * PathManager. The view then shows tab 1 and redraws.
     */
    public void applyCollageLayout(final int idx, PointF[][] layouts) {
        if (isCurrentItemValid()) {
            currentItem.setSelectedTemplate(idx);
        }
        PathManager.getInstance(mContext).setLayoutPoints(layouts);
        view.setSelectedTab(1);
        view.showLoading();
    }
}
