// Stand-in for the ad library's network adapter (com.obrobex.baseadlib.request.adapter.AdAdapter):
// one network's ad unit, made by class name from an AdRequestItem, loaded once and shown once.
// The ad request calls init then load(activity); a network adapter implements the three-argument
// load. The on* hooks record each event in the ad log.
package com.obrobex.baseadlib.request.adapter;

import android.app.Activity;
import android.content.Context;

import com.obrobex.baseadlib.log.LogManager;
import com.obrobex.baseadlib.request.AdRequestItem;

public abstract class AdAdapter extends AdAdapterBase {
    private AdRequestItem requestItem;
    private AdAdapterListener adapterListener;

    public void init(Activity activity, AdRequestItem requestItem, AdAdapterListener listener) {
        this.requestItem = requestItem;
        this.adapterListener = listener;
    }

    public void load(Activity activity) {
        load(activity, requestItem, adapterListener);
    }

    public abstract void load(Activity activity, AdRequestItem requestItem, AdAdapterListener listener);

    public abstract boolean isLoaded();

    public abstract boolean show();

    public abstract void destroy(Activity activity);

    public abstract void onResume(Context context);

    public abstract void onPause(Context context);

    public void pause(Context context) {
        onPause(context);
    }

    public void resume(Context context) {
        onResume(context);
    }

    public void onLoaded(Context context) {
        LogManager.getInstance().logEvent(context, getId() + ":loaded");
    }

    public void onLoadFailed(Activity activity, String reason) {
        LogManager.getInstance().logEvent(activity, getId() + ":load failed " + reason);
    }

    public void onOpened(Context context) {
        LogManager.getInstance().logEvent(context, getId() + ":opened");
    }

    public void onClicked(Context context) {
        LogManager.getInstance().logEvent(context, getId() + ":clicked");
    }

    public void onRewarded(Context context) {
        LogManager.getInstance().logEvent(context, getId() + ":rewarded");
    }
}
