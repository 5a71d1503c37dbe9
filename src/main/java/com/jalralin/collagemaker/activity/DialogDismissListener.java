/*
 * Closes its dialog on any click; the constructor takes the activity but keeps no reference to it.
 */
package com.jalralin.collagemaker.activity;

import android.content.DialogInterface;

class DialogDismissListener implements android.content.DialogInterface.OnClickListener {

    DialogDismissListener(SettingActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
