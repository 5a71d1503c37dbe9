/*
 * Byte-bounded LRU of bitmaps with an optional lazily made shared instance; get and put skip null
 * keys and recycled bitmaps, and remove or clear make the next lookup miss.
 */
package com.jalralin.baseutils.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * An in-memory LRU cache of bitmaps by key, bounded by the bitmaps' byte size. Evicted bitmaps
 * are only dropped, never recycled, since a view may still show them. One shared instance serves
 * the edit screens' filter and resource thumbnails; other owners make their own.
 */
public class BitmapCache2 {
    private static BitmapCache2 instance;

    private final LruCache<String, Bitmap> cache;

    /**
     * @param sizeMb the most the cached bitmaps may take together, in megabytes
     */
    public BitmapCache2(int sizeMb) {
        // LruCache measures in bytes here: 4 MB gives 4194304, and a size of 0 or less still gives
        // 1 MB.
        cache = new LruCache<String, Bitmap>(Math.max(1, sizeMb) * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * The shared instance, made on first use with an eighth of the app's memory class.
     */
    public static synchronized BitmapCache2 getInstance(Context context) {
        // Synchronized so concurrent first calls make one instance; the context is read only on
        // that first call.
        if (instance == null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // With no ActivityManager a memory class of 32 MB is assumed, giving a 4 MB cache.
            int memoryClass = am != null ? am.getMemoryClass() : 32;
            // Integer division: a memory class of 7 gives 0, which the constructor raises to 1 MB.
            instance = new BitmapCache2(memoryClass / 8);
        }
        return instance;
    }

    /**
     * The cached bitmap, or null when there is none or it has been recycled meanwhile.
     */
    public Bitmap get(String key) {
        if (key == null) {
            return null;
        }
        Bitmap bitmap = cache.get(key);
        // A bitmap recycled after it was stored is purged here and reported as a miss.
        if (bitmap != null && bitmap.isRecycled()) {
            cache.remove(key);
            return null;
        }
        return bitmap;
    }

    public void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null && !bitmap.isRecycled()) {
            cache.put(key, bitmap);
        }
    }

    /**
     * Drops one cached bitmap, so the next lookup under the key misses and it is made again.
     */
    public void remove(String key) {
        if (key != null) {
            cache.remove(key);
        }
    }

    public void clear() {
        cache.evictAll();
    }
}
