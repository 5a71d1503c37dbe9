/*
 * Routes touch events for a selected CustomStickerItem through a small state machine kept in
 * fields. Each event goes first to a MultiTouchDetector and a double-tap GestureDetectorCompat,
 * then to a switch over DOWN, POINTER_DOWN, MOVE and UP. ACTION_DOWN picks an activeHandle code
 * from the item's state and handle rects. MOVE drags the item's drawing point once it passes a
 * slop, and UP closes a drag with finishPoint. The fields persist between calls, so a gesture's
 * events must arrive in order, starting with ACTION_DOWN; zoomAtPoint and moveItem are separate
 * entry points that change the selected shape item and its backup matrix together.
 */
package com.jalralin.collagemaker.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.gesture.detector.MultiTouchDetector;
import com.jalralin.collagemaker.gesture.detector.TouchListener;
import com.jalralin.collagemaker.photoproc.graphicsitems.CustomStickerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;

public class ItemTouchHelper implements TouchListener {
    /**
     * lastX and lastY hold the point where the drawing point last moved. They start at the DOWN
     * point and are zeroed by an UP with no active handle.
     */
    private float lastX = 0.0F;
    private float lastY = 0.0F;
    /**
     * startX and startY keep the DOWN point, which is the reference for the first touch-slop check
     * before anything has moved.
     */
    private float startX = 0.0F;
    private float startY = 0.0F;
    /**
     * Set to 1 on ACTION_DOWN and raised on each ACTION_POINTER_DOWN, but nothing lowers it before
     * the next DOWN. Once a second finger lands, the rest of the gesture counts as multi-pointer
     * even after that finger lifts.
     */
    private int pointerCount;
    /**
     * Records what the gesture grabbed: -1 for nothing, 16 for the whole sticker, 1/2/4/8 for the
     * edge rects and 32/64/128/256 for the corner rects. Only 16 has any action in MOVE and UP.
     */
    private int activeHandle = -1;
    private MultiTouchDetector multiTouchDetector;
    /**
     * The minimum distance in px, from 5 dp, before the first drag step; later steps use a fixed 4
     * px instead.
     */
    private int touchSlop;
    private androidx.core.view.GestureDetectorCompat gestureDetector;
    /**
     * Replaced on every handleTouch call, so a double tap reports to the callback passed with the
     * latest event.
     */
    private ItemView.ItemViewCallback listener;

    private float rotation;
    private Context context;
    private ItemView itemView;
    /**
     * Becomes true once a drag step has been applied in this gesture. It switches the slop
     * reference from the start point to the last point and gates finishPoint on UP.
     */
    private boolean moved = false;

