/*
 * One writer and reader pair handles the list of picked photo paths, and further readers cover
 * three flags and the camera picture's uri. The flags fall back to false, and the list and uri to
 * null, when either the bundle or its key is missing.
 */
package com.jalralin.collagemaker.appdata;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Reads and writes the saved state of the main and editor activities under the keys their
 * onSaveInstanceState uses. Every reader accepts a null bundle.
 */
public class BundleUtils {

    public static void saveFilePaths(Bundle outState, ArrayList<String> filePaths) {
        outState.putStringArrayList("EXTRA_KEY_LIST_PATHS", filePaths);
    }

    public static ArrayList<String> getFilePaths(Bundle savedInstanceState) {
        return savedInstanceState == null ? null : savedInstanceState.getStringArrayList("EXTRA_KEY_LIST_PATHS");
    }

    public static boolean isFastCollage(Bundle savedInstanceState) {
        return savedInstanceState != null && savedInstanceState.getBoolean("KEY_ENABLED_SHOW_COLLAGE_LAYOUT", false);
    }

    public static boolean getHasReportFeedback(Bundle savedInstanceState) {
        return savedInstanceState != null && savedInstanceState.getBoolean("HAS_REPORT_FEEDBACK", false);
    }

    /**
     * The camera picture's uri is saved as a string, empty when there was none.
     */
    public static Uri getCameraImageUri(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return null;
        }
        String uri = savedInstanceState.getString("IMAGE_PATH_FROM_CAMERA");
        // TextUtils.isEmpty covers both a missing key, which reads as null, and an empty string,
        // so neither reaches Uri.parse.
        return TextUtils.isEmpty(uri) ? null : Uri.parse(uri);
    }
}
