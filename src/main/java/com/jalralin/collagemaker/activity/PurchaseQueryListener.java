/*
 * Reacts to billing query results for SettingActivity. A subscription query ("subs") with result 0
 * refreshes the activity's adapter, and any other result shows a toast. An in-app query ("inapp")
 * shows a toast on result 0, then closes the progress dialog and unregisters this listener from
 * CloudStoreManager; other SKU types are ignored.
 */
package com.jalralin.collagemaker.activity;

import android.app.ProgressDialog;

import com.android.billingclient.api.Purchase;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.billing.BillingManager;
import com.jalralin.collagemaker.util.ToastUtils;

import java.util.List;

import photocollage.photoeditor.photocollageeditos.R;

class PurchaseQueryListener implements BillingManager.BillingListener {
    final SettingActivity activity;
    final ProgressDialog dialog;

    PurchaseQueryListener(SettingActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onPurchasesQueried(String skuType, int queryResult, List<Purchase> purchases) {
        if (skuType.equals("subs")) {
            if (queryResult == 0) {
                if (activity.adapter != null) {
                    activity.adapter.notifyDataSetChanged();
                }
            } else {
                ToastUtils.showToast(activity.getString(R.string.mp), 0);
            }
        } else if (skuType.equals("inapp")) {
            if (queryResult == 0) {
                ToastUtils.showToast(activity.getString(R.string.mr), 0);
            }
            // Runs for every in-app result, so the dialog closes on failure too, while the
            // subscription path leaves the dialog and the listener in place.
            dialog.dismiss();
            CloudStoreManager.getInstance().setBillingListener(null);
        }
    }
}
