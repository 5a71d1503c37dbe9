/*
 * Wraps a Play Billing BillingClient so callers can query purchases and SKU details, launch a
 * purchase flow and consume a purchase without checking the connection first. Each request either
 * runs at once when the client is ready or is appended to pendingRunnables. A new connection is
 * then started, and its SetupListener drains that queue in order once setup succeeds. Query
 * results go to the BillingListener, purchase updates go to the PurchasesUpdatedListener passed to
 * the constructor, and destroy ends the connection.
 */
package com.jalralin.collagemaker.store.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.jalralin.baseutils.file.ClickUtils;
import com.jalralin.baseutils.file.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import photocollage.photoeditor.photocollageeditos.R;

public class BillingManager {
    @SuppressWarnings("WeakerAccess")
    BillingClient billingClient;

    /**
     * Cached result of areSubscriptionsSupported; set once setup succeeds and rechecked by
     * queryPurchases while it is false.
     */
    private boolean subscriptionsSupported = false;

    /**
     * Written by SetupListener after it has acted on a result; a setup that finishes after destroy
     * leaves it unchanged.
     */
    int setupResponseCode;

    // Tokens already scheduled to be consumed, so that each one is consumed only once.
    private Set<String> consumedTokens;

    /**
     * FIFO queue of tasks waiting for a successful connection; every access synchronizes on the
     * list itself.
     */
    private final LinkedList<Runnable> pendingRunnables = new LinkedList<>();

    private BillingListener listener;

    public interface BillingListener {
        void onPurchasesQueried(String skuType, int responseCode, List<Purchase> purchases);
    }

    public void setListener(BillingListener listener) {
        this.listener = listener;
    }

    /**
     * The client is not connected when this returns. Because the setup task runs only after an OK
     * setup, the purchase query it may start runs at once rather than being queued again.
     */
    public BillingManager(Context context, PurchasesUpdatedListener purchasesUpdatedListener, boolean queryOnSetup) {
        Logger.debug("BillingManager", "Creating Billing client.");

        BillingClient.Builder builder = BillingClient.newBuilder(context);
        builder.setListener(purchasesUpdatedListener);
        this.billingClient = builder.build();

        Logger.debug("BillingManager", "Starting setup.");
        // Start setup. This is asynchronous; the task runs once setup completes.
        startSetupAndRun(() -> {
            Logger.debug("BillingManager", "Setup successful. Querying inventory.");
            subscriptionsSupported = areSubscriptionsSupported();

            if (queryOnSetup)
                queryPurchases();
        });
    }

