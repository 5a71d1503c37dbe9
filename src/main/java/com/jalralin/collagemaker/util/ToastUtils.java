/*
 * Sends every toast and OK dialog through a main-thread Handler so callers on any thread can use
 * them; the toast overloads differ only in gravity and offset and all meet in toast(). Overloads
 * without a Context take the application context from CollageMakerApplication. The file helpers
 * prepare pictures: a save-folder check, a cache path, a new camera file, and a readable local
 * path for a picked Uri that falls back to a cache copy. openMarket tries the store scheme before
 * the web page.
 */
package com.jalralin.collagemaker.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppPreferences;

import java.io.File;
import java.io.IOException;

/**
 * Short messages to the user, the reporting of caught exceptions (written to the log, as the app
 * has no crash service), and the small file and store chores that go with picking and sharing
 * pictures.
 */
public class ToastUtils {

    private static final String TAG = "ToastUtils";
    /**
     * Bound to the main looper when the class loads, so every post runs on the UI thread whichever
     * thread calls in.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    private static Context appContext() {
        return CollageMakerApplication.getAppContext();
    }

    // ---------------------------------------------------------------------------------------
    // Toasts; each may be called from any thread

    /** Shows the text; 0 is short, any other duration long. */
    public static void showToast(String text, int duration) {
        toast(appContext(), text, duration, Gravity.NO_GRAVITY, 0);
    }

    public static void showToast(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT, Gravity.NO_GRAVITY, 0);
    }

    /** Shows the text near the bottom, raised by the offset in pixels. */
    public static void showToast(String text, int duration, int bottomOffset) {
        // The offset becomes the y offset of setGravity; with BOTTOM it lifts the toast by that
        // many pixels.
        toast(appContext(), text, duration, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bottomOffset);
    }

    /** Shows the text at the given distance in pixels from the top of the screen. */
    public static void showToastAt(String text, int duration, int top) {
        toast(appContext(), text, duration, Gravity.TOP | Gravity.CENTER_HORIZONTAL, top);
    }

    /** A message the user confirms with OK; the title may be null. */
    public static void show(final Activity activity, final String title, final String message) {
        if (activity == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the Runnable runs, since the activity may have begun finishing
                // between the post and now, and a dialog on a finishing activity can fail to show.
                if (activity.isFinishing()) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, null);
                if (title != null) {
                    builder.setTitle(title);
                }
                builder.show();
            }
        });
    }

    private static void toast(Context context, final String text, final int duration,
                              final int gravity, final int offset) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Keeps the application context so the posted Runnable holds no activity; the given
        // context is used only when it has none.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(app, text,
                        duration == Toast.LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
                if (gravity != Gravity.NO_GRAVITY) {
                    toast.setGravity(gravity, 0, offset);
                }
                toast.show();
            }
        });
    }

    public static String getString(int resId) {
        return appContext().getString(resId);
    }

    // ---------------------------------------------------------------------------------------
    // Caught exceptions

    public static void reportException(Throwable e) {
        // Caught exceptions are only logged with their stack trace and are not rethrown.
        Log.e(TAG, "caught", e);
    }

    // ---------------------------------------------------------------------------------------
    // App and store

    public static String getPackageName() {
        return appContext().getPackageName();
    }

    /** Opens the app's page in the store app, or on the store's web site without one. */
    public static void openMarket(Context context, String packageName) {
        if (context == null || packageName == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // NEW_TASK lets a non-activity context, such as the application, start the store.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(web);
            } catch (ActivityNotFoundException e2) {
                Log.e(TAG, "no app to open the store");
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // Files

    /** The save folder exists or can be made, and can be written to. */
    public static boolean checkStoragePath(Context context) {
        String path = AppPreferences.savePath(context);
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        // mkdirs also makes missing parents; canWrite is checked after creation, so a folder that
        // exists but is read-only still gives false.
        return (dir.isDirectory() || dir.mkdirs()) && dir.canWrite();
    }

    /** Folder for the disk cache of pictures, inside the app's own storage. */
    public static String getDiskCachePath(Context context) {
        // Only builds the path; the folder is not created here.
        return new File(context.getCacheDir(), "diskCache").getAbsolutePath();
    }

    /** A new, empty picture file for the camera, in the app's picture folder. */
    public static File createImageFile(Context context, String suffix) throws IOException {
        // getExternalFilesDir returns null when shared storage is unavailable, so internal files
        // are used instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // createTempFile puts random digits between prefix and suffix and creates the empty file,
        // so two calls in one millisecond still get distinct files; a null suffix becomes ".tmp".
        return File.createTempFile("IMG_" + System.currentTimeMillis(), suffix, dir);
    }

    /** A local file of the picture: its own path when it has one, else a copy in the cache. */
    public static String getLocalPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = FileUtils.getPathFromUri(context, uri);
        // A path that cannot be read, or no path at all, falls through to copying.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyImageToCache(context, uri);
    }

    /** Copies the picture into the app's cache; the copy's path, or null. */
    public static String copyImageToCache(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "picked");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        // The name comes from the current time in milliseconds and always ends in .jpg.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Boolean copied = FileUtils.copyUriToFile(context, uri, file.getAbsolutePath());
        // A null or a false result from copyUriToFile both give null, so callers need only check
        // for null.
        return copied != null && copied ? file.getAbsolutePath() : null;
    }
}
