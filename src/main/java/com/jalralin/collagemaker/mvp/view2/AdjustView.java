package com.jalralin.collagemaker.mvp.view2;

import com.jalralin.collagemaker.mvp.view.FreeItemView2;
import com.jalralin.collagemaker.presenter.TextBackgroundPanelPresenter;

/**
 * The text background panel.
 */
public interface AdjustView extends FreeItemView2<TextBackgroundPanelPresenter> {
    /** Reloads the opacity slider from the selected text item. */
    void refreshOpacity();
}
