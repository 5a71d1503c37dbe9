// Stand-in for the ad library's full-screen adapter base
// (com.obrobex.baseadlib.request.mediation.FullScreenMediation): interstitial and rewarded video
// adapters, and the listener that hears whether showing one worked.
package com.obrobex.baseadlib.request.mediation;

import com.obrobex.baseadlib.request.adapter.AdAdapter;

public abstract class FullScreenMediation extends AdAdapter {

    public interface OnShowListener {
        void onShow(boolean isShown);
    }
}
