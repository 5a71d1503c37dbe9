/*
 * Turns each drag step of an item into the offset actually applied, pulling the item's center onto
 * the canvas center, or its left, right, top or bottom edge onto the matching canvas edge, once
 * the next position comes within snapThreshold. Each axis and target has a lock flag; a snap sets
 * it and holds movement on that axis until the drag summed since the snap exceeds releaseDistance.
 * Lock and drag state carry over between snapOffset calls, so reset begins each gesture. Edge
 * targets are only tried on an axis whose center is not locked.
 */
package com.jalralin.collagemaker.gesture;

import android.graphics.PointF;
import android.graphics.RectF;

public class EdgeSnapper {
    /**
     * Drag summed along each axis since the last center snap (center fields) or edge snap (edge
     * fields), compared against releaseDistance; left and right snaps share edgeDragX, top and
     * bottom share edgeDragY.
     */
    private float centerDragX = 0.0f;
    private float centerDragY = 0.0f;
    private float edgeDragX = 0.0f;
    private float edgeDragY = 0.0f;
    /**
     * True while a target counts as snapped; set by a snap and cleared once the bounds' offset
     * from that target plus the next step leaves the snapThreshold band.
     */
    private boolean centerLockY = false;
    private boolean centerLockX = false;
    private boolean leftLockX = false;
    private boolean rightLockX = false;
    private boolean topLockY = false;
    private boolean bottomLockY = false;
    /**
     * Whether the raw step passes through: allowX/allowY for the center, edgeAllowX/edgeAllowY for
     * edges; a snap clears them and they return once accumulated drag passes releaseDistance.
     */
    private boolean allowX = true;
    private boolean allowY = true;
    private boolean edgeAllowX = true;
    private boolean edgeAllowY = true;

    /**
     * Both distances are in the same units as dx, dy and the rectangles; snapThreshold is the snap
     * band, releaseDistance the drag needed to move off a snapped target.
     */
    private final int snapThreshold;
    private final int releaseDistance;

    public EdgeSnapper(int snapThreshold, int releaseDistance) {
        this.snapThreshold = snapThreshold;
        this.releaseDistance = releaseDistance;
        reset();
    }

    public boolean isAllowX() {
        return allowX;
    }

    public boolean isAllowY() {
        return allowY;
    }

    /**
     * Every target starts locked with movement allowed, so a gesture beginning near a target moves
     * freely and only snaps after first leaving the band and then re-entering it.
     */
    public void reset() {
        this.allowX = true;
        this.allowY = true;
        this.edgeAllowX = true;
        this.edgeAllowY = true;
        this.centerLockY = true;
        this.centerLockX = true;
        this.leftLockX = true;
        this.rightLockX = true;
        this.topLockY = true;
        this.bottomLockY = true;
        this.centerDragX = 0.0f;
        this.centerDragY = 0.0f;
        this.edgeDragX = 0.0f;
        this.edgeDragY = 0.0f;
    }

