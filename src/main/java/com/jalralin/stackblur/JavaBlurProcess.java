/*
 * Blurs a copy of the bitmap's pixels in place: every row is blurred first, then every column of
 * that result, sharing one line buffer. The array then becomes a new ARGB_8888 bitmap.
 */
package com.jalralin.stackblur;

import android.graphics.Bitmap;

/**
 * Stack blur in Java: each pixel becomes the average of its neighbours within the radius,
 * weighted by radius + 1 - distance, first along rows, then along columns. Edge pixels repeat
 * past the border.
 */
class JavaBlurProcess implements BlurProcess {

    @Override
    public Bitmap blur(Bitmap original, float radius) {
        int w = original.getWidth();
        int h = original.getHeight();
        int[] pixels = new int[w * h];
        original.getPixels(pixels, 0, w, 0, 0, w, h);
        // The radius is truncated, so 0.9 gives 0 and the result is an unblurred copy.
        int r = (int) radius;
        if (r > 0) {
            int[] line = new int[Math.max(w, h)];
            for (int y = 0; y < h; y++) {
                blurLine(pixels, y * w, 1, w, r, line);
            }
            for (int x = 0; x < w; x++) {
                blurLine(pixels, x, w, h, r, line);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void blurLine(int[] pixels, int start, int step, int count, int r, int[] line) {
        for (int i = 0; i < count; i++) {
            // Copied out first because the loop below overwrites pixels in place, and the sums
            // must read the line's original values.
            line[i] = pixels[start + i * step];
        }
        for (int i = 0; i < count; i++) {
            long a = 0, red = 0, green = 0, blue = 0, sum = 0;
            for (int k = -r; k <= r; k++) {
                int c = line[Math.min(count - 1, Math.max(0, i + k))];
                // With r = 2 the weights are 1, 2, 3, 2, 1, which sum to 9.
                int weight = r + 1 - Math.abs(k);
                // >>> keeps alpha unsigned; >> would turn an alpha above 127 negative.
                a += (c >>> 24) * weight;
                red += ((c >> 16) & 0xff) * weight;
                green += ((c >> 8) & 0xff) * weight;
                blue += (c & 0xff) * weight;
                sum += weight;
            }
            pixels[start + i * step] = (int) (a / sum) << 24 | (int) (red / sum) << 16
                    | (int) (green / sum) << 8 | (int) (blue / sum);
        }
    }
}