    private ItemTouchHelper(Context context, ItemView itemView) {
        float scaledGraphicSize = DimensionUtils.dpToPx(CollageMakerApplication.getAppContext(), 10.0F);


        this.context = context;
        this.itemView = itemView;
        multiTouchDetector = new MultiTouchDetector(context);
        multiTouchDetector.setListener(this);

        touchSlop = DimensionUtils.dpToPx(this.context, 5.0f);

        /**
         * 双击监听
         */
        GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTap(MotionEvent paramAnonymousMotionEvent) {
                // A double tap is reported only when the view accepts touches and a callback is
                // set; the tap is consumed either way.
                if (!ItemTouchHelper.this.itemView.touchDisabled && ItemTouchHelper.this.listener != null) {
                    ItemTouchHelper.this.listener.onDoubleTapItem(
                            ItemTouchHelper.this.itemView,
                            ItemTouchHelper.this.itemView.getPressedItem(),
                            ItemTouchHelper.this.itemView.getHitItem());
                }
                return true;
            }
        };
        this.gestureDetector = new androidx.core.view.GestureDetectorCompat(context, listener);
    }

    public static ItemTouchHelper create(Context context, ItemView itemView) {
        return new ItemTouchHelper(context, itemView);
    }

    /**
     * Scales only when a shape item is selected and its matrix is locked. The backup matrix gets
     * the same postScale around the same focus, so both stay in step; for example, factor 2 at
     * focus (100,100) sends (110,100) to (120,100) in both.
     */
    public void zoomAtPoint(float scaleFactor, float focusX, float focusY) {

        CustomStickerItem customStickerItem = ItemUtils.getSelectedShapeItem();
        if (customStickerItem != null && customStickerItem.isMatrixLocked()) {
            customStickerItem.zoomAtPoint(scaleFactor, focusX, focusY);
            customStickerItem.getBackupMatrix().postScale(scaleFactor, scaleFactor, focusX, focusY);
        }
    }

    /**
     * Unlike zoomAtPoint, this applies without checking edit mode.
     */
    public void moveItem(float distanceX, float distanceY) {
        // The backup matrix receives the same translation as the item, which keeps the two
        // aligned.
        CustomStickerItem customStickerItem = ItemUtils.getSelectedShapeItem();
        if (customStickerItem != null) {
            customStickerItem.translate(distanceX, distanceY);
            customStickerItem.getBackupMatrix().postTranslate(distanceX, distanceY);
        }
    }

    @Override
    public void onScroll(MotionEvent paramMotionEvent, float paramFloat1, float paramFloat2) {

    }

    @Override
    public void onScale(MotionEvent paramMotionEvent, float paramFloat1, float paramFloat2, float paramFloat3) {

    }

    @Override
    public void onRotate(MotionEvent paramMotionEvent, float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4) {

    }

    /**
     * Returns false without touching any state unless the selected item is a CustomStickerItem.
     * Otherwise it feeds both detectors, updates the handle state for the action, posts a redraw
     * and returns whether a handle claimed the event.
     */
    public boolean handleTouch(MotionEvent event, ItemView.ItemViewCallback listener) {
        this.listener = listener;

        GraphicItem touchedItem = ItemUtils.getSelectedItem();
        boolean isTouchHandled = false;
        if (touchedItem instanceof CustomStickerItem) {
            int action = event.getActionMasked();
            CustomStickerItem curTouchedItem = (CustomStickerItem) touchedItem;

            // Both detectors see every event before the switch, so double taps are detected
            // whatever handle is active.
            multiTouchDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // A new gesture resets the pointer count, the moved flag and the handle, so
                    // nothing carries over from the previous gesture.
                    pointerCount = 1;
                    moved = false;
                    activeHandle = -1;
                    float eventX = event.getX();
                    float eventY = event.getY();
                    lastX = eventX;
                    lastY = eventY;
                    startX = eventX;
                    startY = eventY;

                    if (curTouchedItem != null && curTouchedItem.getMatrix() != null) {
                        eventX = event.getX();
                        eventY = event.getY();
                        if (curTouchedItem.isMatrixLocked()) {
                            // whole sticker area
                            activeHandle = 16;
                            curTouchedItem.setFirstTouch(true);
                            isTouchHandled = true;
                        } else {
                            float[] curTouchPoint = curTouchedItem.points;
                            rotation = androidx.core.app.c_2.angleBetween(
                                    new PointF(curTouchPoint[2], curTouchPoint[3]),
                                    new PointF(curTouchPoint[0], curTouchPoint[1]));

                            // Java's % keeps the sign of its left operand, so the negated angle
                            // stays within (-180, 180); for example, an angle of 200 gives -200 %
                            // 180 = -20.
                            rotation = -rotation % 180.0F;

                            RectF left = curTouchedItem.getLeftMidRect();
                            RectF top = curTouchedItem.getTopMidRect();
                            RectF right = curTouchedItem.getRightMidRect();
                            RectF bottom = curTouchedItem.getBottomMidRect();
                            RectF topLeft = curTouchedItem.getTopLeftRect();
                            RectF topRight = curTouchedItem.getTopRightRect();
                            RectF bottomRight = curTouchedItem.getBottomRightRect();
                            RectF bottomLeft = curTouchedItem.getBottomLeftRect();
                            // Corner handles are tested only in corner mode, and edge handles only
                            // when the size is not locked. The first rect that contains the point
                            // wins, so where rects overlap the earlier test takes priority. A
                            // touch outside every rect leaves activeHandle at -1.
                            if (curTouchedItem.isInverted()) {
                                if (topLeft.contains(eventX, eventY)) {
                                    activeHandle = 32;
                                    isTouchHandled = true;
                                } else if (topRight.contains(eventX, eventY)) {
                                    activeHandle = 64;
                                    isTouchHandled = true;
                                } else if (bottomRight.contains(eventX, eventY)) {
                                    activeHandle = 128;
                                    isTouchHandled = true;
                                } else if (bottomLeft.contains(eventX, eventY)) {
                                    activeHandle = 256;
                                    isTouchHandled = true;
                                }
                            } else if (!curTouchedItem.isFrozen()) {
                                if (left.contains(eventX, eventY)) {
                                    activeHandle = 1;
                                    isTouchHandled = true;
                                } else if (top.contains(eventX, eventY)) {
                                    activeHandle = 2;
                                    isTouchHandled = true;
                                } else if (right.contains(eventX, eventY)) {
                                    activeHandle = 4;
                                    isTouchHandled = true;
                                } else if (bottom.contains(eventX, eventY)) {
                                    activeHandle = 8;
                                    isTouchHandled = true;
                                }
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // In edit mode, a second finger also marks a first touch, just as ACTION_DOWN
                    // does for handle 16.
                    if (curTouchedItem != null && curTouchedItem.isMatrixLocked()) {
                        curTouchedItem.setFirstTouch(true);
                    }
                    pointerCount++;
                    break;
                case MotionEvent.ACTION_UP:
                    if (activeHandle != -1) {
                        // finishPoint runs only for a single-finger whole-sticker drag that actually
                        // moved, so a plain tap never ends a touch.
                        if ((activeHandle == 16) &&
                                (pointerCount < 2) && moved) {
                            float eventX1 = event.getX();
                            float eventY1 = event.getY();
                            curTouchedItem.finishPoint(new PointF(eventX1, eventY1));
                        }

                        activeHandle = -1;
                        isTouchHandled = true;
                    } else {
                        // With no handle, UP only zeroes the last point.
                        lastX = 0f;
                        lastY = 0f;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // With several pointers, every MOVE in edit mode calls finishPoint and redraws;
                    // the single-finger drag code below is skipped.
                    if (pointerCount > 1) {
                        if (curTouchedItem.isMatrixLocked()) {
                            // event.getX() reads pointer index 0, so finishPoint receives the
                            // first finger's position even while other fingers are down.
                            float eventX1 = event.getX();
                            float eventY1 = event.getY();
                            curTouchedItem.finishPoint(new PointF(eventX1, eventY1));

                            androidx.core.view.ViewCompat.postInvalidateOnAnimation(itemView);
                        }
                        break;
                    }

                    if (activeHandle != -1) {
                        float eventX1 = event.getX();
                        float eventY1 = event.getY();
                        if (activeHandle == 16) {
                            // before the first move the touch slop applies, afterwards a fixed step of 4
                            float x = moved ? lastX : startX;
                            float y = moved ? lastY : startY;
                            float xDiff = Math.abs(x - eventX1);
                            float yDiff = Math.abs(y - eventY1);
                            int slop = moved ? 4 : touchSlop;
                            // Example with touchSlop 10: from a start of (100,100), a MOVE to
                            // (106,108) is ignored. A MOVE to (112,100) gives xDiff 12, moves the
                            // point and sets moved. After that, (115,100) is ignored because 3 <
                            // 4, and (116,100) moves it again.
                            if (xDiff >= slop || yDiff >= slop) {
                                curTouchedItem.moveDrawingPoint(new PointF(eventX1, eventY1));
                                lastX = eventX1;
                                lastY = eventY1;
                                moved = true;
                            }
                        }

                        // Any active handle claims MOVE events, even before the slop is reached
                        // and even for handles that have no MOVE action.
                        isTouchHandled = true;
                    }
                    break;
                default:
                    break;
            }

            // A redraw is posted for every event of a CustomStickerItem gesture, whether or not it
            // was handled.
            ItemView itemView = this.itemView;
            if (itemView != null) {
                androidx.core.view.ViewCompat.postInvalidateOnAnimation(itemView);
            }

            return isTouchHandled;
        }

        return false;
    }
}
