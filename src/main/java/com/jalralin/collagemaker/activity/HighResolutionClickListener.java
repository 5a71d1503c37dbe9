/*
 * Click handler for the high-resolution choice in a settings dialog: it stores
 * EnableHighResolution as true, checks the high button and unchecks the low one, closes the
 * dialog, and rewrites the summary of the settings list entry at position 1.
 */
package com.jalralin.collagemaker.activity;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.jalralin.collagemaker.appdata.AppPreferences;

import photocollage.photoeditor.photocollageeditos.R;

class HighResolutionClickListener implements View.OnClickListener {
    final SettingActivity activity;
    final AppCompatRadioButton highResolutionButton;
    final AppCompatRadioButton lowResolutionButton;
    final Dialog dialog;

    HighResolutionClickListener(SettingActivity settingActivity, AppCompatRadioButton appCompatRadioButton, AppCompatRadioButton appCompatRadioButton2, Dialog dialog) {
        this.activity = settingActivity;
        this.highResolutionButton = appCompatRadioButton;
        this.lowResolutionButton = appCompatRadioButton2;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // apply() writes the preference asynchronously, so the UI updates below do not wait on
        // storage.
        AppPreferences.getPreferences(this.activity).edit().putBoolean("EnableHighResolution", true).apply();
        this.highResolutionButton.setChecked(true);
        this.lowResolutionButton.setChecked(false);
        this.dialog.dismiss();
        this.activity.adapter.getItem(1).setSummary(this.activity.getString(R.string.ga));
        // The new summary only shows once the adapter is told its data changed.
        this.activity.adapter.notifyDataSetChanged();
    }
}
