/*
 * Answers SettingActivity's storage-access prompt: confirming asks for the storage permission, and
 * dismissing strips the two store auto-show extras from the activity's intent.
 */
package com.jalralin.collagemaker.activity;

import com.jalralin.baseutils.file.PermissionUtils;
import com.jalralin.collagemaker.activity.fragment.commonfragment.AllowStorageAccessFragment;

class StorageAccessListener implements AllowStorageAccessFragment.AllowStorageAccessListener {
    final SettingActivity activity;

    StorageAccessListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        PermissionUtils.requestStoragePermission(activity);
    }

    @Override
    public void onDismiss() {
        // The extras are removed only when the activity has an intent.
        if (activity.getIntent() != null) {
            activity.getIntent().removeExtra("STORE_AUTOSHOW_NAME");
            activity.getIntent().removeExtra("STORE_AUTOSHOW_TYPE");
        }
    }
}
