// Stand-in for Google Play Billing's BillingFlowParams: what BillingClient.launchBillingFlow is asked to buy.
package com.android.billingclient.api;

import java.util.ArrayList;

/**
 * Holds what the builder sets but offers no getters, so nothing can read the sku, type or old skus
 * back. The Play Billing class exposes them through getSku, getSkuType and getOldSkus.
 */
public class BillingFlowParams {
    private String sku;
    private String skuType;
    private ArrayList<String> oldSkus;

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        public Builder setType(String type) {
            params.skuType = type;
            return this;
        }

        public Builder setOldSkus(ArrayList<String> oldSkus) {
            params.oldSkus = oldSkus;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
