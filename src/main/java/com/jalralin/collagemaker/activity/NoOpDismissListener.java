/*
 * Closes its dialog on any button or item click; the activity argument is accepted but not stored.
 */
package com.jalralin.collagemaker.activity;

import android.content.DialogInterface;

class NoOpDismissListener implements android.content.DialogInterface.OnClickListener {

    NoOpDismissListener(SettingActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
