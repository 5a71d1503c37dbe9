/*
 * Drives swapping two cells of a collage by long press and drag. startLongPress posts a runnable
 * after the system long-press timeout; when it fires it marks the selected cell, turns on the
 * collage's swap mode, adds a translucent copy of the cell to the shared ItemHolder and starts its
 * lift animation. onDrag moves that copy and focuses the cell under the pointer, and finishSwap on
 * release swaps with the cell found there or animates the copy back. State is shared through the
 * ItemHolder singleton and ItemUtils, and the runnable is cancelled by release, a second pointer
 * or cancelLongPress.
 */
package com.jalralin.collagemaker.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.TranslucentImageItem;

public class ItemSwapHelper {

    private static final String TAG = "ItemAdjustSwapHelper";
    /**
     * Set only when the long-press runnable runs; cleared by startLongPress and cancelLongPress,
     * and makes finishSwap report the event as handled even without a swap.
     */
    private boolean longPressed = false;
    private View itemView;
    private SwapCallback callback;
    private ItemHolder itemManager;
    /**
     * The cell being dragged, taken from the collage's selection when the long press fires or
     * given through setSwapItem.
     */
    private GridImageItem swapItem;
    private Runnable longPressRunnable;

    public interface SwapCallback {
        void onItemSelected(GraphicItem selectItem);

        void onItemSwapPreview(GraphicItem sourceItem, GraphicItem targetItem);

        void onItemSwapped(GraphicItem aSourceItem, GraphicItem aTargetItem);

        View getDisplayView();

        void onSwapModeChanged(int mode);
    }

    private ItemSwapHelper(Context context, View displayView, SwapCallback callback) {
        if (context == null || callback == null || displayView == null) {
            throw new IllegalArgumentException("context or callback, displayView may not be null");
        }
        this.callback = callback;
        this.itemView = displayView;
        this.itemManager = ItemHolder.getInstance();
        // Built once and reused, so removeCallbacks with this same instance reliably cancels a
        // pending long press.
        this.longPressRunnable = () -> {
            try {
                this.longPressed = true;
                GridContainerItem collage = (GridContainerItem) itemManager.selectedCollageItem;
                // Nothing happens for a collage with a single cell, since there is nothing to swap
                // with, or when the selected item is not a grid container.
                if (collage != null && !collage.isSingleItem()
                        && itemManager.getSelectedItem() instanceof GridContainerItem) {
                    GridImageItem imageItem = collage.getSelectedItem();
                    imageItem.selected = true;
                    imageItem.setFocused(true);
                    swapItem = imageItem;
                    collage.setSwapMode(true);
                    ItemUtils.setPendingItem(swapItem);
                    // A translucent copy of the cell is added to the holder as the drag image; the
                    // original cell stays in the grid until the swap.
                    TranslucentImageItem translucentItem = TranslucentImageItem
                            .fromGridImageItem(imageItem);
                    itemManager.addItem(translucentItem);
                    if (callback != null) {
                        callback.onItemSelected((GridContainerItem) itemManager
                                .selectedCollageItem);
                    }
                    View callbackView = getCallbackView();
                    TranslucentImageItem backgroundItem = ItemUtils.getBackgroundItem();
                    if (callbackView != null && backgroundItem instanceof TranslucentImageItem
                            && itemView != null && swapItem instanceof GridImageItem) {
                        callbackView.post(new SwapLongTouchAnimationRunnable(callbackView,
                                itemView, swapItem, backgroundItem));
                    }
                    if (this.callback != null) {
                        this.callback.onItemSwapPreview(swapItem, null);
                    }
                }
            } catch (Throwable th) {
                th.printStackTrace();
                Logger.error(TAG, "LongPressedRunnable occur exception", th);
            }
        };
    }

    public static ItemSwapHelper create(Context context, View displayView,
            SwapCallback callback) {
        return new ItemSwapHelper(context, displayView, callback);
    }

    private View getCallbackView() {
        SwapCallback swapCallback = this.callback;
        return swapCallback != null ? swapCallback.getDisplayView() : null;
    }

    private void refreshViews() {
        View callbackView = getCallbackView();
        if (callbackView != null) {
            callbackView.invalidate();
        }
        View view = this.itemView;
        if (view != null) {
            view.invalidate();
        }
    }

