/*
 * Keeps a single shared bitmap cache for animated-sticker images and decodes each image on the
 * shared bitmap executor. The cache is held in memory only. Each decode strips the asset URL
 * prefix and reads only the image bounds first. It then picks a power-of-two sample size from the
 * requested size and decodes the image for real.
 */
package com.jalralin.baseutils.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalralin.baseutils.cache.BitmapCache3;
import com.jalralin.baseutils.cache.ImageCache;
import com.jalralin.baseutils.cache.ImageWorker;
import com.jalralin.baseutils.thread.ThreadPool;

import java.util.concurrent.Executor;

public class AniStickerCache extends BitmapCache3 {
    private static AniStickerCache instance;

    private AniStickerCache(Context context) {
        super(context);
        // The cache has disk caching turned off and a memory share of 0.25, so entries only live
        // as long as the in-memory cache keeps them.
        ImageCache.CacheConfig config = new ImageCache.CacheConfig(context, "aniStickerCacge");
        config.diskCacheEnabled = false;
        config.setMemCacheSizePercent(0.25f);
        addImageCache(context, config);
    }

    /**
     * Creates the instance on the first call only; later calls ignore their context argument and
     * return the same object.
     */
    public static AniStickerCache getInstance(Context context) {
        if (instance == null) {
            synchronized (AniStickerCache.class) {
                if (instance == null) {
                    instance = new AniStickerCache(context);
                }
            }
        }
        return instance;
    }

    @Override
    protected Executor getExecutor() {
        return ThreadPool.BITMAP_EXECUTOR;
    }

    @Override
    protected Bitmap decodeBitmap(Object data, int reqWidth, int reqHeight, ImageWorker.LoadOptions options) {
        String url = String.valueOf(data).replace("file:///android_asset/", "");
        Context context = this.context;
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass fills in only outWidth and outHeight, so the sample size can be
            // chosen without allocating pixels.
            opts.inJustDecodeBounds = true;
            androidx.core.app.c_2.decodeAssetOrFile(context, url, opts);

            final int h = opts.outHeight;
            final int w = opts.outWidth;
            // Negative dimensions mean the bounds could not be read, and the method returns null
            // without a second decode.
            if (w < 0 || h < 0) {
                return null;
            }
            // The larger requested side is the limit; zero or negative means no downsampling and a
            // full-size decode.
            final int targetSize = Math.round(Math.max(reqWidth, reqHeight));
            if (targetSize > 0) {
                if (targetSize > 0 && (h > targetSize || w > targetSize)) {
                    final int halfHeight = h / 2;
                    final int halfWidth = w / 2;

                    // The sample size doubles until both halved sides fit. For a 1000x800 image
                    // with target 200, the halves are 500 and 400; 500 > 200 gives 2, then 250 >
                    // 200 gives 4, and 125 and 100 fit, so the result is about 250x200.
                    int inSampleSize = 1;
                    while ((halfHeight / inSampleSize) > targetSize
                            || (halfWidth / inSampleSize) > targetSize) {
                        inSampleSize *= 2;
                    }
                    opts.inSampleSize = inSampleSize;
                }
            }
            opts.inJustDecodeBounds = false;
            Bitmap result = androidx.core.app.c_2.decodeAssetOrFile(context, url, opts, 2);
            if (result != null) {
                bitmap = result;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
