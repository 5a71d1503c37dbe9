/*
 * A Runnable that reports a finished grid load to the task's callback: progress 100, then the
 * result flag.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

class DeferredCallback implements Runnable {
    final PhotoGridManager.LoadGridTask target;
    final boolean enabled;

    DeferredCallback(PhotoGridManager.LoadGridTask task, boolean isBackgroundEnabled) {
        target = task;
        enabled = isBackgroundEnabled;
    }

    @Override
    public void run() {
        if (target.callback != null) {
            target.callback.onLoadProgress(100);
            target.callback.onLoadResult(enabled);
            // Clearing the callback makes later runs do nothing, so each callback is notified at
            // most once.
            target.callback = null;
        }
    }
}
