/*
 * Declares the single blur operation that JavaBlurProcess implements.
 */
package com.jalralin.stackblur;

import android.graphics.Bitmap;

interface BlurProcess {
    /** Returns a blurred copy of the bitmap; the original is left as it is. */
    Bitmap blur(Bitmap original, float radius);
}
