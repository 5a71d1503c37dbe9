// Stand-in for the ad library's entry point (com.obrobex.baseadlib), which the app hands its ad
// config once at start. The stand-in networks need no setup, so it only logs the hand-over.
package com.obrobex.baseadlib;

import android.content.Context;

import com.obrobex.baseadlib.log.LogManager;

public final class AdLibrary {

    private AdLibrary() {
    }

    public static void init(Context context, String adConfig, boolean debug) {
        LogManager.getInstance().logEvent(context, "AdLibrary:init debug=" + debug
                + ", config " + (adConfig == null ? 0 : adConfig.length()) + " chars");
    }
}
