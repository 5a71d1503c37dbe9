/*
 * Singleton button listener that explicitly dismisses its dialog; the private constructor keeps
 * INSTANCE as the only object.
 */
package com.jalralin.collagemaker.store.billing;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final static DismissClickListener INSTANCE = new DismissClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    private DismissClickListener() {
    }
}
