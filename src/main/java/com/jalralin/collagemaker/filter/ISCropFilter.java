/*
 * Holds one photo's crop and applies it in a fixed order: turn with the matrix, cut the kept
 * region, then mask. The region is stored in fractions, so the same crop fits the bitmap at any
 * decode size; getRatio turns it into a proportion with the stored picture size. getId and hasCrop
 * let callers compare or skip crops without touching pixels. crop and applyMask recycle each
 * bitmap they replace, so a caller must not use its input after a call that returns another
 * bitmap.
 */
package com.jalralin.collagemaker.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The crop of one photo: a matrix that turns the decoded bitmap upright (set from the EXIF
 * rotation when the photo is loaded), the kept region in fractions of the upright bitmap (the
 * whole bitmap, 0, 0, 1, 1, by default) and, after a cutout, a mask picture whose alpha cuts the
 * shape out. It travels in intents and saved states as a Parcelable.
 */
public class ISCropFilter implements Parcelable, Cloneable {

    /**
     * Fractions, not pixels: 0.5 means half the upright bitmap's width or height.
     */
    private RectF cropRect = new RectF(0f, 0f, 1f, 1f);
    private Matrix matrix;
    private String maskPath;
    /** Width and height of the upright picture the region was chosen on; 0 while unknown. */
    private int sourceWidth;
    private int sourceHeight;

    public ISCropFilter() {
    }

