// Stand-in for the ad library's base listener (com.obrobex.baseadlib.request.listener.AdListener):
// the events that every kind of ad reports to the app.
package com.obrobex.baseadlib.request.listener;

import android.content.Context;

import com.obrobex.baseadlib.request.AdError2;

public interface AdListener {
    void onAdLoadFailed(Context context, AdError2 error);

    void onAdClicked(Context context);
}