    /**
     * Returns the offset to apply for a drag of (dx, dy), snapping the bounds' center and
     * edges to the canvas when they come within the snap threshold.
     */
    public PointF snapOffset(float dx, float dy, RectF canvasRect, RectF bounds) {
        // Signed distance of the bounds' center from the canvas center; its negation is the step
        // that puts the center exactly on it. Example: threshold 10, bCenterX 15, dx -8: |15 - 8|
        // = 7 < 10, so result.x becomes -15.
        float bCenterX = bounds.centerX() - canvasRect.centerX();
        float bCenterY = bounds.centerY() - canvasRect.centerY();
        PointF result = new PointF(0.0f, 0.0f);
        if (!this.centerLockX) {
            if (Math.abs(bCenterX + dx) < ((float) this.snapThreshold)) {
                result.x = -bCenterX;
                this.centerLockX = true;
                this.centerDragX = 0.0f;
                this.allowX = false;
            } else {
                this.allowX = true;
            }
        } else {
            // While locked the step is only summed; result.x keeps its initial 0 unless allowX is
            // still true, in which case the raw dx is restored below.
            this.centerDragX += dx;
            // Unlocking depends only on the next position leaving the band, separately from
            // whether movement has been released by releaseDistance.
            if (Math.abs(bCenterX + dx) > ((float) this.snapThreshold)) {
                this.centerLockX = false;
            }
            if (Math.abs(this.centerDragX) > ((float) this.releaseDistance)) {
                this.allowX = true;
            }
        }
        if (!this.centerLockY) {
            if (Math.abs(bCenterY + dy) < ((float) this.snapThreshold)) {
                result.y = -bCenterY;
                this.centerLockY = true;
                this.centerDragY = 0.0f;
                this.allowY = false;
            } else {
                this.allowY = true;
            }
        } else {
            this.centerDragY += dy;
            if (Math.abs(bCenterY + dy) > ((float) this.snapThreshold)) {
                this.centerLockY = false;
            }
            if (Math.abs(this.centerDragY) > ((float) this.releaseDistance)) {
                this.allowY = true;
            }
        }
        // After a snap the allow flag is false, so the snapped value survives instead of being
        // overwritten by the raw step.
        if (this.allowX) {
            result.x = dx;
        }
        if (this.allowY) {
            result.y = dy;
        }
        // Center snapping takes precedence: edges on an axis are only examined while that axis's
        // center is unlocked.
        if (!this.centerLockY || !this.centerLockX) {
            if (!this.centerLockX) {
                float dLeft = bounds.left - canvasRect.left;
                if (!this.leftLockX) {
                    if (Math.abs(dLeft + dx) < ((float) this.snapThreshold)) {
                        result.x = -dLeft;
                        this.leftLockX = true;
                        this.edgeDragX = 0.0f;
                        this.edgeAllowX = false;
                    } else if (!this.rightLockX) {
                        this.edgeAllowX = true;
                    }
                } else {
                    // The zero only sticks while edgeAllowX is false, that is right after the snap
                    // until edgeDragX passes releaseDistance; otherwise the final check restores
                    // dx.
                    result.x = 0.0f;
                    this.edgeDragX += dx;
                    if (Math.abs(dLeft + dx) > ((float) this.snapThreshold)) {
                        this.leftLockX = false;
                    }
                    if (Math.abs(this.edgeDragX) > ((float) this.releaseDistance)) {
                        this.edgeAllowX = true;
                    }
                }
                // With equal widths the right-edge offset equals dLeft, so the left check already
                // covers it; the right edge is also skipped while the left edge is locked.
                if (bounds.width() != canvasRect.width()) {
                    if (!this.leftLockX) {
                        float targetRight = bounds.right - canvasRect.right;
                        if (!this.rightLockX) {
                            if (Math.abs(targetRight + dx) < ((float) this.snapThreshold)) {
                                result.x = -targetRight;
                                this.rightLockX = true;
                                this.edgeDragX = 0.0f;
                                this.edgeAllowX = false;
                            } else {
                                this.edgeAllowX = true;
                            }
                        } else {
                            result.x = 0.0f;
                            this.edgeDragX += dx;
                            if (Math.abs(targetRight + dx) > ((float) this.snapThreshold)) {
                                this.rightLockX = false;
                            }
                            if (Math.abs(this.edgeDragX) > ((float) this.releaseDistance)) {
                                this.edgeAllowX = true;
                            }
                        }
                    }
                }
            }
            if (!this.centerLockY) {
                // Vertical handling mirrors the horizontal one: top edge first, bottom only when
                // heights differ and the top is not locked.
                float dTop = bounds.top - canvasRect.top;
                if (!this.topLockY) {
                    if (Math.abs(dTop + dy) < ((float) this.snapThreshold)) {
                        result.y = -dTop;
                        this.topLockY = true;
                        this.edgeDragY = 0.0f;
                        this.edgeAllowY = false;
                    } else if (!this.bottomLockY) {
                        this.edgeAllowY = true;
                    }
                } else {
                    result.y = 0.0f;
                    this.edgeDragY += dy;
                    if (Math.abs(dTop + dy) > ((float) this.snapThreshold)) {
                        this.topLockY = false;
                    }
                    if (Math.abs(this.edgeDragY) > ((float) this.releaseDistance)) {
                        this.edgeAllowY = true;
                    }
                }
                if (bounds.height() != canvasRect.height()) {
                    if (!this.topLockY) {
                        float targetBottom = bounds.bottom - canvasRect.bottom;
                        if (!this.bottomLockY && !this.topLockY) {
                            if (Math.abs(targetBottom + dy) < ((float) this.snapThreshold)) {
                                result.y = -targetBottom;
                                this.bottomLockY = true;
                                this.edgeDragY = 0.0f;
                                this.edgeAllowY = false;
                            } else {
                                this.edgeAllowY = true;
                            }
                        } else {
                            result.y = 0.0f;
                            this.edgeDragY += dy;
                            if (Math.abs(targetBottom + dy) > ((float) this.snapThreshold)) {
                                this.bottomLockY = false;
                            }
                            if (Math.abs(this.edgeDragY) > ((float) this.releaseDistance)) {
                                this.edgeAllowY = true;
                            }
                        }
                    }
                }
            }
            // The final pass-through applies only to unlocked center axes; a locked center axis
            // keeps the value decided in the center step.
            if (this.edgeAllowX && !this.centerLockX) {
                result.x = dx;
            }
            if (this.edgeAllowY && !this.centerLockY) {
                result.y = dy;
            }
        }
        return result;
    }
}