    protected ISCropFilter(Parcel in) {
        // The read order must match writeToParcel: four region floats, a matrix flag, nine matrix
        // values only when the flag is 1, the mask path, then width and height.
        cropRect = new RectF(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
        if (in.readInt() == 1) {
            float[] values = new float[9];
            in.readFloatArray(values);
            matrix = new Matrix();
            matrix.setValues(values);
        }
        maskPath = in.readString();
        sourceWidth = in.readInt();
        sourceHeight = in.readInt();
    }

    public static final Creator<ISCropFilter> CREATOR = new Creator<ISCropFilter>() {
        @Override
        public ISCropFilter createFromParcel(Parcel in) {
            return new ISCropFilter(in);
        }

        @Override
        public ISCropFilter[] newArray(int size) {
            return new ISCropFilter[size];
        }
    };

    /** True once a matrix has been set, so the EXIF rotation is not applied twice. */
    public boolean isMatrixSet() {
        return matrix != null;
    }

    public void setMatrix(Matrix matrix) {
        // Stores a copy, so later changes to the caller's matrix do not alter the crop.
        this.matrix = matrix == null ? null : new Matrix(matrix);
    }

    /** The matrix applied before cropping; a fresh identity while none is set. */
    public Matrix getCropMatrix() {
        // The identity is new on each call, so changes made to it are not kept.
        return matrix != null ? matrix : new Matrix();
    }

    /**
     * Sets the kept region in fractions of the upright bitmap, clamped to 0..1; a null or empty
     * region keeps the whole bitmap.
     */
    public void setCropRect(RectF fraction) {
        if (fraction == null) {
            cropRect.set(0f, 0f, 1f, 1f);
            return;
        }
        // For example (-0.1, 0.2, 1.3, 0.8) becomes (0, 0.2, 1, 0.8), while a reversed region such
        // as (0.7, 0, 0.3, 1) has negative width and falls back to the whole bitmap.
        RectF clamped = new RectF(Math.max(0f, fraction.left), Math.max(0f, fraction.top),
                Math.min(1f, fraction.right), Math.min(1f, fraction.bottom));
        if (clamped.width() <= 0f || clamped.height() <= 0f) {
            clamped.set(0f, 0f, 1f, 1f);
        }
        cropRect.set(clamped);
    }

    /** Size of the upright picture the region was chosen on, which {@link #getRatio()} needs. */
    public void setSourceSize(int width, int height) {
        this.sourceWidth = width;
        this.sourceHeight = height;
    }

    /**
     * Width over height of the cropped picture, for example 1.5 for the left half of a 1200 x 400
     * photo. While the picture's size is unknown the region's own proportion is used.
     */
    public float getRatio() {
        // With no size set a region 0.5 wide and 1 high gives 0.5; a zero-height region gives 1
        // instead of dividing by zero.
        float w = cropRect.width() * (sourceWidth > 0 ? sourceWidth : 1);
        float h = cropRect.height() * (sourceHeight > 0 ? sourceHeight : 1);
        return h > 0f ? w / h : 1f;
    }

    /** Sets the picture whose alpha masks the cropped bitmap (the saved cutout). */
    public void setMaskPath(String maskPath) {
        this.maskPath = maskPath;
    }

    /**
     * A text that tells this crop apart: the kept region, the matrix and the mask. Two filters
     * with the same crop give the same text.
     */
    public String getId() {
        float[] values = new float[9];
        getCropMatrix().getValues(values);
        // A missing mask is appended as the text "null", and an unset matrix as the identity
        // values, so it matches an explicit identity matrix.
        StringBuilder builder = new StringBuilder(cropRect.toShortString());
        for (float value : values) {
            builder.append(',').append(value);
        }
        return builder.append(',').append(maskPath).toString();
    }

    /** True when the kept region is smaller than the whole bitmap or a mask is set. */
    public boolean hasCrop() {
        // Edges within 0.0005 of 0 or 1 count as the whole bitmap, so tiny float differences do
        // not start a pixel copy.
        return cropRect.left > 0.0005f || cropRect.top > 0.0005f
                || cropRect.right < 0.9995f || cropRect.bottom < 0.9995f || maskPath != null;
    }

    /** Kept width as a fraction of the upright bitmap's width. */
    public float getWidth() {
        return cropRect.width();
    }

    /** Kept height as a fraction of the upright bitmap's height. */
    public float getHeight() {
        return cropRect.height();
    }

    /**
     * Turns the bitmap with the matrix (its translation is dropped: the result starts at 0, 0),
     * cuts out the kept region and applies the mask, stretched over it. The input is recycled
     * when a new bitmap is made; an invalid input is handed back as it is.
     */
    public Bitmap crop(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return bitmap;
        }
        Bitmap result = bitmap;
        if (matrix != null && !matrix.isIdentity()) {
            // createBitmap can return the input when nothing changes, which is why the input is
            // recycled only when a different bitmap comes back.
            Bitmap turned = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(),
                    matrix, true);
            if (turned != result) {
                result.recycle();
                result = turned;
            }
        }
        if (hasCrop()) {
            int w = result.getWidth();
            int h = result.getHeight();
            // For a region from 0.25 to 0.75 on a 1000-pixel-wide bitmap, left is 250 and right is
            // 750, a 500-pixel cut; the min and max keep rounding inside the bitmap.
            int left = Math.max(0, Math.round(cropRect.left * w));
            int top = Math.max(0, Math.round(cropRect.top * h));
            int right = Math.min(w, Math.round(cropRect.right * w));
            int bottom = Math.min(h, Math.round(cropRect.bottom * h));
            // A region that rounds to zero pixels, for example on a very small bitmap, is skipped,
            // and the bitmap is kept whole.
            if (right - left > 0 && bottom - top > 0) {
                Bitmap cut = Bitmap.createBitmap(result, left, top, right - left, bottom - top);
                if (cut != result) {
                    result.recycle();
                    result = cut;
                }
            }
        }
        if (maskPath != null) {
            result = applyMask(result);
        }
        return result;
    }

    /** Multiplies the bitmap's alpha by the mask's alpha; an unreadable mask is skipped. */
    private Bitmap applyMask(Bitmap bitmap) {
        // The mask is decoded from the file on every crop and recycled before this method returns.
        Bitmap mask = BitmapFactory.decodeFile(maskPath);
        if (mask == null) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // A mask of another size is stretched to the cropped bitmap, so each mask pixel lines up
        // with one bitmap pixel.
        if (mask.getWidth() != w || mask.getHeight() != h) {
            Bitmap scaled = Bitmap.createScaledBitmap(mask, w, h, true);
            if (scaled != mask) {
                mask.recycle();
                mask = scaled;
            }
        }
        int[] pixels = new int[w * h];
        int[] alpha = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        mask.getPixels(alpha, 0, w, 0, 0, w, h);
        mask.recycle();
        for (int i = 0; i < pixels.length; i++) {
            // The two alphas are multiplied with integer division, for example 200 and 128 give
            // 25600 / 255 = 100; a clear mask pixel gives 0.
            int a = Color.alpha(pixels[i]) * Color.alpha(alpha[i]) / 255;
            pixels[i] = (pixels[i] & 0x00FFFFFF) | (a << 24);
        }
        // The result is always ARGB_8888, so the new alpha is kept whatever the input's config
        // was.
        Bitmap masked = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        masked.setPixels(pixels, 0, w, 0, 0, w, h);
        bitmap.recycle();
        return masked;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        ISCropFilter copy = (ISCropFilter) super.clone();
        // Region and matrix are mutable and get their own copies; the mask path and sizes are
        // copied by super.clone.
        copy.cropRect = new RectF(cropRect);
        copy.matrix = matrix == null ? null : new Matrix(matrix);
        return copy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(cropRect.left);
        dest.writeFloat(cropRect.top);
        dest.writeFloat(cropRect.right);
        dest.writeFloat(cropRect.bottom);
        // The flag tells the reader whether nine matrix values follow, so an unset matrix stays
        // unset after a round trip.
        dest.writeInt(matrix != null ? 1 : 0);
        if (matrix != null) {
            float[] values = new float[9];
            matrix.getValues(values);
            dest.writeFloatArray(values);
        }
        dest.writeString(maskPath);
        dest.writeInt(sourceWidth);
        dest.writeInt(sourceHeight);
    }

    @Override
    public String toString() {
        return "ISCropFilter{cropRect=" + cropRect + ", matrix=" + matrix + ", maskPath=" + maskPath
                + '}';
    }
}
