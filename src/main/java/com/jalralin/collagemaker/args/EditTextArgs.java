/*
 * Builds arguments for text editing: a sub-mode and a display-size switch are written into the
 * inherited extras Bundle by toBundle.
 */
package com.jalralin.collagemaker.args;

import android.os.Bundle;

public class EditTextArgs extends BaseArgs {

    private int editTextMode = -1;
    /**
     * No member of this class changes it, so toBundle always writes true.
     */
    private boolean enabledChangedDisplaySize = true;

    public EditTextArgs(int mode) {
        super(mode);
    }

    public void setEditTextMode(int editTextMode) {
        this.editTextMode = editTextMode;
    }

    /**
     * Writes into the same extras instance each time and returns it, so repeated calls overwrite
     * both keys rather than creating a new Bundle.
     */
    public Bundle toBundle() {
        extras.putInt("EXTRA_KEY_EDIT_TEXT_MODE", editTextMode);
        extras.putBoolean("EXTRA_KEY_ENABLED_CHANGED_DISPLAY_SIZE", enabledChangedDisplaySize);
        return extras;
    }
}
