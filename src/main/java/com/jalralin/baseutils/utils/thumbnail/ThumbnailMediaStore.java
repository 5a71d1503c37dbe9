/*
 * Exposes the external images collection of MediaStore as a single constant.
 */
package com.jalralin.baseutils.utils.thumbnail;

import android.net.Uri;
import android.provider.MediaStore;

/**
 * Where the thumbnails' source photos live in the media store.
 */
public class ThumbnailMediaStore {
    public static final Uri CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
}
