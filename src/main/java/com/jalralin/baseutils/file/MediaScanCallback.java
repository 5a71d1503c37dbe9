/*
 * Callback for a media scan of one file. If the scanner reports no Uri or an empty path, it falls
 * back to AnimationUtils2.sendScanBroadcast and logs the failure.
 */
package com.jalralin.baseutils.file;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

final class MediaScanCallback implements MediaScannerConnection.OnScanCompletedListener {
    final Context context;
    final String path;


    MediaScanCallback(Context mContext, String file) {
        this.context = mContext;
        this.path = file;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        if (uri == null || TextUtils.isEmpty(path)) {
            // Uses the stored path, since the reported one may be empty.
            AnimationUtils2.sendScanBroadcast(context, this.path);
            Logger.log("MediaLibraryUtils", "scannerFile failed: use send broadcast scan file");
        }
    }
}
