/*
 * Tracks one free collage photo's file path, how far its loaded bitmap was downsampled, and
 * whether a reload came back at a new size.
 */
package com.jalralin.collagemaker.photoproc.freeitem;

import android.graphics.Matrix;

/**
 * A photo picked for the free collage: its file, how the loaded bitmap relates to the file, and
 * whether the file changed so the photo must be fitted again.
 */
public class FreeImageItem {
    private final String filePath;
    private final Matrix matrix = new Matrix();
    private int loadedWidth;
    private int loadedHeight;
    private boolean changed;

    public FreeImageItem(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Maps the file's pixels to the loaded bitmap's, so a crop can be given in file pixels.
     */
    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * Records a load. A bitmap of another size than the last one means the file changed, e.g.
     * after a crop.
     */
    void setLoaded(int width, int height, int sampleSize) {
        // The first load never marks a change; after that, 1000 by 750 followed by 750 by 750
        // does.
        if (loadedWidth != 0 && (loadedWidth != width || loadedHeight != height)) {
            changed = true;
        }
        loadedWidth = width;
        loadedHeight = height;
        // sampleSize 4 gives scale 0.25, so file pixel 400 lands on bitmap pixel 100; zero or
        // negative counts as 1.
        matrix.setScale(1.0f / Math.max(1, sampleSize), 1.0f / Math.max(1, sampleSize));
    }

    /**
     * Stays true until setChanged(false).
     */
    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }
}
