/*
 * Follows the angle of the line from pointer 0 to pointer 1 across ACTION_MOVE events. The first
 * two-pointer move only stores the angle and asks onScaleBegin whether to start. Later moves put
 * the wrapped difference into factor and call onScale. A lifted pointer or a cancel ends the
 * gesture through onScaleEnd.
 */
package com.jalralin.collagemaker.touch.detector;

import android.view.MotionEvent;

/**
 * Follows the turn of the line between the first two pointers. Its callers read the turn since
 * the last event, in degrees, through getScaleFactor and rotate the item by it.
 */
public class ScaleDetector {

    /**
     * Listener with empty defaults; onScale returns whether the turn was used.
     */
    public static class SimpleScaleListener {
        public boolean onScaleBegin(ScaleDetector detector) {
            return true;
        }

        public boolean onScale(ScaleDetector detector) {
            return false;
        }

        public void onScaleEnd(ScaleDetector detector) {
        }
    }

    private final SimpleScaleListener listener;
    private boolean inProgress;
    private float lastAngle;
    private float factor;

    public ScaleDetector(SimpleScaleListener listener) {
        this.listener = listener;
    }

    /**
     * The turn in degrees since the previous event of the gesture.
     */
    public float getScaleFactor() {
        return factor;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A single pointer neither starts nor ends a gesture; the event is just not
                // handled.
                if (event.getPointerCount() < 2) {
                    return false;
                }
                float angle = angle(event);
                if (!inProgress) {
                    // A pair left after a pointer went up starts again from its own angle.
                    lastAngle = angle;
                    // When onScaleBegin refuses, inProgress stays false and every later
                    // two-pointer move asks again.
                    inProgress = listener.onScaleBegin(this);
                    return inProgress;
                }
                factor = angle - lastAngle;
                // Wraps the difference into (-180, 180]: going from 170 to -170 gives a raw -340,
                // which becomes 20.
                if (factor > 180) {
                    factor -= 360;
                } else if (factor <= -180) {
                    factor += 360;
                }
                // The angle moves on only when the listener used the turn, so small turns add up.
                if (listener.onScale(this)) {
                    lastAngle = angle;
                }
                return true;
            // Any pointer going up ends the turn, even when two are still down; the next move
            // restarts from the new pair.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    inProgress = false;
                    listener.onScaleEnd(this);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private static float angle(MotionEvent event) {
        // atan2 gives -180 to 180 degrees; since screen y grows downward, a growing angle is a
        // clockwise turn.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
                event.getX(1) - event.getX(0)));
    }
}
