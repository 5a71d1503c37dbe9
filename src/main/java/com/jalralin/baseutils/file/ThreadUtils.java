/*
 * Both methods share the one Handler, so removeCallbacks cancels only posts of that same Runnable
 * instance still waiting in its queue.
 */
package com.jalralin.baseutils.file;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main (UI) thread through one shared Handler.
 */
public class ThreadUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }
}
