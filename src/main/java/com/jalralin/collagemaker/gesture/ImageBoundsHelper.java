/*
 * Keeps a grid image or a transformed sticker placed within its view's padded area while it is
 * scrolled, and decides whether the parent view may take over the touch stream. The scroll methods
 * load the item's matrix into the shared transformMatrix, translate it by the proposed step, map
 * the item's rectangle through it and compute per-axis corrections that center content smaller
 * than the area or pull a gap-leaving edge back to the area's start or end. That computation also
 * records edgeDirection, which the scroll methods read right after to release the touch to the
 * parent. computeCenterOffset applies the edge rule without centering.
 */
package com.jalralin.collagemaker.gesture;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewParent;

import androidx.core.app.c_2;

import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.gesture.state.ScrollLockState;
import com.jalralin.collagemaker.photoproc.graphicsitems.CustomStickerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;

public class ImageBoundsHelper {
    /**
     * Every public method returns a zero offset when this is null.
     */
    private View view;
    // 2: fits horizontally, 0: left edge inside the view, 1: right edge inside, -1: overflows both
    private int edgeDirection = 2;
    /**
     * Scratch objects reused by every call; getMappedBounds returns mappedBounds itself, so its
     * values are only valid until the next mapping, and transformMatrix must be set before
     * mapping.
     */
    private final RectF mappedBounds = new RectF();
    private final Matrix transformMatrix = new Matrix();

    private ImageBoundsHelper(View view) {
        this.view = view;
    }

    public static ImageBoundsHelper create(View view) {
        return new ImageBoundsHelper(view);
    }

    private float[] computeClampOffset(GraphicItem graphicItem) {
        // The rectangle reflects whatever transformMatrix the caller just loaded, here the item's
        // matrix plus the proposed step.
        RectF mappedRectF = getMappedBounds(graphicItem);
        if (mappedRectF == null || this.view == null) {
            return new float[]{0.0f, 0.0f};
        }
        float mappedWidth = mappedRectF.width();
        float mappedHeight = mappedRectF.height();
        // Width and height of the content area inside the padding; edges are compared against 0
        // and these sizes.
        int paddingHorizontal =
                this.view.getWidth() - this.view.getPaddingLeft() - this.view.getPaddingRight();
        int paddingVertical =
                (int) ((float) this.view.getHeight() - (this.view.getPaddingTop() + this
                        .view.getPaddingBottom()));
        float deltaX = 0.0f;
        // If the height fits, the top moves so the rectangle is centered: area 1000, height 600,
        // top 100 gives (1000 - 600) / 2 - 100 = 100, putting the top at 200. Otherwise a top gap
        // or bottom gap is closed, or 0 when both overflow.
        float deltaY = mappedHeight <= ((float) paddingVertical) ? (((float) paddingVertical) -
                mappedHeight) / 2.0f - mappedRectF.top : mappedRectF.top > 0.0f ? -mappedRectF.top :
                mappedRectF.bottom < ((float) paddingVertical) ? ((float) paddingVertical) -
                        mappedRectF.bottom : 0.0f;
        // Same rule as the vertical axis, additionally recording which horizontal case applied in
        // edgeDirection.
        if (mappedWidth <= ((float) paddingHorizontal)) {
            deltaX = (((float) paddingHorizontal) - mappedWidth) / 2.0f - mappedRectF.left;
            this.edgeDirection = 2;
        } else if (mappedRectF.left > 0.0f) {
            this.edgeDirection = 0;
            deltaX = -mappedRectF.left;
        } else if (mappedRectF.right < ((float) paddingHorizontal)) {
            this.edgeDirection = 1;
            deltaX = ((float) paddingHorizontal) - mappedRectF.right;
        } else {
            this.edgeDirection = -1;
        }
        return new float[]{deltaX, deltaY};
    }

    private RectF getMappedBounds(GraphicItem graphicItem) {
        if (graphicItem instanceof GridImageItem) {
            // Grid images are mapped from their own size, stickers from the view's size, both
            // starting at the origin.
            this.mappedBounds.set(0.0f, 0.0f, (float) ((GridImageItem) graphicItem).getWidth()
                    , (float) ((GridImageItem) graphicItem).getHeight());
        } else if (graphicItem instanceof CustomStickerItem) {
            this.mappedBounds.set(0.0f, 0.0f, (float) this.view.getWidth(), (float) this
                    .view.getHeight());
        }
        this.transformMatrix.mapRect(this.mappedBounds);
        return this.mappedBounds;
    }

