/*
 * Resolves the fallback save folder under the shared storage root and makes it on first use.
 */
package com.jalralin.collagemaker.helper;

import android.os.Environment;

import java.io.File;

/**
 * Where saved pictures go when the user chose no folder.
 */
public class SavePathHelper {

    private SavePathHelper() {
    }

    /**
     * The "Photo Collage" folder on the shared storage, the folder the free collage also saves to.
     * It is created when missing.
     */
    public static String getDefaultSavePath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "Photo Collage");
        if (!dir.exists()) {
            // mkdirs also creates any missing parent folders.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
