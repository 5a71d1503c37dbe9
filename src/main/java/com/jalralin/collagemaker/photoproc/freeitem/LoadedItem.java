/*
 * Built with the item whose photo it loads and the bounds to decode near. loadBitmap then runs the
 * steps in order, and on success stores the bitmap and its sample size on itself and on the source
 * item. Any failed step returns null and leaves bitmap and sampleScale as they were.
 */
package com.jalralin.collagemaker.photoproc.freeitem;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.collagemaker.util.BitmapUtils;

/**
 * One photo of the free collage being loaded: decodes its file near the given bounds, turned
 * upright by its EXIF rotation, cut by the item's crop and coloured by its filter, and keeps the
 * result.
 */
public class LoadedItem {
    public final FreeImageItem source;
    public final Uri imageUri;
    public Bitmap bitmap;
    /** The decode's inSampleSize. */
    public int sampleScale = 1;

    private final FreeItem item;
    private final int maxWidth;
    private final int maxHeight;

    public LoadedItem(int maxWidth, int maxHeight, FreeItem item) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.item = item;
        this.source = item.getImageItem();
        // An item without an image leaves both null, and loadBitmap then returns null.
        this.imageUri = source != null ? FileUtils.toUri(source.getFilePath()) : null;
    }

    /**
     * Returns null when the file is missing or cannot be decoded.
     */
    public Bitmap loadBitmap() {
        if (source == null || source.getFilePath() == null) {
            return null;
        }
        String path = source.getFilePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap decoded;
        try {
            decoded = FreeItemUtils.decodeSampledBitmap(path, maxWidth, maxHeight, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
        if (!BitmapUtils.isValid(decoded)) {
            return null;
        }
        int rotation = FreeItemUtils.getExifRotation(path);
        if (rotation != 0) {
            decoded = FreeItemUtils.rotateBitmap(decoded, rotation);
        }
        // The crop is optional; the filter below always runs.
        if (decoded != null && item.getCropFilter() != null) {
            decoded = item.getCropFilter().crop(decoded);
        }
        decoded = item.getFilter().apply(decoded);
        if (!BitmapUtils.isValid(decoded)) {
            return null;
        }
        // An inSampleSize of 0 counts as 1; 4 means each side was decoded at a quarter.
        sampleScale = Math.max(1, options.inSampleSize);
        source.setLoaded(decoded.getWidth(), decoded.getHeight(), sampleScale);
        bitmap = decoded;
        return bitmap;
    }
}
