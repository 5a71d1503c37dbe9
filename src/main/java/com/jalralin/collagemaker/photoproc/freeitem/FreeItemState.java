/*
 * Static values read by the free collage screens; the class is never instantiated, as its only
 * constructor is private.
 */
package com.jalralin.collagemaker.photoproc.freeitem;

import android.graphics.Bitmap;

/**
 * State shared by the free collage screens.
 */
public class FreeItemState {
    /** Pixel format of the pictures the free collage renders. */
    public static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    /** True while the free editor is paused; cleared when it resumes. */
    public static volatile boolean sPaused;

    private FreeItemState() {
    }
}
