// Stand-in for the ad library's rewarded-video listener (com.obrobex.baseadlib.request.listener.VideoAdListener).
package com.obrobex.baseadlib.request.listener;

import android.content.Context;

public interface VideoAdListener extends AdLoadListener {
    void onRewarded(Context context);
}
