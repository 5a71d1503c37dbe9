// Stand-in for the ad library's event log (com.obrobex.baseadlib.log.LogManager): ad events and
// errors go to the device log.
package com.obrobex.baseadlib.log;

import android.content.Context;
import android.util.Log;

public class LogManager {
    private static final String TAG = "AdLog";
    private static LogManager instance;

    private LogManager() {
    }

    public static synchronized LogManager getInstance() {
        if (instance == null) {
            instance = new LogManager();
        }
        return instance;
    }

    public void logEvent(Context context, String event) {
        Log.i(TAG, event);
    }

    public void logError(Context context, Throwable throwable) {
        Log.e(TAG, "ad error", throwable);
    }
}
