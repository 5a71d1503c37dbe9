/*
 * Builds a cancelable alert dialog whose message joins three string resources on separate lines
 * and whose only button opens the system's app details settings page for this app, where
 * permissions can be changed.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import photocollage.photoeditor.photocollageeditos.R;

public class PermissionSettingsDialogFragment extends DialogFragment {
    private void openAppSettings() {
        // The action is Settings.ACTION_APPLICATION_DETAILS_SETTINGS; a "package:" URI holding
        // this app's own package name makes the page open for this app.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
        startActivity(intent, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Each resource string goes on its own line, joined by newline characters.
        String message = String.format("%s\n%s\n%s", getString(R.string.km), getString(R.string.pp), getString(R.string.qg));
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(true);
        builder.setTitle(getString(R.string.mh));
        builder.setPositiveButton(getString(R.string.kn), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Dismissing by cancel or outside touch does nothing else, since only this
                // positive button is set.
                PermissionSettingsDialogFragment.this.openAppSettings();
            }
        });
        builder.setMessage(message);
        return builder.create();
    }
}
