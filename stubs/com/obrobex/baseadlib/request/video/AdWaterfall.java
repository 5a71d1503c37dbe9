// Part of the stand-in for the ad library (com.obrobex.baseadlib.request.video): the request
// order that InterstitialAd and BannerAd share. It tries the AdRequestList's items in order, each
// through the adapter class that the item names, until one loads; when none is left it reports
// the failure to the list's listener.
package com.obrobex.baseadlib.request.video;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.obrobex.baseadlib.log.LogManager;
import com.obrobex.baseadlib.request.AdError2;
import com.obrobex.baseadlib.request.AdRequestItem;
import com.obrobex.baseadlib.request.AdRequestList;
import com.obrobex.baseadlib.request.adapter.AdAdapter;
import com.obrobex.baseadlib.request.adapter.AdAdapterBase;
import com.obrobex.baseadlib.request.listener.AdListener;
import com.obrobex.baseadlib.utils.DeviceMemoryChecker;

abstract class AdWaterfall extends BaseAd {
    final Activity activity;
    final AdListener listener;
    private final AdRequestList requestList;
    private int index;
    AdAdapter adAdapter;
    boolean destroyed;

    private final AdAdapterBase.AdAdapterListener adapterListener = new AdAdapterBase.AdAdapterListener() {
        @Override
        public void onAdLoaded(Context context, View view) {
            if (destroyed) {
                return;
            }
            ready = true;
            adAdapter.onLoaded(context);
            onLoaded(context, view);
        }

        @Override
        public void onAdLoadFailed(Activity activity, AdError2 error) {
            if (destroyed) {
                return;
            }
            adAdapter.onLoadFailed(activity, String.valueOf(error));
            loadNext();
        }

        @Override
        public void onAdOpened(Context context) {
            if (!destroyed) {
                adAdapter.onOpened(context);
            }
        }

        @Override
        public void onAdClicked(Context context) {
            if (destroyed) {
                return;
            }
            adAdapter.onClicked(context);
            listener.onAdClicked(context);
            handleClick(context);
        }

        @Override
        public void onAdClosed(Context context) {
            if (!destroyed) {
                onClosed(context);
            }
        }

        @Override
        public void onRewarded(Context context) {
            if (!destroyed) {
                adAdapter.onRewarded(context);
            }
        }
    };

    AdWaterfall(Activity activity, AdRequestList requestList, Class<? extends AdListener> listenerType) {
        if (requestList == null || requestList.getListener() == null) {
            throw new IllegalArgumentException(getClass().getSimpleName() + ": the request list or its listener is null.");
        }
        if (!listenerType.isInstance(requestList.getListener())) {
            throw new IllegalArgumentException(getClass().getSimpleName() + ": the listener must be a "
                    + listenerType.getSimpleName() + ".");
        }
        this.activity = activity;
        this.requestList = requestList;
        this.listener = requestList.getListener();
        this.ready = false;
        this.info = "";
    }

    /** Starts with the first item; fails at once when the device is low on memory. */
    final void start() {
        if (DeviceMemoryChecker.getInstance().isLowMemory(activity)) {
            listener.onAdLoadFailed(activity, new AdError2("Free RAM Low, can't load ads."));
            return;
        }
        loadNext();
    }

    private void loadNext() {
        while (index < requestList.size() && !isActivityInvalid(activity)) {
            AdRequestItem item = requestList.get(index++);
            if (adAdapter != null) {
                adAdapter.destroy(activity);
                adAdapter = null;
            }
            try {
                adAdapter = (AdAdapter) Class.forName(item.getClassName()).newInstance();
            } catch (Exception e) {
                LogManager.getInstance().logError(activity, e);
                continue;
            }
            info = item.getOrder();
            adAdapter.init(activity, item, adapterListener);
            adAdapter.load(activity);
            return;
        }
        listener.onAdLoadFailed(activity, new AdError2("load all request, but no ads return"));
    }

    abstract void onLoaded(Context context, View view);

    abstract void onClosed(Context context);

    public boolean isLoaded() {
        return !destroyed && adAdapter != null && adAdapter.isLoaded();
    }

    public void destroy(Activity activity) {
        destroyed = true;
        if (adAdapter != null) {
            adAdapter.destroy(activity);
            adAdapter = null;
        }
    }
}