    public boolean finishSwap(MotionEvent motionEvent) {
        boolean hasChanged = false;
        if (this.itemView == null || motionEvent == null) {
            Logger.d(TAG, "mItemView == null || ev == null may not be null");
            return false;
        }
        // Stops a long press still pending, so it cannot fire after the finger has lifted.
        this.itemView.removeCallbacks(this.longPressRunnable);
        GridContainerItem gridContainerItem = ItemUtils.getSelectedCollage();
        GridImageItem newItem = null;
        if (gridContainerItem != null && gridContainerItem.isSwapMode() && swapItem != null) {
            // Scans allItems from the end backwards and stops at the first grid container
            // containing the release point.
            int size = this.itemManager.allItems.size() - 1;
            while (true) {
                if (size < 0) {
                    break;
                }
                GraphicItem item = this.itemManager.allItems.get(size);
                if (item.containsPoint(motionEvent.getX(), motionEvent.getY()) &&
                        (item instanceof GridContainerItem)) {
                    newItem = ((GridContainerItem) item).getSelectedItem();
                    break;
                }
                size--;
            }
            // A different cell was hit: the collage swaps the two, caches are cleared and the
            // callback gets the pair and mode 2.
            if (newItem != null && this.callback != null && newItem != swapItem) {
                Logger.d(TAG, "start swap grid");
                GridImageItem tempItem = this.swapItem;
                GridContainerItem gridContainerItem2 =
                        ItemUtils.getSelectedCollage();
                if (ItemUtils.isCollageItem(gridContainerItem2)) {
                    gridContainerItem2.swapItems(tempItem, newItem);
                }
                ItemUtils.clearItemsCache();
                this.callback.onItemSwapped(this.swapItem, newItem);
                this.callback.onSwapModeChanged(2);
                hasChanged = true;
                Logger.d(TAG, "finished swap grid");
            } else if (newItem != null && this.callback != null) {
                this.callback.onItemSwapped(this.swapItem, newItem);
                ItemUtils.clearItemsCache();
            }
            // Swap mode, selection and item locks on the collage are cleared whether or not a swap
            // happened.
            gridContainerItem.setSelected(false);
            gridContainerItem.setSwapMode(false);
            gridContainerItem.setItemsLock(false);
        }
        TranslucentImageItem translucentImageItem2 = (TranslucentImageItem) itemManager
                .backgroundItem;
        // The translucent copy is deleted only after a real swap; in every other case the else
        // branch handles the copy.
        if (translucentImageItem2 instanceof TranslucentImageItem && hasChanged) {
            this.itemManager.deleteItem(translucentImageItem2);
            ItemUtils.setPendingItem(null);
        } else {
            // No swap happened: animate the dragged copy back to its cell
            View callbackView = getCallbackView();
            TranslucentImageItem backgroundItem = ItemUtils.getBackgroundItem();
            if (callbackView != null && backgroundItem instanceof TranslucentImageItem
                    && itemView != null && swapItem instanceof GridImageItem) {
                callbackView.post(new SwapUpTouchAnimationRunnable(callbackView, itemView,
                        swapItem, backgroundItem));
                if (callback != null) {
                    callback.onItemSwapped(swapItem, null);
                }
            }
        }
        refreshViews();
        // True when a swap happened or a long press fired, so the caller can treat the release as
        // consumed.
        return hasChanged || this.longPressed;
    }

    /**
     * Only a second pointer going down cancels the pending long press; any other action returns
     * false without side effects.
     */
    public boolean onPointerDown(MotionEvent motionEvent) {
        if (this.itemView == null || motionEvent == null) {
            Logger.d(TAG, "mItemView == null || ev == null may not be null");
            return false;
        } else if (motionEvent.getActionMasked() != MotionEvent.ACTION_POINTER_DOWN) {
            return false;
        } else {
            this.itemView.removeCallbacks(this.longPressRunnable);
            refreshViews();
            return true;
        }
    }

    /**
     * Returns false unless a translucent copy and a selected collage exist and the collage is in
     * swap mode.
     */
    public boolean onDrag(MotionEvent motionEvent, float dx, float dy) {
        GridContainerItem gridContainerItem = (GridContainerItem) this.itemManager
                .selectedCollageItem;
        TranslucentImageItem translucentImageItem = (TranslucentImageItem) this.itemManager
                .backgroundItem;
        if (translucentImageItem == null || gridContainerItem == null) {
            return false;
        }
        if (!gridContainerItem.isSwapMode()) {
            return false;
        }
        // Moves the drag copy by the step, then focuses the cell of the first container, scanning
        // from the end, that contains the pointer.
        translucentImageItem.translate(dx, dy);
        for (int size = this.itemManager.allItems.size() - 1; size >= 0; size--) {
            GraphicItem item = this.itemManager.allItems.get(size);
            if (item.containsPoint(motionEvent.getX(), motionEvent.getY()) &&
                    (item instanceof GridContainerItem)) {
                ((GridContainerItem) item).getSelectedItem().setFocused(true);
                refreshViews();
                return true;
            }
        }
        View hostView = getCallbackView();
        if (hostView != null) {
            hostView.invalidate();
        }
        return false;
    }

    /**
     * Anything other than a grid image is ignored, leaving the current swap item unchanged.
     */
    public void setSwapItem(GraphicItem graphicItem) {
        Logger.d(TAG, "set swap image item=" + graphicItem);
        if (graphicItem instanceof GridImageItem) {
            this.swapItem = (GridImageItem) graphicItem;
        }
    }

    /**
     * Only clears swap mode when the long press has not fired and a collage is selected; once it
     * has fired, swap mode stays until finishSwap.
     */
    public void resetLongPress() {
        GridContainerItem gridContainerItem = ItemUtils.getSelectedCollage();
        if (this.longPressed || !ItemUtils.isCollageItem(gridContainerItem)) {
            return;
        }
        gridContainerItem.setSwapMode(false);
    }

    public boolean startLongPress(MotionEvent motionEvent) {
        if (this.itemView == null || this.callback == null || motionEvent == null) {
            Logger.d(TAG, "mItemView == null || mCallback == null || ev == null " +
                    "may not be null");
            return false;
        }

        // Clears the flag from a previous gesture before scheduling a new one.
        if (this.longPressed) {
            this.longPressed = false;
        }
        // Removing before posting means repeated calls restart the timeout instead of queueing
        // several runnables.
        this.itemView.removeCallbacks(this.longPressRunnable);
        this.itemView.postDelayed(this.longPressRunnable,
                ViewConfiguration.getLongPressTimeout());
        return true;
    }

    public void cancelLongPress() {
        if (this.longPressRunnable == null || this.itemView == null) {
            Logger.d(TAG, "remove runnable failed: mLongPressedRunnable == null || mItemView == null");
        }
        // Both the fired flag and any pending runnable are cleared.
        this.longPressed = false;
        this.itemView.removeCallbacks(this.longPressRunnable);
    }
}
