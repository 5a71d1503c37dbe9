// Stand-in for the ad library's full-screen listener (com.obrobex.baseadlib.request.listener.AdLoadListener).
package com.obrobex.baseadlib.request.listener;

import android.content.Context;

public interface AdLoadListener extends AdListener {
    void onAdLoaded(Context context);

    void onAdClosed(Context context);
}
