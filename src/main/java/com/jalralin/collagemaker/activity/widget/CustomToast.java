/*
 * Thin wrappers over Toast.makeText. The resource overload looks up the string on the caller's
 * context and hands it to the text overload.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toasts. They are made on the application context, so a toast may outlive the screen
 * that asked for it, as the callers do when a dialog could not be shown.
 */
public class CustomToast {

    /**
     * The caller still has to call show on the returned toast.
     */
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getString(resId), duration);
    }
}
