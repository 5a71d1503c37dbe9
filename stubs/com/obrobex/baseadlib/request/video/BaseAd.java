// Stand-in for the ad library's ad request base (com.obrobex.baseadlib.request.video.BaseAd):
// what VideoAdManager, InterstitialAd and BannerAd share.
package com.obrobex.baseadlib.request.video;

import android.app.Activity;
import android.content.Context;

import com.obrobex.baseadlib.log.LogManager;

public abstract class BaseAd {
    /** Whether an ad of this request has loaded. */
    protected boolean ready;
    /** A note on the request's state for the ad log. */
    protected String info;

    /** No ad is loaded for a screen that is gone or going. */
    protected boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    protected void handleClick(Context context) {
        LogManager.getInstance().logEvent(context, getClass().getSimpleName() + ":click " + info);
    }
}
