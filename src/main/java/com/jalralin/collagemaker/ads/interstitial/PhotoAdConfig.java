/*
 * Reads interstitial settings from remote config and combines them with stored preferences to
 * decide whether an ad may be loaded. The constructor takes a snapshot of the settings into
 * fields, which isEnabled, shouldShowSelectorAd and shouldShowResultAd use; shouldShowAdAfterSave
 * reads the same keys again itself and also resets the daily save counter. Two rules are used. In
 * the first, showFullAdTag selects which screens get a full-screen ad, gated on new-user
 * enablement or more than one app open. In the second, a save counter is compared with a first or
 * a regular interval.
 */
package com.jalralin.collagemaker.ads.interstitial;

import android.content.Context;

import com.jalralin.baseutils.file.DateUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.obrobex.baseadlib.config.RemoteConfigUtils;

public class PhotoAdConfig {

    /**
     * The constructor overwrites these defaults with remote values; the remote defaults match
     * them, and enabled also defaults to false.
     */
    private boolean enabled;
    private int intervalPhoto = 1;
    private int firstIntervalPhoto = 1;
    private boolean newUserEnabled = false;
    private int intervalSelector = 10;
    private int intervalResult = 10;
    private int showFullAdTag = 0;   //1-> 新版仅选择页全屏; 2-> 新版仅结果页全屏; 3-> 新版选择和结果页都全屏

    /**
     * Static and independent of the instance fields. It reads every key afresh, but only the
     * enable flag and the two photo intervals affect the result.
     */
    public static boolean shouldShowAdAfterSave(Context context) {
        Context context1 = CollageMakerApplication.getAppContext();
        boolean isEnabled1 = RemoteConfigUtils.getBoolean(context1, "enablePhotoInterstitial", false);

        // 每save x次显示一个插屏广告
        int intervalPhoto1 = RemoteConfigUtils.getInt(context1, "photoInterstitialInterval", 1);
        int firstIntervalPhoto1 = RemoteConfigUtils.getInt(context1, "firstPhotoInterstitialInterval", 1);

        // 是否对新用户启用
        boolean newUserEnabled1 = RemoteConfigUtils.getBoolean(context1, "enableNewUserPhotoInterstitial", false);

        int intervalSelector1 = RemoteConfigUtils.getInt(context1, "photoInterstitialTimeIntervalSelector", 10);
        int intervalResult = RemoteConfigUtils.getInt(context1, "photoInterstitialTimeIntervalResult", 10);
        int showFullTag = RemoteConfigUtils.getInt(context1, "showFullAdTag", 0);


        boolean isEnabled = isEnabled1;
        int interval = intervalPhoto1;
        int firstInterval = firstIntervalPhoto1;

        if (isEnabled) {
            // 0. 如果今天还没保存过照片。重置标志位
            long lastDate = AppPreferences.getPreferences(context).getLong("LastPhotoSavedDate", -1L);
            // On the first call of a new day, or the first call ever, the stored date is updated
            // and both the first-ad flag and the save counter are reset, so the first-interval
            // rule applies again.
            if (lastDate == -1L || !DateUtils.isSameDay(lastDate)) {
                AppPreferences.getPreferences(context).edit().putLong("LastPhotoSavedDate", System.currentTimeMillis()).apply();
                AppPreferences.getPreferences(context).edit().putBoolean("isFirstPhotoInterstitialFinished", false).apply();
                AppPreferences.setPhotoSaveTimesSinceLastInterstitial(context, 0);
            }

            // 1. 读取保存次数
            int times = AppPreferences.getPhotoSaveTimesSinceLastInterstitial(context);

            // 2. 根据次数，save时定义是否显示一个插屏广告
            if (!AppPreferences.getPreferences(context).getBoolean("isFirstPhotoInterstitialFinished", false)) {
                // Comparing with interval - 1 means the saves counted since the last ad start from
                // zero. With firstInterval 3 the ad is allowed once times reaches 2, and an
                // interval of 1 or less allows it on every save.
                if (times >= firstInterval - 1) {  // 第一次显示广告
                    return true;
                }
            } else {
                if (times >= interval - 1) {  // 第二次、第三次显示广告
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Package-private. It reads the remote values once, so a new instance is needed to see updated
     * config, which is why loadAd builds one on each call.
     */
    PhotoAdConfig() {
        Context context = CollageMakerApplication.getAppContext();

        // 是否默认启用
        enabled = RemoteConfigUtils.getBoolean(context, "enablePhotoInterstitial", false);

        // 每save x次显示一个插屏广告
        intervalPhoto = RemoteConfigUtils.getInt(context, "photoInterstitialInterval", 1);
        firstIntervalPhoto = RemoteConfigUtils.getInt(context, "firstPhotoInterstitialInterval", 1);

        // 是否对新用户启用
        newUserEnabled = RemoteConfigUtils.getBoolean(context, "enableNewUserPhotoInterstitial", false);

        intervalSelector = RemoteConfigUtils.getInt(context, "photoInterstitialTimeIntervalSelector", 10);

        intervalResult = RemoteConfigUtils.getInt(context, "photoInterstitialTimeIntervalResult", 10);

        // 1-> 新版仅选择页全屏; 2-> 新版仅结果页全屏; 3-> 新版选择和结果页都全屏
        showFullAdTag = RemoteConfigUtils.getInt(context, "showFullAdTag", 0);
    }

    boolean isEnabled() {
        return enabled;
    }

    public boolean shouldShowSelectorAd(Context context) {
        if (!enabled) {
            return false;
        }

        if (showFullAdTag != 1 && showFullAdTag != 3) { // 不是仅选择页或两者都展示
            return false;
        }

        // getOpenTime above 1 lets returning users see the ad even when new-user enablement is
        // off; with newUserEnabled true, every user qualifies.
        if (newUserEnabled || AppPreferences.getOpenTime(context) > 1) { // 对所有用户或新用户启用
            return true;
        }

        return false;
    }

    public boolean shouldShowResultAd(Context context) {
        if (!enabled) {
            return false;
        }

        // Any value other than "true", ignoring case, selects the older save-count rule below; the
        // default string keeps the tag-based rule.
        boolean enable = Boolean.parseBoolean(RemoteConfigUtils.getString("new_fullad_for_result", "true"));
        // 新版逻辑
        if (enable){
            if (showFullAdTag!=2 && showFullAdTag!=3){ // 不是仅结果页或两者都展示
                return false;
            }

            if (newUserEnabled || AppPreferences.getOpenTime(context) > 1) { // 对所有用户或新用户启用
                return true;
            }

            return false;
        }

        // 老版逻辑
        // 读取保存次数
        int times = AppPreferences.getPhotoSaveTimesSinceLastInterstitial(context);

        // 根据次数，save时定义是否显示一个插屏广告
        if (!AppPreferences.getPreferences(context).getBoolean("isFirstPhotoInterstitialFinished", false)) {
            if (times >= firstIntervalPhoto - 1) {  // 第一次显示广告
                return true;
            }
        } else {
            // Same threshold arithmetic as shouldShowAdAfterSave, but using the intervals captured
            // by the constructor.
            if (times >= intervalPhoto - 1) {  // 第二次、第三次显示广告
                return true;
            }
        }

        return false;
    }
}
