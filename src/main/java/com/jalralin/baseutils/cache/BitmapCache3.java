/*
 * Adds an owned ImageCache to ImageWorker and keeps the loader's own memory and disk switches, so
 * a switch set before the cache exists is applied when it is made, and one set after goes straight
 * to the cache.
 */
package com.jalralin.baseutils.cache;

import android.content.Context;

/**
 * An ImageWorker with its own ImageCache: subclasses say how to decode (decodeBitmap) and may
 * pick the executor, and owners switch the memory and disk levels on or off and clear them.
 * The switches may be set before or after the cache is added.
 */
public abstract class BitmapCache3 extends ImageWorker {
    private boolean memoryCacheEnabled = true;
    private boolean diskCacheEnabled = true;

    protected BitmapCache3(Context context) {
        super(context);
    }

    /**
     * Sets up the memory and disk cache from the config; the config's disk switch is kept
     * unless the disk cache was switched off on this loader first.
     */
    public void addImageCache(Context context, ImageCache.CacheConfig config) {
        // The passed config object itself is changed: each level stays on only if both the config
        // and this loader allow it.
        config.memoryCacheEnabled = config.memoryCacheEnabled && memoryCacheEnabled;
        config.diskCacheEnabled = config.diskCacheEnabled && diskCacheEnabled;
        // Replaces any earlier cache; its memory entries are no longer reached through this
        // loader.
        imageCache = new ImageCache(config);
    }

    public void setMemoryCacheEnabled(boolean enabled) {
        memoryCacheEnabled = enabled;
        if (imageCache != null) {
            imageCache.setMemoryCacheEnabled(enabled);
        }
    }

    public void setDiskCacheEnabled(boolean enabled) {
        diskCacheEnabled = enabled;
        if (imageCache != null) {
            imageCache.setDiskCacheEnabled(enabled);
        }
    }

    public void clearMemoryCache() {
        if (imageCache != null) {
            imageCache.clearMemoryCache();
        }
    }

    /**
     * Deletes the cache files; the work runs on the executor, as it is file I/O.
     */
    public void clearDiskCache() {
        // Captured in a local so the task clears the cache present at call time, even if
        // addImageCache replaces it before the task runs.
        final ImageCache cache = imageCache;
        if (cache != null) {
            getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    cache.clearDiskCache();
                }
            });
        }
    }
}
