// Stand-in for the ad library's AdCloser (com.obrobex.baseadlib.utils.AdCloser): watches the
// screen that shows a full-screen ad from register to unregister. The stand-in ads open no screen
// of their own, so it only keeps which context it watches.
package com.obrobex.baseadlib.utils;

import android.content.Context;

import com.obrobex.baseadlib.log.LogManager;

public class AdCloser {
    private Context registered;

    public void register(Context context) {
        registered = context;
        LogManager.getInstance().logEvent(context, "AdCloser:register");
    }

    public void unregister(Context context) {
        if (registered != null) {
            LogManager.getInstance().logEvent(context, "AdCloser:unregister");
        }
        registered = null;
    }
}
