/*
 * Each method looks up the selected shape sticker through ItemUtils again instead of keeping it,
 * so a change of selection is picked up at the next call. Opening the screen locks the sticker's
 * transform and turns erasing on; undo and redo act on the sticker's own history.
 */
package com.jalralin.collagemaker.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.jalralin.collagemaker.base.BaseImagePresenter;
import com.jalralin.collagemaker.mvp.view2.ElementView;
import com.jalralin.collagemaker.photoproc.graphicsitems.CustomStickerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

/**
 * Works on the selected shape sticker. Every method does nothing when none is selected.
 */
public class ImageCustomStickerEraserPresenter extends BaseImagePresenter<ElementView> {

    @Override
    public String getTag() {
        return ImageCustomStickerEraserPresenter.class.getSimpleName();
    }

    @Override
    public boolean onCreateActivity(Intent intent, Bundle savedInstanceState, Bundle persistentState) {
        CustomStickerItem item = ItemUtils.getSelectedShapeItem();
        if(item != null) {
            // Locking the matrix keeps touches from moving the sticker while they erase.
            item.setMatrixLocked(true);
            item.setEraseMode(true);
            // Tab 1 is selected again after each change so the view shows the same tab.
            view.setSelectedTab(1);
        }
        // Returns true even when no sticker is selected.
        return true;
    }

    public void redo() {
        CustomStickerItem item = ItemUtils.getSelectedShapeItem();
        if(item != null) {
            item.redo();
            view.setSelectedTab(1);
        }
    }

    public void undo() {
        CustomStickerItem item = ItemUtils.getSelectedShapeItem();
        if(item != null) {
            item.undo();
            view.setSelectedTab(1);
        }
    }

    public void setEraseMode(boolean enabled) {
        CustomStickerItem item = ItemUtils.getSelectedShapeItem();
        if(item != null) {
            // The view's tab is left as it is here, unlike undo and redo.
            item.setEraseMode(enabled);
        }
    }
}
