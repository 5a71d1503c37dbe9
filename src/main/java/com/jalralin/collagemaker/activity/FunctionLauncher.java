/*
 * Builds the intents for each entry of the main screen. Every function goes through
 * ImageSelectorActivity with EXTRA_KEY_MODE and records the mode in AppConfig. handleResume and
 * checkShareFeedback consume requests that arrive in MainActivity's intent, and each acts only
 * once storage permission is granted.
 */
package com.jalralin.collagemaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.baseutils.file.PermissionUtils;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.util.ToastUtils;

import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditos.R;

/**
 * Starts the functions of the main screen: the photo picker for edit (1), collage (2), free
 * collage (16), mirror (32) and a template (64), the settings screen, and the editor for
 * pictures shared into the app.
 */
public class FunctionLauncher {
    private static final String TAG = "FunctionLauncher";

    /**
     * Opens the picker for the function. The store item the caller's intent names (set when an
     * item of the store was chosen) goes along, for the editor to show.
     */
    public static void launch(Activity activity, int mode) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra("EXTRA_KEY_MODE", mode);
        Intent source = activity.getIntent();
        if (source != null) {
            // Copied whether or not the source has them: a missing name becomes null, a missing
            // type -1 and a missing sub-type 0, so the picker always receives all three keys.
            intent.putExtra("STORE_AUTOSHOW_NAME", source.getStringExtra("STORE_AUTOSHOW_NAME"));
            intent.putExtra("STORE_AUTOSHOW_TYPE", source.getIntExtra("STORE_AUTOSHOW_TYPE", -1));
            intent.putExtra("STICKER_SUB_TYPE", source.getIntExtra("STICKER_SUB_TYPE", 0));
        }
        // The mode is recorded in AppConfig as well as in the intent, before the picker starts.
        AppConfig.setMode(mode);
        Logger.debug(TAG, "launch mode=" + mode);
        activity.startActivity(intent);
    }

    /**
     * Opens the picker for a template of the store: the template's package name and store type
     * go to the editor, which loads the template's frame. The tab the template was chosen on
     * does not change what is opened.
     */
    public static void launchTemplate(Activity activity, int mode, String packageName, int storeType, int tab) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra("EXTRA_KEY_MODE", mode);
        // Unlike launch, nothing is copied from the caller's intent and STICKER_SUB_TYPE is not
        // set.
        intent.putExtra("STORE_AUTOSHOW_NAME", packageName);
        intent.putExtra("STORE_AUTOSHOW_TYPE", storeType);
        AppConfig.setMode(mode);
        Logger.debug(TAG, "launch template " + packageName + " from tab " + tab);
        activity.startActivity(intent);
    }

    public static void openSettings(Activity activity) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }

    /**
     * Runs a function that the main screen's intent asks for (EXTRA_KEY_MODE) once storage may be
     * read; the request is removed from the intent so it runs once.
     */
    public static void handleResume(MainActivity activity) {
        Intent intent = activity.getIntent();
        // Without permission the extra stays in the intent, so a later resume tries again once
        // access is granted.
        if (intent == null || !intent.hasExtra("EXTRA_KEY_MODE")
                || !PermissionUtils.hasStoragePermission(activity)) {
            return;
        }
        int mode = intent.getIntExtra("EXTRA_KEY_MODE", 0);
        // Removed before launching, so the next onResume with the same intent does not open the
        // picker again.
        intent.removeExtra("EXTRA_KEY_MODE");
        // A mode of 0 or below is consumed without launching; that includes an extra of another
        // type, which getIntExtra reads as the default 0.
        if (mode > 0) {
            launch(activity, mode);
        }
    }

    /**
     * Opens the editor with the pictures shared into the app. Returns 2 while storage may not be
     * read yet (the caller asks for it and calls again), -1 once the share is handled, 0 when there
     * is nothing to do.
     */
    public static int checkShareFeedback(MainActivity activity, boolean reported) {
        Intent intent = activity.getIntent();
        // reported lets the caller stop repeat handling; a missing intent or flag means the screen
        // was not opened by a share.
        if (reported || intent == null || !intent.getBooleanExtra("EXTRA_KEY_FROM_SHARE_ACTIVITY", false)) {
            return 0;
        }
        if (!PermissionUtils.hasStoragePermission(activity)) {
            return 2;
        }
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<String> uris = intent.getStringArrayListExtra("EXTRA_KEY_LIST_PATHS");
        // For example, three uris where one is empty and one resolves to no path leave one path,
        // which is enough to open the editor.
        if (uris != null) {
            for (String uri : uris) {
                String path = TextUtils.isEmpty(uri) ? null : FileUtils.getPathFromUri(activity, Uri.parse(uri));
                if (!TextUtils.isEmpty(path)) {
                    paths.add(path);
                }
            }
        }
        if (paths.isEmpty()) {
            ToastUtils.showToast(activity, activity.getString(R.string.es));
            return -1;
        }
        // Set just before the editor opens, and only when at least one path was found.
        AppConfig.fromShare = true;
        // The mode defaults to the grid when the share carried none.
        activity.presenter.startImageEditor(activity, paths,
                intent.getIntExtra("EXTRA_KEY_MODE", AppConfig.MODE_GRID));
        return -1;
    }
}
