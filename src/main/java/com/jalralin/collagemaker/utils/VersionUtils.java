/*
 * Writes the running version code to the app preferences, and flags a new user when no version key
 * existed before.
 */
package com.jalralin.collagemaker.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalralin.collagemaker.appdata.AppPreferences;

/**
 * The app version the stored settings belong to.
 */
public class VersionUtils {

    private VersionUtils() {
    }

    /**
     * Records the version that now runs, so the next upgrade knows where it starts from. When no
     * version was recorded yet, this is a fresh install and the user is marked as new.
     */
    public static void saveVersionCode(Context context, int versionCode) {
        // Read before the editor writes, because once the key is stored it always exists and every
        // later run would look like an upgrade.
        boolean freshInstall = !AppPreferences.contains(context, "CollageVersionCode");
        SharedPreferences.Editor editor = AppPreferences.getPreferences(context).edit();
        if (freshInstall) {
            editor.putBoolean("NewDownloadUser", true);
        }
        editor.putInt("CollageVersionCode", versionCode).apply();
    }
}
