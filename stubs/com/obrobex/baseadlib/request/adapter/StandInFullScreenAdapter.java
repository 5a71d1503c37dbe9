// Stand-in for the ad networks' interstitial adapters (named by AdmobAdTypes, FanAdTypes and
// VungleAdTypes). No ad network is reachable here: a unit with an id loads at once and one without
// fails, both reported on the main thread; show plays nothing and reports the ad opened and
// closed, as a user who closes the ad does.
package com.obrobex.baseadlib.request.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obrobex.baseadlib.request.AdError2;
import com.obrobex.baseadlib.request.AdRequestItem;
import com.obrobex.baseadlib.request.mediation.FullScreenMediation;

public class StandInFullScreenAdapter extends FullScreenMediation {
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    Activity activity;
    AdAdapterListener listener;
    private String unitId;
    private boolean loaded;

    @Override
    public void load(Activity activity, AdRequestItem requestItem, AdAdapterListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.unitId = requestItem == null || requestItem.getConfig() == null ? null : requestItem.getConfig().getUnitId();
        mainHandler.post(() -> {
            if (this.listener == null) {
                return;
            }
            if (TextUtils.isEmpty(unitId)) {
                this.listener.onAdLoadFailed(activity, new AdError2(getId() + ": no fill"));
                return;
            }
            loaded = true;
            this.listener.onAdLoaded(activity, null);
        });
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public boolean show() {
        if (!loaded || listener == null) {
            return false;
        }
        loaded = false;
        mainHandler.post(() -> {
            if (listener == null) {
                return;
            }
            listener.onAdOpened(activity);
            onWatched();
            if (listener != null) {
                listener.onAdClosed(activity);
            }
        });
        return true;
    }

    /** Between opening and closing: an interstitial has nothing more to report. */
    void onWatched() {
    }

    @Override
    public void destroy(Activity activity) {
        listener = null;
        loaded = false;
    }

    @Override
    public String getId() {
        return getClass().getSimpleName() + "@" + getShortId(unitId);
    }

    @Override
    public void onResume(Context context) {
    }

    @Override
    public void onPause(Context context) {
    }
}
