// Stand-in for the Facebook adapter's helper (com.obrobex.fan.FacebookUtils): whether the Facebook
// app is installed, asked of the package manager.
package com.obrobex.fan;

import android.content.Context;
import android.content.pm.PackageManager;

public final class FacebookUtils {
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    private FacebookUtils() {
    }

    public static boolean isClientInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
