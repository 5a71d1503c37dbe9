/*
 * Picks the storage permissions by Android version, reports whether all of them are granted,
 * starts the system request from an activity or a fragment, and reads the grant results back.
 * storagePermissions() is the single source of the list, so checking, requesting and verifying
 * always use the same set.
 */
package com.jalralin.baseutils.file;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Checks and requests the storage permission that photo picking and pack downloads need. The
 * request code is always 2, which the activities' and fragments' onRequestPermissionsResult
 * handle.
 */
public class PermissionUtils {
    private static final int REQUEST_STORAGE = 2;

    /**
     * The permission that grants reading the user's photos on this Android version.
     */
    public static String[] storagePermissions() {
        // API 33 and above ask for READ_MEDIA_IMAGES alone, API 29 (Q) to 32 ask for reading only,
        // and older versions ask for both writing and reading.
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{"android.permission.READ_MEDIA_IMAGES"};
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    public static boolean hasStoragePermission(Context context) {
        if (context == null) {
            return false;
        }
        // Every listed permission must be granted; one missing, such as write on an older device
        // where read is granted, gives false.
        for (String permission : storagePermissions()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static void requestStoragePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, storagePermissions(), REQUEST_STORAGE);
    }

    public static void requestStoragePermission(Fragment fragment) {
        // The fragment's own requestPermissions is used so that the result comes back to that
        // fragment's onRequestPermissionsResult.
        fragment.requestPermissions(storagePermissions(), REQUEST_STORAGE);
    }

    /**
     * True when there is at least one result and every result is PERMISSION_GRANTED.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // A null or empty array counts as not granted.
        if (grantResults == null || grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
