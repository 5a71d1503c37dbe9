/*
 * Drags a mirrored collage image with one finger while mirror mode is on. Pointer id 0 starts and
 * stops tracking. Each MOVE passes the change since the previous point to moveWithinBounds,
 * together with the halves of the image where the last down landed. lastX, lastY and the half
 * flags persist between calls.
 */
package com.jalralin.collagemaker.gesture;

import android.content.Context;
import android.view.MotionEvent;

import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.jalralin.collagemaker.photoproc.graphicsitems.MirrorImageItem;

public class ScrollTouchHelper {
    private float lastX;
    private float lastY;
    boolean leftHalf;
    private boolean tracking;
    boolean topHalf;

    private ItemView itemView;

    private ScrollTouchHelper(Context context, ItemView itemView) {
        this.itemView = itemView;
    }

    public static ScrollTouchHelper create(Context context, ItemView itemView) {
        return new ScrollTouchHelper(context, itemView);
    }

    /**
     * This consumes every event in mirror mode when the item allows it;
     * otherwise it returns false and does nothing.
     */
    public boolean handleTouch(MotionEvent event) {
        MirrorImageItem mirrorImageItem = ItemUtils.getCollageMirror();
        if (AppConfig.isMirrorMode() && mirrorImageItem != null && mirrorImageItem.isMirrored()) {
            int mImageWidth = mirrorImageItem.getWidth();
            int mImageHeight = mirrorImageItem.getHeight();

            float touchX = event.getX();
            float touchY = event.getY();
            // unmasked action: pointer down/up only match for pointer index 0
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (event.getPointerId(event.getActionIndex()) == 0) {
                        tracking = true;
                    }
                    // Integer division splits the image. With a width of 501 the split is at 250,
                    // so touchX 250.5 counts as the right half.
                    leftHalf = touchX < mImageWidth / 2;
                    topHalf = touchY < mImageHeight / 2;
                    lastX = touchX;
                    lastY = touchY;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    if (event.getPointerId(event.getActionIndex()) == 0) {
                        tracking = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (tracking) {
                        try {
                            // The position is looked up by pointer id 0 rather than by index, so
                            // it follows that finger as other pointers come and go. Any exception
                            // while reading or moving is printed, and the event is still consumed.
                            int index = event.findPointerIndex(0);
                            touchX = event.getX(index);
                            touchY = event.getY(index);
                            mirrorImageItem.moveWithinBounds(touchX - lastX, touchY - lastY, leftHalf, topHalf);
                            // Advancing lastX and lastY after each step means the next MOVE passes
                            // only the new delta.
                            lastX = touchX;
                            lastY = touchY;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
            }

            ItemView itemView = this.itemView;
            if (itemView != null) {
                androidx.core.view.ViewCompat.postInvalidateOnAnimation(itemView);
            }

            // In mirror mode every event is consumed, whatever its action.
            return true;
        }

        return false;
    }
}
