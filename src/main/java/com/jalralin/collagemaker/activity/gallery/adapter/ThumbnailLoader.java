/*
 * Wraps one MediaImageLoader, set up with a memory cache at a quarter share and a disk cache, and
 * passes load, cache toggle and clear calls straight to it. The disk cache goes to
 * ToastUtils.getDiskCachePath when external storage is reported unavailable, and to a cache named
 * diskCache otherwise.
 */
package com.jalralin.collagemaker.activity.gallery.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.jalralin.baseutils.cache.BitmapCache3;
import com.jalralin.baseutils.cache.ImageCache;
import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.gallery.loader.MediaImageLoader;
import com.jalralin.collagemaker.util.ToastUtils;

import photocollage.photoeditor.photocollageeditos.R;

public class ThumbnailLoader {
    private BitmapCache3 imageLoader;

    public ThumbnailLoader(Context context) {
        super();
        DimensionUtils.getDisplayMetrics(context);
        ImageCache.CacheConfig cacheConfig;
        if(!DimensionUtils.isExternalStorageAvailable(context)) {
            String cachePath = ToastUtils.getDiskCachePath(context);
            cacheConfig = new ImageCache.CacheConfig(cachePath);
        }
        else {
            cacheConfig = new ImageCache.CacheConfig(context, "diskCache");
        }

        // The config is completed before addImageCache receives it below.
        cacheConfig.diskCacheEnabled = true;
        cacheConfig.setMemCacheSizePercent(0.25f);
        this.imageLoader = new MediaImageLoader(context);
        // Thumbnails appear without a fade, over the color resource shown while they load.
        this.imageLoader.setFadeInBitmap(false);
        this.imageLoader.setLoadingImage(R.color.h3);
        this.imageLoader.addImageCache(context, cacheConfig);
    }

    public void loadThumbnail(String path, ImageView target, int width, int height) {
        this.imageLoader.loadImage(path, target, width, height);
    }

    public void setMemoryCacheEnabled(boolean enabled) {
        this.imageLoader.setMemoryCacheEnabled(enabled);
    }

    public void setDiskCacheEnabled(boolean enabled) {
        this.imageLoader.setDiskCacheEnabled(enabled);
    }

    /**
     * Empties both caches in one call.
     */
    public void clearCache() {
        Logger.debug("MediaThumbnailLoader", "clear media thumbnail");
        this.imageLoader.clearMemoryCache();
        this.imageLoader.clearDiskCache();
    }
}
