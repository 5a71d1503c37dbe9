/*
 * Pairs a background's source Uri with its Bitmap; both are set once in the constructor, and the
 * opacity comes from BaseItem.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * The picture the cutout editor shows behind the cut-out photo.
 */
public class CutoutBgItem extends BaseItem {
    private final Uri uri;
    private final Bitmap bitmap;

    public CutoutBgItem(Uri uri, Bitmap bitmap) {
        this.uri = uri;
        this.bitmap = bitmap;
    }

    public Uri getUri() {
        return uri;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
