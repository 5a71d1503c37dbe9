/*
 * Builds ad request lists for four placements: banners, rewarded videos, result interstitials and
 * the editing screen. Each add method appends AdRequestItem entries to the caller's list, one
 * group per network, and only when AppPreferences reports that network enabled. Unit ids are read
 * through RemoteConfigUtils by key, each with a default string. After appending, each method hands
 * the same list to the matching prepare method of one shared AdManager and returns it, so callers
 * get back the object they passed in.
 */
package com.jalralin.collagemaker.ads;

import android.content.Context;

import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.baseutils.file.DimensionUtils;
import com.obrobex.admob.AdmobAdTypes;
import com.obrobex.baseadlib.config.RemoteConfigUtils;
import com.obrobex.baseadlib.request.AdParams;
import com.obrobex.baseadlib.request.AdRequestItem;
import com.obrobex.baseadlib.request.AdRequestList;
import com.obrobex.fan.FanAdTypes;
import com.obrobex.vungle.VungleAdTypes;
import com.obrobex.zjad.ZjAdTypes;

import photocollage.photoeditor.photocollageeditos.R;

public class AdPlacements {
    /**
     * Shared by every add method; it stays null until getManager first runs.
     */
    private static AdManager manager;

    /**
     * Creates the AdManager on the first call and returns that same instance on every later call.
     */
    private static AdManager getManager() {
        if (manager == null) {
            manager = new AdManager();
        }
        return manager;
    }

    /**
     * Appends at most three native items, Fan before Admob: Fan 'h', then Admob 'h' and 'n'. With
     * both networks off, nothing is added, yet the list is still passed to prepareBannerAds.
     */
    static AdRequestList addBannerAds(Context context, AdRequestList adRequestList) {
        if (AppPreferences.isEnableAdType(context, "Fan")) {
            AdParams adParams = new AdParams(RemoteConfigUtils.getString(context, "F_FAN_H", "YOUR_F_FAN_H_ID"));
            // cover_width is the screen width in pixels minus 16 dp in pixels, stored as
            // a float.
            adParams.getExtras().putFloat("cover_width", context.getResources().getDisplayMetrics().widthPixels - DimensionUtils.dpToPx(context, 16.0f));
            adRequestList.add(new AdRequestItem(FanAdTypes.NATIVE, "h", adParams));
        }
        if (AppPreferences.isEnableAdType(context, "Admob")) {
            // Admob contributes two natives from separate keys, F_ADMOB_H and F_ADMOB_L, tagged
            // 'h' and 'n' in that order.
            AdParams adParams2 = new AdParams(RemoteConfigUtils.getString(context, "F_ADMOB_H", "YOUR_F_ADMOB_H_ID"));
            adRequestList.add(new AdRequestItem(AdmobAdTypes.NATIVE, "h", adParams2));
            AdParams adParams3 = new AdParams(RemoteConfigUtils.getString(context, "F_ADMOB_L", "YOUR_F_ADMOB_L_ID"));
            adRequestList.add(new AdRequestItem(AdmobAdTypes.NATIVE, "n", adParams3));
        }
        getManager().prepareBannerAds(context, adRequestList);
        return adRequestList;
    }

    /**
     * Admob is checked before Fan here, the reverse of the banner order, so with both enabled the
     * Admob rewarded item comes first; at most two items are added.
     */
    static AdRequestList addRewardAds(Context context, AdRequestList adRequestList) {
        if (AppPreferences.isEnableAdType(context, "Admob")) {
            AdParams adParams = new AdParams(RemoteConfigUtils.getString(context, "RV_ADMOB", "YOUR_RV_ADMOB_ID"));
            adRequestList.add(new AdRequestItem(AdmobAdTypes.REWARDED_VIDEO, "h", adParams));
        }
        if (AppPreferences.isEnableAdType(context, "Fan")) {
            adRequestList.add(new AdRequestItem(FanAdTypes.REWARDED_VIDEO, "r", new AdParams(RemoteConfigUtils.getString(context, "RV_FAN", "YOUR_RV_FAN_ID"))));
        }
        getManager().prepareRewardAds(context, adRequestList);
        return adRequestList;
    }

