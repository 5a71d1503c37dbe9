/*
 * Keeps one lazily made ImageLoaderSource for the whole process, built on the application context
 * with fade-in off and a memory-only cache. Every public method is synchronized on the class, so
 * creating, resizing and clearing never interleave. setMemoryCacheRatio may run before or after
 * the first get, because addCache always reads the current ratio.
 */
package com.jalralin.collagemaker.activity.imageloader.source;

import android.content.Context;

import com.jalralin.baseutils.cache.ImageCache;
import com.jalralin.collagemaker.activity.CollageMakerApplication;

/**
 * Holds the thumbnail loader that the screens share. Each screen sets the share of the heap its
 * memory cache may take as it opens; clear empties the cache when a new editing session starts.
 */
public class ActivityStack {
    /**
     * Share of the heap passed to setMemCacheSizePercent: 0.25 until a screen sets its own.
     */
    private static float memoryCacheRatio = 0.25f;
    private static ImageLoaderSource imageLoaderSource;

    public static synchronized ImageLoaderSource getImageLoaderSource() {
        if (imageLoaderSource == null) {
            Context context = CollageMakerApplication.getAppContext();
            imageLoaderSource = new ImageLoaderSource(context);
            imageLoaderSource.setFadeInBitmap(false);
            addCache(context);
        }
        return imageLoaderSource;
    }

    /**
     * The new share applies at once: a loader that exists gets a fresh cache of that size.
     */
    public static synchronized void setMemoryCacheRatio(float ratio) {
        memoryCacheRatio = ratio;
        if (imageLoaderSource != null) {
            // The old cache is emptied before a cache of the new size is added.
            imageLoaderSource.clearMemoryCache();
            addCache(CollageMakerApplication.getAppContext());
        }
    }

    public static synchronized void clear() {
        if (imageLoaderSource != null) {
            imageLoaderSource.clearMemoryCache();
        }
    }

    /**
     * Needs imageLoaderSource to be set already; both callers reach it only after assigning it or
     * checking it for null.
     */
    private static void addCache(Context context) {
        ImageCache.CacheConfig config = new ImageCache.CacheConfig(context, "thumbnailCache");
        // Thumbnails are kept in memory only and never written to disk.
        config.diskCacheEnabled = false;
        config.setMemCacheSizePercent(memoryCacheRatio);
        imageLoaderSource.addImageCache(context, config);
    }
}
