// Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing 1.x API as the
// app calls it). No store is reachable here: it connects, lists the products asked for with a price,
// and answers unpaid. No purchase is owned and every purchase flow ends USER_CANCELED. Only a
// test's own call to setOwnedPurchasesForTest makes queryPurchases report a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BillingClient {

    /** Product kinds, as the store names them. */
    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    /** Features that isFeatureSupported is asked about. */
    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";

        private FeatureType() {
        }
    }

    /** Response codes handed to the listeners. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponse {
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            // A null listener is accepted here. The Play Billing builder throws
            // IllegalArgumentException for it.
            return new BillingClient(listener);
        }
    }

    /** Purchases that a test declares owned, by product kind; main code never fills it. */
    private static final Map<String, List<Purchase>> ownedForTest = new HashMap<>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * For tests only: the purchases that queryPurchases reports as owned for skuType from now on;
     * null or an empty list makes that kind unpaid again.
     */
    public static void setOwnedPurchasesForTest(String skuType, List<Purchase> purchases) {
        synchronized (ownedForTest) {
            if (purchases == null || purchases.isEmpty()) {
                ownedForTest.remove(skuType);
            } else {
                ownedForTest.put(skuType, new ArrayList<>(purchases));
            }
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(BillingResponse.OK);
        });
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public int isFeatureSupported(String feature) {
        // Subscriptions are always reported supported and every other feature unsupported,
        // whatever the device's store offers.
        return FeatureType.SUBSCRIPTIONS.equals(feature) ? BillingResponse.OK : BillingResponse.FEATURE_NOT_SUPPORTED;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> owned;
        synchronized (ownedForTest) {
            List<Purchase> list = ownedForTest.get(skuType);
            owned = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
        // The code is always OK, even before startConnection's posted task has run or after
        // endConnection. The Play Billing library answers SERVICE_DISCONNECTED when the client is
        // not ready.
        return new Purchase.PurchasesResult(BillingResponse.OK, owned);
    }

    /** Lists every product asked for, each with this stand-in's price for its kind. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        List<String> skus = params.getSkusList();
        if (skus != null) {
            for (String sku : skus) {
                details.add(new SkuDetails(sku, priceFor(params.getSkuType())));
            }
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(BillingResponse.OK, details));
    }

    /** The flow opens and the user leaves it: nothing is bought. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null));
        return BillingResponse.OK;
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        boolean consumed = false;
        synchronized (ownedForTest) {
            for (List<Purchase> list : ownedForTest.values()) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getPurchaseToken().equals(purchaseToken)) {
                        list.remove(i);
                        consumed = true;
                        break;
                    }
                }
            }
        }
        final int code = consumed ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
        mainHandler.post(() -> listener.onConsumeResponse(code, purchaseToken));
    }

    private static String priceFor(String skuType) {
        double amount = SkuType.SUBS.equals(skuType) ? 2.99 : 1.99;
        return String.format(Locale.US, "US$%.2f", amount);
    }
}
