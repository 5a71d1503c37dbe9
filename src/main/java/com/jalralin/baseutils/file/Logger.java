/*
 * Every level method funnels into log(int, String, String), which passes the text to Log.println,
 * so a change there affects all output from these helpers.
 */
package com.jalralin.baseutils.file;

import android.util.Log;

/**
 * Static front for android.util.Log. d and debug write at the same level; log without a level
 * writes at DEBUG.
 */
public class Logger {

    public static void log(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    /**
     * Writes msg at the given android.util.Log priority; a null message is written as "null".
     */
    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, String.valueOf(msg));
    }

    public static void verbose(String tag, String msg) {
        log(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void debug(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    /**
     * The throwable's stack trace is written after the message.
     */
    public static void error(String tag, String msg, Throwable tr) {
        // The message and the trace are joined with a newline into one string and written as a
        // single ERROR entry. A null msg becomes the text "null" through string concatenation.
        log(Log.ERROR, tag, msg + '\n' + Log.getStackTraceString(tr));
    }

}
