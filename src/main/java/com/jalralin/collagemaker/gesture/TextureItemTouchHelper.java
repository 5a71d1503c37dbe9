/*
 * Handles touches on a selected EmojiStickerItem. On ACTION_DOWN, handleTouch chooses an
 * activeHandle: the move area when the item's controls are hidden, otherwise whichever of four
 * rects was hit. Single-finger moves in the move area go straight to the item. onScroll, the
 * TouchListener callback of the MultiTouchDetector fed the same events, stretches the item along
 * one axis for handles 1, 2, 4 and 8 and then slides it so the opposite side stays put. rotation,
 * computed on ACTION_DOWN, is shared with onScroll to scale in the item's frame; moveItems and
 * scaleItems change every EmojiStickerItem at once.
 */
package com.jalralin.collagemaker.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.List;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.baseutils.geometry.PolygonSegment;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.gesture.detector.MultiTouchDetector;
import com.jalralin.collagemaker.gesture.detector.TouchListener;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiStickerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;

public class TextureItemTouchHelper implements TouchListener {
    private ItemView.ItemViewCallback listener;
    /**
     * Holds -1 for none, 16 for the move area, or 1/2/4/8 for the hit rects that onScroll resizes
     * by. ACTION_DOWN does not reset it; only UP clears it.
     */
    private int activeHandle = -1;
    private MultiTouchDetector scaleDetector;
    /**
     * Set from the item's corner points on ACTION_DOWN when controls are shown, and read by
     * onScroll to rotate into and out of the item's frame. Otherwise it keeps its last value.
     */
    private float rotation;
    /**
     * Marks that the move stroke was already ended during the current run of multi-pointer events,
     * so onTouchUp fires only once.
     */
    private boolean multiTouchDone;
    /**
     * The smallest distance between the centre and the moved edge, 10 dp in px, that onScroll
     * accepts before resizing.
     */
    private float minDistance;

    private ItemView itemView;
    private androidx.core.view.GestureDetectorCompat gestureDetector;

