/*
 * Passes each message straight to Logger.info under the single tag Analytics, so all breadcrumbs
 * can be filtered together.
 */
package com.jalralin.baseutils.file;

/**
 * Records user-flow breadcrumbs (screens opened, buttons used) to the log under one tag, so a
 * log read after a fault shows the steps that led to it.
 */
public class AnalyticsUtils {
    private static final String TAG = "Analytics";

    public static void log(String message) {
        Logger.info(TAG, message);
    }
}
