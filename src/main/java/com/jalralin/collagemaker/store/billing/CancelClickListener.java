/*
 * Singleton button listener with an empty click handler, so the dialog's automatic dismissal is
 * its only effect.
 */
package com.jalralin.collagemaker.store.billing;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final static CancelClickListener INSTANCE = new CancelClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }

    private CancelClickListener() {
    }
}