    private TextureItemTouchHelper(Context context, ItemView itemView) {
        this.minDistance = DimensionUtils.dpToPx(CollageMakerApplication.getAppContext(), 10.0F);

        this.itemView = itemView;
        this.scaleDetector = new MultiTouchDetector(context);
        this.scaleDetector.setThreshold(0.0F);
        this.scaleDetector.setListener(this);
        GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent paramAnonymousMotionEvent) {
                // A double tap is reported only when the view accepts touches and a callback is
                // set; the tap is consumed either way.
                if (!itemView.touchDisabled && TextureItemTouchHelper.this.listener != null) {
                    TextureItemTouchHelper.this.listener.onDoubleTapItem(itemView, itemView.getPressedItem(), itemView.getHitItem());
                }
                return true;
            }
        };
        this.gestureDetector = new androidx.core.view.GestureDetectorCompat(context, listener);
    }

    public static TextureItemTouchHelper create(Context context, ItemView itemView) {
        return new TextureItemTouchHelper(context, itemView);
    }

    /**
     * Moves every EmojiStickerItem in the item list, not just the selected one, and shifts each
     * item's backup matrix by the same amount.
     */
    public void moveItems(float distanceX, float distanceY) {
        List<GraphicItem> graphicItems = ItemUtils.getAllItems();
        for (GraphicItem item : graphicItems) {
            if (item instanceof EmojiStickerItem) {
                EmojiStickerItem emojiStickerItem = (EmojiStickerItem) item;
                emojiStickerItem.translate(distanceX, distanceY);
                emojiStickerItem.getBackupMatrix().postTranslate(distanceX, distanceY);
            }
        }
    }

    /**
     * Scales every EmojiStickerItem around the same focus and applies the same factor to each
     * item's backup matrix; non-emoji items are skipped.
     */
    public void scaleItems(float scaleFactor, float focusX, float focusY) {
        List<GraphicItem> graphicItems = ItemUtils.getAllItems();
        for (GraphicItem item : graphicItems) {
            if (item instanceof EmojiStickerItem) {
                EmojiStickerItem emojiStickerItem = (EmojiStickerItem) item;
                emojiStickerItem.getBackupMatrix().postScale(scaleFactor, scaleFactor, focusX, focusY);
                emojiStickerItem.scaleFrom(scaleFactor, scaleFactor, focusX, focusY);
            }
        }
    }


    /**
     * Returns false for anything other than an EmojiStickerItem and for any event with more than
     * one pointer. In the multi-pointer case the detectors never see the event.
     */
    public boolean handleTouch(MotionEvent event, ItemView.ItemViewCallback callback) {
        GraphicItem touchedItem = ItemUtils.getSelectedItem();

        boolean isTouchHandled = false;
        this.listener = callback;
        if (touchedItem instanceof EmojiStickerItem) {

            // When a second finger lands during a move-area stroke, the stroke is ended once at
            // the first pointer's position. multiTouchDone stops later multi-pointer events from
            // ending it again.
            if (event.getPointerCount() > 1) {
                if (this.activeHandle == 16
                        && !multiTouchDone && itemView != null) {
                    multiTouchDone = true;
                    ((EmojiStickerItem) touchedItem).onTouchUp(new PointF(event.getX(), event.getY()));
                    androidx.core.view.ViewCompat.postInvalidateOnAnimation(itemView);
                }
                return false;
            } else {
                // Any single-pointer event re-arms the one-time stroke end.
                multiTouchDone = false;
            }

            int action = event.getActionMasked();
            EmojiStickerItem curTouchedItem = (EmojiStickerItem) touchedItem;

            // Both detectors receive the event before the switch updates activeHandle, so any
            // callback they make during this event sees the handle from the earlier state.
            this.scaleDetector.onTouchEvent(event);
            this.gestureDetector.onTouchEvent(event);
            float eventX;
            float eventY;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (curTouchedItem == null || curTouchedItem.getMatrix() == null) {
                        break;
                    }

                    // Refreshing points from originalPoints through the current matrix lets the
                    // rotation below and onScroll work from the corners as the item sits now.
                    curTouchedItem.getMatrix().mapPoints(curTouchedItem.points, curTouchedItem.originalPoints);


                    eventX = event.getX();
                    eventY = event.getY();
                    // With controls hidden, the whole item is the move area and no handle rect is
                    // tested.
                    if (curTouchedItem.isControlsHidden()) {
                        // move area
                        this.activeHandle = 16;
                        curTouchedItem.startStroke(eventX, eventY);
                        curTouchedItem.onTouchDown(new PointF(eventX, eventY));
                        isTouchHandled = true;
                    } else {

                        float[] curTouchPoint = curTouchedItem.points;
                        rotation = androidx.core.app.c_2.angleBetween(
                                new PointF(curTouchPoint[2], curTouchPoint[3]),
                                new PointF(curTouchPoint[0], curTouchPoint[1]));
                        // The % keeps the sign of the negated angle, so rotation stays within
                        // (-180, 180); for example, 250 gives -250 % 180 = -70.
                        rotation = -rotation % 180.0F;

                        RectF bottomLeftRect = curTouchedItem.getRectBottomLeft();
                        RectF topLeftRect = curTouchedItem.getRectTopLeft();
                        RectF topRightRect = curTouchedItem.getRectTopRight();
                        RectF bottomRightRect = curTouchedItem.getRectBottomRight();
                        // The first rect that contains the point wins. A touch outside all four
                        // leaves activeHandle as it was and the event unhandled.
                        if (bottomLeftRect.contains(eventX, eventY)) {
                            this.activeHandle = 1;
                            isTouchHandled = true;
                        } else if (topLeftRect.contains(eventX, eventY)) {
                            this.activeHandle = 2;
                            isTouchHandled = true;
                        } else if (topRightRect.contains(eventX, eventY)) {
                            this.activeHandle = 4;
                            isTouchHandled = true;
                        } else if (bottomRightRect.contains(eventX, eventY)) {
                            this.activeHandle = 8;
                            isTouchHandled = true;

                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (activeHandle != -1) {
                        // Only the move area needs closing on UP. Any handle is cleared, so the
                        // next gesture starts without one.
                        if (activeHandle == 16) {
                            eventX = event.getX();
                            eventY = event.getY();
                            curTouchedItem.onTouchUp(new PointF(eventX, eventY));
                        }
                        activeHandle = -1;
                        isTouchHandled = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (activeHandle != -1) {
                        // Each MOVE in the move area passes the new point to the item's
                        // onTouchDown. For the other handles the resize comes from onScroll, so
                        // MOVE only claims the event.
                        if (activeHandle == 16) {
                            eventX = event.getX();
                            eventY = event.getY();
                            curTouchedItem.onTouchDown(new PointF(eventX, eventY));
                        }
                        isTouchHandled = true;
                    }
                    break;
                default:
                    break;
            }

            ItemView itemView = this.itemView;
            if (itemView != null) {
                androidx.core.view.ViewCompat.postInvalidateOnAnimation(itemView);
            }
        }

        // True only when ACTION_DOWN chose a handle, or when a handle was active on UP or MOVE.
        return isTouchHandled;
    }


    @Override
    public void onScroll(MotionEvent event, float distanceX, float distanceY) {
        GraphicItem touchedItem = ItemUtils.getSelectedItem();
        if (!(touchedItem instanceof EmojiStickerItem)) {
            return;
        }
        EmojiStickerItem curTouchedItem = (EmojiStickerItem) touchedItem;

        // scaleX and scaleY start at 1, so the axis not being dragged keeps its size.
        float scaleX = 1.0F;
        float scaleY = 1.0F;
        // newTouchPoint will hold the opposite corner saved before scaling, and newDist the
        // centre's distance to the moved edge.
        float newTouchPointX = 0.0F;
        float newTouchPointY = 0.0F;
        float newDist = 0.0F;

        // [0 -- 1][2 -- 3]
        // |       |
        // [6 -- 7][4 -- 5]

        // handle left edge
        if (activeHandle == 1 && distanceX != 0.0F) {
            float curTouchPointL = (float) androidx.core.app.c_2.distanceToLine(
                    new PointF(touchedItem.points[0], touchedItem.points[1]),
                    new PointF(touchedItem.points[6], touchedItem.points[7]),
                    new PointF(event.getX(), event.getY()));

            float curTouchPtPreWMLen = (float) androidx.core.app.c_2.distanceToLine(
                    new PointF(touchedItem.points[2], touchedItem.points[3]),
                    new PointF(touchedItem.points[4], touchedItem.points[5]),
                    new PointF(event.getX(), event.getY()));
            double mWidth = androidx.core.app.c_2.distance(
                    touchedItem.points[0],
                    touchedItem.points[1],
                    touchedItem.points[2],
                    touchedItem.points[3]);

            // Stops when the touch's distance to the dragged edge exceeds its distance to the
            // opposite edge by more than 90% of the width. For example, a width of 100 with
            // distances 120 and 15 gives 105 > 90, so the drag is ignored.
            if (curTouchPointL - curTouchPtPreWMLen > 0.9D * mWidth) {
                return;
            }

            PolygonSegment polygonSegment = new PolygonSegment(
                    new PointF(touchedItem.points[0], touchedItem.points[1]),
                    new PointF(touchedItem.points[6], touchedItem.points[7]));
            // A copy of the dragged edge is shifted with moveTowards, using the touch's distance
            // and the touch point. The item's own points are not changed here.
            polygonSegment.moveTowards(curTouchPointL, new PointF(event.getX(), event.getY()));

            // The opposite corner is saved before scaling so it can be put back afterwards.
            newTouchPointX = touchedItem.points[2];
            newTouchPointY = touchedItem.points[3];

            // halfWidth runs from the midpoint of the dragged edge to the centre, which is the old
            // distance from centre to edge.
            float halfWidth = androidx.core.app.c_2.distance(
                    (touchedItem.points[0] + touchedItem.points[6]) / 2.0F,
                    (touchedItem.points[1] + touchedItem.points[7]) / 2.0F,
                    curTouchedItem.getCenterX(),
                    curTouchedItem.getCenterY());

            newDist = (float) androidx.core.app.c_2.distanceToLine(
                    polygonSegment.getStart(),
                    polygonSegment.getEnd(),
                    new PointF(curTouchedItem.getCenterX(), curTouchedItem.getCenterY()));

            // The scale is the old and new centre-to-edge distances averaged, divided by the old
            // one. For example, halfWidth 50 and newDist 70 give (50 + 70) / 2 / 50 = 1.2.
            scaleX = (halfWidth + newDist) / 2.0F / halfWidth;
        }

        // handle top edge
        if (activeHandle == 2 && distanceY != 0) {
            float curTouchPointS = (float) androidx.core.app.c_2.distanceToLine(
                    new PointF(touchedItem.points[0], touchedItem.points[1]),
                    new PointF(touchedItem.points[2], touchedItem.points[3]),
                    new PointF(event.getX(), event.getY()));

            float curTouchPtPreHMWVec = (float) androidx.core.app.c_2.distanceToLine(
                    new PointF(touchedItem.points[6], touchedItem.points[7]),
                    new PointF(touchedItem.points[4], touchedItem.points[5]),
                    new PointF(event.getX(), event.getY()));
            double mHeight = androidx.core.app.c_2.distance(
                    touchedItem.points[0],
                    touchedItem.points[1],
                    touchedItem.points[6],
                    touchedItem.points[7]);
            if (curTouchPointS - curTouchPtPreHMWVec > 0.9D * mHeight) {
                return;
            }

            PolygonSegment polygonSegment = new PolygonSegment(
                    new PointF(touchedItem.points[0], touchedItem.points[1]),
                    new PointF(touchedItem.points[2], touchedItem.points[3]));
            polygonSegment.moveTowards(curTouchPointS, new PointF(event.getX(), event.getY()));


            newTouchPointX = touchedItem.points[4];
            newTouchPointY = touchedItem.points[5];

            float newHeight = androidx.core.app.c_2.distance(
                    (touchedItem.points[2] + touchedItem.points[0]) / 2.0F,
                    (touchedItem.points[3] + touchedItem.points[1]) / 2.0F,
                    curTouchedItem.getCenterX(),
                    curTouchedItem.getCenterY());

            newDist = (float) androidx.core.app.c_2.distanceToLine(
                    polygonSegment.getStart(),
                    polygonSegment.getEnd(),
                    new PointF(curTouchedItem.getCenterX(), curTouchedItem.getCenterY()));

            scaleY = (newDist + newHeight) / 2.0F / newHeight;
        }

        // handle right edge
        if (activeHandle == 4 && distanceX != 0.0F) {
            float curTouchPointR = (float) androidx.core.app.c_2.distanceToLine(
                    new PointF(touchedItem.points[2], touchedItem.points[3]),
                    new PointF(touchedItem.points[4], touchedItem.points[5]),
                    new PointF(event.getX(), event.getY()));

            float tempIndicatorLX = (float) androidx.core.app.c_2.distanceToLine(
                    new PointF(touchedItem.points[6], touchedItem.points[7]),
                    new PointF(touchedItem.points[0], touchedItem.points[1]),
                    new PointF(event.getX(), event.getY()));

            double lastHW = androidx.core.app.c_2.distance(
                    touchedItem.points[0],
                    touchedItem.points[1],
                    touchedItem.points[2],
                    touchedItem.points[3]);

            if (curTouchPointR - tempIndicatorLX > 0.9D * lastHW) {
                return;
            }
            PolygonSegment polygonSegment = new PolygonSegment(
                    new PointF(touchedItem.points[2], touchedItem.points[3]),
                    new PointF(touchedItem.points[4], touchedItem.points[5]));
            polygonSegment.moveTowards(curTouchPointR, new PointF(event.getX(), event.getY()));

            newTouchPointX = touchedItem.points[6];
            newTouchPointY = touchedItem.points[7];

            float r = androidx.core.app.c_2.distance(
                    (touchedItem.points[2] + touchedItem.points[4]) / 2.0F,
                    (touchedItem.points[3] + touchedItem.points[5]) / 2.0F,
                    curTouchedItem.getCenterX(),
                    curTouchedItem.getCenterY());

            newDist = (float) androidx.core.app.c_2.distanceToLine(
                    polygonSegment.getStart(),
                    polygonSegment.getEnd(),
                    new PointF(curTouchedItem.getCenterX(), curTouchedItem.getCenterY()));

            scaleX = (r + newDist) / 2.0F / r;
        }

        // handle bottom edge
        if (activeHandle == 8 && distanceY != 0.0F) {
            float curTouchPointB = (float) androidx.core.app.c_2.distanceToLine(
                    new PointF(touchedItem.points[6], touchedItem.points[7]),
                    new PointF(touchedItem.points[4], touchedItem.points[5]),
                    new PointF(event.getX(), event.getY()));

            float pitQL = (float) androidx.core.app.c_2.distanceToLine(
                    new PointF(touchedItem.points[0], touchedItem.points[1]),
                    new PointF(touchedItem.points[2], touchedItem.points[3]),
                    new PointF(event.getX(), event.getY()));
            double lastHW = androidx.core.app.c_2.distance(
                    touchedItem.points[0],
                    touchedItem.points[1],
                    touchedItem.points[6],
                    touchedItem.points[7]);

            if (curTouchPointB - pitQL > 0.9D * lastHW) {
                return;
            }

            PolygonSegment polygonSegment = new PolygonSegment(
                    new PointF(touchedItem.points[6], touchedItem.points[7]),
                    new PointF(touchedItem.points[4], touchedItem.points[5]));
            polygonSegment.moveTowards(curTouchPointB, new PointF(event.getX(), event.getY()));

            newTouchPointX = touchedItem.points[0];
            newTouchPointY = touchedItem.points[1];

            float r = androidx.core.app.c_2.distance(
                    (touchedItem.points[6] + touchedItem.points[4]) / 2.0F,
                    (touchedItem.points[7] + touchedItem.points[5]) / 2.0F,
                    curTouchedItem.getCenterX(),
                    curTouchedItem.getCenterY());

            newDist = (float) androidx.core.app.c_2.distanceToLine(
                    polygonSegment.getStart(),
                    polygonSegment.getEnd(),
                    new PointF(curTouchedItem.getCenterX(), curTouchedItem.getCenterY()));

            scaleY = (newDist + r) / 2.0F / r;
        }

        // Resizing needs an active handle and a moved edge farther than minDistance from the
        // centre. For example, with minDistance 30 px, a newDist of 20 leaves the item as it is.
        if (activeHandle != -1 && newDist > minDistance) {
            // Rotating by rotation, scaling along x and y, then rotating by -rotation applies the
            // stretch along the axes set by rotation rather than the screen axes. All three steps
            // pivot on the centre.
            curTouchedItem.rotateAroundPoint(rotation, curTouchedItem.getCenterX(), curTouchedItem.getCenterY());
            curTouchedItem.scaleFrom(scaleX, scaleY, curTouchedItem.getCenterX(), curTouchedItem.getCenterY());

            Logger.log("ItemEffectTextureHelper", "scaleX=" + scaleX + ", scaleY="
                    + scaleY + ", dstItemCenterX="
                    + newTouchPointX + ", dstItemCenterY=" + newTouchPointY
                    + ", CurCenterX=" + curTouchedItem.getCenterX() + ", CurCenterY= "
                    + curTouchedItem.getCenterY());
            curTouchedItem.rotateAroundPoint(-rotation, curTouchedItem.getCenterX(), curTouchedItem.getCenterY());

            // move the opposite side back to where it was before scaling
            if (activeHandle == 1) {
                curTouchedItem.translate(
                        newTouchPointX - curTouchedItem.points[2],
                        newTouchPointY - curTouchedItem.points[3]);
                return;
            }
            if (activeHandle == 4) {
                curTouchedItem.translate(
                        newTouchPointX - curTouchedItem.points[6],
                        newTouchPointY - curTouchedItem.points[7]);
                return;
            }
            if (activeHandle == 2) {
                curTouchedItem.translate(
                        newTouchPointX - curTouchedItem.points[4],
                        newTouchPointY - curTouchedItem.points[5]);
                return;
            }
            if (activeHandle == 8) {
                curTouchedItem.translate(
                        newTouchPointX - curTouchedItem.points[0],
                        newTouchPointY - curTouchedItem.points[1]);
            }
        }
    }

    @Override
    public void onScale(MotionEvent event, float scaleFactor, float focusX, float focusY) {
    }

    @Override
    public void onRotate(MotionEvent event, float rotation, float focusX, float focusY, float polar) {
    }
}
