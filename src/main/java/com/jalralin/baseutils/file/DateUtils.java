/*
 * Compares a timestamp with the current moment by calendar year and day of year, using the default
 * time zone.
 */
package com.jalralin.baseutils.file;

import java.util.Calendar;

/**
 * Calendar-day checks in the device's time zone.
 */
public class DateUtils {

    /**
     * True when the time (ms since the epoch) falls on today's calendar day.
     */
    public static boolean isSameDay(long timeMillis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        Calendar now = Calendar.getInstance();
        // Both fields must match, because the same day of year recurs every year.
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }
}
