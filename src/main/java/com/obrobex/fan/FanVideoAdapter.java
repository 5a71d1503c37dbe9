/*
 * Wraps a rewarded video ad from the Facebook Audience Network SDK as an AdAdapter. load checks
 * its arguments, builds the ad for the config's unit id and registers a listener that forwards SDK
 * events to the caller's AdAdapterListener and to LogManager, then starts loading. isLoaded, show
 * and destroy all work on the rewardedVideoAd field that load fills, so show can only succeed
 * after a load has finished and before destroy clears it.
 */
package com.obrobex.fan;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.obrobex.baseadlib.log.LogManager;
import com.obrobex.baseadlib.request.AdError2;
import com.obrobex.baseadlib.request.AdParams;
import com.obrobex.baseadlib.request.AdRequestItem;
import com.obrobex.baseadlib.request.adapter.AdAdapter;
import com.obrobex.baseadlib.request.adapter.AdAdapterBase;
import common.app.base.util.LayoutInflaterUtils;

public class FanVideoAdapter extends AdAdapter {

    AdParams adData;

    RewardedVideoAd rewardedVideoAd;

    /**
     * Set in load before the ad is built, and read by getId; it stays null until load gets past
     * its checks.
     */
    String placementId;

    @Override
    public void load(Activity activity, AdRequestItem adItem, AdAdapterBase.AdAdapterListener mlistener) {
        LogManager.getInstance().logEvent(activity, "FanVideo:load");
        if (activity == null
                || adItem == null
                || adItem.getConfig() == null
                || mlistener == null) {
            // A missing listener throws, because failWithMessage needs a listener to report to;
            // any other missing argument is reported through it instead.
            if (mlistener == null) {
                throw new IllegalArgumentException("FanVideo:Please check MediationListener is right.");
            }
            LayoutInflaterUtils.failWithMessage("FanVideo:Please check params is right.", mlistener, activity);
            return;
        }

        if (!FacebookUtils.isClientInstalled(activity)) {
            LayoutInflaterUtils.failWithMessage("FanVideo:Facebook client not install.", mlistener, activity);
            return;
        }

        adData = adItem.getConfig();

        try {

            // Stored before the constructor runs, so getId still shows the unit even if building
            // or loading the ad then throws.
            placementId = adData.getUnitId();

            // Built with the application context rather than the activity, while the activity is
            // still captured by the callbacks below.
            rewardedVideoAd = new RewardedVideoAd(activity.getApplicationContext(), adData.getUnitId());

            rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // The message is the prefix followed by the SDK's numeric code, so code 7
                    // gives "FanVideo:onError errorCode:7".
                    LogManager.getInstance().logEvent(activity, LayoutInflaterUtils.newBuilder("FanVideo:onError errorCode:").append(adError.getErrorCode()).toString());
                    if (mlistener != null) {
                        mlistener.onAdLoadFailed(activity, new AdError2(LayoutInflaterUtils.newBuilder("FanVideo:onError errorCode:").append(adError.getErrorCode()).toString()));
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (mlistener != null) {
                        // No ad object is passed on; callers must use show and isLoaded on this
                        // adapter.
                        mlistener.onAdLoaded(activity, null);
                    }
                    LogManager.getInstance().logEvent(activity, "FanVideo:onAdLoaded");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    LogManager.getInstance().logEvent(activity, "FanVideo:onAdClicked");
                    if (mlistener != null) {
                        mlistener.onAdClicked(activity);
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    LogManager.getInstance().logEvent(activity, "FanVideo:onLoggingImpression");
                    if (mlistener != null) {
                        // The SDK's impression event is what this adapter reports as the ad being
                        // opened.
                        mlistener.onAdOpened(activity);
                    }
                }

                @Override
                public void onRewardedVideoCompleted() {
                    LogManager.getInstance().logEvent(activity, "FanVideo:onRewardedVideoCompleted");
                    if (mlistener != null) {
                        mlistener.onRewarded(activity);
                    }
                }

                @Override
                public void onRewardedVideoClosed() {
                    LogManager.getInstance().logEvent(activity, "FanVideo:onRewardedVideoAdClosed");
                    if (mlistener != null) {
                        mlistener.onAdClosed(activity);
                    }
                }
            });
            //预加载广告
            rewardedVideoAd.loadAd();

        } catch (Throwable t) {
            // A throw from building or loading is only logged, and load then returns normally.
            LogManager.getInstance().logError(activity, t);
        }

    }

    @Override
    public boolean isLoaded() {

        return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
    }

    @Override
    public boolean show() {
        try {
            // Returns false, without calling the SDK, when load never ran, the ad is still
            // loading, or destroy has cleared it.
            if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
                return rewardedVideoAd.show();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    @Override
    public void destroy(Activity activity) {
        try {
            if (rewardedVideoAd != null) {
                // The listener is detached before destroy, so no further SDK callbacks reach the
                // caller's listener.
                rewardedVideoAd.setAdListener(null);
                rewardedVideoAd.destroy();
                // Nulling the field makes later isLoaded and show calls return false, and a second
                // destroy only logs.
                rewardedVideoAd = null;
            }
            LogManager.getInstance().logEvent(activity, "FanVideo:destroy");
        } catch (Throwable t) {
            LogManager.getInstance().logError(activity, t);
        }

    }

    @Override
    public String getId() {
        // Before load sets placementId, getShortId is handed null.
        return LayoutInflaterUtils.newBuilder("FanVideo@").append(getShortId(placementId)).toString();
    }

    /**
     * No lifecycle work is needed here; the SDK ad is driven only by load, show and destroy.
     */
    @Override
    public void onResume(Context context) {
    }

    @Override
    public void onPause(Context context) {
    }
}
