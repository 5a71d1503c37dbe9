/*
 * Ten constants with no fields or methods of their own.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

public enum GraphicItem2 {
    NONE,
    NORMAL,
    BLUR,
    CUSTOM,
    BITMAP,
    GRAFFITO,
    NEON,
    DASH,
    STAMP,
    ERASE
}
