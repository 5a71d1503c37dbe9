/*
 * Per-key double-tap throttle backed by a static map of last allowed click times; keys are never
 * removed.
 */
package com.jalralin.baseutils.file;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Guards against double taps: each key remembers when it last let a click through, and a click
 * under the same key inside the interval is refused.
 */
public class ClickUtils {
    private static final long DEFAULT_INTERVAL_MS = 500;
    private static final Map<String, Long> lastClickTimes = new HashMap<>();

    /**
     * True, and the key's time is renewed, when at least intervalMs has passed since the last
     * allowed click under this key (or there was none); false otherwise.
     */
    public static synchronized boolean allowClick(String key, int intervalMs) {
        // Elapsed realtime ignores wall-clock changes.
        long now = SystemClock.elapsedRealtime();
        Long last = lastClickTimes.get(key);
        // Example: last allowed at 1000 ms, tap at 1300 ms, interval 500: refused, and 1000 stays
        // stored, so refused taps do not extend the wait.
        if (last != null && now - last < intervalMs) {
            return false;
        }
        lastClickTimes.put(key, now);
        return true;
    }

    public static boolean isClickAllowed(String key) {
        return allowClick(key, (int) DEFAULT_INTERVAL_MS);
    }
}
