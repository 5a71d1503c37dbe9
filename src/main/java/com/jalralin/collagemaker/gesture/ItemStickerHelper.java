/*
 * Loads sticker bitmaps by uri and keeps them in two static maps keyed by the uri string: one
 * holds the decoded bitmap and the other the Options used to decode it. loadEmojiBitmap returns a
 * valid cached bitmap, or decodes the image from an asset or through the content resolver and
 * caches the result. removeFromCache recycles a cached bitmap and drops both of its entries. The
 * maps are static, so every caller in the process shares them.
 */
package com.jalralin.collagemaker.gesture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.c_2;

import androidx.collection.ArrayMap;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.util.BitmapUtils;

import java.io.IOException;
import java.io.InputStream;

public class ItemStickerHelper {

    /**
     * Keyed by uri.toString(); an entry is added only when BitmapUtils reports the decoded bitmap
     * valid.
     */
    public final static ArrayMap<String, Bitmap> bitmapCache = new ArrayMap<>();
    /**
     * Options are stored even when decoding fails, so this map can hold keys that bitmapCache
     * lacks.
     */
    public final static ArrayMap<String, Options> optionsCache = new ArrayMap<>();

    public static Bitmap loadEmojiBitmap(Context context, Uri uri) {
        if (null == uri) return null;

        String key = uri.toString();
        Bitmap cache = bitmapCache.getOrDefault(key, null);
        // A missing or invalid cache entry triggers a fresh decode that starts from inSampleSize
        // 1.
        if (!BitmapUtils.isValid(cache)) {
            Logger.log("ItemStickerHelper", "Get Emoji Bitmap From Disk!");
            Options options = new Options();
            options.inSampleSize = 1;
            cache = decodeBitmap(context, options, uri);
            optionsCache.put(uri.toString(), options);
            if (BitmapUtils.isValid(cache)) {
                if (BitmapUtils.isValid(cache)) {
                    Logger.log("ItemStickerHelper", "Add Emoji Bitmap To Cache!");
                    bitmapCache.put(uri.toString(), cache);
                }
            }
        }

        return cache;
    }

    /**
     * The bitmap is recycled before removal, so callers still holding it must not draw it
     * afterwards.
     */
    public static void removeFromCache(final String key) {
        boolean hasKey = bitmapCache.indexOfKey(key) >= 0;
        if (hasKey) {
            Bitmap cache = bitmapCache.getOrDefault(key, null);
            if (BitmapUtils.isValid(cache)) {
                cache.recycle();
            }
            bitmapCache.remove(key);
            optionsCache.remove(key);
            Logger.log("ItemStickerHelper", "Remove Emoji Bitmap From Cache");
        }
    }

    /**
     * Asset uris go straight through c_2.decodeAssetOrFile with the asset prefix stripped; other
     * uris first get a bounds-only pass to pick inSampleSize.
     */
    public static Bitmap decodeBitmap(Context context, Options opts, Uri uri) {
        if (null != uri && !TextUtils.isEmpty(uri.toString())) {
            // Asset uris skip the bounds pass and the OutOfMemoryError retry below.
            if (uri.toString().startsWith("file:///android_asset/")) {
                return c_2.decodeAssetOrFile(context
                        , uri.toString().replaceAll("file:///android_asset/", "")
                        , opts
                        , 2);
            }

            InputStream is = null;
            try {
                // A bounds-only decode fills outWidth and outHeight without allocating pixels.
                opts.inJustDecodeBounds = true;
                is = context.getContentResolver().openInputStream(uri);
                // Decode inbounds
                BitmapFactory.decodeStream(is, null, opts);
                // inSampleSize doubles until the longer side divided by it is at most 1.5 screen
                // widths. For example, a 4000 px image on a 1080 px screen has a limit of 1620:
                // 4000 > 1620 and 2000 > 1620, then 1000 ≤ 1620, so inSampleSize ends at 4.
                int dstValue = Math.max(opts.outHeight, opts.outWidth);
                // 屏幕宽度
                int screenWidth = DimensionUtils.getDisplayMetrics(context.getApplicationContext()).widthPixels;
                while (dstValue / opts.inSampleSize > screenWidth * 1.5f) {
                    opts.inSampleSize *= 2;
                }
                opts.inJustDecodeBounds = false;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != is) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            Bitmap tmpSrcBitmap;
            try {
                // The last argument is 1 on the first try and 2 after an OutOfMemoryError and a
                // GC; a second OutOfMemoryError returns null.
                tmpSrcBitmap = BitmapUtils.decodeSampled(context, uri, opts, 1);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
                try {
                    tmpSrcBitmap = BitmapUtils.decodeSampled(context, uri, opts, 2);
                } catch (OutOfMemoryError e2) {
                    e2.printStackTrace();
                    return null;
                }
            }
            return tmpSrcBitmap;
        } else {
            Logger.log("ItemStickerHelper", "loadBitmap failed: uri == null");
            return null;
        }
    }

}
