/*
 * MultiTouchDetector answers true from a second finger's touch until the gesture ends.
 */
package com.jalralin.collagemaker.gesture.state;

/**
 * Tells whether a drag may keep the touch from the parent view.
 */
public interface ScrollLockState {
    boolean isScrollAllowed();
}
