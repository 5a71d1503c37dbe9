/*
 * Turns a gallery item's key into a bitmap for BitmapCache3's loading path. decodeBitmap asks
 * ThumbnailLoader for a copy subsampled to the requested size, reads the photo's EXIF rotation,
 * and swaps in a rotated copy; a cancelled load skips the rotation step.
 */
package com.jalralin.collagemaker.activity.gallery.loader;

import android.content.Context;
import android.graphics.Bitmap;

import com.jalralin.baseutils.cache.BitmapCache3;
import com.jalralin.baseutils.cache.ImageWorker;
import com.jalralin.baseutils.utils.thumbnail.ThumbnailLoader;
import com.jalralin.collagemaker.util.BitmapUtils;

/**
 * Decodes gallery thumbnails from photo files: subsampled to the cell size and turned upright
 * by the photo's EXIF rotation.
 */
public class MediaImageLoader extends BitmapCache3 {

    public MediaImageLoader(Context context) {
        super(context);
    }

    @Override
    protected Bitmap decodeBitmap(Object data, int reqWidth, int reqHeight, ImageWorker.LoadOptions options) {
        // Any key that is not a String is turned into its string form and used as the path.
        String path = data instanceof String ? (String) data : String.valueOf(data);
        Bitmap bitmap = ThumbnailLoader.loadThumbnail(path, reqWidth, reqHeight);
        // A null result or a cancelled load is returned as it is, so neither the EXIF read nor the
        // rotation copy is done.
        if (bitmap == null || options.cancelled) {
            return bitmap;
        }
        int degree = BitmapUtils.getExifRotation(path);
        if (degree != 0) {
            Bitmap rotated = BitmapUtils.rotateBitmap(bitmap, degree);
            // The source is recycled only when rotation gave back a different bitmap; if it
            // returned null or the same object, the unrotated bitmap is kept.
            if (rotated != null && rotated != bitmap) {
                bitmap.recycle();
                bitmap = rotated;
            }
        }
        return bitmap;
    }
}
