/*
 * Holds editor state in static fields for the whole process. The mode starts as the collage grid
 * and is changed only by setMode; the mode checks and feature checks all read that one value. The
 * feature checks combine modes: the gallery is on for grid and template, and isNewMenu adds edit
 * to those two. The other fields are plain statics read and written by other screens, and
 * isLowEndDevice asks the system's ActivityManager each time it is called.
 */
package com.jalralin.collagemaker.appdata;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.store.items.CollagePackItem;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide state of the editor: the function the user opened from the main screen (its value
 * is the EXTRA_KEY_MODE code: 1 edit, 2 collage grid, 16 free style, 32 mirror, 64 template) and
 * a few flags shared between screens. The mode is also the suffix of the per-function preference
 * keys, so each function keeps its own background and ratio settings.
 */
public class AppConfig {
    /**
     * The values are single bits, but every check compares with ==, so a value that combines two
     * bits matches no mode.
     */
    public static final int MODE_EDIT = 1;
    public static final int MODE_GRID = 2;
    public static final int MODE_FREE = 16;
    public static final int MODE_MIRROR = 32;
    public static final int MODE_TEMPLATE = 64;

    /**
     * Grid until setMode is called. Being static, it lasts until the process ends.
     */
    private static int mode = MODE_GRID;

    /** The activity in front, kept by CollageMakerApplication; the ads are shown on it. */
    public static Activity currentActivity;
    /** The template whose frame is loaded in the editor, or null. */
    public static CollagePackItem currentFrame;
    /** When set, the background screen keeps the item caches once when it closes. */
    public static boolean skipClearItems;
    /** Set when the editor opens its photo gallery. */
    public static boolean skipAdCheck;
    /** Set when the editing started from a picture shared by another app. */
    public static boolean fromShare;
    /** The last error code of a failed image load, for the error report. */
    public static final AtomicInteger errorCode = new AtomicInteger();

    public static void setMode(int newMode) {
        mode = newMode;
    }

    public static int getMode() {
        return mode;
    }

    public static boolean isEditMode() {
        return mode == MODE_EDIT;
    }

    public static boolean isGridMode() {
        return mode == MODE_GRID;
    }

    public static boolean isFreeMode() {
        return mode == MODE_FREE;
    }

    public static boolean isMirrorMode() {
        return mode == MODE_MIRROR;
    }

    public static boolean isTemplateMode() {
        return mode == MODE_TEMPLATE;
    }

    /** The user has Pro. */
    public static boolean isPro() {
        return androidx.core.app.c_2.i(CollageMakerApplication.getAppContext());
    }

    /** The collage and template editors show the photo gallery. */
    public static boolean isGalleryEnabled() {
        return mode == MODE_GRID || mode == MODE_TEMPLATE;
    }

    /**
     * The tools menu's add-photo entry itself opens the gallery (collage, template) or the sticker
     * picker (edit); in the other modes it opens the add menu with its photo-on-photo button.
     */
    public static boolean isNewMenu() {
        // With grid and template already covered by isGalleryEnabled, this is true for modes 1, 2
        // and 64 and false for free style and mirror.
        return isGalleryEnabled() || isEditMode();
    }

    /**
     * A device that reports low memory gets smaller saves and a plain background instead of the
     * blurred one.
     */
    public static boolean isLowEndDevice() {
        Context context = CollageMakerApplication.getAppContext();
        if (context == null) {
            // Before the application context exists, the device counts as not low-end.
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Either test is enough on its own. A device with isLowRamDevice true, or with a memory
        // class of 96 MB (below 128), is low-end; a device with a 256 MB class that is not flagged
        // as low RAM is not.
        return manager != null && (manager.isLowRamDevice() || manager.getMemoryClass() < 128);
    }
}
