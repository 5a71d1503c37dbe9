/*
 * Stores bitmaps under string keys in memory and on disk, each level with its own switch in the
 * shared CacheConfig; ImageWorker reads memory first, then disk, and writes back after a decode.
 * Disk writes go through a temporary file that is renamed into place, after which the folder is
 * trimmed by last-modified time. Disk reads renew that time, so often-read entries last longest.
 * The memory cache size is fixed when the ImageCache is built, so setMemCacheSizePercent must be
 * called before that.
 */
package com.jalralin.baseutils.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.LruCache;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A two-level bitmap cache: an LRU memory cache sized as a share of the heap, and a folder of
 * compressed files on disk (one file per key, named by the key's MD5) that is trimmed, oldest
 * first, when it grows past its limit. The disk methods do file I/O and belong off the UI
 * thread.
 */
public class ImageCache {
    private static final String TAG = "ImageCache";

    private final CacheConfig config;
    private final LruCache<String, Bitmap> memoryCache;

    /**
     * Settings for one ImageCache. The two static switches apply to every cache in the app.
     */
    public static class CacheConfig {
        /** Master switch for the app's shared bitmap caches. */
        public static volatile boolean enabled = true;
        /** Set while a screen wants fresh decodes; each new screen clears it again. */
        public static volatile boolean skipCache = false;

        public File diskCacheDir;
        public boolean diskCacheEnabled = true;
        public boolean memoryCacheEnabled = true;
        /**
         * Disk limit in bytes, 20971520 by default; it is checked only after each successful
         * write.
         */
        public long diskCacheSize = 20 * 1024 * 1024;
        /**
         * Default 5 MB (5242880 bytes); read once when an ImageCache is built.
         */
        int memCacheSizeBytes = 5 * 1024 * 1024;

        /**
         * The disk cache goes to the named folder in the external cache directory when it is
         * mounted, else in the internal cache directory.
         */
        public CacheConfig(Context context, String uniqueName) {
            File base = null;
            // Even when storage is mounted, getExternalCacheDir can return null, so the internal
            // cache directory is the fallback.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                base = context.getExternalCacheDir();
            }
            if (base == null) {
                base = context.getCacheDir();
            }
            diskCacheDir = new File(base, uniqueName);
        }

        public CacheConfig(String diskCachePath) {
            diskCacheDir = new File(diskCachePath);
        }

        /**
         * Sizes the memory cache as a share (0.01 to 0.8) of the heap the app may use.
         */
        public void setMemCacheSizePercent(float percent) {
            if (percent < 0.01f || percent > 0.8f) {
                throw new IllegalArgumentException("setMemCacheSizePercent - percent must be "
                        + "between 0.01 and 0.8 (inclusive)");
            }
            // The fraction times the heap limit, rounded: 0.25 of a 268435456-byte heap gives
            // 67108864 bytes (64 MB).
            memCacheSizeBytes = Math.round(percent * Runtime.getRuntime().maxMemory());
        }
    }

    public ImageCache(CacheConfig config) {
        this.config = config;
        // A zero or negative size is raised to 1 byte so LruCache accepts it.
        memoryCache = new LruCache<String, Bitmap>(Math.max(1, config.memCacheSizeBytes)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public void setMemoryCacheEnabled(boolean enabled) {
        config.memoryCacheEnabled = enabled;
        // Turning memory off also empties it, so turning it back on starts cold.
        if (!enabled) {
            clearMemoryCache();
        }
    }

    public void setDiskCacheEnabled(boolean enabled) {
        // Turning disk off only stops reads and writes; files already written stay until
        // clearDiskCache.
        config.diskCacheEnabled = enabled;
    }

    public Bitmap getFromMemory(String key) {
        if (!config.memoryCacheEnabled) {
            return null;
        }
        Bitmap bitmap = memoryCache.get(key);
        if (bitmap != null && bitmap.isRecycled()) {
            memoryCache.remove(key);
            return null;
        }
        return bitmap;
    }

    public void addToMemory(String key, Bitmap bitmap) {
        if (config.memoryCacheEnabled && bitmap != null) {
            memoryCache.put(key, bitmap);
        }
    }

    /**
     * Reads the key's file back; null when the disk cache is off or holds nothing for the key.
     */
    public Bitmap getFromDisk(String key) {
        if (!config.diskCacheEnabled || config.diskCacheDir == null) {
            return null;
        }
        File file = fileFor(key);
        if (!file.isFile()) {
            return null;
        }
        // A file that fails to decode gives null and is left in place, neither touched nor
        // removed.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap != null) {
            // Touching the file keeps recently used entries from being trimmed first.
            file.setLastModified(System.currentTimeMillis());
        }
        return bitmap;
    }

    /**
     * Writes the bitmap under the key (PNG when it has alpha, else JPEG) and trims the folder.
     */
    public void addToDisk(String key, Bitmap bitmap) {
        if (!config.diskCacheEnabled || config.diskCacheDir == null || bitmap == null
                || bitmap.isRecycled()) {
            return;
        }
        File dir = config.diskCacheDir;
        // The folder is made on first write; if it cannot be made, the write is skipped silently.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        File file = fileFor(key);
        // Writing to a .tmp sibling and renaming afterwards means getFromDisk never finds a
        // half-written file under the key's name.
        File tmp = new File(dir, file.getName() + ".tmp");
        OutputStream out = null;
        boolean ok = false;
        try {
            out = new BufferedOutputStream(new FileOutputStream(tmp));
            // Alpha needs PNG, which is lossless and ignores the quality of 90; opaque bitmaps go
            // to JPEG at 90.
            ok = bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                    90, out);
        } catch (IOException e) {
            com.jalralin.baseutils.file.Logger.error(TAG, "addToDisk failed", e);
        } finally {
            // Closed before the rename so every buffered byte is on disk first.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        // On a failed compress or rename the temporary file is deleted and nothing is cached; the
        // trim runs only after a real write.
        if (ok && tmp.renameTo(file)) {
            trimDisk();
        } else {
            tmp.delete();
        }
    }

    public void clearMemoryCache() {
        memoryCache.evictAll();
    }

    public void clearDiskCache() {
        File[] files = config.diskCacheDir == null ? null : config.diskCacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private void trimDisk() {
        // The folder exists here, since trimDisk runs only right after a successful write into it.
        File[] files = config.diskCacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        if (total <= config.diskCacheSize) {
            return;
        }
        // Oldest last-modified first. Example with a 20 MB limit and three 8 MB files: the total
        // is 24 MB, the oldest file goes, 16 MB remains and the loop stops.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (total <= config.diskCacheSize) {
                break;
            }
            long len = f.length();
            // A file that cannot be deleted keeps counting toward the total, so the loop moves on
            // to the next oldest.
            if (f.delete()) {
                total -= len;
            }
        }
    }

    private File fileFor(String key) {
        return new File(config.diskCacheDir, hashKey(key));
    }

    /**
     * MD5 gives 16 bytes, written as 32 lowercase hex characters, so any key becomes a
     * fixed-length file name without path separators.
     */
    private static String hashKey(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Formatter prints a negative byte as its unsigned value, so each byte yields
                // exactly two digits, such as ff for -1.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Without MD5 or UTF-8 the key's hashCode is used, which may be negative and then
            // gives a name with a leading minus sign.
            return String.valueOf(key.hashCode());
        }
    }
}