    /**
     * The int picks the item set: 1 adds up to five interstitials, 4 up to four, 3 a single Admob
     * unlock item, and any other value adds nothing. prepareResultAds runs in every case and also
     * receives the int.
     */
    public static AdRequestList addResultAds(Context context, AdRequestList adRequestList, int i) {
        if (i == 1) {
            if (AppPreferences.isEnableAdType(context, "Fan")) {
                adRequestList.add(new AdRequestItem(FanAdTypes.INTERSTITIAL, "h", new AdParams(RemoteConfigUtils.getString(context, "I_RESULT2_FAN_H", "YOUR_I_RESULT2_FAN_H_ID"))));
            }
            if (AppPreferences.isEnableAdType(context, "Admob")) {
                adRequestList.add(new AdRequestItem(AdmobAdTypes.INTERSTITIAL, "h", new AdParams(RemoteConfigUtils.getString(context, "I_RESULT2_ADMOB_H", "YOUR_I_RESULT2_ADMOB_H_ID"))));
                adRequestList.add(new AdRequestItem(AdmobAdTypes.INTERSTITIAL, "m", new AdParams(RemoteConfigUtils.getString(context, "I_RESULT2_ADMOB_M", "YOUR_I_RESULT2_ADMOB_M_ID"))));
                adRequestList.add(new AdRequestItem(AdmobAdTypes.INTERSTITIAL, "r", new AdParams(RemoteConfigUtils.getString(context, "I_RESULT2_ADMOB_R", "YOUR_I_RESULT2_ADMOB_R_ID"))));
            }
            if (AppPreferences.isEnableAdType(context, "Vungle")) {
                AdParams adParams = new AdParams(RemoteConfigUtils.getString(context, "I_RESULT2_VUNGLE", "YOUR_I_RESULT2_VUNGLE_ID"));
                // Vungle params also carry an app_id extra, set from a literal rather than from
                // remote config.
                adParams.getExtras().putString("app_id", "YOUR_VUNGLE_APP_ID");
                adRequestList.add(new AdRequestItem(VungleAdTypes.INTERSTITIAL, "n", adParams));
            }
        } else if (i != 3) {
            if (i == 4) {
                if (AppPreferences.isEnableAdType(context, "Fan")) {
                    adRequestList.add(new AdRequestItem(FanAdTypes.INTERSTITIAL, "h", new AdParams(RemoteConfigUtils.getString(context, "I_RESULT_FAN_H", ""))));
                }
                // For 4, Admob adds only 'h' and 'r', without the 'm' item that case 1 adds.
                if (AppPreferences.isEnableAdType(context, "Admob")) {
                    adRequestList.add(new AdRequestItem(AdmobAdTypes.INTERSTITIAL, "h", new AdParams(RemoteConfigUtils.getString(context, "I_RESULT_ADMOB_H", "YOUR_I_RESULT_ADMOB_H_ID"))));
                    adRequestList.add(new AdRequestItem(AdmobAdTypes.INTERSTITIAL, "r", new AdParams(RemoteConfigUtils.getString(context, "I_RESULT_ADMOB_R", "YOUR_I_RESULT_ADMOB_R_ID"))));
                }
                if (AppPreferences.isEnableAdType(context, "Vungle")) {
                    AdParams adParams2 = new AdParams(RemoteConfigUtils.getString(context, "I_RESULT_VUNGLE", ""));
                    adParams2.getExtras().putString("app_id", "YOUR_VUNGLE_APP_ID");
                    adRequestList.add(new AdRequestItem(VungleAdTypes.INTERSTITIAL, "n", adParams2));
                }
            }
        } else if (AppPreferences.isEnableAdType(context, "Admob")) {
            adRequestList.add(new AdRequestItem(AdmobAdTypes.INTERSTITIAL, "r", new AdParams(RemoteConfigUtils.getString(context, "I_UNLOCK_ADMOB", "YOUR_I_UNLOCK_ADMOB_ID"))));
        }
        getManager().prepareResultAds(context, adRequestList, i);
        return adRequestList;
    }

    static AdRequestList addEditingAds(Context context, AdRequestList adRequestList) {
        // The ZjAd native banner is added first and with no enable check or remote config lookup,
        // so the list always gains at least this item; its layout_id extra is R.layout.f7.
        AdParams adParams = new AdParams("");
        adParams.getExtras().putInt("layout_id", R.layout.f7);
        adRequestList.add(new AdRequestItem(ZjAdTypes.NATIVE_BANNER, "n", adParams));
        // With Admob enabled, three items follow: a native banner using the same f7 layout, then
        // banners tagged 'r' and 'h' in that order.
        if (AppPreferences.isEnableAdType(context, "Admob")) {
            AdParams adParams2 = new AdParams(RemoteConfigUtils.getString(context, "B_EDITING_ADMOB_N", "YOUR_B_EDITING_ADMOB_N_ID"));
            adParams2.getExtras().putInt("layout_id", R.layout.f7);
            adRequestList.add(new AdRequestItem(AdmobAdTypes.NATIVE_BANNER, "h", adParams2));
            adRequestList.add(new AdRequestItem(AdmobAdTypes.BANNER, "r", new AdParams(RemoteConfigUtils.getString(context, "B_EDITING_ADMOB_R", "YOUR_B_EDITING_ADMOB_R_ID"))));
            adRequestList.add(new AdRequestItem(AdmobAdTypes.BANNER, "h", new AdParams(RemoteConfigUtils.getString(context, "B_EDITING_ADMOB_H", "YOUR_B_EDITING_ADMOB_H_ID"))));
        }
        if (AppPreferences.isEnableAdType(context, "Fan")) {
            AdParams adParams3 = new AdParams(RemoteConfigUtils.getString(context, "B_EDITING_FAN_N_H", "YOUR_B_EDITING_FAN_N_H_ID"));
            // Fan's native banner uses layout f8 instead of f7, and a Fan banner follows it; with
            // every network enabled, the list grows by seven items in all.
            adParams3.getExtras().putInt("layout_id", R.layout.f8);
            adRequestList.add(new AdRequestItem(FanAdTypes.NATIVE_BANNER, "h", adParams3));
            adRequestList.add(new AdRequestItem(FanAdTypes.BANNER, "h", new AdParams(RemoteConfigUtils.getString(context, "B_EDITING_FAN_H", "YOUR_B_EDITING_FAN_H_ID"))));
        }
        getManager().prepareEditingAds(context, adRequestList);
        return adRequestList;
    }
}
