/*
 * Turns one purchase query result into stored flags. Run with a SKU type and purchase list, it
 * writes that type's flags to AppPreferences and then logs the stored values. A SUBS list sets one
 * boolean per VIP SKU, plus SubscribePro when any of them is present. An INAPP list sets the
 * removeads flag and passes to c_2.a whether vip.permanent was bought.
 */
package com.jalralin.collagemaker.store.billing;

import android.content.Context;

import androidx.core.app.c_2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.jalralin.baseutils.file.Logger;

import lib.collect.utils.common.MapUtils;

import java.util.List;
import java.util.Map;
import com.jalralin.collagemaker.appdata.AppPreferences;

public class PurchaseStateUpdater implements Runnable {
    private Context context;
    private List<Purchase> purchases;
    private String skuType;

    public PurchaseStateUpdater(Context context, String skuType, List<Purchase> purchases) {
        this.context = context;
        this.skuType = skuType;
        this.purchases = purchases;
    }

    @Override
    public void run() {
        // A null list leaves every stored flag unchanged, whereas an empty list writes false for
        // each flag of its type.
        if (purchases == null)
            return;
        // Only the presence of a SKU in the list matters; the state of a purchase is never
        // checked.
        Map<String, Purchase> purchaseMap = MapUtils.indexBy(purchases, Purchase::getSku);
        if (skuType.equals(BillingClient.SkuType.SUBS)) {
            boolean isBuySubsPermanent = purchaseMap.get("photocollage.photoeditor.photocollageeditos.vip.permanent") != null;
            boolean isBuySubscribeMonth = purchaseMap.get("photocollage.photoeditor.photocollageeditos.vip.monthly") != null;
            boolean isBuySubscribeYear = purchaseMap.get("photocollage.photoeditor.photocollageeditos.vip.yearly") != null;
            // Example: a SUBS list holding only the vip.monthly purchase stores permanent false,
            // monthly true, yearly false and SubscribePro true.
            AppPreferences.getPreferences(context).edit()
                    .putBoolean("photocollage.photoeditor.photocollageeditos.vip.permanent", isBuySubsPermanent)
                    .putBoolean("photocollage.photoeditor.photocollageeditos.vip.monthly", isBuySubscribeMonth)
                    .putBoolean("photocollage.photoeditor.photocollageeditos.vip.yearly", isBuySubscribeYear)
                    .putBoolean("SubscribePro", isBuySubsPermanent || isBuySubscribeMonth || isBuySubscribeYear)
                    .apply();

        } else if (skuType.equals(BillingClient.SkuType.INAPP)) {
            // An INAPP pass rewrites only the removeads key, so the flags written by a SUBS pass
            // stay as they were.
            boolean isBuyRemoveAds = purchaseMap.get("photocollage.photoeditor.photocollageeditos.removeads") != null;
            AppPreferences.getPreferences(context).edit()
                    .putBoolean("photocollage.photoeditor.photocollageeditos.removeads", isBuyRemoveAds)
                    .apply();

            boolean isBuyInApp = purchaseMap.get("photocollage.photoeditor.photocollageeditos.vip.permanent") != null;
            c_2.a(context, isBuyInApp);
        }

        Logger.info(PurchaseStateUpdater.class.getSimpleName(), "isBuySubsPermanent=" + AppPreferences.getPreferences(context).getBoolean("photocollage.photoeditor.photocollageeditos.vip.permanent", false) +
                "\n, isBuySubscribeMonth=" + AppPreferences.getPreferences(context).getBoolean("photocollage.photoeditor.photocollageeditos.vip.monthly", false) +
                "\n, isBuySubscribeYear=" + AppPreferences.getPreferences(context).getBoolean("photocollage.photoeditor.photocollageeditos.vip.yearly", false) +
                "\n, BuyInAppRemoveAds=" + c_2.h(context));
    }
}
