/*
 * The banner callbacks write straight into the fields of BannerAdManager. A load stores the view
 * and the shown flag and then shows the banner. A failure reschedules message 0 on the manager's
 * handler after failRefreshInterval, and clicks are ignored.
 */
package com.jalralin.collagemaker.ads;

import android.content.Context;
import android.view.View;

import com.obrobex.baseadlib.request.AdError2;
import com.obrobex.baseadlib.request.listener.AdViewListener;

/**
 * Hears the banner request of BannerAdManager: a loaded banner is kept and shown, and a failed
 * request is tried again after the failure refresh interval.
 */
class BannerAdListener implements AdViewListener {
    final BannerAdManager manager;

    BannerAdListener(BannerAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdLoaded(Context context, View view) {
        // The view and the flag are set before showBanner runs, so the manager's state already
        // names this banner while it shows it.
        manager.bannerView = view;
        manager.bannerShown = true;
        // Showing with refresh schedules the next request after the normal refresh interval.
        manager.showBanner(view, true);
    }

    @Override
    public void onAdLoadFailed(Context context, AdError2 error) {
        // Message 0 drops the failed request and asks for a new one.
        manager.handler.removeMessages(0);
        // Because any pending message 0 was removed first, repeated failures keep just one retry
        // queued.
        manager.handler.sendEmptyMessageDelayed(0, manager.failRefreshInterval);
    }

    @Override
    public void onAdClicked(Context context) {
    }
}
