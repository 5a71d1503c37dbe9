// Stand-in for the ad networks' banner and native adapters (named by AdmobAdTypes, FanAdTypes and
// ZjAdTypes). No ad network is reachable here: the ad is the layout that the request's "layout_id"
// extra names, inflated empty, or else a plain labelled box; a unit with neither an id nor a
// layout fails. Both outcomes are reported on the main thread.
package com.obrobex.baseadlib.request.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrobex.baseadlib.request.AdError2;
import com.obrobex.baseadlib.request.AdParams;
import com.obrobex.baseadlib.request.AdRequestItem;

public class StandInViewAdapter extends AdAdapter {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdAdapterListener listener;
    private String unitId;
    private View adView;

    @Override
    public void load(Activity activity, AdRequestItem requestItem, AdAdapterListener listener) {
        this.listener = listener;
        final AdParams params = requestItem == null ? null : requestItem.getConfig();
        this.unitId = params == null ? null : params.getUnitId();
        mainHandler.post(() -> {
            if (this.listener == null) {
                return;
            }
            int layoutId = params == null ? 0 : params.getExtras().getInt("layout_id", 0);
            if (TextUtils.isEmpty(unitId) && layoutId == 0) {
                this.listener.onAdLoadFailed(activity, new AdError2(getId() + ": no fill"));
                return;
            }
            try {
                adView = layoutId != 0
                        ? LayoutInflater.from(activity).inflate(layoutId, null, false)
                        : plainAdView(activity);
            } catch (RuntimeException e) {
                this.listener.onAdLoadFailed(activity, new AdError2(getId() + ": " + e.getMessage()));
                return;
            }
            this.listener.onAdLoaded(activity, adView);
        });
    }

    private static View plainAdView(Context context) {
        TextView view = new TextView(context);
        float density = context.getResources().getDisplayMetrics().density;
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density)));
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(0xE0, 0xE0, 0xE0));
        view.setTextColor(Color.rgb(0x42, 0x42, 0x42));
        view.setText("Ad");
        return view;
    }

    @Override
    public boolean isLoaded() {
        return adView != null;
    }

    @Override
    public boolean show() {
        return adView != null;
    }

    @Override
    public void destroy(Activity activity) {
        listener = null;
        adView = null;
    }

    @Override
    public String getId() {
        return "StandInViewAdapter@" + getShortId(unitId);
    }

    @Override
    public void onResume(Context context) {
    }

    @Override
    public void onPause(Context context) {
    }
}
