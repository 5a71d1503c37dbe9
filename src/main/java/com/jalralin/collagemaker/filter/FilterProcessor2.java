/*
 * Keeps a photo item's two bitmaps, the drawn source and a kept pre-filter copy, and decides when
 * each may be recycled. The two fields can point at the same bitmap: setFilterInput stores one
 * bitmap in both while there is no source yet. Every replace or release therefore checks the other
 * field before recycling, so a bitmap still held by one side is never freed by the other.
 * getBitmap picks which one a caller draws, and release must be the last call, since it leaves
 * both fields null.
 */
package com.jalralin.collagemaker.filter;

import android.graphics.Bitmap;

/**
 * Holds the two bitmaps of a photo item: the source (the picture that is drawn, with its colour
 * filter) and the filtered bitmap (the picture before the colour filter, set through
 * {@link #setFilterInput}, that the compare button and the blurred background show). Only an
 * enabled holder hands the kept bitmap to {@link #getBitmap(boolean)}.
 */
public class FilterProcessor2 {

    private Bitmap sourceBitmap;
    private Bitmap filteredBitmap;
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    /**
     * Replaces the source. The old source is recycled unless it is still held as the filtered
     * bitmap or is the new one.
     */
    public void setSourceBitmap(Bitmap bitmap) {
        // Recycling is skipped when the old source is still the kept bitmap, since the kept bitmap
        // would then point at freed memory.
        if (sourceBitmap != null && sourceBitmap != bitmap && sourceBitmap != filteredBitmap
                && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        sourceBitmap = bitmap;
    }

    /** Keeps the picture that the colour filter is about to be applied to. */
    public void setFilterInput(Bitmap bitmap) {
        setFilteredBitmap(bitmap);
        // The input becomes the source only while there is no usable source, so an item's first
        // filter call fills both fields with the same bitmap.
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            sourceBitmap = bitmap;
        }
    }

    /** The kept bitmap, or the source while none is kept. */
    public Bitmap getFilteredBitmap() {
        // Falls back to the source once the kept bitmap has been recycled or was never set, so
        // callers always get a picture while a source exists.
        return filteredBitmap != null && !filteredBitmap.isRecycled() ? filteredBitmap : sourceBitmap;
    }

    /**
     * Replaces the kept bitmap. The old one is recycled unless it is the source or the new one.
     */
    public void setFilteredBitmap(Bitmap bitmap) {
        if (filteredBitmap != null && filteredBitmap != bitmap && filteredBitmap != sourceBitmap
                && !filteredBitmap.isRecycled()) {
            filteredBitmap.recycle();
        }
        filteredBitmap = bitmap;
    }

    /**
     * The kept bitmap for items that show the original while the holder is enabled (the compare
     * view of a flipped collage), else the source.
     */
    public Bitmap getBitmap(boolean original) {
        // With enabled false, getBitmap(true) and getBitmap(false) both return the source.
        return original && enabled ? getFilteredBitmap() : sourceBitmap;
    }

    public boolean hasSource() {
        return sourceBitmap != null && !sourceBitmap.isRecycled();
    }

    /** Width of the source bitmap, 0 without one. */
    public int getResultSize() {
        return hasSource() ? sourceBitmap.getWidth() : 0;
    }

    /** Height of the source bitmap, 0 without one. */
    public int getMaxSize() {
        return hasSource() ? sourceBitmap.getHeight() : 0;
    }

    /** Recycles both bitmaps and forgets them. */
    public void release() {
        // When both fields hold the same bitmap it is recycled only once, by the source check
        // below.
        if (filteredBitmap != null && filteredBitmap != sourceBitmap && !filteredBitmap.isRecycled()) {
            filteredBitmap.recycle();
        }
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        filteredBitmap = null;
        sourceBitmap = null;
    }
}
