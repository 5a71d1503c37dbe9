/*
 * Loads a rewarded video ad by walking an AdRequestList in order until one adapter succeeds. Each
 * item's class name is turned into an AdAdapter by reflection and given the shared
 * adapterListener. A load failure from the adapter moves on to the next item. Once the list runs
 * out, the app's VideoAdListener gets a single failure. Other adapter events go to the adapter
 * first, then to the app listener. show registers an AdCloser, which onAdClosed later releases.
 */
package com.obrobex.baseadlib.request.video;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.obrobex.baseadlib.request.listener.VideoAdListener;
import com.obrobex.baseadlib.request.adapter.AdAdapter;
import com.obrobex.baseadlib.request.adapter.AdAdapterBase;
import com.obrobex.baseadlib.utils.AdCloser;
import com.obrobex.baseadlib.utils.DeviceMemoryChecker;
import com.obrobex.baseadlib.request.AdError2;
import com.obrobex.baseadlib.request.AdRequestItem;
import com.obrobex.baseadlib.request.AdRequestList;

public class VideoAdManager extends BaseAd {
    /**
     * Position of the next item to try. nextRequestItem advances it, so items are never retried.
     */
    private int index = 0;
    private AdRequestList requestList;
    /**
     * The adapter for the item being tried. It is replaced each time loadAd starts a new item.
     */
    private AdAdapter adAdapter;

    private VideoAdListener listener;

    private AdAdapterBase.AdAdapterListener adapterListener = new AdAdapterBase.AdAdapterListener() {

        @Override
        public void onAdLoadFailed(Activity activity, AdError2 adError) {
            if (adAdapter != null) {
                // A null error is passed to the adapter as an empty string.
                adAdapter.onLoadFailed(activity, adError != null ? adError.toString() : "");
            }
            // try the next request in the list
            loadAd(activity, nextRequestItem());

        }

        @Override
        public void onAdClicked(Context context) {
            if (adAdapter != null) {
                adAdapter.onClicked(context);
            }
            if (listener != null) {
                listener.onAdClicked(context);
            }
            // Runs after both the adapter and the app listener have seen the click.
            handleClick(context);
        }

        @Override
        public void onRewarded(Context context) {
            if (adAdapter != null) {
                adAdapter.onRewarded(context);
            }
            if (listener != null) {
                listener.onRewarded(context);
            }
        }

        @Override
        public void onAdOpened(Context context) {
            if (adAdapter != null) {
                adAdapter.onOpened(context);
            }
        }

        @Override
        public void onAdLoaded(Context context, View view) {
            if (adAdapter != null) {
                adAdapter.onLoaded(context);
            }
            if (listener != null) {
                listener.onAdLoaded(context);
            }
        }

        @Override
        public void onAdClosed(Context context) {
            if (listener != null) {
                listener.onAdClosed(context);
            }

            // Unregistering and dropping the closer lets the next show create and register a fresh
            // one.
            if (closer != null) {
                closer.unregister(context);
                closer = null;
            }
        }
    };

    public boolean show(Context context) {
        // Returns false, and registers no closer, unless the current adapter reports a loaded ad.
        // The result otherwise comes from the adapter's show.
        if (adAdapter != null && adAdapter.isLoaded()) {

            if (closer == null) {
                closer = new AdCloser();
            }
            closer.register(context);
            return adAdapter.show();
        } else {
            return false;
        }
    }

    private AdCloser closer;

    /**
     * With two items: the constructor takes item 0 (index 1), the first failure takes item 1
     * (index 2), and the second failure gets null, which loadAd reports as "no ads return".
     */
    private AdRequestItem nextRequestItem() {
        AdRequestItem adRequestItem = null;
        if ((requestList != null) && requestList.size() > 0 && index < requestList.size()) {
            adRequestItem = requestList.get(index);
            index++;
        }

        return adRequestItem;
    }

    public void pause(Context context) {
        if (adAdapter != null) {
            adAdapter.pause(context);
        }
    }

    public void resume(Context context) {
        if (adAdapter != null) {
            adAdapter.resume(context);
        }
    }

    public VideoAdManager(Activity activity, AdRequestList adRequestList) {
        super();
        // The listener must be a VideoAdListener because it is cast below. The checks run in
        // order, so a null list is reported before a missing listener.
        this.ready = false;
        this.info = "";
        if (adRequestList == null) {
            throw new IllegalArgumentException("VideoAD:ADRequestList == null, please check.");
        }
        if (adRequestList.getListener() == null) {
            throw new IllegalArgumentException("VideoAD:requestList.getADListener() == null, please check.");
        }
        if (!((adRequestList.getListener()) instanceof VideoAdListener)) {
            throw new IllegalArgumentException("VideoAD:requestList.getADListener() type error, please check.");
        }
        index = 0;
        listener = (VideoAdListener) adRequestList.getListener();
        this.requestList = adRequestList;

        // When free RAM is low, the listener gets one failure and no request is ever loaded, so
        // isLoaded stays false.
        if (DeviceMemoryChecker.getInstance().isLowMemory(activity)) {
            AdError2 adError = new AdError2("Free RAM Low, can't load ads.");
            if (listener != null) {
                listener.onAdLoadFailed(activity, adError);
            }
            return;
        }
        loadAd(activity, nextRequestItem());
    }

    /**
     * 开始加载广告
     * @param activity
     * @param adRequestItem
     */
    private void loadAd(Activity activity, AdRequestItem adRequestItem) {
        // An exhausted list (null item) and an invalid activity both fall through to the final "no
        // ads return" failure.
        if (adRequestItem != null && !isActivityInvalid(activity)) {
            // A null class name ends loading silently, with no callback and no further items.
            if (adRequestItem.getClassName() == null) {
                return;
            } else {
                try {
                    // The previous adapter is destroyed first, so only one adapter is live at a
                    // time.
                    if (adAdapter != null) {
                        adAdapter.destroy(activity);
                    }
                    // The class must have a public no-argument constructor and implement
                    // AdAdapter. Otherwise the reflection or cast exception is caught below.
                    adAdapter = (AdAdapter) Class.forName(adRequestItem.getClassName()).newInstance();
                    adAdapter.init(activity, adRequestItem, adapterListener);
                    if (adAdapter != null) {
                        adAdapter.load(activity);
                    }
                    return;
                } catch (Exception e) {
                    // On this path the listener gets "ad type set error", and the remaining items
                    // are not tried.
                    e.printStackTrace();
                    AdError2 errorResp = new AdError2("ad type set error, please check.");
                    if (listener != null) {
                        listener.onAdLoadFailed(activity, errorResp);
                    }
                }
            }
            return;
        }
        AdError2 errorResp = new AdError2("load all request, but no ads return");
        if (listener != null) {
            listener.onAdLoadFailed(activity, errorResp);
        }
    }

    public boolean isLoaded() {
        if (adAdapter != null) {
            return adAdapter.isLoaded();
        } else {
            return false;
        }
    }

    public void destroy(Activity activity) {
        // The listener is cleared only when an adapter exists. Later adapter callbacks still reach
        // the adapter but no longer reach the app.
        if (adAdapter != null) {
            adAdapter.destroy(activity);
            listener = null;
        }
    }
}
