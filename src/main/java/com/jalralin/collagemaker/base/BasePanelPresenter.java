/*
 * The only behaviour it adds is the fixed tag it reports. Everything else comes unchanged from the
 * image presenter.
 */
package com.jalralin.collagemaker.base;

import com.jalralin.collagemaker.mvp.view.FreeItemView2;

/**
 * Presenter of the small panels inside the text screen; the panels work on the selected text item
 * themselves, so it adds nothing to the image presenter.
 */
public class BasePanelPresenter<V extends FreeItemView2> extends BaseImagePresenter<V> {

    @Override
    public String getTag() {
        return "BasePanelPresenter";
    }
}
