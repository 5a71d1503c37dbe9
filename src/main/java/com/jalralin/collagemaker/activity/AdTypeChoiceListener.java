/*
 * Multi-choice dialog listener that stores each checkbox state as a boolean preference keyed by
 * "EnableAdType" plus the adTypes entry at the clicked index.
 */
package com.jalralin.collagemaker.activity;

import android.content.DialogInterface;

import com.jalralin.collagemaker.appdata.AppPreferences;

class AdTypeChoiceListener implements android.content.DialogInterface.OnMultiChoiceClickListener {
    final SettingActivity activity;
    /**
     * Indexed by the dialog's item position, so it needs an entry for every index the dialog can
     * report; for which 2 the key ends with adTypes[2].
     */
    final String[] adTypes;

    AdTypeChoiceListener(SettingActivity activity, String[] adTypes) {
        this.activity = activity;
        this.adTypes = adTypes;
    }

    @Override
    public void onClick(DialogInterface dialog, final int which, final boolean isChecked) {
        AppPreferences.getPreferences(activity).edit()
                .putBoolean("EnableAdType" + adTypes[which], isChecked).apply();
    }
}
