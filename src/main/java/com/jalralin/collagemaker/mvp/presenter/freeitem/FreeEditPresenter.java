/*
 * Reacts to item events on the free-layout edit screen: selection changes, switching, deselection,
 * touches, double taps and deletion, plus the floating free-item menu and the adding of new
 * images. Three stores have to stay in step: the FreeItemManager singleton (file paths and item
 * list), the activity's list of FreeImageItem, and the item holder reached through ItemUtils.
 * Adding images appends new items to the activity's list, stores the merged list in both the
 * manager and the activity, and reloads only the new items. Deleting a free item removes that
 * exact image item, releases its bitmap, drops its path, and picks a new background source if the
 * deleted item was it. Menu buttons act on the currently selected free item and log a
 * select-content event.
 */
package com.jalralin.collagemaker.mvp.presenter.freeitem;

import android.os.Bundle;
import android.view.View;

import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeBackgroundFragment;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeFilterFragment;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeStickerCutoutFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.StickerFragment;
import com.jalralin.collagemaker.view.MosaicBrushView;
import com.jalralin.collagemaker.photoproc.freeitem.FreeImageItem;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItem;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.util.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;

import photocollage.photoeditor.photocollageeditos.R;

public class FreeEditPresenter extends FreeItemBasePresenter<MosaicBrushView>{

    public FreeEditPresenter(ImageFreeActivity imageFreeActivity) {
        super(imageFreeActivity);
    }

    @Override
    public String getTag() {
        return "FreeEditPresenter";
    }


    @Override
    public boolean isEnabled() {
        return false;
    }

    public void onDestroy() {
    }

    /**
     * With no stored paths the view refreshes, except on the first call. Otherwise
     * filterExistingPaths runs and the count is compared before and after, so used brushes are
     * shown only when paths were dropped; for example 5 paths with 2 missing files gives 3 < 5.
     */
    public void refreshImages(boolean isFirst) {
        ArrayList<String> oldList = FreeItemManager.getInstance().getFilePaths();
        if(oldList == null && !isFirst) {
            Logger.log("FreeEditPresenter", "onResume filePaths = null");
            view.refresh();
        }else if (oldList != null) {
            int oldCount = oldList.size();
            FileUtils.filterExistingPaths(oldList);
            if (oldList.size() < oldCount) {
                view.showUsedBrushes(oldList);
            }
        }
    }


    /**
     * Only emoji items react to a touch: their horizontal flip is toggled and the container
     * imageItem is marked changed so it redraws. Other item types are ignored.
     */
    public void onItemTouched(GraphicItem graphicItem) {
        if(graphicItem instanceof EmojiItem){
            graphicItem.setHFlip(!graphicItem.isHFlip());
            imageItem.setChanged(true);
            view.dismissLoading();
        }
    }

    /**
     * The edit handle of the selected item was tapped. Like the grid editor's onShowToolbar it has
     * nothing to prepare; the screen brings up the keyboard of an edited text itself.
     */
    public void onEditItemClicked() {
    }

    /**
     * Only text items react to a double tap, and the reaction is the view's onError.
     */
    public void onItemDoubleTap(GraphicItem graphicItem) {
        if(ItemUtils.isTextItem(graphicItem)) {
            Logger.log("FreeEditPresenter", "对Text双击");
            view.onError();
        }
    }

    /**
     * The free-item and canvas checks exclude each other, but the text check is separate. A text
     * item therefore also shows loading and deselects every item in the holder.
     */
    public void onItemDeselected(GraphicItem graphicItem) {
        if(graphicItem instanceof FreeItem) {
            view.hideFreeMenu(true);
        }else if(ItemUtils.isCanvasItem(graphicItem)){
            ItemUtils.clearItemsCache();
        }
        if(ItemUtils.isTextItem(graphicItem)) {
            view.showLoading();
            ItemHolder.getInstance().deselectAll();
        }
    }

