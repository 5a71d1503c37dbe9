// Stand-in for the ad library's remote-config reader (com.obrobex.baseadlib.config.RemoteConfigUtils).
// Reads each key through FirebaseRemoteConfig; a key without a value there answers the caller's
// default. getPreferences hands out the library's own preferences, where its services keep state.
package com.obrobex.baseadlib.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public final class RemoteConfigUtils {
    private static final String PREFS_NAME = "baseadlib_remote_config";

    private RemoteConfigUtils() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue) {
        String value = FirebaseRemoteConfig.getInstance().getString(key);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        String value = FirebaseRemoteConfig.getInstance().getString(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        String value = FirebaseRemoteConfig.getInstance().getString(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return FirebaseRemoteConfig.getInstance().getBoolean(key);
    }
}
