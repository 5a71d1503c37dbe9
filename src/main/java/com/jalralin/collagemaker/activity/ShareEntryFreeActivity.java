/*
 * Entry point for images shared to the app. It accepts ACTION_SEND, either a share from the app
 * itself carrying a file path or an EXTRA_STREAM URI, and ACTION_SEND_MULTIPLE with a list of
 * EXTRA_STREAM URIs. Each accepted item becomes a URI string in pathList. When the intent is
 * supported and the list is non-empty, the list is forwarded to DummyActivity with mode 16 and
 * this activity finishes. A missing action, an unsupported share, a rejected item in a single
 * share and an empty batch each just finish without forwarding.
 */
package com.jalralin.collagemaker.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.util.ViewUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditos.R;

public class ShareEntryFreeActivity extends AppCompatActivity {

    /**
     * A URI counts as valid only when it is non-null and DimensionUtils.checkUriAccess returns 0
     * for it; any other result rejects it.
     */
    private boolean isValidUri(Uri uri) {
        try {
            if (uri == null) {
                getString(R.string.es);
            } else if (DimensionUtils.checkUriAccess(this, uri) == 0) {
                return true;
            } else {
                getString(R.string.es);
            }
            return false;
        } finally {
        }
    }

    /**
     * Both paths go through getCanonicalPath, so links and .. segments are resolved before
     * comparing. A path equal to the data directory or below it is inside. For a data directory of
     * /data/data/app, /data/data/app/files/a.jpg is inside while /data/data/app2/a.jpg is outside,
     * because the prefix test includes the trailing separator. An IOException counts as inside.
     */
    private boolean isOutsideAppData(String path) {
        try {
            String canonical = new File(path).getCanonicalPath();
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            return !canonical.equals(dataDir) && !canonical.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.debug("ShareEntryFreeActivity", "onCreate=" + this + ", savedInstanceState=" + savedInstanceState);

        Intent intent = getIntent();
        if (intent == null || intent.getAction() == null) {
            finish();
            return;
        }

        ArrayList<String> pathList = new ArrayList<>();
        boolean isSupported = false;
        if (intent.getAction().equals(Intent.ACTION_SEND)) {
            Logger.debug("ShareEntryFreeActivity", "ACTION_SEND");
            String filePath = null;
            if (intent.getBooleanExtra("EXTRA_KEY_SHARE_SELF", false)) {
                filePath = intent.getStringExtra("EXTRA_KEY_IMAGE_FILE_PATH");
                // A missing path extra leaves filePath null and isSupported false, so the activity
                // finishes below.
                if (filePath != null) {
                    if (!isOutsideAppData(filePath)) {
                        finish();
                        return;
                    }
                    // Only a path resolving outside the app data directory reaches here; it is
                    // forwarded as a URI string.
                    filePath = FileUtils.toUri(filePath).toString();
                    isSupported = true;
                }
            } else {
                Bundle extras = intent.getExtras();
                // Without an EXTRA_STREAM extra nothing is marked supported, so the activity
                // finishes below.
                if (extras != null && extras.containsKey(Intent.EXTRA_STREAM)) {
                    Uri uri = extras.getParcelable(Intent.EXTRA_STREAM);
                    if (isValidUri(uri)) {
                        isSupported = true;
                        filePath = uri.toString();
                    } else {
                        finish();
                        return;
                    }
                }
            }
            if (filePath != null) {
                pathList.add(filePath);
            }
        } else if (intent.getAction().equals(Intent.ACTION_SEND_MULTIPLE)) {
            Logger.debug("ShareEntryFreeActivity", "ACTION_SEND_MULTIPLE");
            Bundle extras = intent.getExtras();
            if (extras != null && extras.containsKey(Intent.EXTRA_STREAM)) {
                ArrayList<Uri> imageUris = extras.getParcelableArrayList(Intent.EXTRA_STREAM);
                if (imageUris == null) {
                    finish();
                    return;
                }

                // Unlike a single share, invalid URIs in a batch are skipped rather than ending
                // the activity, and the batch is marked supported even if every URI is dropped.
                for (Uri uri : imageUris) {
                    if (isValidUri(uri)) {
                        pathList.add(uri.toString());
                    }
                }
                isSupported = true;
            }
        }

        if (!isSupported) {
            finish();
        } else {
            ViewUtils.logSelectContent(this, "Share_Entry", "Free");
            // If the batch is supported but empty, the share is still logged and the activity
            // finishes.
            if (pathList.size() > 0) {
                // If building or starting the intent throws, the stack trace is printed and
                // finish() is not reached.
                try {
                    Intent shareIntent = new Intent(ShareEntryFreeActivity.this, DummyActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP closes any activities stacked above an existing
                    // DummyActivity in the task instead of adding another copy on top.
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    shareIntent.putExtra("EXTRA_KEY_FROM_SHARE_ACTIVITY", true);
                    shareIntent.putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", pathList);
                    shareIntent.putExtra("EXTRA_KEY_URI_SUPPORTED", true);
                    shareIntent.putExtra("EXTRA_KEY_REPORT_MSG", "");
                    shareIntent.putExtra("EXTRA_KEY_SUBJECT_MSG", "");
                    shareIntent.putExtra("EXTRA_KEY_MODE", 16);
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
