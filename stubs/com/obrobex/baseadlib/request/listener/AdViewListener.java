// Stand-in for the ad library's banner listener (com.obrobex.baseadlib.request.listener): a banner
// or native ad hands the app the view to show.
package com.obrobex.baseadlib.request.listener;

import android.content.Context;
import android.view.View;

public interface AdViewListener extends AdListener {
    void onAdLoaded(Context context, View view);
}
