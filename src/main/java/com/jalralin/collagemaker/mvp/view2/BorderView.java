package com.jalralin.collagemaker.mvp.view2;

import com.jalralin.collagemaker.presenter.MosaicBrushPresenter;

/**
 * The mosaic brush screen.
 */
public interface BorderView extends BaseMvpView<MosaicBrushPresenter> {
    float getOpacity();

    /** Disables the brush controls while the brush is prepared. */
    void resetBorder();

    /** Hiding it gives the controls back. */
    void setBorderVisible(boolean visible);

    /** While brushing, the photo shows without its outline. */
    default void showBrushLayout() {
        hideItemOutline();
    }

    /** Leaving the brush gives the photo its outline back. */
    default void resetImageView() {
        showItemOutline();
    }

    /** The items can be selected again after the brush closed. */
    default void updateEditLayout() {
        enableItemSelection();
    }

    /** The bottom layout is only ever hidden here. */
    default void setBottomLayoutVisible(boolean visible) {
        if (!visible) {
            updateTabSeekBar();
        }
    }

    default void resetBottomLayout() {
        updateTabSeekBar();
    }

    /** The tools menu takes clicks or not, as setLoadingEnabled does. */
    default void setControlsEnabled(boolean enabled) {
        setLoadingEnabled(enabled);
    }

    /** The item view takes touches or not, as setAdsEnabled does. */
    default void setItemViewTouchEnabled(boolean enabled) {
        setAdsEnabled(enabled);
    }

    default void invalidateItemView() {
        requestRender();
    }
}
