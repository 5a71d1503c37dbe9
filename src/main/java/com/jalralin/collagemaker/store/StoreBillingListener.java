/*
 * Receives purchase query results for the store's restore flow and reports them with toasts.
 * Restore state 0 counts as success. A subscription query speaks up only on failure. The in-app
 * query shows success or failure, posts a ClipArgs(2) event, dismisses the progress dialog and
 * unregisters this listener.
 */
package com.jalralin.collagemaker.store;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.jalralin.baseutils.file.EventBusManager;
import com.jalralin.collagemaker.args.ClipArgs;
import com.jalralin.collagemaker.store.billing.BillingManager;
import com.jalralin.collagemaker.util.ToastUtils;

import java.util.List;

import photocollage.photoeditor.photocollageeditos.R;

class StoreBillingListener implements BillingManager.BillingListener {
    final StoreActivity activity;
    final ProgressDialog progressDialog;

    StoreBillingListener(StoreActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onPurchasesQueried(String skuType, int restoreState, List<Purchase> purchaseList) {
        // Any type other than subs or inapp does nothing, which leaves the dialog shown and the
        // listener registered.
        if (skuType.equals("subs")) {
            if (restoreState != 0) {
                ToastUtils.showToast(activity.getString(R.string.mp), Toast.LENGTH_SHORT);
            }
        } else if (skuType.equals("inapp")) {
            // The in-app query finishes the restore flow
            if (restoreState == 0) {
                ToastUtils.showToast(activity.getString(R.string.mr), Toast.LENGTH_SHORT);
            } else {
                ToastUtils.showToast(activity.getString(R.string.mp), Toast.LENGTH_SHORT);
            }
            EventBusManager.getInstance().post(new ClipArgs(2));
            progressDialog.dismiss();
            // Cleared last, so later purchase queries no longer reach this activity's dialog.
            CloudStoreManager.getInstance().setBillingListener(null);
        }
    }
}
