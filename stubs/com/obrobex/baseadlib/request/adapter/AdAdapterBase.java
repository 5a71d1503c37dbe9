// Stand-in for the ad library's adapter base (com.obrobex.baseadlib.request.adapter.AdAdapterBase):
// what every network adapter has, and the listener through which it reports to the ad request
// that created it.
package com.obrobex.baseadlib.request.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.obrobex.baseadlib.request.AdError2;

public abstract class AdAdapterBase {

    /** Events of one adapter, reported to the ad request (VideoAdManager, InterstitialAd, BannerAd). */
    public interface AdAdapterListener {
        /** view is the ad to show for banner and native ads, null for full-screen ones. */
        void onAdLoaded(Context context, View view);

        void onAdLoadFailed(Activity activity, AdError2 error);

        void onAdOpened(Context context);

        void onAdClicked(Context context);

        void onAdClosed(Context context);

        void onRewarded(Context context);
    }

    /** Names the adapter and its unit in the ad log. */
    public abstract String getId();

    /** The tail of a unit id, enough to tell units apart in the log. */
    protected String getShortId(String unitId) {
        if (unitId == null) {
            return "null";
        }
        return unitId.length() <= 4 ? unitId : unitId.substring(unitId.length() - 4);
    }
}
