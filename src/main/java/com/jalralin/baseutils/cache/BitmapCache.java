/*
 * Process-wide singleton LRU of decoded bitmaps keyed by file path and bounded in bytes; get and
 * put turn into misses and no-ops while the global switches in ImageCache.CacheConfig say caching
 * is off.
 */
package com.jalralin.baseutils.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Keeps decoded photos by file path, so an image item that is loaded again (after a layout or
 * ratio change) skips the decode. Callers store copies and copy what they get, so the cached
 * bitmaps are never drawn on or recycled. Holds at most an eighth of the heap.
 */
public class BitmapCache {
    private static final BitmapCache instance = new BitmapCache();

    private final LruCache<String, Bitmap> cache;

    private BitmapCache() {
        // An eighth of the heap limit, capped to int range because LruCache takes an int: a 512 MB
        // heap gives 64 MB.
        int maxBytes = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static BitmapCache getInstance() {
        return instance;
    }

    /**
     * Caching is on unless switched off globally or skipped for the current screen.
     */
    public boolean isEnabled() {
        return ImageCache.CacheConfig.enabled && !ImageCache.CacheConfig.skipCache;
    }

    public Bitmap get(String path) {
        // When caching is off, entries already stored are kept, just not returned.
        if (path == null || !isEnabled()) {
            return null;
        }
        Bitmap bitmap = cache.get(path);
        // A recycled bitmap is dropped and reported as a miss.
        if (bitmap != null && bitmap.isRecycled()) {
            cache.remove(path);
            return null;
        }
        return bitmap;
    }

    public void put(String path, Bitmap bitmap) {
        if (path != null && bitmap != null && isEnabled()) {
            cache.put(path, bitmap);
        }
    }
}
