/*
 * Returns a Uri for a local file: above API 23 through the androidx FileProvider with authority
 * package name plus ".fileprovider", otherwise a plain file Uri; attachInfo likewise initializes
 * the provider only above API 23.
 */
package com.jalralin.collagemaker.appdata;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;

import java.io.File;

public class FileProvider extends androidx.core.content.FileProvider {
    public static Uri getFileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT > 23) {
            return androidx.core.content.FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        if (Build.VERSION.SDK_INT > 23) {
            super.attachInfo(context, info);
        }
    }
}