    /**
     * The listener is cleared first so no further query results are delivered; the connection is
     * ended and the field cleared only when the client reports ready.
     */
    public void destroy() {
        Logger.debug("BillingManager", "Destroying the manager.");

        listener = null;
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Queues the specified task and starts a connection. Queued tasks are executed in order
     * once setup succeeds.
     */
    private void startSetupAndRun(final Runnable executeOnSuccess) {
        addPendingRunnable(executeOnSuccess);
        // Every call starts a fresh connection; if several start before setup ends, the first OK
        // SetupListener drains the whole queue and later ones find it empty.
        billingClient.startConnection(new SetupListener(this, null, null));
    }

    /**
     * Queries subscriptions first and then in-app purchases, reporting each result with its SKU
     * type. The SUBS callback is skipped when subscriptions are unsupported, and with no listener
     * set both results are dropped.
     */
    public void queryPurchases() {
        runWhenReady(() -> {
            if (billingClient != null) {
                long time = System.currentTimeMillis();
                // A false cache is rechecked on every query, while a true one is trusted without
                // asking the client again.
                if (!subscriptionsSupported) {
                    subscriptionsSupported = areSubscriptionsSupported();
                }

                if (!subscriptionsSupported) {
                    // can't run this call on this device
                    Logger.info("BillingManager", "The subscriptions unsupported");
                } else {
                    Purchase.PurchasesResult subResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    Logger.verbose("BillingManager", "Querying subscriptions elapsed time: "
                            + (System.currentTimeMillis() - time) + "ms");

                    Logger.verbose("BillingManager", "Querying subscriptions result code: "
                            + subResult.getResponseCode());

                    if (listener != null) {
                        listener.onPurchasesQueried(BillingClient.SkuType.SUBS,
                                subResult.getResponseCode(),
                                subResult.getPurchasesList());
                    }
                }
            }

            if (billingClient != null) {
                long time = System.currentTimeMillis();
                Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                Logger.verbose("BillingManager", "getInAppPurchases success, response code:"
                        + purchasesResult.getResponseCode());
                Logger.verbose("BillingManager", "Querying inapp purchases elapsed time: "
                        + (System.currentTimeMillis() - time) + "ms");

                if (listener != null) {
                    listener.onPurchasesQueried(
                        BillingClient.SkuType.INAPP,
                        purchasesResult.getResponseCode(),
                        purchasesResult.getPurchasesList());
                }
            }
        });
    }

    /**
     * Returns true only when the client exists and reports OK for the subscriptions feature; any
     * other code is logged and treated as unsupported.
     */
    private boolean areSubscriptionsSupported() {
        if (billingClient == null)
        return false;
        int responseCode = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (responseCode != BillingClient.BillingResponse.OK) {
            Logger.log(Log.WARN, "BillingManager", "areSubscriptionsSupported() got an error response: " + responseCode);
        }
        return responseCode == BillingClient.BillingResponse.OK;
    }

    /**
     * Called by SetupListener after an OK setup; tasks run front to back while the lock is held,
     * so tasks added by other threads wait until the drain ends.
     */
    final void executePendingRunnables() {
        synchronized (pendingRunnables) {
            while (!pendingRunnables.isEmpty()) {
                pendingRunnables.removeFirst().run();
            }
        }
    }

    /**
     * Expects billingClient to be non-null; a queued task runs only after some later setup returns
     * OK.
     */
    private void runWhenReady(Runnable runnable) {
        if (billingClient.isReady()) {
            runnable.run();
        } else {
            startSetupAndRun(runnable);
        }
    }
    /**
     * The result goes to the SkuDetailsResponseListener passed in, not to the BillingListener.
     */
    public void querySkuDetails(@NonNull String skuType, @NonNull final List<String> skuList, final SkuDetailsResponseListener listener) {
        runWhenReady(() -> {
            if (BillingManager.this.billingClient != null) {
                SkuDetailsParams.Builder queryBuilder = SkuDetailsParams.newBuilder();
                queryBuilder.setSkusList(skuList);
                queryBuilder.setType(skuType);
                SkuDetailsParams skuDetailsParams = queryBuilder.build();
                BillingManager.this.billingClient.querySkuDetailsAsync(skuDetailsParams, listener);
            }
        });
    }

    /**
     * Starts the flow for one SKU with no old SKUs to replace; its outcome arrives at the
     * constructor's PurchasesUpdatedListener.
     */
    public void launchPurchaseFlow(final Activity activity, String applySub, String applyType) {
        Runnable purchaseFlowRequest = () -> {
            if (BillingManager.this.billingClient != null) {
                Logger.debug("BillingManager", "Launching in-app purchase flow. Replace old SKU? " + (null != null));
                BillingFlowParams.Builder purchaseParamsBuilder = BillingFlowParams
                        .newBuilder();
                purchaseParamsBuilder.setSku(applySub);
                purchaseParamsBuilder.setType(applyType);
                purchaseParamsBuilder.setOldSkus((ArrayList<String>) null);

                final BillingFlowParams purchaseParams = purchaseParamsBuilder.build();
                BillingManager.this.billingClient.launchBillingFlow(activity, purchaseParams);
            }
        };

        // Unlike runWhenReady, the not-ready path gives SetupListener the activity and SKU, so a
        // failed setup offers the in-app purchase dialog.
        if (billingClient.isReady()) {
            // If billing service was connected, we can launch the flow right away.
            purchaseFlowRequest.run();
        } else {
            // Otherwise, make a connection to billing service.
            queueLaunchAndConnect(purchaseFlowRequest, activity, applySub);
        }
    }

    /**
     * Records the token before consuming, so calling twice with token t1 queues one consumeAsync
     * and logs a skip the second time. Tokens are never removed from the set, which is created on
     * first use.
     */
    public void consumePurchase(final String token, final ConsumeResponseListener listener) {
        if (consumedTokens == null)
            consumedTokens = new HashSet<>();
        else if (consumedTokens.contains(token)) {
            Logger.verbose("BillingManager", "Token was already scheduled to be consumed - skipping...");
            return;
        }
        consumedTokens.add(token);

        Runnable consumeRequest = () -> {
            // Consume the purchase async
            if (billingClient != null) {
                billingClient.consumeAsync(token, listener);
            }
        };

        runWhenReady(consumeRequest);
    }

    private void queueLaunchAndConnect(Runnable purchaseFlowRequest, Activity activity, String applySub) {
        addPendingRunnable(purchaseFlowRequest);
        billingClient.startConnection(new SetupListener(this, activity, applySub));
    }

    private void addPendingRunnable(final Runnable executeOnSuccess) {
        // Queue the task until setup has finished
        if (executeOnSuccess != null) {
            synchronized (pendingRunnables) {
                pendingRunnables.add(executeOnSuccess);
            }
        }
    }

    /**
     * Returns without showing anything when activity or applySub is null, which is always so for
     * setups started by startSetupAndRun, or when allowClick rejects the shared key. The positive
     * button relaunches an INAPP flow, which reconnects if the client is still not ready.
     */
    public void showInAppPurchaseDialog(final Activity activity, final String applySub) {
        try {
            if (activity == null || applySub == null || !ClickUtils.allowClick("sclick:show-dialog", 500)) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.m0);
            builder.setMessage(R.string.lz);
            builder.setPositiveButton(R.string.cx, (dialogInterface, i) -> {
                dialogInterface.dismiss();
                launchPurchaseFlow(activity, applySub, BillingClient.SkuType.INAPP);
            });
            builder.setNegativeButton(R.string.bz, DismissClickListener.INSTANCE);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both buttons use listeners whose onClick is empty, so either button only closes the dialog.
     * It shares its allowClick key with showInAppPurchaseDialog.
     */
    public void showPurchaseDialog(Activity activity) {
        try {
            if (!ClickUtils.allowClick("sclick:show-dialog", 500)) {
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.hw);
            builder.setMessage(R.string.g9);
            builder.setPositiveButton(R.string.kg, ConfirmClickListener.INSTANCE);
            builder.setNegativeButton(R.string.bz, CancelClickListener.INSTANCE);
            builder.create();
            builder.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
