/*
 * Holds the editing fragment and turns the press and release of one button into
 * onVisibilityChanged(true) and onVisibilityChanged(false).
 */
package com.jalralin.collagemaker.activity.fragment.base;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * The compare button: while a finger is on it the fragment shows the picture without its edit, and
 * lifting or cancelling the touch shows the edit again.
 */
class CompareTouchListener implements View.OnTouchListener {
    final ImageEditBaseFragment outer;

    CompareTouchListener(ImageEditBaseFragment this_) {
        outer = this_;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Masked, so the pointer-index bits that multi-touch adds do not hide DOWN, UP or CANCEL.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The pressed state is set by hand, since the view's own onTouchEvent does not run
                // once this listener consumes the event.
                view.setPressed(true);
                outer.onVisibilityChanged(true);
                // Consuming DOWN is what makes the view receive the later UP or CANCEL that shows
                // the edit again.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setPressed(false);
                outer.onVisibilityChanged(false);
                return true;
            // Moves and all other events are consumed too, so no other handler acts while the
            // button is held.
            default:
                return true;
        }
    }
}
