/*
 * Wraps one MosaicBrushItem for an ItemView and routes setup, touches, gesture transforms, undo
 * and brush settings to it. initBrush must run first: it reuses the brush item that ItemUtils
 * returns, or creates one and adds it to the ItemHolder. It then sizes the item to the layout,
 * loads the source bitmap, selects the item and applies the first mask config. The released flag
 * is cleared only by a successful initBrush and set by release, and only applyBrush checks it; the
 * other methods check just that brushItem is non-null.
 */
package com.jalralin.collagemaker.gesture;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.c_2;
import androidx.core.view.ViewCompat;

import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageMosaicBrushFragment;
import com.jalralin.collagemaker.callback.MaskItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.jalralin.collagemaker.photoproc.graphicsitems.MosaicBrushItem;

import java.util.Set;

public class ItemMosaicBrushHelper {

    /**
     * Set by release and cleared by a successful initBrush; while true, applyBrush refuses to pass
     * configs to the brush item.
     */
    private boolean released;
    /**
     * Null before initBrush and after release, so every method that uses it checks for null first.
     */
    private MosaicBrushItem brushItem;
    private ItemView itemView;

    private ItemMosaicBrushHelper(ItemView itemView) {
        this.itemView = itemView;
    }

    public static ItemMosaicBrushHelper create(ItemView itemView) {
        return new ItemMosaicBrushHelper(itemView);
    }

    /**
     * Calls undo on the brush item and then invalidates the view so the reverted state is
     * redrawn.
     */
    public void undo() {
        if (null != brushItem) {
            brushItem.undo();
            itemView.invalidate();
        }
    }

    /**
     * Calls update on the brush item before dropping the reference, so later calls see null until
     * initBrush or handleTouch finds an item again.
     */
    public void release() {
        this.released = true;
        if (null != brushItem) {
            brushItem.update();
        }
        this.brushItem = null;
    }

    public MosaicBrushItem getBrushItem() {
        return this.brushItem;
    }

    /**
     * Returns null rather than an empty set when no brush item is held.
     */
    public Set<String> getBrushPaths() {
        return (null != brushItem) ? brushItem.getHistoryKeys() : null;
    }

    public boolean isHistoryEmpty() {
        // False when no brush item exists.
        return (null != brushItem) ? brushItem.isHistoryEmpty() : false;
    }

    public void clearBrush() {
        if (null != brushItem) {
            brushItem.saveState();
        }
    }

    public boolean initBrush(int w, int h, Bitmap originalBitmap, final MaskItem item) {
        Logger.log("ItemMosaicBrushHelper", "initBrush");
        // Reuses the brush item ItemUtils already holds; a new one is created and added to the
        // ItemHolder only when none is found.
        this.brushItem = ItemUtils.getMosaicBrushItem();
        if (null == this.brushItem) {
            this.brushItem = new MosaicBrushItem();
            ItemHolder.getInstance().addItem(this.brushItem);
        }
        this.brushItem.setLayoutWidth(w);
        this.brushItem.setLayoutHeight(h);

        // Both steps run even if the first fails. Only when both succeed is the brush selected and
        // configured; otherwise released keeps its prior value and false is returned.
        boolean setResult = this.brushItem.setSourceBitmap(originalBitmap);
        boolean initResult = this.brushItem.initImage();
        if (setResult && initResult) {
            this.released = false;
            // The item cache is cleared before the brush item is selected in the ItemHolder, and
            // the first config is applied with replay false.
            ItemUtils.clearItemsCache();
            MosaicBrushItem brush = this.brushItem;
            ItemHolder.getInstance().selectItem(brush);
            return this.applyBrush(item, false);
        }
        return false;
    }

    /**
     * Returns true only when a brush item is held and release has not been called since the last
     * successful initBrush; replay is forwarded unchanged to applyConfig.
     */
    public boolean applyBrush(final MaskItem item, boolean replay) {
        if (null != this.brushItem && !this.released) {
            this.brushItem.applyConfig(item, replay);
            return true;
        }
        return false;
    }

    /**
     * Touches are ignored unless c_2.isScreenShown reports ImageMosaicBrushFragment for the view's
     * activity; the cast requires the ItemView's context to be an AppCompatActivity.
     */
    public boolean handleTouch(MotionEvent event) {
        AppCompatActivity activity = (AppCompatActivity) itemView.getContext();
        if (!c_2.isScreenShown(activity, ImageMosaicBrushFragment.class)) return false;

        // Picks up the brush item from ItemUtils on demand, for example after release cleared the
        // field; the released flag is not consulted here.
        if (null == this.brushItem) {
            this.brushItem = ItemUtils.getMosaicBrushItem();
        }
        if (null == this.brushItem) return false;

        // Only a consumed event schedules a redraw on the next animation frame.
        boolean consume = this.brushItem.onTouchEvent(event);
        if (consume) {
            ViewCompat.postInvalidateOnAnimation(this.itemView);
        }
        return consume;
    }

    /**
     * The move is applied to both the item and its backup matrix so the two stay in step; scale
     * does the same with postScale about (px, py).
     */
    public void translate(float dx, float dy) {
        if (null == this.brushItem) return;

        this.brushItem.translate(dx, dy);
        this.brushItem.getBackupMatrix().postTranslate(dx, dy);
    }

    public void scale(float factor, float px, float py) {
        if (null == this.brushItem) return;

        this.brushItem.zoomAtPoint(factor, px, py);
        this.brushItem.getBackupMatrix().postScale(factor, factor, px, py);
    }

    public void commitStroke() {
        if (null != this.brushItem) {
            this.brushItem.redo();
            this.itemView.invalidate();
        }
    }

    public void setBrushWidth(float width) {
        if (null != this.brushItem) {
            this.brushItem.setBrushWidth(width);
        }
    }

}
