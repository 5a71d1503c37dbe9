/*
 * Wraps the ad library's rewarded-video manager as a lazily created single instance and turns its
 * callbacks into a three-method listener. loadAd replaces any existing ad with a new request.
 * watchState tracks progress: 0 at first, 1 after startWatching, and 2 once the reward callback
 * fires. The close callback reads that state, so it reports a failed reward only when none was
 * earned.
 */
package com.jalralin.collagemaker.ads;

import android.app.Activity;
import android.content.Context;

import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.obrobex.baseadlib.request.AdError2;
import com.obrobex.baseadlib.request.AdRequestList;

public class VideoAdManager {
    private com.obrobex.baseadlib.request.video.VideoAdManager videoAd;
    private static VideoAdManager instance;
    private VideoAdListener listener;
    private int watchState;

    /**
     * Creates the instance on first call without locking.
     */
    public static VideoAdManager getInstance() {
        if (instance == null) {
            instance = new VideoAdManager();
        }
        return instance;
    }

    /**
     * Returns true only when c_2.a passes, an ad exists and is loaded, and its show call returns
     * true; because of short-circuiting, show runs only after every other check passes.
     */
    public boolean isReady() {
        return androidx.core.app.c_2.a(CollageMakerApplication.getAppContext()) && videoAd != null && videoAd.isLoaded()
                && videoAd.show(CollageMakerApplication.getAppContext());
    }

    /**
     * Resets the state to 1, clearing a 2 left over from an earlier reward.
     */
    public void startWatching() {
        watchState = 1;
    }

    public void setListener(VideoAdListener listener) {
        this.listener = listener;
    }

    public void pause(Activity activity) {
        if (videoAd != null) {
            videoAd.pause(activity);
        }
    }

    public int getWatchState() {
        return watchState;
    }

    /**
     * Destroys the previous ad before building a new request, so only the newest one is kept; any
     * Throwable thrown while building is printed and swallowed.
     */
    public void loadAd(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            if (videoAd != null) {
                videoAd.destroy(activity);
            }
            AdRequestList requestList = new AdRequestList(new com.obrobex.baseadlib.request.listener.VideoAdListener() {
                // Reward earned: remember it and report success.
                @Override
                public void onRewarded(Context context) {
                    // Set before notifying, so the later close callback sees 2 and does not also
                    // report failure.
                    watchState = 2;
                    if (listener != null) {
                        listener.onRewardResult(true);
                    }
                }

                @Override
                public void onAdLoadFailed(Context context, AdError2 error) {
                    if (listener != null) {
                        listener.onAdShown();
                    }
                }

                // Ad closed: report failure unless the reward was already earned.
                @Override
                public void onAdClosed(Context context) {
                    Logger.log("VideoAdManager",
                            "onAdClosed mWatchState = " + watchState);
                    if (listener != null && watchState != 2) {
                        listener.onRewardResult(false);
                    }
                }

                @Override
                public void onAdClicked(Context context) {

                }

                @Override
                public void onAdLoaded(Context context) {
                    // Checks isLoaded on the current videoAd field before notifying.
                    if (videoAd.isLoaded() && listener != null) {
                        listener.onAdLoaded();
                    }
                }
            });
            AdPlacements.addRewardAds(activity, requestList);
            videoAd = new com.obrobex.baseadlib.request.video.VideoAdManager(activity, requestList);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void resume(Activity activity) {
        if (videoAd != null) {
            videoAd.resume(activity);
        }
    }

    /**
     * onRewardResult receives true when a reward is earned and false when the ad closes without
     * one.
     */
    public interface VideoAdListener {
        void onAdShown();

        void onRewardResult(boolean result);

        void onAdLoaded();
    }
}