    public float[] computeImageScroll(Context context, ScrollLockState lockState,
                                      GridImageItem gridImageItem, float dx, float dy) {
        // Returns no movement when the item's aspect ratio minus the stored TargetZoomScale
        // preference (default 0.1) is at most 1e-5.
        if (gridImageItem == null || this.view == null || gridImageItem
                .getAspectRatio() - AppPreferences.getPreferences(context).getFloat
                ("TargetZoomScale", 0.1f) <= 1.0E-5f) {
            return new float[]{0.0f, 0.0f};
        }
        // Clamping is computed for where the image would be after this step, not where it is now.
        this.transformMatrix.set(gridImageItem.getMatrix());
        this.transformMatrix.postTranslate(dx, dy);
        float[] clampedOffset = computeClampOffset(gridImageItem);
        ViewParent viewParent = this.view.getParent();
        // With no lock state or scrolling allowed, the view keeps the gesture by telling the
        // parent not to intercept.
        if (lockState == null || lockState.isScrollAllowed()) {
            if (viewParent != null) {
                viewParent.requestDisallowInterceptTouchEvent(true);
            }
        } else if (this.edgeDirection == 2 || (this.edgeDirection == 0 && dx >= 1.0f) || (this
                .edgeDirection == 1 && dx <= -1.0f)) {
            if (viewParent != null) {
                viewParent.requestDisallowInterceptTouchEvent(false);
            }
        }
        // Example: left edge at 10 on an image wider than the area, dx 20 moves it to 30, the
        // clamp gives -30, so x is -10 and the left edge stops at 0.
        return new float[]{dx + clampedOffset[0], dy + clampedOffset[1]};
    }

    public float[] computeTransformScroll(ScrollLockState lockState,
            CustomStickerItem customStickerItem, float dx, float dy) {
        // Same as computeImageScroll but uses the sticker's backup matrix, and returns no movement
        // when the value computed from that matrix is within 1e-5 of 1.
        if (customStickerItem == null || this.view == null || Math.abs(c_2.scaleOf(customStickerItem.getBackupMatrix()) - 1.0f) <= 1.0E-5f) {
            return new float[]{0.0f, 0.0f};
        }
        this.transformMatrix.set(customStickerItem.getBackupMatrix());
        this.transformMatrix.postTranslate(dx, dy);
        float[] clampedOffset = computeClampOffset(customStickerItem);
        ViewParent viewParent = this.view.getParent();
        if (lockState == null || lockState.isScrollAllowed()) {
            if (viewParent != null) {
                viewParent.requestDisallowInterceptTouchEvent(true);
            }
        } else if (this.edgeDirection == 2 || (this.edgeDirection == 0 && dx >= 1.0f) || (this
                .edgeDirection == 1 && dx <= -1.0f)) {
            if (viewParent != null) {
                viewParent.requestDisallowInterceptTouchEvent(false);
            }
        }
        return new float[]{dx + clampedOffset[0], dy + clampedOffset[1]};
    }

    /**
     * Unlike the scroll clamp, an axis that fits the padded area yields 0 instead of centering,
     * and edgeDirection is not updated; grid images use getBounds as given, while stickers are
     * mapped through their backup matrix.
     */
    public float[] computeCenterOffset(GraphicItem graphicItem) {
        RectF rectF = null;
        if (graphicItem == null || this.view == null) {
            return new float[]{0.0f, 0.0f};
        }
        if (graphicItem instanceof GridImageItem) {
            rectF = graphicItem.getBounds();
        } else if (graphicItem instanceof CustomStickerItem) {
            this.transformMatrix.set(((CustomStickerItem) graphicItem)
                    .getBackupMatrix());
            rectF = getMappedBounds(graphicItem);
        }
        if (rectF == null || this.view == null) {
            return new float[]{0.0f, 0.0f};
        }
        float mappedWidth = rectF.width();
        float mappedHeight = rectF.height();
        int paddingHorizontal = this.view.getWidth() - this.view
                .getPaddingLeft() - this.view.getPaddingRight();
        int paddingVertical = this.view.getHeight() - this.view
                .getPaddingTop() - this.view.getPaddingBottom();
        return new float[]{mappedWidth <= ((float) paddingHorizontal) ? 0.0f : rectF.left > 0.0f ? -rectF.left : rectF.right < ((float) paddingHorizontal) ? ((float) paddingHorizontal) - rectF.right : 0.0f, mappedHeight <= ((float) paddingVertical) ? 0.0f : rectF.top > 0.0f ? -rectF.top : rectF.bottom < ((float) paddingVertical) ? ((float) paddingVertical) - rectF.bottom : 0.0f};
    }
}
