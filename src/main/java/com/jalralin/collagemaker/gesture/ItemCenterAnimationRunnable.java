package com.jalralin.collagemaker.gesture;

import android.graphics.RectF;
import android.view.View;

import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiStickerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

/**
 * Animates an item's aspect ratio from its current value to endValue. With moveGroup set, it also
 * moves the item's centre toward the view centre, and emoji stickers get the same move and zoom;
 * without it, a grid photo zooms in place within its cell.
 */
public class ItemCenterAnimationRunnable extends AnimationRunnable {

    private GraphicItem item;
    private float viewCenterX, viewCenterY;
    private boolean moveGroup = false;

    public ItemCenterAnimationRunnable(View view, GraphicItem item, float endValue, boolean moveGroup) {
        super(view, item.getAspectRatio(), endValue, item.getBounds().centerX(), item.getBounds().centerY());
        this.item = item;
        this.moveGroup = moveGroup;
        this.viewCenterX = (null != view) ? view.getWidth() / 2 : 0.f;
        this.viewCenterY = (null != view) ? view.getHeight() / 2 : 0.f;
    }

    @Override
    public void run() {
        if (null == this.item || null == this.view) return;

        float progress = this.getProgress();
        // Interpolates between startValue and endValue; factor is the step from the item's current
        // ratio to this frame's ratio.
        float aspectRatio = (this.endValue - this.startValue) * progress + this.startValue;
        float factor = aspectRatio / this.item.getAspectRatio();
        RectF itemRectF = item.getBounds();

        // This is an incremental offset: the target displacement at this progress minus what has
        // already been applied. With a pivot at 100, a view centre at 300, progress 0.5 and the
        // item centre now at 150, the offset is 200*0.5-50=50.
        float offsetX = (this.viewCenterX - this.pivotX) * progress - (itemRectF.centerX() - this.pivotX);
        float offsetY = (this.viewCenterY - this.pivotY) * progress - (itemRectF.centerY() - this.pivotY);

        if (moveGroup) {
            this.item.translate(offsetX, offsetY);
            // 表情贴纸操作跟随单独 item，scale 时使用 center point
            for (GraphicItem graphicItem : ItemUtils.getAllItems()) {
                if (graphicItem instanceof EmojiStickerItem) {
                    EmojiStickerItem sticker = (EmojiStickerItem) graphicItem;
                    sticker.translate(offsetX, offsetY);
                    sticker.zoom(factor, this.pivotX, this.pivotY);
                    // The stickers' backup matrices repeat the same translate and scale, so they
                    // stay in step with the stickers.
                    sticker.getBackupMatrix().postTranslate(offsetX, offsetY);
                    sticker.getBackupMatrix().postScale(factor, factor, this.pivotX, this.pivotY);
                }
            }
        }
        this.item.zoom(factor, this.pivotX, this.pivotY);

        this.view.invalidate();
        if (progress < 1.f) {
            this.view.postOnAnimation(this);
        }
    }

    @Override
    protected int getDuration() {
        return 200;
    }

}
