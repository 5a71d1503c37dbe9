package com.jalralin.collagemaker.mvp.view2;

import com.jalralin.collagemaker.base.BaseImagePresenter;
import com.jalralin.collagemaker.mvp.view.StoreView;

/**
 * View of an editor screen that is attached to the picture in the editor. The presenters also
 * ask for a redraw and for closing a screen under the names below; they do what the StoreView
 * methods of the same job do.
 */
public interface BaseMvpView<P extends BaseImagePresenter> extends StoreView<P> {
    void setRatio();

    void setOverlayViewVisible(boolean visible);

    void showItemOutline();

    void hideItemOutline();

    void enableItemSelection();

    /** Hides the bottom layout of the editor. */
    void updateTabSeekBar();

    /** The tools menu takes clicks or not, as setLoadingEnabled does in the attach fragments. */
    @Override
    default void setButtonsEnabled(boolean enable) {
        setLoadingEnabled(enable);
    }

    /** Redraws the picture, as showLoading() does after the presenter changed an item. */
    default void requestRender() {
        showLoading();
    }

    /** Redraws the picture with the given progress of the edit layout, as showProgress does. */
    default void requestRender(int mode) {
        showProgress(mode);
    }

    default void refreshViews(int mode) {
        showProgress(mode);
    }

    /** Redraws after the frame rect changed. */
    default void refreshLayout() {
        showLoading();
    }

    /** Closes the given screen; openScreen(Class) of the attach fragments removes it. */
    default void removeFragment(Class fragmentClass) {
        openScreen(fragmentClass);
    }
}
