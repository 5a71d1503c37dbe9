/*
 * While the doodle item is drawing, every touch is consumed and the first pointer's position goes
 * to its touchDown, touchMove or touchUp. The view is redrawn after each event.
 */
package com.jalralin.collagemaker.gesture;

import android.view.MotionEvent;
import android.view.View;

import com.jalralin.collagemaker.photoproc.graphicsitems.DoodleItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

/**
 * Turns the touches on a view into strokes of the doodle (logo) item while it is drawing.
 */
public class TouchHandler {
    private final View view;

    public TouchHandler(View view) {
        this.view = view;
    }

    /**
     * Returns false, leaving the touch to the view, when there is no doodle being drawn.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        DoodleItem item = ItemUtils.getDoodleItem();
        if (item == null || !item.isDrawing()) {
            return false;
        }
        // Extra fingers' pointer down and up fall to default, and getX() without an index reads
        // pointer 0, so only one pointer feeds the stroke.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A stroke is kept at the size of the view it is drawn on, which a doodle made
                // after the view's last size change has not been given yet.
                item.setLayoutWidth(view.getWidth());
                item.setLayoutHeight(view.getHeight());
                item.touchDown(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                item.touchMove(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture ends the stroke just as a lift does.
            case MotionEvent.ACTION_CANCEL:
                item.touchUp(event.getX(), event.getY());
                break;
            default:
                break;
        }
        view.invalidate();
        // true even for ignored actions, so while drawing the view gets none of these touches.
        return true;
    }
}
