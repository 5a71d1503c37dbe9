/*
 * Holds no state and adds only its tag to the base presenter.
 */
package com.jalralin.collagemaker.presenter;

import com.jalralin.collagemaker.base.BaseImagePresenter;
import com.jalralin.collagemaker.mvp.view.StoreView;

/**
 * Presenter of the mirror screen that holds the 2D and 3D mirror tabs; the tabs' own presenters
 * do the mirroring.
 */
public class MirrorPresenter2 extends BaseImagePresenter<StoreView> {

    @Override
    public String getTag() {
        return "MirrorPresenter2";
    }
}
