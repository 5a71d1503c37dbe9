package com.jalralin.collagemaker.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalralin.collagemaker.appdata.AnalyticsEvent;
import com.jalralin.collagemaker.appdata.NavigationAction;
import com.jalralin.collagemaker.util.ViewUtils;

/**
 * The main screen's names for view and analytics helpers; each hands on to the one in ViewUtils
 * that does the job.
 */
public class AppUtils {

    private AppUtils() {
    }

    /** Shows the view, or takes it out of the layout. */
    public static void setVisible(View view, boolean visible) {
        ViewUtils.setVisibleOrGone(view, visible);
    }

    public static boolean isVisible(View view) {
        return ViewUtils.isViewShown(view);
    }

    public static String formatTitle(String title, Context context) {
        return ViewUtils.toUpperCaseLocale(title, context);
    }

    public static void setTypeface(Context context, TextView textView) {
        ViewUtils.setRobotoMediumFont(context, textView);
    }

    public static void applyTextStyle(TextView textView, Context context) {
        ViewUtils.capitalizeFirstLetter(textView, context);
    }

    /** Logs a step of an A/B test. */
    public static void logSimpleEvent(Context context, String event) {
        ViewUtils.logAbTest(context, event);
    }

    /** Logs which thing of a kind was used, e.g. ("Click_Main", "Edit"). */
    public static void logEvent(Context context, String kind, String name) {
        ViewUtils.logSelectContent(context, kind, name);
    }

    public static void logCustomEvent(Context context, String event) {
        ViewUtils.logUserEvent(context, event);
    }

    public static void logFirebaseEvent(Context context, AnalyticsEvent event) {
        ViewUtils.logAnalyticsEvent(context, event);
    }

    public static void logUserFlow(Context context, NavigationAction step) {
        ViewUtils.logUserFlow(context, step);
    }
}
