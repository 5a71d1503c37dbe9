/*
 * Presenter for the pro subscription screen. On construction it queries Play Billing for a
 * one-time lifetime product and for monthly and yearly subscriptions. Both query callbacks feed
 * saveSkuDetails, which stores the prices and shows them on the view. Purchase results arrive
 * through onPurchasesUpdated, which records the bought product and switches the view to VIP.
 * previouslySubscribed survives recreation through onSaveState and onRestoreState. As a result,
 * subscribeCheckTask opens SubscribeProFragment only if c_2.i(mContext) was false at first
 * creation and is true when the task runs.
 */
package com.jalralin.collagemaker.mvp.presenter.subscribe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.base.BasePresenter2;
import com.jalralin.collagemaker.mvp.view.subscribe.SubscribeProView;
import com.jalralin.collagemaker.store.billing.BillingManager;
import com.jalralin.collagemaker.util.ToastUtils;
import com.jalralin.collagemaker.util.ViewUtils;
import com.google.android.gms.common.util.h_2;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import lib.collect.utils.common.MapUtils;
import photocollage.photoeditor.photocollageeditos.R;
import com.jalralin.collagemaker.appdata.AppPreferences;

public class SubscribeProPresenter extends BasePresenter2<SubscribeProView> implements PurchasesUpdatedListener {
    private BillingManager billingManager;
    /**
     * True when c_2.i(mContext) already held at first creation; after recreation the value is
     * restored from saved state.
     */
    private boolean previouslySubscribed = false;

    /**
     * The fragment is shown through mMainHandler, so the view call runs on the main thread
     * whichever thread runs the task.
     */
    private Runnable subscribeCheckTask = () -> {
        if (!previouslySubscribed && androidx.core.app.c_2.i(mContext)) {
            mMainHandler.post(() -> view.showFragment(SubscribeProFragment.class));
        }
    };

    private SkuDetailsResponseListener permanentListener = (responseCode, list) -> {
        Logger.debug("SubscribeProPresenter", "mPermanentResponseListener");
        saveSkuDetails(list);
    };
    private SkuDetailsResponseListener subscriptionListener = (responseCode, list) -> {
        Logger.debug("SubscribeProPresenter", "mProResponseListener");
        saveSkuDetails(list);
    };

    @Override
    public boolean isAdEnabled() {
        // Destroys the billing manager as a side effect and always returns true.
        if (billingManager != null) {
            billingManager.destroy();
        }
        return true;
    }

    @Override
    public boolean isWatermarkEnabled() {
        // Runs subscribeCheckTask as a side effect and always returns true.
        if (subscribeCheckTask != null) {
            subscribeCheckTask.run();
        }
        return true;
    }

    @Override
    public boolean onCreateActivity(Intent intent, Bundle savedArgs, Bundle savedState) {
        super.onCreateActivity(intent, savedArgs, savedState);

        // Only a fresh start samples the flag; on recreation the value comes from onRestoreState
        // instead.
        if (savedState == null) {
            previouslySubscribed = androidx.core.app.c_2.i(mContext);
        }

        if (androidx.core.app.c_2.i(mContext)) {
            view.setVip(true);
        }

        return true;
    }

    @Override
    public String getTag() {
        return "SubscribeProPresenter";
    }

    @Override
    public void onSaveState(Bundle outState) {
        Logger.debug(getTag(), "onSaveInstanceState");
        // The key must match the one read in onRestoreState.
        outState.putBoolean("mPreviousBuySubsPro", previouslySubscribed);
    }

    @Override
    public void onRestoreState(Bundle savedState) {
        Logger.debug(getTag(), "onRestoreInstanceState");
        previouslySubscribed = savedState.getBoolean("mPreviousBuySubsPro", false);
    }

    public SubscribeProPresenter() {
        // Sends two queries: product type "inapp" for the lifetime item and "subs" for the monthly
        // and yearly items. Each result reaches saveSkuDetails through its own listener.
        billingManager = new BillingManager(mContext, this, true);
        List<String> skuList = Arrays.asList("photocollage.photoeditor.photocollageeditos.vip.permanent");
        //permanent
        billingManager.querySkuDetails("inapp", skuList, permanentListener);
        //subscribe
        List<String> subList = Arrays.asList("photocollage.photoeditor.photocollageeditos.vip.monthly",
                "photocollage.photoeditor.photocollageeditos.vip.yearly");
        billingManager.querySkuDetails("subs", subList, subscriptionListener);
    }