    public View.OnClickListener createMenuClickListener() {
        // The lambda parameter view hides the presenter's view field, so the body reaches the
        // presenter's view through this.view.
        return view -> {
            switch (view.getId()) {
                // er toggles the selected free item's horizontal flip and es its vertical flip.
                // With nothing selected no flip happens, but the click is still logged.
                case R.id.er:
                    GraphicItem graphicItem = ItemUtils.getSelectedFreeItem();
                    if (graphicItem != null) {
                        graphicItem.setHFlip(!graphicItem.isHFlip());
                        this.view.dismissLoading();
                    }
                    ViewUtils.logSelectContent(CollageMakerApplication.getAppContext(), "Click_Free", "FreeMenu/Flip");
                    break;
                case R.id.es:
                    GraphicItem graphicItem2 = ItemUtils.getSelectedFreeItem();
                    if (graphicItem2 != null) {
                        graphicItem2.setVFlip(!graphicItem2.isVFlip());
                        this.view.dismissLoading();
                    }
                    ViewUtils.logSelectContent(CollageMakerApplication.getAppContext(), "Click_Free", "FreeMenu/FlipV");
                    break;
                case R.id.f5:
                    this.view.showCropActivity();
                    ViewUtils.logSelectContent(CollageMakerApplication.getAppContext(), "Click_Free", "FreeMenu/Crop");
                    break;
                // f6 closes the menu and opens the cutout screen with the selected item's file
                // path and the isFromPhotoOnPhoto flag. It logs no event.
                case R.id.f6:
                    this.view.hideFreeMenu(false);
                    final String filePath = ItemUtils.getSelectedFreeItem().getImageItem().getFilePath();
                    final Bundle bundle = new Bundle();
                    bundle.putString("EXTRA_KEY_FILE_PATH", filePath);
                    bundle.putBoolean("isFromPhotoOnPhoto", true);
                    this.view.openScreenWithArgs(FreeStickerCutoutFragment.class, bundle, false, true, true);
                    break;
                case R.id.f7:
                    this.view.hideFreeMenu(false);
                    // The filter back listener is cleared before the filter screen opens.
                    this.view.setOnFilterBackListener(null);
                    this.view.openScreenWithArgs(FreeFilterFragment.class, null, false, true, true);
                    ViewUtils.logSelectContent(CollageMakerApplication.getAppContext(), "Click_Free", "FreeMenu/Filter");
                    break;
                case R.id.l9:
                    this.view.hideFreeMenu(true);
                    ViewUtils.logSelectContent(CollageMakerApplication.getAppContext(), "Click_Free", "FreeMenu/CloseFreeMenu");
                    break;
            }
        };
    }

    /**
     * gi is the item selected before and gi2 the newly selected one. Leaving a free item for a
     * non-free one hides the menu with false. Leaving text for a non-null, non-text item shows
     * loading. Selecting an emoji closes the sticker screen.
     */
    public void onItemSelectionChanged(GraphicItem gi, GraphicItem gi2) {
        if(gi instanceof FreeItem && !(gi2 instanceof FreeItem)){
            view.hideFreeMenu(false);
        }else if(ItemUtils.isTextItem(gi) && gi2!=null && !ItemUtils.isTextItem(gi2)){
            view.showLoading();
        }
        if(gi2 instanceof EmojiItem){
            view.closeScreen(StickerFragment.class);
        }
    }

    public void addImages(ArrayList<String> filePaths) {
        Logger.log("FreeEditPresenter", "addImage filePaths.size = " +filePaths.toString());
        FreeItemManager itemManager = FreeItemManager.getInstance();
        // The paths are registered with the manager before the item objects are built.
        itemManager.addFilePaths(filePaths);

        // items collects the existing items plus the new ones, and freeItem collects only the new
        // ones. For example, 3 existing items and 2 paths store a list of 5 in the manager and the
        // activity, and only those 2 are reloaded.
        ArrayList<FreeImageItem> items = new ArrayList<>();
        ArrayList<FreeImageItem> freeItem = new ArrayList<>();
        ArrayList<FreeImageItem> freeItems = activity.getFreeItems();
        if(freeItems != null) {
            items.addAll(freeItems);
        }
        for (int i = 0; i < filePaths.size(); i++) {
            FreeImageItem freeImageItem = new FreeImageItem(filePaths.get(i));
            freeItem.add(freeImageItem);
            items.add(freeImageItem);
        }
        itemManager.setItems(items);
        activity.setFreeItems(items);
        activity.reloadFreeItems(freeItem);
    }

