/*
 * Each event goes first to a separate ScaleDetector and then to the inherited MultiTouchDetector.
 * The event counts as handled when either of them handled it.
 */
package com.jalralin.collagemaker.touch.detector;

import android.content.Context;
import android.view.MotionEvent;

import com.jalralin.collagemaker.gesture.detector.MultiTouchDetector;
import com.jalralin.collagemaker.gesture.detector.TouchListener;

/**
 * The item canvas's detector: MultiTouchDetector's drag, pinch and turn go to the TouchListener,
 * and the two-finger turn also goes to a ScaleDetector listener.
 */
public class ItemGestureDetector extends MultiTouchDetector {
    private final ScaleDetector turnDetector;

    public ItemGestureDetector(Context context, TouchListener listener, ScaleDetector.SimpleScaleListener turnListener) {
        super(context);
        setListener(listener);
        // The turn detector keeps its own angle state, apart from the parent's, and reports only
        // to turnListener.
        turnDetector = new ScaleDetector(turnListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both see every event; the non-short-circuit or keeps it that way.
        return turnDetector.onTouchEvent(event) | super.onTouchEvent(event);
    }
}
