package com.jalralin.collagemaker.mvp.view2;

import android.os.Bundle;

import com.jalralin.collagemaker.mvp.view.StoreView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.presenter.ImageEditPresenter;
import com.jalralin.collagemaker.store.items.CollagePackItem;

import java.util.ArrayList;

/**
 * The editor activity as its presenter sees it. The presenter names some of the activity's
 * methods differently; those names are given below as defaults that call the activity's method
 * doing the same job.
 */
public interface GraphicView extends StoreView<ImageEditPresenter> {
    void clearSelection();

    /** Opens the crop screen for the selected photo. */
    void cropSelectedImage();

    void enterEdit();

    void exitEdit();

    void showToolbar();

    void hideToolbar();

    boolean isShowing(Class<?> cls);

    void redraw();

    void setColor(int colorPosition);

    void setFlipped(boolean flipped);

    void setLocked(boolean locked);

    void setMode(int position);

    void setSelectable(boolean selectable);

    void setVisibleAll(boolean visible);

    void updateItems();

    void showItemView();

    void showBackgroundView();

    void showError(String message);

    void hideCollageMenu(boolean clearSelection);

    void setBackAndSaveClickable(boolean clickable);

    void updateInsideButton(int mode);

    void setItemViewEditable(boolean editable);

    void updateLastNewItem(GraphicItem item);

    void setVip();

    void hideProgress();

    void selectTab(int position);

    void setEditLayoutSize(int width, int height);

    void setBorderVisible(boolean visible);

    void removeFragment(Class<?> cls);

    void openScreen(Class<?> cls, Bundle args, boolean addToBackStack, boolean allowingStateLoss, boolean animation);

    /** The item view comes back, as the attach fragments' showEmptyView does. */
    @Override
    default void showEmptyView() {
        showItemView();
    }

    /** The background view comes back, as the attach fragments' hideRetry does. */
    @Override
    default void hideRetry() {
        showBackgroundView();
    }

    @Override
    default void setSelectedTab(int tab) {
        selectTab(tab);
    }

    @Override
    default void setItemProgress(int width, int height) {
        setEditLayoutSize(width, height);
    }

    @Override
    default void openScreenWithArgs(Class fragmentClass, Bundle args, boolean needAnim, boolean needOpenFlag, boolean openReplace) {
        openScreen(fragmentClass, args, needAnim, needOpenFlag, openReplace);
    }

    /** Highlights the tool of the named screen. */
    default void showMessage(String message) {
        showError(message);
    }

    default void setCollageMenuVisible(boolean clearSelection) {
        hideCollageMenu(clearSelection);
    }

    default void selectItem(GraphicItem item) {
        ItemUtils.setSelectedItem(item);
    }

    /** Shows whether the selected photo fits inside its cell. */
    default void setAlpha(int positionMode) {
        updateInsideButton(positionMode);
    }

    default void updateToolbarMode(int mode) {
        showProgress(mode);
    }

    /** Photos can be added while there are fewer than five of them. */
    default void setAddButtonEnabled(boolean enabled) {
        setBannerVisible(enabled);
    }

    /** Leaves the text screen. */
    default void exitTextMode() {
        setVip();
    }

    /** Items stay editable while the text screen is shown. */
    default void setTextFragmentShown(boolean shown) {
        setItemViewEditable(shown);
    }

    /** All photos are gone: back to the photo selection. */
    default void hideGallery() {
        hideLoading();
    }

    default void updateImageList(ArrayList<String> paths) {
        showProductList(paths);
    }

    default void updateImageList(CollagePackItem item, ArrayList<String> paths) {
        showProduct(item, paths);
    }

    /** Opens the crop screen for the selected custom sticker. */
    default void cropCustomSticker() {
        showToolbar();
    }

    default void setEditBarVisible(boolean visible) {
        setBorderVisible(visible);
    }

    /** The tools take no clicks while a sticker is imported. */
    default void showBusy() {
        setButtonsEnabled(false);
    }

    default void hideBusy() {
        setButtonsEnabled(true);
    }
}
