/*
 * Keeps at most one interstitial ad per integer ad type in a static map, with all state static and
 * shared with InterstitialLoadCallback. loadAd passes through a series of gates (a check on the
 * app context, PhotoAdConfig enablement, per-type display rules, a current activity, and no entry
 * already present) before it builds an AdRequestList and stores the resulting ad. showAd starts a
 * loaded ad once and removes it from the map, so that type must be loaded again. scheduleReload
 * and the load callback post messages whose what is the ad type to a main-thread handler, which
 * calls loadAd with the current activity; pause and release cancel those messages and set paused.
 */
package com.jalralin.collagemaker.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.ads.AdPlacements;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.util.ViewUtils;
import com.obrobex.baseadlib.config.RemoteConfigUtils;
import com.obrobex.baseadlib.request.AdRequestList;
import com.obrobex.baseadlib.request.mediation.FullScreenMediation;
import com.obrobex.baseadlib.request.video.InterstitialAd;

import java.util.HashMap;

public class InterstitialAdManager {
    /**
     * Keyed by ad type. An entry exists from the moment a load starts until the ad is shown, the
     * load fails, or release clears the map, and that entry is what blocks duplicate loads.
     */
    static HashMap<Integer, InterstitialAd> adMap = new HashMap<>();
    /**
     * When true, failed loads are not retried; only scheduleReload sets it back to false.
     */
    static boolean paused;
    /**
     * Retry delay in milliseconds after a failed load, read once when the class is initialised;
     * the default 10 * 1000 is 10 seconds.
     */
    static long refreshInterval = RemoteConfigUtils.getInt(CollageMakerApplication.getAppContext(), "interstitialFailRefreshInterval", 10 * 1000);
    static InterstitialListener listener;
    /**
     * Each message's what is an ad type; the load is dropped if no activity is current when the
     * message arrives.
     */
    static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int adType = msg.what;
            Activity activity = AppConfig.currentActivity;
            if (activity != null) {
                loadAd(activity, adType);
            }
        }
    };

    /**
     * Unlike pause, this also drops the listener and destroys and forgets every held ad, so the
     * next loadAd starts from an empty map.
     */
    public static void release() {
        listener = null;
        paused = true;
        handler.removeCallbacksAndMessages(null);
        if (adMap != null) {
            for (InterstitialAd admob : adMap.values()) {
                admob.destroy(AppConfig.currentActivity);
            }
            adMap.clear();
        }
    }

    public static void pause() {
        paused = true;
        handler.removeCallbacksAndMessages(null);
    }

    public static void setListener(InterstitialListener listener) {
        InterstitialAdManager.listener = listener;
    }

    /**
     * Returns silently at every gate; the listener hears nothing unless a request is actually
     * built and its callback fires.
     */
    public static void loadAd(Context context, final int adType) {
        if (!androidx.core.app.c_2.a(CollageMakerApplication.getAppContext())) {
            return;
        }


        PhotoAdConfig config = new PhotoAdConfig();

        if(!config.isEnabled()) {
            // 功能关闭，不需进行加载请求
            return;
        }

        if (adMap == null) {
            adMap = new HashMap<>();
        }


        // 根据功能配置 是否每保存x次显示一个全屏广告。判断是否允许加载广告
        if (adType == 1 && !config.shouldShowResultAd(context)) {
            Logger.d("InterstitialAdManager", "Does not need to load ad for AD_TYPE_PHOTO_AFTER_SAVE");
            return;
        }

        // 根据功能配置 新用户是否启动切图广告。判断是否允许加载广告
        if (adType == 4 && !config.shouldShowSelectorAd(context)) {
            Logger.d("InterstitialAdManager", "Does not need to load ad for AD_TYPE_SELECTOR");
            return;
        }

        // An existing entry, whether loaded or still loading, blocks a second request for the same
        // type.
        if ((AppConfig.currentActivity == null) || adMap.containsKey(adType)) {
            return;
        }

        boolean isResultType = false;

        ViewUtils.logUserEvent(CollageMakerApplication.getAppContext(), "全屏广告_加载：" + adType);

        // Only type 3 is flagged as a result type, and the callback passes that flag back to the
        // listener.
        if (adType == 3) {
            isResultType = true;
        }

        AdRequestList adRequestList = new AdRequestList(new InterstitialLoadCallback(adType, isResultType));
        AdPlacements.addResultAds(CollageMakerApplication.getAppContext(), adRequestList, adType);

        InterstitialAd ad;

        // When AdPlacements adds no requests for this type, nothing is stored, so a later loadAd
        // will try again.
        if (adRequestList.isEmpty()) {
            ad = null;
        } else {
            ad = new InterstitialAd(AppConfig.currentActivity, adRequestList, false);
        }

        if (ad != null) {
            adMap.put(adType, ad);
        }
    }

    /**
     * Returns true as soon as a loaded ad's show is started, even though the display outcome
     * arrives later in onShow. Returns false when the context check fails, no ad was requested, or
     * the ad has not finished loading.
     */
    public static boolean showAd(int adType, Context context) {
        ViewUtils.logUserEvent(context, "全屏广告_调用showAd");
        if (!androidx.core.app.c_2.a(CollageMakerApplication.getAppContext())) {
            ViewUtils.logUserEvent(context, "全屏广告_展示失败：去广告");
            return false;
        }
        if (adMap == null) {
            ViewUtils.logUserEvent(context, "全屏广告_展示失败：adMap = null");
            return false;
        }
        if (adMap.containsKey(adType)) {
            InterstitialAd ad = adMap.get(adType);
            if ((ad != null) && ad.isLoaded()) {
                ad.show(context, new FullScreenMediation.OnShowListener() {
                          @Override
                          public void onShow(boolean isShown) {
                              // A failed display is reported to the listener through onAdShown
                              // with whether the type is 3, the same call onAdClosed makes.
                              if (isShown) {
                                  ViewUtils.logUserEvent(context, "全屏广告_展示成功");
                              } else {
                                  if (listener != null) {
                                      listener.onAdShown(adType == 3);
                                  }
                                  ViewUtils.logUserEvent(context, "全屏广告_展示失败：未知");
                              }
                          }
                });
                // Removed immediately so each ad is shown at most once; the next loadAd for this
                // type creates a fresh one.
                adMap.remove(adType);

                return true;
            } else {
                ViewUtils.logUserEvent(context, "全屏广告_展示失败：未加载成功");
            }
        } else {
            ViewUtils.logUserEvent(context, "全屏广告_展示失败：未加载");
        }
        return false;
    }

    /**
     * Re-enables retries and posts an immediate load, unless an ad for this type is already held
     * or loading.
     */
    public static void scheduleReload(int adType) {
        paused = false;
        if (!adMap.containsKey(adType)) {
            handler.sendEmptyMessage(adType);
        }
    }

    public interface InterstitialListener {
        void onAdLoaded(boolean postResult);
        void onAdLoadFailed(boolean postResult);
        void onAdShown(boolean postResult);
    }
}
