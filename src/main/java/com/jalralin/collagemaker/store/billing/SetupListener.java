/*
 * Receives the result of one startConnection call from BillingManager, carrying the activity and
 * SKU of a waiting purchase, or nulls for other requests.
 */
package com.jalralin.collagemaker.store.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.jalralin.baseutils.file.Logger;

class SetupListener implements BillingClientStateListener {
    final BillingManager billingManager;
    final Activity activity;
    final String sku;

    SetupListener(BillingManager billingManager, Activity activity, String sku) {
        this.billingManager = billingManager;
        this.activity = activity;
        this.sku = sku;
    }

    @Override
    public void onBillingSetupFinished(@BillingClient.BillingResponse final int billingResponseCode) {
        Logger.debug("BillingManager", "Setup finished. Response code: " + billingResponseCode);

        if (billingManager.billingClient == null) {
            return;
        }

        // On OK the queue is drained. Otherwise tasks stay queued for the next successful setup,
        // and the dialog is offered but shows nothing when activity and sku are null.
        if (billingResponseCode == BillingClient.BillingResponse.OK) {
            // The billing client is ready; run the queued tasks.
            billingManager.executePendingRunnables();
        } else {
            billingManager.showInAppPurchaseDialog(activity, sku);
        }
        billingManager.setupResponseCode = billingResponseCode;
    }

    @Override
    public void onBillingServiceDisconnected() {
    }
}
