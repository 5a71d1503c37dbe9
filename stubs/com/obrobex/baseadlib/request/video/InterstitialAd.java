// Stand-in for the ad library's interstitial request (com.obrobex.baseadlib.request.video.InterstitialAd):
// loads the first ad of the list that loads and reports to the list's AdLoadListener; show plays
// it and says through the OnShowListener whether it showed.
package com.obrobex.baseadlib.request.video;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.obrobex.baseadlib.request.AdRequestList;
import com.obrobex.baseadlib.request.listener.AdLoadListener;
import com.obrobex.baseadlib.request.mediation.FullScreenMediation;
import com.obrobex.baseadlib.utils.AdCloser;

public class InterstitialAd extends AdWaterfall {
    private AdCloser closer;

    /**
     * @param option an option of the real library that this stand-in has no use for (the app
     *               passes false)
     */
    public InterstitialAd(Activity activity, AdRequestList requestList, boolean option) {
        super(activity, requestList, AdLoadListener.class);
        start();
    }

    public void show(Context context, FullScreenMediation.OnShowListener onShowListener) {
        boolean shown = false;
        if (isLoaded()) {
            if (closer == null) {
                closer = new AdCloser();
            }
            closer.register(context);
            shown = adAdapter.show();
        }
        if (onShowListener != null) {
            onShowListener.onShow(shown);
        }
    }

    @Override
    void onLoaded(Context context, View view) {
        ((AdLoadListener) listener).onAdLoaded(context);
    }

    @Override
    void onClosed(Context context) {
        if (closer != null) {
            closer.unregister(context);
            closer = null;
        }
        ((AdLoadListener) listener).onAdClosed(context);
    }
}
