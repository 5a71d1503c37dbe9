// Stand-in for the ad library's banner request (com.obrobex.baseadlib.request.video, reached by
// the app as BannerAd): loads the first banner or native ad of the list that loads and hands its
// view to the list's AdViewListener.
package com.obrobex.baseadlib.request.video;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.obrobex.baseadlib.request.AdRequestList;
import com.obrobex.baseadlib.request.listener.AdViewListener;

public class BannerAd extends AdWaterfall {

    public BannerAd(Activity activity, AdRequestList requestList) {
        super(activity, requestList, AdViewListener.class);
        start();
    }

    public void pause() {
        if (adAdapter != null) {
            adAdapter.pause(activity);
        }
    }

    public void resume() {
        if (adAdapter != null) {
            adAdapter.resume(activity);
        }
    }

    @Override
    void onLoaded(Context context, View view) {
        ((AdViewListener) listener).onAdLoaded(context, view);
    }

    @Override
    void onClosed(Context context) {
    }
}
