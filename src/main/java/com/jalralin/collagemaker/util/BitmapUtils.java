/*
 * Static helpers for bitmaps in memory. Reading goes through open, which picks assets, a bare path
 * or the content resolver from the uri. Decoding usually takes two passes: a bounds-only decode
 * sizes the picture, calcSampleSize picks a power-of-two shrink, and the real decode retries with
 * a doubled sample when memory runs out. Rotation reads the EXIF orientation tag and redraws
 * through a Matrix. Blurring shrinks, turns and cuts before StackBlur runs. Several methods may
 * return their input bitmap itself, so callers compare references before recycling.
 */
package com.jalralin.collagemaker.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import com.jalralin.baseutils.geometry.ImageSize;
import com.jalralin.stackblur.StackBlur;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Decoding, sizing, rotating, blurring and recycling of bitmaps.
 */
public class BitmapUtils {

    private static final String TAG = "BitmapUtils";
    /**
     * Uris starting with this are read from the app's assets, with the prefix cut off to leave the
     * asset path.
     */
    private static final String ASSET_PREFIX = "file:///android_asset/";

    /** Longest side a picture is shrunk to before it is blurred. */
    private static final int BLUR_MAX_SIDE = 400;

    /** Part of the size a picture keeps while it is blurred, set with {@link #prepareBlur}. */
    private static float blurScale = 1.0f;

    private BitmapUtils() {
    }

    // ---------------------------------------------------------------------------------------
    // State

    public static boolean isValid(Bitmap bitmap) {
        // The guard most helpers here use, so a null or recycled bitmap is passed back or turned
        // into null rather than drawn.
        return bitmap != null && !bitmap.isRecycled();
    }

    /** Recycles the bitmap; true when it was valid and is now recycled. */
    public static boolean recycle(Bitmap bitmap) {
        if (isValid(bitmap)) {
            bitmap.recycle();
            return true;
        }
        return false;
    }

    public static void recycleAll(List<Bitmap> bitmaps) {
        // A null list is ignored, and null or already recycled entries are skipped inside recycle.
        if (bitmaps == null) {
            return;
        }
        for (Bitmap bitmap : bitmaps) {
            recycle(bitmap);
        }
    }

    public static void recycleAll(Bitmap... bitmaps) {
        if (bitmaps == null) {
            return;
        }
        for (Bitmap bitmap : bitmaps) {
            recycle(bitmap);
        }
    }

