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
public class ImageFlipPresenter extends BaseImagePresenter<ElementView> {

    @Override
    public String getTag() {
        return ImageFlipPresenter.class.getSimpleName();
    }

    @Override
    public boolean onCreateActivity(Intent intent, Bundle savedInstanceState, Bundle persistentState) {
        CustomStickerItem item = ItemUtils.getSelectedShapeItem();
        if(item != null) {
            item.setMatrixLocked(true);
            item.setEraseMode(true);
            view.setSelectedTab(1);
        }
        return true;
    }

    /**
     * This calls redo on the item, and flipVertical2 calls undo.
     */
    public void flipHorizontal2() {
        CustomStickerItem item = ItemUtils.getSelectedShapeItem();
        if(item != null) {
            item.redo();
            view.setSelectedTab(1);
        }
    }

    public void flipVertical2() {
        CustomStickerItem item = ItemUtils.getSelectedShapeItem();
        if(item != null) {
            item.undo();
            view.setSelectedTab(1);
        }
    }

    public void setFlipEnabled(boolean enabled) {
        CustomStickerItem item = ItemUtils.getSelectedShapeItem();
        if(item != null) {
            item.setEraseMode(enabled);
        }
    }
}
