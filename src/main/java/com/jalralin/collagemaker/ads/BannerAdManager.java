/*
 * Keeps one banner ad in a container supplied by the current screen and reloads it on a timer. All
 * loading goes through message 0 on a main-thread handler. resume either posts that message at
 * once, when no banner has been shown yet, or schedules it for whatever remains of the refresh
 * interval. Handling the message destroys the old ad and builds a new request. showBanner puts a
 * loaded view into the container, slides it in, may save its height in preferences and can restart
 * the timer. destroy only pauses the ad, while release discards everything.
 */
package com.jalralin.collagemaker.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.util.ViewUtils;
import com.obrobex.baseadlib.config.RemoteConfigUtils;
import com.obrobex.baseadlib.request.AdRequestList;
import com.obrobex.baseadlib.request.video.BannerAd;

import photocollage.photoeditor.photocollageeditos.R;

public class BannerAdManager {
    private static BannerAdManager instance;
    private BannerAd bannerAd;
    private long lastRefreshTime;
    /**
     * Height band in pixels, 30dp to 65dp; only raw measured heights strictly inside it are saved
     * as the banner height.
     */
    private int minHeight  = DimensionUtils.dpToPx(CollageMakerApplication.getAppContext(), 30f);
    private int maxHeight  = DimensionUtils.dpToPx(CollageMakerApplication.getAppContext(), 65f);

    /**
     * Delay between reloads, read from remote config with a 60,000 ms default.
     */
    private long refreshInterval = RemoteConfigUtils.getInt(CollageMakerApplication.getAppContext(), "bannerRefreshInterval", 60_000);
    /**
     * Read from remote config with a 10,000 ms default.
     */
    long failRefreshInterval = RemoteConfigUtils.getInt(CollageMakerApplication.getAppContext(), "bannerFailRefreshInterval", 10_000);

    private BannerAdManager() {
    }

    /**
     * Lazily creates the shared instance; the inner null check inside the lock keeps two threads
     * that both passed the outer check from creating two instances.
     */
    public static BannerAdManager getInstance() {
        if (instance == null) {
            synchronized (BannerAdManager.class) {
                if (instance == null) {
                    instance = new BannerAdManager();
                }
            }
        }
        return instance;
    }

    private ViewGroup container;
    private boolean stopped;

    /**
     * Pauses the ad rather than destroying it, so a later resume can show the same view again;
     * dropping the container makes showBanner a no-op until then.
     */
    public void destroy() {
        stopped = true;
        if (bannerAd != null) {
            bannerAd.pause();
        }
        handler.removeMessages(0);
        container = null;
    }

    View bannerView;
    boolean bannerShown;

    final void showBanner(View view, boolean needRefresh) {
        // Nothing to attach to after destroy or release, or before the first resume.
        if (container == null || view == null) {
            return;
        }

        int[] measureView = ViewUtils.measureView(view);
        // Adds a 2dp margin; for example, at density 3 a 50px view gives 56.
        int viewHeight = measureView[1] + DimensionUtils.dpToPx(CollageMakerApplication.getAppContext(), 2f);
        // Saves only when the view has no ImageView with id c6, the new height beats the stored
        // one, and the raw height is in the band, so the stored value only grows.
        if (!(view.findViewById(R.id.c6) instanceof ImageView) && AppPreferences.getBannerHeight(
                CollageMakerApplication.getAppContext()) < viewHeight) {
            if (measureView[1] > minHeight && measureView[1] < maxHeight) {
                AppPreferences.getPreferences(CollageMakerApplication.getAppContext()).edit()
                        .putInt("BannerHeight", viewHeight).apply();
            }
        }
        // A view may have only one parent; adding it while still attached elsewhere would throw
        // IllegalStateException.
        if (view.getParent() != null) {
            ((ViewGroup)view.getParent()).removeView(view);
        }
        container.removeAllViewsInLayout();
        container.addView(view);
        // Starts 50dp above its rest position and slides down over 800 ms.
        container.setTranslationY(-DimensionUtils.dpToPx(container.getContext(), 50f));
        container.animate().translationY(0).setDuration(800L).start();

        // Restarting here makes the next reload a full interval after this display;
        // lastRefreshTime lets resume work out the time left.
        if (needRefresh) {
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, refreshInterval);
            lastRefreshTime = System.currentTimeMillis();
        }
    }

    public void resume(ViewGroup container) {
        stopped = false;
        this.container = container;
        // Re-adds the existing view without touching the timer, then resumes the ad.
        if (bannerAd != null) {
            showBanner(bannerView, false);
            bannerAd.resume();
        }
        if (this.container == null) {
            return;
        }
        // While no banner has been shown, loading starts immediately.
        if (!bannerShown) {
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
            return;
        }
        if (lastRefreshTime == 0 || bannerAd == null) {
            return;
        }
        handler.removeMessages(0);
        // For example, with a 60,000 ms interval and 45,000 ms elapsed, the reload is posted
        // 15,000 ms later; more than 60,000 ms elapsed clamps to 0.
        long delay = Math.max(0, refreshInterval - (System.currentTimeMillis() - lastRefreshTime));
        handler.sendEmptyMessageDelayed(0, delay);
    }

    // Message 0 drops the current banner and requests a new one for the container.
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != 0) {
                return;
            }
            if (bannerAd != null) {
                bannerAd.destroy(AppConfig.currentActivity);
                bannerAd = null;
            }
            ViewGroup current = container;
            container = current;

            // When c_2.a returns false, no ad is requested and no further message is scheduled
            // from here.
            if (!androidx.core.app.c_2.a(CollageMakerApplication.getAppContext())) {
                bannerAd = null;
                return;
            }
            // Set by destroy or release; the old ad is already gone but no new one is loaded.
            if (stopped) {
                return;
            }
            if (bannerAd != null) {
                showBanner(bannerView, false);
                return;
            }
            if (container == null || AppConfig.currentActivity == null) {
                return;
            }
            // The request carries the placements for the current activity, and its listener is
            // given this manager.
            AdRequestList requestList = new AdRequestList();
            requestList.setListener(new BannerAdListener(BannerAdManager.this));
            Activity activity = AppConfig.currentActivity;
            AdPlacements.addBannerAds(activity, requestList);
            bannerAd = new BannerAd(activity, requestList);
        }
    };

    /**
     * Unlike destroy, this discards the ad and the view and clears bannerShown, so the next resume
     * with a container loads a fresh banner at once.
     */
    public void release() {
        handler.removeMessages(0);
        if (bannerAd != null) {
            bannerAd.destroy(AppConfig.currentActivity);
            bannerAd = null;
        }
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
        bannerView = null;
        stopped = true;
        bannerShown = false;
    }
}
