/*
 * Returns early on an empty path, then hands the sized decode to BitmapUtils.decodeSampledBitmap,
 * which blocks the caller for the whole disk read and decode.
 */
package com.jalralin.baseutils.utils.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.jalralin.collagemaker.util.BitmapUtils;

/**
 * Decodes small previews of image files straight from disk, on the calling thread.
 */
public class ThumbnailLoader {

    /**
     * Decodes the file shrunk by a power of two so that it fits width x height; null when the
     * path is empty or the file cannot be decoded.
     */
    public static Bitmap loadThumbnail(String path, int width, int height) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // A fresh Options object on every call, so no decode settings carry over between calls or
        // threads.
        return BitmapUtils.decodeSampledBitmap(path, width, height, new BitmapFactory.Options());
    }
}
