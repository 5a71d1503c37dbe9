/*
 * Fires an ACTION_VIEW intent for a URL, ignores a null context or empty URL, and logs when no app
 * can handle it.
 */
package com.jalralin.collagemaker.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * Opens web links outside the app.
 */
public class LinkUtils {

    private LinkUtils() {
    }

    /** Opens the link in the app that handles it, usually the browser. */
    public static void openLink(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets callers pass the application context rather than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("LinkUtils", "no app for " + url);
        }
    }
}
