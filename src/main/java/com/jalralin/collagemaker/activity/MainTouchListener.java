/*
 * Turns the main screen's auto-scroll off when a finger touches down on the list and back on when
 * the touch is lifted or cancelled; other actions change nothing.
 */
package com.jalralin.collagemaker.activity;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

class MainTouchListener implements RecyclerView.OnItemTouchListener {
    final MainActivity activity;

    MainTouchListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // Returning false leaves every event with the RecyclerView and its children instead of
        // claiming the gesture.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activity.setAutoScrollEnabled(true);
                return;
            case MotionEvent.ACTION_DOWN:
                activity.setAutoScrollEnabled(false);
                return;
            default:
                return;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean z) {
    }
}
