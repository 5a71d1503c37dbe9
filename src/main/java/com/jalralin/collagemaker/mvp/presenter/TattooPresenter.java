/*
 * Runs a sticker-editing screen over the selected collage grid. On creation it saves the grid's
 * position mode, mask index and mask scale to preferences. It then switches to collage mode 7 and
 * refits the frame around a rotated image. On leaving, it restores the saved state from
 * preferences. If a save is in progress, onViewDestroyed skips the restore and onResult does it
 * after ItemTouchListener finishes. onSaveClicked starts that save with this presenter as both
 * brush listeners, and onSaveStarted marks the save as pending and closes the screen.
 */
package com.jalralin.collagemaker.mvp.presenter;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.ImageTattooFragment;
import com.jalralin.collagemaker.activity.widget.CustomToast;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.base.BaseImagePresenter;
import com.jalralin.collagemaker.mvp.view.TattooPanelView;
import com.jalralin.collagemaker.util.CutoutUtils;
import com.jalralin.collagemaker.util.ViewUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiStickerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemTouchListener;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

import photocollage.photoeditor.photocollageeditos.R;

public class TattooPresenter extends BaseImagePresenter<TattooPanelView> implements
        ItemTouchListener.OnBrushListener, ItemTouchListener.OnBrushDoneListener {

    // Set once saving has started, so leaving the screen does not restore the layout twice
    private boolean isPendingSave;

    @Override
    public String getSourcePath() {
        return "PhotoCollage_";
    }

    @Override
    public String getOutputPath() {
        return AppPreferences.savePath(mContext);
    }

    @Override
    public String getTag() {
        return "TattooPresenter";
    }

    /**
     * Returns true only when the selected grid image was switched into mode 7; it returns false if
     * the screen is already shown, no grid exists, the mode is already 7, or no image is selected.
     */
    @Override
    public boolean onCreateActivity(Intent intent, Bundle savedInstanceState,
                                Bundle data) {
        super.onCreateActivity(intent, savedInstanceState, data);
        // Stopping here when the fragment is already shown keeps the saved layout values from
        // being overwritten by the edited state.
        if(view.isScreenShown(ImageTattooFragment.class)) {
            return false;
        }
        // Falls back to the holder's selected collage item, which is cast to GridContainerItem; if
        // that is still null the screen does nothing.
        if(currentItem == null) {
            currentItem = (GridContainerItem) ItemHolder.getInstance().selectedCollageItem;
        }
        if(currentItem == null) {
            return false;
        }
        ItemUtils.refreshAllItems();
        ItemUtils.setAllItemsExceptCollage(true);
        view.hideKeyboard();

        // Remember the layout state so it can be restored when leaving this screen
        int before = ItemUtils.getCollageMode();
        // These three values are read back in onViewDestroyed and onResult to restore the layout.
        // They must be written before applyFrameMode changes the mode and mask.
        AppPreferences.getPreferences(mContext).edit()
                .putInt("PositionModeBeforeTattoo", before).apply();
        // The int variable is reused here, now holding the mask shape index instead of the mode.
        before = currentItem.getMaskShapeIndex();
        AppPreferences.getPreferences(mContext).edit()
                .putInt("MaskShapeIndex", before).apply();
        float scaleBefore = currentItem.getMaskScale();
        AppPreferences.getPreferences(mContext).edit()
                .putFloat("MaskShapeScale", scaleBefore).apply();

        GridImageItem collageItem = ItemUtils.getSelectedCollageImage();
        if(collageItem != null) {
            // The image's center and scale are stored before the mode change below moves the
            // image.
            collageItem.saveCenterAndScale();
        }

        // When the mode is already 7, the value just saved as the mode to restore is 7 too, and
        // the frame is left as it is.
        if(ItemUtils.getCollageMode() == 7) {
            view.showProgress(1);
            return false;
        }
        if(collageItem instanceof GridImageItem) {
            Rect rect = ViewUtils.getDisplaySize(mContext, true);
            // The degree is read before applyFrameMode, so the rotation can be applied again after
            // the layout is rebuilt.
            final float oldDegree = collageItem.getDegree();
            applyFrameMode(rect, 7);
            if(oldDegree != 0) {
                collageItem.rotateDegree(oldDegree);
                currentItem.rotateDegree(oldDegree);
                currentItem.setItemAlpha(collageItem, oldDegree);
                applyLayoutMode(ItemUtils.getCollageMode());
                float w, h;
                // A quarter turn swaps the sides. For example, a 400x300 image at 90 degrees gives
                // 90 % 180 = 90, so w = 300, h = 400 and the ratio is 0.75. A 180-degree turn
                // keeps 400/300.
                if(collageItem.getDegree() % 180 != 0) {
                    w = collageItem.getHeight();
                    h = collageItem.getWidth();
                } else {
                    w = collageItem.getWidth();
                    h = collageItem.getHeight();
                }
                // The frame is fitted to the display at that aspect ratio, leaving a 30 dp inset
                // at the bottom.
                Rect editRect = ViewUtils.computeAspectRectWithBottomInset(rect, w/h, DimensionUtils.dpToPx(mContext, 30f));
                mFrameHelper.setFrameRect(editRect);
            }
            view.setTitleVisible(true);
            view.showProgress(1);
            return true;
        } else {
            view.showProgress(1);
            return false;
        }
    }

    /**
     * Always returns true, whether or not the layout was restored.
     */
    @Override
    public boolean onViewDestroyed() {
        view.setTitleVisible(false);
        // The layout is restored only when no locked sticker remains and no save is pending.
        // Otherwise onResult does the restore once saving finishes.
        if(!ItemUtils.hasLockedSticker() && !isPendingSave) {
            ItemUtils.setAllItemsExceptCollage(false);
            view.clearCache();
            int before = AppPreferences.getPositionModeBeforeTattoo(mContext);
            Rect rect = ViewUtils.getDisplaySize(mContext, true);
            final int maskIndex = AppPreferences.getMaskShapeIndex(mContext);
            final float scale = AppPreferences.getMaskShapeScale(mContext);
            applyFrameMode(rect, before);
            // An index of 0 skips reapplying the mask, so only the frame mode is restored.
            if(maskIndex != 0) {
                changeImageFrameStatus(maskIndex, scale);
            }
            ItemUtils.refreshImageItem();
            view.refresh();
            view.showProgress(1);
        }
        return true;
    }

    /**
     * Both paths return false. Without a locked sticker it only closes the screen, and
     * onViewDestroyed then restores the layout.
     */
    public boolean onSaveClicked() {
        if(!ItemUtils.hasLockedSticker()) {
            view.closeScreen(null);
            return false;
        }
        for(GraphicItem item : ItemHolder.getInstance().allItems) {
            // Only emoji stickers that are not paused save their state before the image is
            // rendered.
            if(item instanceof EmojiStickerItem && !((EmojiStickerItem)item).isPaused()) {
                item.saveState();
            }
        }
        ItemUtils.clearItemsCache();
        // The collage's matrix points are updated after the cache is cleared, so the saved image
        // uses the current item positions.
        ItemUtils.getSelectedCollage().updateMatrixPoints();
        view.showProgress(1);
        // Brush callbacks come back to this presenter through onSaveStarted.
        ItemTouchListener i = ItemTouchListener.getInstance(mContext);
        i.setSavedImagePath(CutoutUtils.getCutoutInfo(mContext));
        i.saveImage(this, this);

        return false;
    }

    /**
     * Removes every non-collage item and clears the cache, then closes without saving.
     */
    public boolean onCancel() {
        ItemUtils.removeNonCollageItems();
        ItemUtils.clearItemsCache();
        view.showProgress(1);
        view.closeScreen(null);

        return false;
    }

    @Override
    public void onSaveStarted(boolean hasItemDone) {

        // isPendingSave is set only when an item was actually done. This stops onViewDestroyed
        // from restoring the layout while the save runs.
        if(!hasItemDone) {
            return;
        }
        isPendingSave = true;

        view.hideEmptyView();
        view.showRestoreDialog();
        view.hideKeyboard();
        view.setLoadingVisible(false);
        view.closeScreen(null);
    }

    @Override
    public void onResult(int result, String path) {

        Log.e("TattooPresenter", "onFinishSavedPhotoGrid result = " + result);
        // Any non-zero result shows the failure toast, and the restore below runs either way.
        if(result != 0) {
            CustomToast.makeText(mContext, R.string.nm, Toast.LENGTH_LONG).show();
        }
        // This repeats the restore steps of onViewDestroyed, because that method skipped them
        // while isPendingSave was set.
        ItemUtils.setAllItemsExceptCollage(false);
        view.clearCache();
        int before = AppPreferences.getPositionModeBeforeTattoo(mContext);
        Rect rect = ViewUtils.getDisplaySize(mContext, true);
        final int maskIndex = AppPreferences.getMaskShapeIndex(mContext);
        final float scale = AppPreferences.getMaskShapeScale(mContext);
        applyFrameMode(rect, before);
        if(maskIndex != 0) {
            changeImageFrameStatus(maskIndex, scale);
        }
        ItemUtils.refreshImageItem();
        view.showProgress(1);

        // After the restore, the view is returned to its idle state: retry hidden, empty view
        // shown, cache cleared and loading visible.
        view.hideRetry();
        view.showEmptyView();
        view.clearCache();
        view.setLoadingVisible(true);
    }
}
