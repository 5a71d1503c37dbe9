// Stand-in for Google Play Billing's BillingClientStateListener: told when BillingClient.startConnection ends.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(@BillingClient.BillingResponse int responseCode);

    void onBillingServiceDisconnected();
}
