/*
 * Presenter that edits the background of the free-layout collage. It applies a gradient, a flat
 * color, an image or a blur to the shared background item state, then pushes the visual change to
 * the activity's free-item panel. Most setters first call initFreeItemPanel and do nothing when no
 * panel exists. They also stamp selectedTag as the background id before changing the panel.
 * saveState and restoreState snapshot that item state into a Bundle and reapply it.
 */
package com.jalralin.collagemaker.mvp.presenter.freeitem;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.pattern.GradientPattern;
import com.jalralin.collagemaker.pattern.PatternManager;
import com.jalralin.collagemaker.view.PhotoEditView;
import com.jalralin.collagemaker.photoproc.freeitem.FreeBackgroundItem;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;

public class FreeBackgroundPresenter extends FreeItemBasePresenter<PhotoEditView> {
    /**
     * Snapshot of the background item state. It stays null until saveState first runs; until then
     * restoreState reapplies only the item's own stored state.
     */
    private Bundle savedState;
    /**
     * Background id recorded with gradient, color and image choices. When it is null, the item
     * keeps its previous id.
     */
    private String selectedTag;

    public FreeBackgroundPresenter(ImageFreeActivity activity, String selectedTag) {
        super(activity);

        this.selectedTag = selectedTag;
    }

    @Override
    public String getTag() {
        return "FreeBackgroundPresenter";
    }

    @Override
    public void attachView(PhotoEditView targetView) {
        this.view = (PhotoEditView) targetView;
    }

    @Override
    public boolean isAdEnabled() {
        return false;
    }

    /**
     * Looks up the gradient pattern by index and gets a drawable from the pattern's orientation
     * and colors. A missing pattern or a null drawable is logged and changes nothing. The panel
     * receives the index as well as the drawable.
     */
    public void applyBackgroundModel(int modelIndex) {
        GradientPattern model = PatternManager.getGradient(modelIndex);
        if (model == null) {
            Logger.debug("FreeBackgroundPresenter", "processSelectedDrawable failed: model == null");
            return;
        }

        Drawable drawable = androidx.core.app.c_2.newGradient(model.getOrientation(), model.getColors());
        if (drawable == null) {
            Logger.debug("FreeBackgroundPresenter", "processSelectedDrawable failed: drawable == null");
            return;
        }

        if (initFreeItemPanel()) {
            if (selectedTag != null) {
                itemState.setBackgroundId(selectedTag);
            }
            freeItemPanel.setBgGradient(modelIndex, drawable);
        }
    }

    public void setOpacity(int opacity) {
        // Values outside -1..4 are ignored, so a stored level of 7 leaves the blur unchanged.
        // Unlike applyBlurBackground, this method does not check itemState for null.
        if (opacity < -1 || opacity > 4) {
            return;
        }

        itemState.setBlurLevel(opacity);
        // The item is updated before refreshPanel so the redraw uses the new level.
        itemState.update();
        refreshPanel();
    }

    public void setWhiteBackground() {
        if (initFreeItemPanel()) {
            itemState.setBackgroundId("White");
            freeItemPanel.setBgColor(Color.WHITE);
            // Unlike selectColor, the white choice is saved at once.
            itemState.saveState();
        }
    }

    public void applyBlurBackground() {
        FreeBackgroundItem itemState = this.itemState;
        // If the manager gave no background item, nothing happens.
        if (itemState != null) {
            itemState.setBackgroundId("Blur");
            itemState.setBackgroundMode(2);

            // The last stored blur level, 1 by default, goes through setOpacity so its range check
            // and panel refresh apply.
            int opacity = AppPreferences.getPreferences(mContext).getInt("FreeBlurLevel", 1);
            setOpacity(opacity);
            itemState.saveState();
        }
    }

    /**
     * Saves the current item state and always returns false.
     */
    public boolean discardChanges() {
        itemState.saveState();
        return false;
    }

    public boolean restoreState() {
        // A snapshot from saveState is loaded into the item first. itemState.restoreState then
        // runs whether or not a snapshot existed, and the method always returns true.
        if (savedState != null) {
            itemState.setState(savedState);
        }
        itemState.restoreState();
        itemState.update();
        refreshPanel();
        return true;
    }

    public void saveState() {
        if (savedState == null) {
            savedState = new Bundle();
        }
        // putAll merges, so keys from an earlier save that the current state no longer has stay in
        // the bundle.
        savedState.putAll(itemState.getState());
    }

    public void refreshPanel() {
        if (initFreeItemPanel()) {
            freeItemPanel.invalidateBgView();
        }
    }

    public void selectColor(int backgroundColor) {
        Logger.debug("TesterLog-Background", "选取背景色");
        if (initFreeItemPanel()) {
            if (selectedTag != null) {
                itemState.setBackgroundId(selectedTag);
            }
            freeItemPanel.setBgColor(backgroundColor);
        }
    }

    public void setSelectedTag(String selectedTag) {
        this.selectedTag = selectedTag;
    }

    public void applyImageBackground(int mode, Uri uri) {
        if (initFreeItemPanel()) {
            if (selectedTag != null) {
                itemState.setBackgroundId(selectedTag);
            }
            freeItemPanel.setBgImage(mode, uri);
        }
    }

    /**
     * Graphics that are not FreeItems are ignored. A FreeItem becomes the background source, and
     * the panel is redrawn.
     */
    public void setFreeItem(GraphicItem graphicItem) {
        if (graphicItem instanceof FreeItem) {
            itemState.setBackgroundItem((FreeItem) graphicItem);
            itemState.update();
            refreshPanel();
        }
    }
}
