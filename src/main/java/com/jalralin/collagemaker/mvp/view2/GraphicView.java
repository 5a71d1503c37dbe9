/*
 * Callbacks through which the editor presenter drives the editor screen: selection, edit mode,
 * toolbar and menu visibility, item flags such as colour, flip, lock and visibility, redraws and
 * errors. Because it extends StoreView, the same screen also takes the store callbacks.
 */
package com.jalralin.collagemaker.mvp.view2;

import com.jalralin.collagemaker.mvp.view.StoreView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.presenter.ImageEditPresenter;

/**
 * The editor activity as its presenter sees it.
 */
public interface GraphicView extends StoreView<ImageEditPresenter> {
    void clearSelection();

    /** Opens the crop screen for the selected photo. */
    void cropSelectedImage();

    void enterEdit();

    void exitEdit();

    /** Opens the crop screen for the selected custom sticker. */
    void showToolbar();

    void hideToolbar();

    void redraw();

    void setColor(int colorPosition);

    void setFlipped(boolean flipped);

    void setLocked(boolean locked);

    void setMode(int position);

    void setSelectable(boolean selectable);

    void setVisibleAll(boolean visible);

    void updateItems();

    /** Highlights the tool of the named screen. */
    void showError(String message);

    /** Hides the cell menu; the flag also clears the selection and redraws. */
    void hideCollageMenu(boolean clearSelection);

    void setBackAndSaveClickable(boolean clickable);

    /** Shows whether the selected photo fits inside its cell. */
    void updateInsideButton(int mode);

    void setItemViewEditable(boolean editable);

    void updateLastNewItem(GraphicItem item);

    /** Leaves the text screen. */
    void setVip();

    /** Shows the cell menu of the selected photo. */
    void setBorderVisible(boolean visible);

    /** All photos are gone: back to the photo selection. */
    void hideLoading();
}
