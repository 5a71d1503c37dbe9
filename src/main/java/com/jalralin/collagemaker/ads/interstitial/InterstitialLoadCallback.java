/*
 * Load listener created for each request by InterstitialAdManager.loadAd, carrying the ad type and
 * whether it is the result type. It reports outcomes to the manager's shared listener and changes
 * the manager's static map and handler. A failure frees the map slot and, while not paused,
 * schedules a delayed reload for types 1 and 4 only; a success cancels any pending reload message
 * for that type.
 */
package com.jalralin.collagemaker.ads.interstitial;

import android.content.Context;

import com.jalralin.collagemaker.util.ViewUtils;
import com.obrobex.baseadlib.request.AdError2;
import com.obrobex.baseadlib.request.listener.AdLoadListener;

final class InterstitialLoadCallback implements AdLoadListener {
    final int adType;
    final boolean isResultType;
    InterstitialLoadCallback(int adType, boolean isResultType) {
        this.adType = adType;
        this.isResultType = isResultType;
    }
    @Override
    public void onAdLoadFailed(Context context, AdError2 admobError) {
        ViewUtils.logUserEvent(context, "全屏广告_加载失败：" + adType + "," + admobError.toString());
        if (InterstitialAdManager.listener != null) {
            InterstitialAdManager.listener.onAdLoadFailed(isResultType);
        }
        if (InterstitialAdManager.adMap != null) {
            // Removing the entry lets the next loadAd for this type get past the duplicate check.
            InterstitialAdManager.adMap.remove(adType);
        }
        if (!InterstitialAdManager.paused) {
            // With the default interval, for example, a failed type 1 load posts a retry 10
            // seconds later; types other than 1 and 4 are not retried.
            if (adType == 1 || adType == 4) {
                InterstitialAdManager.handler.sendEmptyMessageDelayed(adType, InterstitialAdManager.refreshInterval);
            }
        }
    }

    @Override
    public void onAdLoaded(Context context) {
        ViewUtils.logUserEvent(context, "全屏广告_加载成功：" + adType);
        if (InterstitialAdManager.listener != null) {
            InterstitialAdManager.listener.onAdLoaded(isResultType);
        }
        // Cancels a retry that may still be queued from scheduleReload or from an earlier failure.
        InterstitialAdManager.handler.removeMessages(adType);
    }

    /**
     * Closing a shown ad is reported through onAdShown with the result-type flag.
     */
    @Override
    public void onAdClosed(Context context) {
        if (InterstitialAdManager.listener != null) {
            InterstitialAdManager.listener.onAdShown(isResultType);
        }
    }

    @Override
    public void onAdClicked(Context context) {

    }
}
