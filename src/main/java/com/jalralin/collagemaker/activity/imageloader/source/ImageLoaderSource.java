/*
 * decodeBitmap parses the cache key as a Uri and first tries BitmapUtils.decodeScaled. Only when
 * that yields null for an android.resource uri does drawResource render the drawable at the
 * requested size instead. Either result goes back to BitmapCache3, which holds the memory cache.
 */
package com.jalralin.collagemaker.activity.imageloader.source;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.jalralin.baseutils.cache.BitmapCache3;
import com.jalralin.baseutils.cache.ImageWorker;
import com.jalralin.collagemaker.util.BitmapUtils;

import java.util.List;

/**
 * Loads thumbnails of image uris (files, content, assets and app resources) into views through
 * a memory cache. A resource that is not a picture, such as a gradient shape, is drawn at the
 * requested size.
 */
public class ImageLoaderSource extends BitmapCache3 {

    public ImageLoaderSource(Context context) {
        super(context);
    }

    @Override
    protected Bitmap decodeBitmap(Object data, int reqWidth, int reqHeight, ImageWorker.LoadOptions options) {
        // String.valueOf lets keys of any type through; a null key becomes the text "null".
        Uri uri = Uri.parse(String.valueOf(data));
        Bitmap bitmap = BitmapUtils.decodeScaled(context, reqWidth, reqHeight, uri);
        // A failed decode under any other scheme returns null, with no fallback.
        if (bitmap == null && ContentResolver.SCHEME_ANDROID_RESOURCE.equals(uri.getScheme())) {
            bitmap = drawResource(uri, reqWidth, reqHeight);
        }
        return bitmap;
    }

    /**
     * Draws an android.resource://package/type/name uri's drawable into a bitmap of the given size.
     */
    private Bitmap drawResource(Uri uri, int width, int height) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 2 || width <= 0 || height <= 0) {
            return null;
        }
        Resources resources = context.getResources();
        // getIdentifier takes (name, type, package): segment 1 is the name, segment 0 the type and
        // the authority the package. A result of 0 means there is no such resource.
        int resId = resources.getIdentifier(segments.get(1), segments.get(0), uri.getAuthority());
        if (resId == 0) {
            return null;
        }
        Drawable drawable;
        try {
            drawable = ContextCompat.getDrawable(context, resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
        if (drawable == null) {
            return null;
        }
        // The drawable is stretched over the whole width by height bitmap, whatever its intrinsic
        // size.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
