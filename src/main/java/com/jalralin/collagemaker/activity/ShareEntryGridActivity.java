/*
 * Entry point for multi-image shares, logged under the Grid label. Only ACTION_SEND_MULTIPLE with
 * an EXTRA_STREAM list is accepted. Each URI that passes the access check is kept as a string, and
 * the list goes to DummyActivity with mode 2. Any other action, a missing extra, or an empty
 * result just finishes the activity.
 */
package com.jalralin.collagemaker.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.util.ViewUtils;

import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditos.R;

public class ShareEntryGridActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.debug("ShareEntryGridActivity", "onCreate=" + this + ", savedInstanceState=" + savedInstanceState);

        Intent intent = getIntent();
        if (intent == null || intent.getAction() == null) {
            finish();
            return;
        }

        ArrayList<String> pathList = new ArrayList<>();
        boolean isSupported = false;
        if (intent.getAction().equals(Intent.ACTION_SEND_MULTIPLE)) {
            Logger.debug("ShareEntryGridActivity", "ACTION_SEND_MULTIPLE");
            Bundle extras = intent.getExtras();
            if (extras != null && extras.containsKey(Intent.EXTRA_STREAM)) {
                ArrayList<Uri> imageUris = extras.getParcelableArrayList(Intent.EXTRA_STREAM);
                // A present extra whose list reads as null ends the activity without logging the
                // share.
                if (imageUris == null) {
                    finish();
                    return;
                }

                for (Uri uri : imageUris) {
                    // Null is rejected, and only a checkUriAccess result of 0 keeps the URI;
                    // rejected URIs are skipped rather than stopping the batch.
                    boolean validUri;
                    try {
                        if (uri == null) {
                            validUri = false;
                            getString(R.string.es);
                        } else if (DimensionUtils.checkUriAccess(this, uri) == 0) {
                            validUri = true;
                        } else {
                            validUri = false;
                            getString(R.string.es);
                        }
                    } finally {
                    }
                    if (validUri) {
                        pathList.add(uri.toString());
                    }
                }
                // Marked supported even if every URI was rejected, so the share is still logged
                // before the empty list finishes the activity.
                isSupported = true;
            }
        }

        if (!isSupported) {
            finish();
        } else {
            ViewUtils.logSelectContent(this, "Share_Entry", "Grid");
            // If the list is empty, nothing is launched and the activity finishes.
            if (pathList.size() > 0) {
                // An exception while building or starting the intent is only printed, and finish()
                // is not reached.
                try {
                    Intent shareIntent = new Intent(ShareEntryGridActivity.this, DummyActivity.class);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    shareIntent.putExtra("EXTRA_KEY_FROM_SHARE_ACTIVITY", true);
                    shareIntent.putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", pathList);
                    shareIntent.putExtra("EXTRA_KEY_URI_SUPPORTED", true);
                    shareIntent.putExtra("EXTRA_KEY_REPORT_MSG", "");
                    shareIntent.putExtra("EXTRA_KEY_SUBJECT_MSG", "");
                    // Mode 2 is what sets this entry apart from the free share entry, which sends
                    // 16.
                    shareIntent.putExtra("EXTRA_KEY_MODE", 2);
                    startActivity(shareIntent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                finish();
            }
        }
    }
}
