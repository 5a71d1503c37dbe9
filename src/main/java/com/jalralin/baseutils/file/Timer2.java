/*
 * Holds one instance whose two times are shared by all callers, so a start from any caller resets
 * the laps for every other caller.
 */
package com.jalralin.baseutils.file;

import android.os.SystemClock;

/**
 * A shared stopwatch for timing steps while loading images: start() sets the origin, mark()
 * logs the time since the last start or mark and begins a new lap, stop() logs the time since
 * the origin.
 */
public class Timer2 {
    private static final String TAG = "Timer2";
    private static final Timer2 instance = new Timer2();

    /**
     * Both times are set when the instance is created, so a mark or stop before any start measures
     * from then. volatile lets other threads see new values.
     */
    private volatile long startTime = SystemClock.elapsedRealtime();
    private volatile long lapTime = startTime;

    public static Timer2 getInstance() {
        return instance;
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
        lapTime = startTime;
    }

    public void mark(String label) {
        long now = SystemClock.elapsedRealtime();
        Logger.debug(TAG, label + ": " + (now - lapTime) + " ms");
        lapTime = now;
    }

    public void stop(String label) {
        Logger.debug(TAG, label + ": " + (SystemClock.elapsedRealtime() - startTime) + " ms");
    }
}
