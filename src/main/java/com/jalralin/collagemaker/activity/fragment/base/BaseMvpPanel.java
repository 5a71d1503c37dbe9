package com.jalralin.collagemaker.activity.fragment.base;

import android.graphics.Rect;

import com.jalralin.collagemaker.activity.fragment.imagefragment.BaseImageAttachFragment;
import com.jalralin.collagemaker.base.BasePanelPresenter;
import com.jalralin.collagemaker.mvp.view.FreeItemView2;

/**
 * Panel base that leaves the tools menu, sub bar and highlight to the hosting screen and gives no
 * display rect or layout.
 */
public abstract class BaseMvpPanel<V extends FreeItemView2,P extends BasePanelPresenter<V>> extends BaseImageAttachFragment<V, P> implements FreeItemView2<P> {
    @Override
    protected boolean shouldUpdateToolsMenu() {
        return false;
    }

    @Override
    protected boolean shouldShowSubBar() {
        return false;
    }

    @Override
    protected boolean shouldShowHighlight() {
        return false;
    }

    @Override
    protected Rect createMaxDisplayRect(int width, int height) {
        // Null means this panel supplies no display rect of its own.
        return null;
    }

    @Override
    protected String getLogTag() {
        return "BaseMvpPanel";
    }

    @Override
    protected int getLayoutId() {
        // Zero means no layout resource of its own.
        return 0;
    }
}