    /**
     * A new bitmap; when memory runs out, it is freed what can be and tried once more, then null.
     */
    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        // Zero or negative sides give null at once; Bitmap.createBitmap would throw for them.
        if (width <= 0 || height <= 0) {
            return null;
        }
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            // Asks the collector to free unreferenced bitmaps before the single retry; a second
            // failure is logged and gives null.
            System.gc();
            try {
                return Bitmap.createBitmap(width, height, config);
            } catch (OutOfMemoryError e2) {
                Log.e(TAG, "createBitmap " + width + "x" + height + " out of memory");
                return null;
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // Sizes

    /**
     * The smallest power of two that brings the picture within the requested box.
     */
    public static int calcSampleSize(int reqWidth, int reqHeight, int width, int height) {
        int sampleSize = 1;
        // Any unknown or non-positive side leaves the sample at 1, that is no shrink.
        if (reqWidth <= 0 || reqHeight <= 0 || width <= 0 || height <= 0) {
            return sampleSize;
        }
        // Doubles until both divided sides fit: 4000x3000 into a 1000x1000 box goes 1, 2, 4 and
        // returns 4, giving 1000x750.
        while (width / sampleSize > reqWidth || height / sampleSize > reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * Size of the picture in the file as it is shown, that is with the camera's rotation applied;
     * null when the file cannot be read as a picture.
     */
    public static ImageSize getImageSize(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read; the out sides come back zero or negative when the file cannot
        // be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // A quarter turn of 90 or 270 swaps the sides, so a 4000x3000 file tagged 90 gives
        // 3000x4000.
        if (getExifRotation(path) % 180 != 0) {
            return new ImageSize(options.outHeight, options.outWidth);
        }
        return new ImageSize(options.outWidth, options.outHeight);
    }

    /** Width over height, 1 for an unknown size. */
    public static float calcImageRatio(ImageSize size) {
        if (size == null || size.getWidth() <= 0 || size.getHeight() <= 0) {
            return 1.0f;
        }
        return size.getRatio();
    }

    /** Width over height of a drawable resource's picture. */
    public static float getAspectRatio(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds only, so the resource's pixels are never loaded.
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return 1.0f;
        }
        return (float) options.outWidth / options.outHeight;
    }

    // ---------------------------------------------------------------------------------------
    // Decoding

    public static Bitmap decodeResource(Resources resources, int resId) {
        try {
            return BitmapFactory.decodeResource(resources, resId);
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "decodeResource out of memory");
            return null;
        }
    }

    /** Decodes a file, content or asset uri with the given options. */
    public static Bitmap decodeUri(Context context, Uri uri, BitmapFactory.Options options) {
        if (context == null || uri == null) {
            return null;
        }
        InputStream in = null;
        // Open or decode failures from a missing file or denied permission give null. An
        // OutOfMemoryError is not caught here and reaches callers such as decodeSampled. The
        // stream is closed on every path.
        try {
            in = open(context, uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "decode " + uri + " failed: " + e);
            return null;
        } finally {
            close(in);
        }
    }

    /** Reads only the size of the picture into the options. */
    public static Bitmap decodeBounds(Context context, Uri uri, BitmapFactory.Options options) {
        // The flag is left set, so a caller that then wants pixels must clear it, as decodeScaled
        // does; while it is set the result is null and only the out fields are filled.
        options.inJustDecodeBounds = true;
        return decodeUri(context, uri, options);
    }

    /**
     * Decodes with the options; when memory runs out the sample size is doubled and the decode
     * tried again, at most the given number of times.
     */
    public static Bitmap decodeSampled(Context context, Uri uri, BitmapFactory.Options options, int retries) {
        // At most retries + 1 decodes run: with retries 2 and a starting sample of 4, the tries
        // use 4, 8 and 16.
        for (int i = 0; ; i++) {
            try {
                return decodeUri(context, uri, options);
            } catch (OutOfMemoryError e) {
                if (i >= retries) {
                    Log.e(TAG, "decode " + uri + " out of memory");
                    return null;
                }
                System.gc();
                // An unset sample of 0 counts as 1, so the first doubling gives 2.
                options.inSampleSize = Math.max(1, options.inSampleSize) * 2;
            }
        }
    }

    /**
     * Decodes the picture shrunk by a power of two so that it fits the given box.
     */
    public static Bitmap decodeScaled(Context context, int reqWidth, int reqHeight, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        decodeBounds(context, uri, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = calcSampleSize(reqWidth, reqHeight, options.outWidth, options.outHeight);
        // Cleared before the real decode; left true, decodeSampled would only read the bounds
        // again and return null.
        options.inJustDecodeBounds = false;
        return decodeSampled(context, uri, options, 2);
    }

    /** Decodes a picture file shrunk by a power of two so that it fits the given box. */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight,
                                             BitmapFactory.Options options) {
        // The caller's options are reused and overwritten: bounds flag, sample size and out
        // fields.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = calcSampleSize(reqWidth, reqHeight, options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            System.gc();
            // calcSampleSize never gives less than 1, so this doubling always shrinks the retry.
            options.inSampleSize *= 2;
            try {
                return BitmapFactory.decodeFile(path, options);
            } catch (OutOfMemoryError e2) {
                Log.e(TAG, "decode " + path + " out of memory");
                return null;
            }
        }
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        String text = uri.toString();
        // An asset uri is opened by its path inside the assets, after the prefix is cut off.
        if (text.startsWith(ASSET_PREFIX)) {
            return context.getAssets().open(text.substring(ASSET_PREFIX.length()));
        }
        if (uri.getScheme() == null) {
            // A bare path, as the store's background patterns give.
            return new FileInputStream(text);
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        // A null stream is turned into an IOException so that decodeUri and getExifDegree treat it
        // like any failed read.
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        return in;
    }

    /**
     * Errors while closing are dropped, since the decode result is already settled by then.
     */
    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // Rotation

    /** The rotation the camera recorded for the picture, in degrees clockwise. */
    public static int getExifDegree(Context context, Uri uri) {
        if (context == null || uri == null) {
            return 0;
        }
        InputStream in = null;
        try {
            in = open(context, uri);
            // Any read failure gives 0, so the picture is shown as stored.
            return toDegrees(new ExifInterface(in));
        } catch (IOException | SecurityException e) {
            return 0;
        } finally {
            close(in);
        }
    }

    public static int getExifRotation(String path) {
        if (path == null) {
            return 0;
        }
        try {
            return toDegrees(new ExifInterface(path));
        } catch (IOException e) {
            return 0;
        }
    }

    private static int toDegrees(ExifInterface exif) {
        // Only the three pure rotations map to degrees; a missing, normal, mirrored or transposed
        // tag gives 0.
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /** The bitmap turned by the degrees clockwise; the bitmap itself when there is no turn. */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        // Any multiple of 360, 0 included, returns the same object, so callers compare references
        // before recycling the input.
        if (!isValid(bitmap) || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return transformBitmap(bitmap, matrix);
    }

    /** A copy of the bitmap drawn through the matrix; the bitmap itself when that fails. */
    public static Bitmap transformBitmap(Bitmap bitmap, Matrix matrix) {
        if (!isValid(bitmap)) {
            return bitmap;
        }
        try {
            // The whole bitmap is drawn through the matrix with filtering. The output size follows
            // the matrix, so a quarter turn swaps the sides.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "transformBitmap out of memory");
            // On failure the input itself comes back, so a caller must not recycle it when the
            // result is the same object.
            return bitmap;
        }
    }

    // ---------------------------------------------------------------------------------------
    // Blur

    /**
     * Sets the part of its size a picture keeps while {@link #blurBitmap} blurs it; smaller is
     * faster and softer.
     */
    public static void prepareBlur(float scale) {
        // Zero, negative or above 1 falls back to 1, that is no shrink; 0.25 blurs a copy a
        // quarter as wide and high.
        blurScale = scale <= 0f || scale > 1f ? 1.0f : scale;
    }

    /**
     * The bitmap blurred with the radius, turned by the degrees, at the bitmap's own size.
     */
    public static Bitmap blurBitmap(Bitmap bitmap, int radius, int degrees, boolean recycleSource) {
        if (!isValid(bitmap)) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Scale comes before the turn, so the small copy is already turned: with blurScale 0.25
        // and 90 degrees, 1000x600 becomes 150x250.
        matrix.postScale(blurScale, blurScale);
        matrix.postRotate(degrees);
        Bitmap small = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        // A radius under 1 is raised to 1.
        Bitmap blurred = new StackBlur(small).blur(Math.max(1, radius));
        // The intermediate copy is recycled only when it is a separate bitmap, since createBitmap
        // may hand back its source.
        if (small != bitmap && small != blurred) {
            small.recycle();
        }
        // Scaled back up to the input's size, with sides swapped for a quarter turn: 1000x600 at
        // 90 degrees gives 600x1000.
        int outWidth = degrees % 180 == 0 ? width : height;
        int outHeight = degrees % 180 == 0 ? height : width;
        Bitmap result = Bitmap.createScaledBitmap(blurred, outWidth, outHeight, true);
        if (result != blurred) {
            blurred.recycle();
        }
        // The input is recycled on request only when it is not the bitmap being returned.
        if (recycleSource && result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * A blurred background from the picture: drawn through the matrix (or turned by the degrees
     * when there is no matrix), cut to the given width-over-height ratio around its centre, and
     * blurred more for a higher level.
     */
    public static Bitmap createBlurBitmap(Bitmap bitmap, int blurLevel, int degrees, Matrix matrix,
                                          float ratio, boolean recycleSource) {
        if (!isValid(bitmap)) {
            return null;
        }
        // A given matrix wins, and degrees is then ignored.
        Matrix transform = matrix;
        if (transform == null) {
            transform = new Matrix();
            transform.postRotate(degrees);
        }
        Bitmap turned = transformBitmap(bitmap, transform);
        int width = turned.getWidth();
        int height = turned.getHeight();
        Rect src = new Rect(0, 0, width, height);
        // A ratio of 0 or less keeps the whole picture. Otherwise the wider or taller side is
        // trimmed equally at both ends: for 1200x800 and ratio 1, width over height is 1.5, so w
        // is 800 and the cut runs from x 200 to 1000.
        if (ratio > 0f) {
            if ((float) width / height > ratio) {
                int w = Math.max(1, Math.round(height * ratio));
                src.set((width - w) / 2, 0, (width - w) / 2 + w, height);
            } else {
                int h = Math.max(1, Math.round(width / ratio));
                src.set(0, (height - h) / 2, width, (height - h) / 2 + h);
            }
        }
        // The cut is drawn with at most BLUR_MAX_SIDE on its longer side: the 800x800 cut above
        // gets scale 0.5 and becomes 400x400, while a smaller cut keeps its size.
        float scale = Math.min(1f, (float) BLUR_MAX_SIDE / Math.max(src.width(), src.height()));
        int outWidth = Math.max(1, Math.round(src.width() * scale));
        int outHeight = Math.max(1, Math.round(src.height() * scale));
        Bitmap cut = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        new Canvas(cut).drawBitmap(turned, src, new Rect(0, 0, outWidth, outHeight),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        // cut is always a new bitmap, so the turned copy can go once drawn; it is kept when
        // transformBitmap handed back the input.
        if (turned != bitmap) {
            turned.recycle();
        }
        Bitmap result = cut;
        if (blurLevel > 0) {
            // The radius grows by 4 per level from 8 and is capped at 50: level 3 gives 16, and
            // level 12 would give 52 but is held at 50. A level of 0 or less leaves the cut
            // unblurred.
            int radius = Math.min(50, 4 + blurLevel * 4);
            result = new StackBlur(cut).blur(radius);
            if (result != cut) {
                cut.recycle();
            }
        }
        // Unlike blurBitmap, the input is recycled whenever asked, because the result is built
        // from cut, not from the input.
        if (recycleSource) {
            bitmap.recycle();
        }
        return result;
    }
}
