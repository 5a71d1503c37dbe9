package com.jalralin.collagemaker.gesture.detector;

import android.view.MotionEvent;

/**
 * Receives the drag, pinch and turn that MultiTouchDetector reads from the touch events.
 */
public interface TouchListener {
    /** distanceX and distanceY are the move of the pointers' focus since the last event. */
    void onScroll(MotionEvent event, float distanceX, float distanceY);

    /** scaleFactor is the change of the span between the first two pointers since the last event. */
    void onScale(MotionEvent event, float scaleFactor, float focusX, float focusY);

    /**
     * rotation is the turn in degrees of the line between the first two pointers since the last
     * event, polar that line's current angle in degrees.
     */
    void onRotate(MotionEvent event, float rotation, float focusX, float focusY, float polar);
}
