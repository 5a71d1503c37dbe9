/*
 * Decodes a bitmap from a path string and keeps a soft reference to a decoded result, so later
 * decodes can reuse its pixel memory. getBitmap picks a source from the path's shape and decodes
 * twice with one options object. Between the two decodes it calls applyBitmapReuse, which asks
 * findReusableBitmap whether the cached bitmap can serve as inBitmap. clear recycles the cached
 * bitmap, and decodes after that start without reuse.
 */
package jp.co.cyberagent.android.gpuimage.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.c_2;

import com.jalralin.baseutils.file.FileUtils;

import java.io.File;
import java.lang.ref.SoftReference;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;
import com.jalralin.collagemaker.util.BitmapUtils;

public class BitmapCache {
    /**
     * Soft, so the garbage collector may clear it at any time; each read checks get() for null.
     */
    private SoftReference<Bitmap> cachedBitmap;

    /**
     * Returns the cached bitmap only when it is still reachable, is mutable and has an allocation
     * that covers the target size. The size uses the candidate's own config: 4 bytes per pixel for
     * ARGB_8888, 2 for RGB_565 or ARGB_4444, and 1 otherwise. Example: bounds of 4000 by 3000 with
     * inSampleSize 1 and an ARGB_8888 candidate need 48,000,000 bytes.
     */
    private Bitmap findReusableBitmap(BitmapFactory.Options options) {
        if (this.cachedBitmap != null) {
            if (this.cachedBitmap.get() != null) {
                Bitmap bitmap = null;
                // get() is checked again under the lock because the referent can be cleared after
                // the outer check.
                synchronized (this.cachedBitmap) {
                    if (this.cachedBitmap.get() != null) {
                        if (this.cachedBitmap.get().isMutable()) {
                            Bitmap candidate = this.cachedBitmap.get();
                            int sdkInt = Build.VERSION.SDK_INT;
                            int pixelCount = (options.outWidth / options.inSampleSize) * (options.outHeight / options.inSampleSize);
                            Bitmap.Config config = candidate.getConfig();
                            int bytesPerPixel = 1;
                            if (config == Bitmap.Config.ARGB_8888) {
                                bytesPerPixel = 4;
                            } else if (config == Bitmap.Config.RGB_565 || config == Bitmap.Config.ARGB_4444) {
                                bytesPerPixel = 2;
                            }
                            if (pixelCount * bytesPerPixel <= candidate.getAllocationByteCount()) {
                                bitmap = this.cachedBitmap.get();
                            }
                        }
                    }
                }
                return bitmap;
            }
        }
        return null;
    }

    public Bitmap getBitmap(Context context, String path, boolean withKey, boolean encrypted, String key) {
        Bitmap bitmap;
        if (TextUtils.isEmpty(path)) {
            Log.e(BitmapCache.class.getSimpleName(), "getBitmap failed: uri == null");
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The first call in each branch passes the options in BitmapFactory's bounds-only mode, so
        // outWidth and outHeight can be read when applyBitmapReuse sizes the reuse candidate. The
        // flag is then cleared for the real decode.
        options.inJustDecodeBounds = true;
        // A path holding the file separator takes one of three file branches, and withKey is
        // tested before encrypted. Any other path takes the branch that is given the asset
        // manager.
        if (path.contains(File.separator)) {
            if (withKey) {
                byte[] data = GPUImageNativeLibrary.a(path, key);
                c_2.decodeBytes(data, options);
                int sdkInt = Build.VERSION.SDK_INT;
                applyBitmapReuse(options);
                options.inJustDecodeBounds = false;
                bitmap = c_2.decodeBytes(data, options);
            } else if (encrypted) {
                byte[] data = GPUImageNativeLibrary.decrypt(context, path);
                c_2.decodeBytes(data, options);
                int sdkInt = Build.VERSION.SDK_INT;
                applyBitmapReuse(options);
                options.inJustDecodeBounds = false;
                bitmap = c_2.decodeBytes(data, options);
            } else {
                BitmapUtils.decodeUri(context, FileUtils.toUri(path), options);
                int sdkInt = Build.VERSION.SDK_INT;
                applyBitmapReuse(options);
                options.inJustDecodeBounds = false;
                bitmap = BitmapUtils.decodeUri(context, FileUtils.toUri(path), options);
            }
        } else {
            if (path.endsWith(".png")) {
                // Strips only a trailing ".png": "frame.png" becomes "frame", while "frame.jpg" is
                // passed on unchanged.
                path = path.substring(0, path.lastIndexOf("."));
            }
            byte[] data = GPUImageNativeLibrary.aesDecrypt(context, context.getAssets(), path);
            c_2.decodeBytes(data, options);
            int sdkInt = Build.VERSION.SDK_INT;
            applyBitmapReuse(options);
            options.inJustDecodeBounds = false;
            bitmap = c_2.decodeBytes(data, options);
        }
        // Stores the result only when nothing live is cached, so an existing cached bitmap is kept
        // rather than replaced.
        if (bitmap != null && (this.cachedBitmap == null || this.cachedBitmap.get() == null)) {
            this.cachedBitmap = new SoftReference<>(bitmap);
        }
        return bitmap;
    }

    public void clear() {
        // When BitmapUtils.isValid rejects the cached bitmap, it is not recycled and the reference
        // is kept.
        if (this.cachedBitmap != null && BitmapUtils.isValid(this.cachedBitmap.get())) {
            BitmapUtils.recycle(this.cachedBitmap.get());
            this.cachedBitmap = null;
        }
    }

    private void applyBitmapReuse(BitmapFactory.Options options) {
        // inMutable is set even when nothing is reused, so the decoded bitmap can pass
        // findReusableBitmap's isMutable check on a later call.
        options.inMutable = true;
        Bitmap reusableBitmap = findReusableBitmap(options);
        if (reusableBitmap != null) {
            options.inBitmap = reusableBitmap;
        }
    }
}
