/*
 * Keeps state between events: the gesture's start point, the last focus, span and angle, and the
 * dragging and multiTouch flags. Down and pointer down or up only rebase that state. A move
 * reports onScroll, then onScale, then onRotate, and an up or cancel clears it.
 */
package com.jalralin.collagemaker.gesture.detector;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.jalralin.collagemaker.gesture.state.ScrollLockState;

/**
 * Turns touch events into drags of the pointers' focus and, with two or more pointers, pinches
 * and turns of the line between the first two. A drag is reported only after the focus moved the
 * threshold away from where the gesture started. While more than one pointer is down the drag
 * keeps the touch from the parent.
 */
public class MultiTouchDetector implements ScrollLockState {
    private TouchListener listener;
    /**
     * In pixels; it starts at the platform touch slop.
     */
    private float threshold;

    private float startX, startY;
    private float lastFocusX, lastFocusY;
    private float lastSpan;
    private float lastAngle;
    private boolean dragging;
    /**
     * Set at the second pointer's down and cleared only at up or cancel, so it stays true after
     * going back to one finger.
     */
    private boolean multiTouch;

    public MultiTouchDetector(Context context) {
        threshold = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    /**
     * Distance in pixels the focus must travel before drags are reported; 0 reports every move.
     */
    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    @Override
    public boolean isScrollAllowed() {
        return multiTouch;
    }

    /**
     * Returns true when a drag, pinch or turn was reported for this event.
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean reported = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                multiTouch = false;
                resetFocus(event, -1);
                startX = lastFocusX;
                startY = lastFocusY;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                multiTouch = true;
                // Rebasing keeps the focus jump from the new finger from being reported as a drag,
                // and starts span and angle from the new pair.
                resetFocus(event, -1);
                break;
            // Example: with fingers at x 0 and 100, lifting the second gives a focus of 0, not 50.
            case MotionEvent.ACTION_POINTER_UP:
                // The lifted pointer still counts in this event, so it is left out.
                resetFocus(event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE: {
                float focusX = focusX(event, -1);
                float focusY = focusY(event, -1);
                // Measured from the gesture's start, and once started the drag lasts until the
                // gesture ends. Example with threshold 24 from start (100, 100): at (110, 120) the
                // distance is 22.4, so no drag; at (115, 125) it is 29.2, and the drag starts.
                if (!dragging && Math.hypot(focusX - startX, focusY - startY) >= threshold) {
                    dragging = true;
                }
                if (dragging && listener != null) {
                    // The delta runs from the last event, and lastFocus moves on every event, so
                    // travel before the threshold is never reported; in the example the first
                    // onScroll gets (5, 5).
                    listener.onScroll(event, focusX - lastFocusX, focusY - lastFocusY);
                    reported = true;
                }
                lastFocusX = focusX;
                lastFocusY = focusY;
                if (event.getPointerCount() >= 2) {
                    float span = span(event);
                    float angle = angle(event);
                    if (listener != null) {
                        // A zero span skips the scale for that event instead of dividing by zero.
                        // Example: spans of 200 and then 250 give a factor of 1.25.
                        if (lastSpan > 0 && span > 0) {
                            listener.onScale(event, span / lastSpan, focusX, focusY);
                        }
                        float turn = angle - lastAngle;
                        // Keeps the turn in (-180, 180] when the angle wraps around.
                        if (turn > 180) {
                            turn -= 360;
                        } else if (turn <= -180) {
                            turn += 360;
                        }
                        // Sent on every two-pointer move, even with no turn, so such a move always
                        // counts as reported.
                        listener.onRotate(event, turn, focusX, focusY, angle);
                        reported = true;
                    }
                    lastSpan = span;
                    lastAngle = angle;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                multiTouch = false;
                lastSpan = 0;
                break;
            default:
                break;
        }
        return reported;
    }

    private void resetFocus(MotionEvent event, int skipIndex) {
        lastFocusX = focusX(event, skipIndex);
        lastFocusY = focusY(event, skipIndex);
        lastSpan = 0;
        // Span and angle are set only when two pointers remain after the skip; otherwise lastSpan
        // stays 0.
        if (event.getPointerCount() - (skipIndex >= 0 ? 1 : 0) >= 2) {
            int[] pair = firstTwo(event, skipIndex);
            lastSpan = (float) Math.hypot(event.getX(pair[0]) - event.getX(pair[1]), event.getY(pair[0]) - event.getY(pair[1]));
            lastAngle = (float) Math.toDegrees(Math.atan2(event.getY(pair[1]) - event.getY(pair[0]), event.getX(pair[1]) - event.getX(pair[0])));
        }
    }

    /**
     * The two lowest indices other than skipIndex; callers make sure two exist.
     */
    private static int[] firstTwo(MotionEvent event, int skipIndex) {
        int[] pair = new int[2];
        int n = 0;
        for (int i = 0; i < event.getPointerCount() && n < 2; i++) {
            if (i != skipIndex) {
                pair[n++] = i;
            }
        }
        return pair;
    }

    /**
     * The mean x of all pointers except skipIndex, or 0 when none is left; focusY does the same
     * for y.
     */
    private static float focusX(MotionEvent event, int skipIndex) {
        float sum = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skipIndex) {
                sum += event.getX(i);
                count++;
            }
        }
        return count > 0 ? sum / count : 0;
    }

    private static float focusY(MotionEvent event, int skipIndex) {
        float sum = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skipIndex) {
                sum += event.getY(i);
                count++;
            }
        }
        return count > 0 ? sum / count : 0;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /**
     * Degrees in (-180, 180] of the line from pointer 0 to pointer 1, with y growing downwards.
     */
    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
