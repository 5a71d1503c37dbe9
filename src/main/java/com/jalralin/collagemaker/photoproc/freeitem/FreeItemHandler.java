/*
 * Turns numbered messages into calls on the free editor, always on the main thread whatever thread
 * sent them. sendProgress queues a progress report after a delay.
 */
package com.jalralin.collagemaker.photoproc.freeitem;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalralin.collagemaker.activity.ImageFreeActivity;

import java.lang.ref.WeakReference;

/**
 * Carries the free collage loader's reports to the editor on the main thread: 1 with the progress
 * in arg1, 3 when all photos are loaded, 4 when loading failed, 7 with an error code in arg1, and
 * 15 to take the progress panel down. The editor is held weakly, so reports to a finished editor
 * are dropped.
 */
public class FreeItemHandler extends Handler {
    /**
     * Codes matched against msg.what; senders must use the same numbers, and any other code is
     * ignored.
     */
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_LOADED = 3;
    private static final int MSG_FAILED = 4;
    private static final int MSG_ERROR = 7;
    private static final int MSG_HIDE_PROGRESS = 15;

    private final WeakReference<ImageFreeActivity> activityRef;

    public FreeItemHandler(WeakReference<ImageFreeActivity> activityRef) {
        // Bound to the main looper, so handleMessage runs on the UI thread even when messages are
        // sent from a worker.
        super(Looper.getMainLooper());
        this.activityRef = activityRef;
    }

    /**
     * Reports progress in percent after delayMillis.
     */
    public void sendProgress(int progress, int delayMillis) {
        // obtainMessage puts progress in arg1 and 0 in arg2; with delayMillis 0 the message is
        // queued at once.
        sendMessageDelayed(obtainMessage(MSG_PROGRESS, progress, 0), delayMillis);
    }

    @Override
    public void handleMessage(Message msg) {
        ImageFreeActivity activity = activityRef.get();
        // get() is null once the editor has been collected; a finishing editor is skipped too, so
        // no call reaches a screen that is closing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case MSG_PROGRESS:
                activity.setProgress(false, msg.arg1);
                break;
            case MSG_LOADED:
                activity.restoreFreeItems();
                break;
            case MSG_FAILED:
                activity.hideProgress();
                activity.resetFreeItems(true);
                break;
            case MSG_ERROR:
                activity.onLoadProgress(msg.arg1);
                break;
            case MSG_HIDE_PROGRESS:
                activity.hideProgress();
                break;
            default:
                break;
        }
    }
}
