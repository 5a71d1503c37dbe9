/*
 * Most methods find the current tattoo anew on each call and act on it, then refresh the view when
 * there is one. Applied tattoos carry isLocked2, which is what separates them from pending ones.
 * Apply and cancel clear the items cache before the refresh and then close the tattoo screen.
 */
package com.jalralin.collagemaker.presenter;

import com.jalralin.collagemaker.activity.fragment.stickerfragment.ImageTattooFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.TattooFragment;
import com.jalralin.collagemaker.base.BaseImagePresenter;
import com.jalralin.collagemaker.mvp.view2.CropView;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiStickerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

import java.util.List;

/**
 * Presenter of the tattoo edit screen. It works on the current tattoo: the selected tattoo
 * sticker, else the last one not yet applied. The eraser draws strokes on it (its active mode)
 * with the brush size set here, and the opacity bar sets its alpha. Apply fixes every pending
 * tattoo, cancel removes them; both close the screen.
 */
public class TattooPresenter extends BaseImagePresenter<CropView> {

    @Override
    public String getTag() {
        return "TattooPresenter";
    }

    public void setEraserEnabled(boolean enabled) {
        EmojiStickerItem item = getCurrentTattoo();
        if (item != null) {
            // Turning the tattoo active starts erase mode; a refresh follows so the change shows
            // at once.
            item.setActive(enabled);
            refresh();
        }
    }

    public void setEraserSize(float size) {
        EmojiStickerItem item = getCurrentTattoo();
        if (item != null) {
            // Unlike the other setters, this does not refresh the view.
            item.setBrushSize(size);
        }
    }

    /** Alpha 0 to 1. */
    public void setTattooAlpha(float alpha) {
        EmojiStickerItem item = getCurrentTattoo();
        if (item != null) {
            item.setAlpha(alpha);
            refresh();
        }
    }

    public void undo() {
        EmojiStickerItem item = getCurrentTattoo();
        if (item != null) {
            // Undo and redo act on the eraser strokes of the current tattoo.
            item.undoStroke();
            refresh();
        }
    }

    public void redo() {
        EmojiStickerItem item = getCurrentTattoo();
        if (item != null) {
            item.redoStroke();
            refresh();
        }
    }

    /** Opens the tattoo picker to add another tattoo. */
    public void addTattoo() {
        view.openScreenWithArgs(TattooFragment.class, null, false, true, true);
    }

    /** Removes the tattoos not yet applied and closes the screen. */
    public void cancelTattoo() {
        // Removes every item that is not part of the collage, through ItemUtils.
        ItemUtils.removeNonCollageItems();
        ItemUtils.clearItemsCache();
        refresh();
        view.closeScreen(ImageTattooFragment.class);
    }

    /** Fixes the pending tattoos on the picture, leaves eraser mode and closes the screen. */
    public void applyTattoo() {
        for (GraphicItem item : ItemUtils.getAllItems()) {
            // Only pending tattoos are changed; already applied ones are left as they are.
            if (item instanceof EmojiStickerItem && !((EmojiStickerItem) item).isLocked2()) {
                EmojiStickerItem tattoo = (EmojiStickerItem) item;
                // Eraser mode is turned off before the tattoo is marked applied and its state
                // saved.
                tattoo.setActive(false);
                tattoo.setLocked2(true);
                tattoo.saveState();
            }
        }
        ItemUtils.clearItemsCache();
        refresh();
        view.closeScreen(ImageTattooFragment.class);
    }

    private EmojiStickerItem getCurrentTattoo() {
        GraphicItem selected = ItemUtils.getSelectedItem();
        // A selected tattoo wins even when it is already applied.
        if (selected instanceof EmojiStickerItem) {
            return (EmojiStickerItem) selected;
        }
        List<GraphicItem> items = ItemUtils.getAllItems();
        // Scans from the end, so among pending tattoos the last one in the list wins.
        for (int i = items.size() - 1; i >= 0; i--) {
            GraphicItem item = items.get(i);
            if (item instanceof EmojiStickerItem && !((EmojiStickerItem) item).isLocked2()) {
                return (EmojiStickerItem) item;
            }
        }
        // Null when nothing qualifies; every caller then does nothing.
        return null;
    }

    private void refresh() {
        if (view != null) {
            view.refresh();
        }
    }
}
