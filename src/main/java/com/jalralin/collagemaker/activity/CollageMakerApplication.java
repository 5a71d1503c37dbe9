/*
 * Keeps the single Application in a static field, so getInstance and getAppContext work anywhere
 * after onCreate. onCreate then upgrades the preferences, counts the launch and installs the
 * lifecycle tracker that keeps AppConfig.currentActivity up to date.
 */
package com.jalralin.collagemaker.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;

/**
 * The application: it hands its context out to the code that has none, runs the stored
 * preference upgrade once per process start before any screen reads them, counts the launches
 * and keeps AppConfig.currentActivity on the activity in front.
 */
public class CollageMakerApplication extends Application {

    /**
     * Null until onCreate runs; set once and never cleared.
     */
    private static CollageMakerApplication instance;

    public static CollageMakerApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so code called later in onCreate can already use getAppContext.
        instance = this;
        // The upgrade compares the stored version with this build, so it runs before MainActivity
        // stores the new version code.
        AppPreferences.onUpgrade(this);
        int openTime = AppPreferences.getOpenTime(this);
        // For example, a stored count of 3 becomes 4. apply changes the in-memory value at once
        // and writes to disk asynchronously.
        AppPreferences.getPreferences(this).edit().putInt("OpenTime", openTime + 1).apply();
        registerActivityLifecycleCallbacks(new CurrentActivityTracker());
    }

    /**
     * The ad managers show their ads on AppConfig.currentActivity; it follows the resumed activity
     * and is cleared when that activity goes away.
     */
    private static class CurrentActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Set here as well as on resume, so the field points at a new activity from its
            // onCreate onwards.
            AppConfig.currentActivity = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            AppConfig.currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Cleared only while it still points at the destroyed activity. Going from A to B sets
            // B on create and resume, and A's later destruction leaves B in place.
            if (AppConfig.currentActivity == activity) {
                AppConfig.currentActivity = null;
            }
        }
    }
}
