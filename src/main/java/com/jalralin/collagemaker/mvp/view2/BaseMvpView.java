/*
 * Adds to StoreView the calls a presenter makes on an editor screen: ratio, overlay visibility,
 * item outline, item selection and the bottom bar.
 */
package com.jalralin.collagemaker.mvp.view2;

import com.jalralin.collagemaker.base.BaseImagePresenter;
import com.jalralin.collagemaker.mvp.view.StoreView;

/**
 * View of an editor screen that is attached to the picture in the editor.
 */
public interface BaseMvpView<P extends BaseImagePresenter> extends StoreView<P> {
    void setRatio();

    void setOverlayViewVisible(boolean visible);

    void showItemOutline();

    void hideItemOutline();

    void enableItemSelection();

    /** Hides the bottom layout of the editor. */
    void updateTabSeekBar();
}
