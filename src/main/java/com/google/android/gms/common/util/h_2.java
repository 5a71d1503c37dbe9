/*
 * Answers whether the device has a connected active network; a null context, a missing
 * connectivity service or no active network each give false.
 */
package com.google.android.gms.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The app's own small helper (not part of Google's library): network state.
 */
public class h_2 {

    /**
     * Private constructor, so the class offers only its static check.
     */
    private h_2() {
    }

    /** A network connection is there. */
    public static boolean a(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
