/*
 * Each reader tests for a null bundle before reading, then falls back to its default when the key
 * is absent. A fresh start and a restore without that key therefore give the same answer. The
 * writers take a non-null bundle.
 */
package com.jalralin.collagemaker.appdata;

import android.os.Bundle;

/**
 * Reads and writes the saved state of the editor fragments and the result screens under the keys
 * their onSaveInstanceState uses. A reader given a null bundle returns the default.
 */
public class AppDataBundles {

    public static boolean hasPopupRate(Bundle savedInstanceState) {
        return savedInstanceState != null && savedInstanceState.getBoolean("KEY_HAS_POPUP_RATE", false);
    }

    public static boolean isShowBtnHomeEnabled(Bundle savedInstanceState) {
        return savedInstanceState != null && savedInstanceState.getBoolean("KEY_ENABLED_SHOW_BTN_HOME", false);
    }

    public static boolean isEnableRemove(Bundle savedInstanceState) {
        return savedInstanceState != null && savedInstanceState.getBoolean("KEY_ENABLE_REMOVE", false);
    }

    public static void saveFloat(Bundle outState, float ratio) {
        outState.putFloat("KEY_RATIO", ratio);
    }

    /**
     * The two float pairs use different keys. After saveFloat(out, 0.75f), restoreFloat(out, 1f)
     * gives 0.75f. After only saveRatio, it still gives 1f.
     */
    public static float restoreFloat(Bundle savedInstanceState, float defaultRatio) {
        return savedInstanceState == null ? defaultRatio : savedInstanceState.getFloat("KEY_RATIO", defaultRatio);
    }

    public static void saveRatio(Bundle outState, float ratio) {
        outState.putFloat("KEY_FREE_RATIO", ratio);
    }

    public static float restoreRatio(Bundle savedInstanceState, float defaultRatio) {
        return savedInstanceState == null ? defaultRatio : savedInstanceState.getFloat("KEY_FREE_RATIO", defaultRatio);
    }

    public static void putCollageImageCount(Bundle outState, int count) {
        outState.putInt("KEY_COLLAGE_IMAGE_COUNT", count);
    }

    public static void putSelectedTemplate(Bundle outState, int template) {
        outState.putInt("KEY_SELECTED_TEMPLATE", template);
    }
}
