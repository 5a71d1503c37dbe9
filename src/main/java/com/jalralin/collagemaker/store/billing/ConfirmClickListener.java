/*
 * Singleton button listener whose click handler does nothing, leaving only the dialog's own
 * automatic dismissal.
 */
package com.jalralin.collagemaker.store.billing;

import android.content.DialogInterface;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final static ConfirmClickListener INSTANCE = new ConfirmClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {

    }

    private ConfirmClickListener() {
    }
}