    public void purchaseProduct(Activity activity, String id) {
        // When h_2.a(mContext) is false, string k5 is shown as a toast and no purchase flow
        // starts.
        if (!h_2.a(mContext)) {
            ToastUtils.showToast(mContext.getString(R.string.k5), 0);
            return;
        }
        billingManager.launchPurchaseFlow(activity, id, androidx.core.app.c_2.a(id));
    }

    // Purchase results delivered by the billing manager
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> list) {
        // The remote config flag is read only to choose which A/B event name is logged for a
        // yearly purchase.
        boolean permanentEnabled = FirebaseRemoteConfig.getInstance().getBoolean("enable_subscribePro_permanent");
        // 0 is the Play Billing OK code. Any other code leaves preferences and the view unchanged.
        if (responseCode == 0) {
            if (list != null) {
                // The loop stops at the first yearly or lifetime purchase; monthly purchases set
                // nothing here. For example, a list [monthly, yearly] skips the monthly entry,
                // writes both yearly preference flags, then breaks.
                for (Purchase purchase : list) {
                    if (purchase.getSku().equals("photocollage.photoeditor.photocollageeditos.vip.yearly")) {
                        AppPreferences.getPreferences(mContext).edit()
                                .putBoolean("photocollage.photoeditor.photocollageeditos.vip.yearly", true)
                                .putBoolean("SubscribePro", true).apply();
                        if (permanentEnabled) {
                            ViewUtils.logAbTest(mContext, "LifetimeAB_YearSuccess_A");
                        } else {
                            ViewUtils.logAbTest(mContext, "LifetimeAB_YearSuccess_B");
                        }
                        break;
                    } else if (purchase.getSku().equals("photocollage.photoeditor.photocollageeditos.vip.permanent")) {
                        ViewUtils.logAbTest(mContext, "LifetimeAB_LifetimeSuccess_A");
                        androidx.core.app.c_2.a(mContext, true);
                        break;
                    }
                }
            }

            // VIP is checked again after recording. An OK result with a null list can therefore
            // still turn on VIP when c_2.i already held.
            if (androidx.core.app.c_2.i(mContext)) {
                view.setVip(true);
            }
        }
    }

    /**
     * Indexes the details by product id. The lifetime and yearly prices are stored and shown,
     * while the monthly price is only stored. A null list is ignored.
     */
    private void saveSkuDetails(List<SkuDetails> skuDetailsList) {
        if (skuDetailsList != null) {
            Map<String, SkuDetails> skuDetailsMap = MapUtils.indexBy(skuDetailsList, SkuDetails::getSku);
            if (skuDetailsMap.get("photocollage.photoeditor.photocollageeditos.vip.permanent") != null) {
                String permanentPrice = skuDetailsMap.get("photocollage.photoeditor.photocollageeditos.vip.permanent").getPrice();
                androidx.core.app.c_2.b(mContext, "photocollage.photoeditor.photocollageeditos.vip.permanent", permanentPrice);
                view.showPermanentPrice(permanentPrice);
            }
            if (skuDetailsMap.get("photocollage.photoeditor.photocollageeditos.vip.monthly") != null) {
                String monthPrice = skuDetailsMap.get("photocollage.photoeditor.photocollageeditos.vip.monthly").getPrice();
                androidx.core.app.c_2.b(mContext, "photocollage.photoeditor.photocollageeditos.vip.monthly", monthPrice);
            }
            if (skuDetailsMap.get("photocollage.photoeditor.photocollageeditos.vip.yearly") != null) {
                String yearPrice = skuDetailsMap.get("photocollage.photoeditor.photocollageeditos.vip.yearly").getPrice();
                androidx.core.app.c_2.b(mContext, "photocollage.photoeditor.photocollageeditos.vip.yearly", yearPrice);
                view.showYearlyPrice(yearPrice);
            }
        }
    }
}