    public void onItemDeleted(GraphicItem gi) {
        // Only draggable items and free items are handled; any other item is left untouched.
        boolean isDeleted = ItemUtils.isDraggableItem(gi);
        isDeleted |= gi instanceof FreeItem;
        if (isDeleted) {
            if (gi instanceof FreeItem) {
                final FreeItem freeItem = (FreeItem) gi;
                FreeImageItem item = freeItem.getImageItem();
                ArrayList<FreeImageItem> freeItems = activity.getFreeItems();
                if (freeItems != null && freeItems.size() > 0) {
                    // Items match by reference (==), and the loop stops at the first match. Only
                    // that exact instance is removed, even if another item shares its file path.
                    Iterator<FreeImageItem> iterator = freeItems.iterator();
                    while (iterator.hasNext()) {
                        FreeImageItem freeImageItem = iterator.next();
                        if (freeImageItem == item) {
                            iterator.remove();
                            break;
                        }
                    }
                    // The bitmap is released only when initFreeItemPanel returns true.
                    if(initFreeItemPanel()) {
                        freeItemPanel.releaseItemBitmap(item);
                    }

                    FreeItemManager.getInstance().removeFilePath(item.getFilePath());
                    // The manager gets the activity's list after the removal, so both hold the
                    // same items.
                    FreeItemManager.getInstance().setItems(freeItems);
                    view.hideFreeMenu(true);
                }
            }
            // These steps run for every handled item, free or draggable, not only for free items.
            ItemUtils.removeItem(gi);
            ItemUtils.clearItemsCache();
            // the deleted item was the background source: use another image or fall back
            if (itemState.isItemBackground() && itemState.getBackgroundPath() == null
                    && itemState.getBackgroundItem() == gi) {
                // The first remaining free item becomes the background source. With none left,
                // background mode is set to 1 and the background screen closes. Both cases then
                // refresh the background and invalidate the panel's background view.
                if (ItemUtils.getFreeItems().size() > 0) {
                    itemState.setBackgroundItem(ItemUtils.getFreeItems().get(0));
                } else {
                    itemState.setBackgroundMode(1);
                    view.closeScreen(FreeBackgroundFragment.class);
                }
                itemState.refreshBackground();
                if(initFreeItemPanel()) {
                    freeItemPanel.invalidateBgView();
                }
            }
            view.showLoading();
            view.dismissLoading();
        }
    }

    /**
     * The menu shows when the new item is a free item; otherwise it hides without the flag used on
     * deselection.
     */
    public void onItemSwitched(GraphicItem gi, GraphicItem gi2) {
        if(gi2 instanceof FreeItem){
            view.showMenu();
        }else{
            view.hideFreeMenu(false);
        }
        // Entering text from non-text starts editing and opens the text panel in edit mode 4.
        if(!ItemUtils.isTextItem(gi) && ItemUtils.isTextItem(gi2)){
            gi2.setLocked(true);
            view.showTextPanel(4);
        }
        // Leaving a text item for a different non-text item discards the selected text item if it
        // was never edited, deselects all items when a text item was selected, and shows loading.
        if(gi!=gi2 && ItemUtils.isTextItem(gi) && !ItemUtils.isTextItem(gi2)){
            TextItem textItem = ItemUtils.getSelectedTextItem();

            if (!ItemUtils.isTextItemEdited(mContext, textItem)) {
                ItemUtils.removeItem(textItem);
            }
            if(textItem != null) {
                ItemHolder.getInstance().deselectAll();
            }
            view.showLoading();
            Logger.log("TesterLog-Text", "单击预览界面取消Text编辑");
        }
        // When an emoji becomes selected, the holder's current selection is marked changed so it
        // redraws.
        final GraphicItem selectItem = ItemUtils.getSelectedItem();
        if(gi2 instanceof EmojiItem && selectItem!=null){
            selectItem.setChanged(true);
        }
    }
}
