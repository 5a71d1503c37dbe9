/*
 * Mirror of the high-resolution handler for the low-resolution choice: it stores
 * EnableHighResolution as false, checks the low button and unchecks the high one, closes the
 * dialog, and sets the summary of the settings entry at position 1 to the low-resolution text.
 */
package com.jalralin.collagemaker.activity;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.jalralin.collagemaker.appdata.AppPreferences;

import photocollage.photoeditor.photocollageeditos.R;

class LowResolutionClickListener implements View.OnClickListener {
    final SettingActivity activity;
    final AppCompatRadioButton highResolutionButton;
    final AppCompatRadioButton lowResolutionButton;
    final Dialog dialog;

    LowResolutionClickListener(SettingActivity settingActivity, AppCompatRadioButton appCompatRadioButton, AppCompatRadioButton appCompatRadioButton2, Dialog dialog) {
        this.activity = settingActivity;
        this.highResolutionButton = appCompatRadioButton;
        this.lowResolutionButton = appCompatRadioButton2;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        AppPreferences.getPreferences(this.activity).edit().putBoolean("EnableHighResolution", false).apply();
        // Both buttons are set explicitly, so the pair stays exclusive whatever state the dialog
        // opened in.
        this.highResolutionButton.setChecked(false);
        this.lowResolutionButton.setChecked(true);
        this.dialog.dismiss();
        this.activity.adapter.getItem(1).setSummary(this.activity.getString(R.string.m_));
        this.activity.adapter.notifyDataSetChanged();
    }
}
