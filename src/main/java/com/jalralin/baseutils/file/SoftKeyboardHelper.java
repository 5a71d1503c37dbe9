/*
 * Registers one global-layout listener on the activity's content view and keeps it in fields so
 * that detach can remove it. attach always calls detach first, so at most one watch is active per
 * helper. The listener reports a height only when it differs from the last one reported.
 */
package com.jalralin.baseutils.file;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's content view for the soft keyboard: on each layout the covered part at
 * the bottom of the window is measured, and the listener hears when the keyboard opens, closes
 * or changes height.
 */
public class SoftKeyboardHelper {
    private View rootView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * -1 never equals a measured height, which is always 0 or more, so the first layout after
     * attach always reports.
     */
    private int lastHeight = -1;

    public interface SoftKeyboardListener {
        void onKeyboardStatusChanged(int keyboardHeight, boolean open);
    }

    /**
     * Starts watching; a second attach first drops the earlier watch.
     */
    public void attach(Activity activity, final SoftKeyboardListener listener) {
        detach(activity);
        if (activity == null || listener == null) {
            return;
        }
        final View root = activity.findViewById(android.R.id.content);
        if (root == null) {
            return;
        }
        rootView = root;
        lastHeight = -1;
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect visible = new Rect();

            @Override
            public void onGlobalLayout() {
                root.getWindowVisibleDisplayFrame(visible);
                int screenHeight = root.getRootView().getHeight();
                // For example, a root height of 2400 and a visible bottom of 1500 give 900
                // covered, which is above 400, so the report is open with 900. A covered height of
                // 120 is below 400 and reports 0, closed.
                int covered = Math.max(0, screenHeight - visible.bottom);
                // Less than a sixth of the screen covered is the navigation bar, not a keyboard.
                boolean open = covered > screenHeight / 6;
                int height = open ? covered : 0;
                if (height != lastHeight) {
                    lastHeight = height;
                    listener.onKeyboardStatusChanged(height, open);
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void detach(Activity activity) {
        if (rootView != null && layoutListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        // Cleared so that a repeated detach does nothing.
        rootView = null;
        layoutListener = null;
    }
}
