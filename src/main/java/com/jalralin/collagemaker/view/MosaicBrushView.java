/*
 * Declares the calls FreeEditPresenter makes on the free collage editor. The presenter reaches the
 * editor's menu, crop and text screens, photo rebuilding, filter back listener and bottom view
 * only through these methods, together with those inherited from ActionView. An implementation
 * must therefore provide all of them, and any change to a signature here must be matched in the
 * presenter.
 */
package com.jalralin.collagemaker.view;

import android.view.View;

import com.jalralin.collagemaker.mvp.presenter.freeitem.FreeEditPresenter;
import com.jalralin.collagemaker.mvp.view.ActionView;

import java.util.ArrayList;

/**
 * View of the free collage editor (ImageFreeActivity) that FreeEditPresenter drives. Redrawing
 * the canvas is ActionView's dismissLoading.
 */
public interface MosaicBrushView extends ActionView<FreeEditPresenter> {
    /** Shows the menu of the selected photo. */
    void showMenu();

    /** Hides the menu of the selected photo; refresh also clears the item caches. */
    void hideFreeMenu(boolean refresh);

    /** Opens the crop screen for the selected photo. */
    void showCropActivity();

    /** Brings up the keyboard of the text being edited. */
    void onError();

    /** Leaves the editor for the photo picker when its photos are gone. */
    void refresh();

    /** Opens the text panel in the given edit mode. */
    void showTextPanel(int mode);

    /** Rebuilds the photos from the paths that still exist. */
    void showUsedBrushes(ArrayList<String> paths);

    /** Closes the text panel. */
    void showLoading();

    /** Clears the back listener of the filter screen; null clears it. */
    void setOnFilterBackListener(View.OnClickListener listener);

    View getBottomView();
}
