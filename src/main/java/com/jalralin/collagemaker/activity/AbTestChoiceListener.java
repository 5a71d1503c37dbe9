/*
 * Single-choice dialog listener that saves the clicked item index under "ABTestFlag" in
 * AppPreferences; apply() queues the write in the background instead of blocking the click.
 */
package com.jalralin.collagemaker.activity;

import android.content.DialogInterface;

import com.jalralin.collagemaker.appdata.AppPreferences;

class AbTestChoiceListener implements android.content.DialogInterface.OnClickListener {
    final SettingActivity activity;

    AbTestChoiceListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, final int which) {
        AppPreferences.getPreferences(activity).edit()
                .putInt("ABTestFlag", which).apply();
    }
}
