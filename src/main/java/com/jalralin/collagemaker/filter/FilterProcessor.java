/*
 * Callers set a source bitmap and an effect, then call process, which renders into a fresh bitmap
 * every time; release only drops the two references. render reads all pixels into one int array,
 * and each stage rewrites that array in place. The stages run in a fixed order: LUT, the composed
 * colour matrix, tones and tints, sharpen, then vignette and grain. Every stage copies alpha from
 * the pixel it reads and rounds the channels back to 0..255 before the next stage reads them.
 */
package com.jalralin.collagemaker.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.text.TextUtils;

import java.io.File;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.property.FilterProperty;

/**
 * Renders a {@link FilterProperty} onto a bitmap on the CPU: the preset's lookup table (LUT)
 * image blended by its intensity, then the adjustments (brightness, contrast, saturation,
 * warmth, exposure, hue, fade, highlights, shadows, both tints, sharpen, vignette and grain).
 * A preset without a LUT is all adjustments, so its intensity fades them all. The filter list
 * renders one preview thumbnail per filter with it, and {@link ISGPUFilter} renders the photos
 * with it.
 */
public class FilterProcessor {

    /**
     * Both are set by the caller and read by process. process leaves them in place, so later calls
     * reuse them until release.
     */
    private Bitmap sourceBitmap;
    private FilterProperty effect;

    public FilterProcessor(Context context) {
    }

    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
    }

    public void setEffect(FilterProperty effect) {
        this.effect = effect;
    }

    /**
     * Returns a new filtered bitmap; the source is left as it is. Null when there is no valid
     * source.
     */
    public Bitmap process() {
        // getPixels on a recycled bitmap throws, so a recycled source is treated like a missing
        // one.
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return null;
        }
        return render(sourceBitmap, effect);
    }

    /** Drops the references to the source and the effect; the caller owns the bitmaps. */
    public void release() {
        sourceBitmap = null;
        effect = null;
    }

    /**
     * Renders the property onto a mutable ARGB_8888 copy of the source and returns the copy.
     * A null property gives a plain copy.
     */
    static Bitmap render(Bitmap source, FilterProperty property) {
        int width = source.getWidth();
        int height = source.getHeight();
        // The whole image is held as one int per pixel. Example: a 4000 x 3000 photo needs 48 MB
        // for this array, and the no-LUT blend and sharpen each clone it once more.
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        if (property != null) {
            // The LUT stage already mixes its colours by intensity. When a LUT was read, the
            // adjustments below therefore run at full strength.
            boolean hasLut = applyLut(pixels, property);
            float intensity = clamp(property.getIntensity(), 0f, 1f);
            // The copy is taken only when it will be blended back, which means no LUT and
            // intensity below 1. Example: intensity 0.6 leaves each channel 60 % of the way from
            // the source to the adjusted colour, and intensity 0 gives the source back.
            int[] original = !hasLut && intensity < 1f ? pixels.clone() : null;
            applyAdjustments(pixels, width, height, property);
            if (original != null) {
                // A preset without a LUT is all adjustments, so its intensity fades all of them.
                blend(original, pixels, intensity);
            }
        }
        // A new bitmap is returned even for a null property, so the source bitmap is never
        // written.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Blends the colours looked up in the property's LUT file by its intensity. The LUT is the
     * common square layout: an N x N x N colour cube cut into N slices of N x N placed row by row
     * (512 x 512 holds a 64-step cube in 8 x 8 slices). A missing or unreadable file is skipped.
     * Returns whether the property names a LUT file that was read.
     */
    private static boolean applyLut(int[] pixels, FilterProperty property) {
        String path = property.getLutPath();
        float intensity = clamp(property.getIntensity(), 0f, 1f);
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return false;
        }
        Bitmap lut = BitmapFactory.decodeFile(path);
        if (lut == null) {
            return false;
        }
        int size = lut.getWidth();
        // The side must hold N slices of N x N. Example: 512 gives cbrt(262144) = 64 steps in 8
        // slices per row, and 64 gives 16 steps in 4 x 4 slices. Non-square images, and sizes the
        // step count does not divide, are rejected.
        int cube = (int) Math.round(Math.cbrt((double) size * size));
        if (lut.getHeight() != size || cube < 2 || size % cube != 0) {
            lut.recycle();
            return false;
        }
        int perRow = size / cube;
        int[] table = new int[size * size];
        lut.getPixels(table, 0, size, 0, 0, size, size);
        // The LUT bitmap is recycled as soon as its pixels are copied out, just as on the reject
        // path above.
        lut.recycle();
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int r = Color.red(c);
            int g = Color.green(c);
            int b = Color.blue(c);
            // Each channel drops to the nearest lower cube step, with no interpolation, so nearby
            // colours share one entry. Example with 64 steps: 128, 64, 200 give steps 31, 15 and
            // 49. Blue step 49 picks slice 1 of slice row 6, so x = 64 + 31 = 95 and y = 384 + 15
            // = 399.
            int ri = r * (cube - 1) / 255;
            int gi = g * (cube - 1) / 255;
            int bi = b * (cube - 1) / 255;
            int x = (bi % perRow) * cube + ri;
            int y = (bi / perRow) * cube + gi;
            int m = table[y * size + x];
            // The source alpha is kept and the LUT's own alpha is ignored.
            int nr = Math.round(r + (Color.red(m) - r) * intensity);
            int ng = Math.round(g + (Color.green(m) - g) * intensity);
            int nb = Math.round(b + (Color.blue(m) - b) * intensity);
            pixels[i] = Color.argb(Color.alpha(c), nr, ng, nb);
        }
        return true;
    }

    /** Moves each pixel from the original toward the filtered colour by the given amount. */
    private static void blend(int[] original, int[] filtered, float amount) {
        for (int i = 0; i < filtered.length; i++) {
            int o = original[i];
            int f = filtered[i];
            // Alpha comes from the filtered pixel, which already carries the source's alpha.
            filtered[i] = Color.argb(Color.alpha(f),
                    Math.round(Color.red(o) + (Color.red(f) - Color.red(o)) * amount),
                    Math.round(Color.green(o) + (Color.green(f) - Color.green(o)) * amount),
                    Math.round(Color.blue(o) + (Color.blue(f) - Color.blue(o)) * amount));
        }
    }

    private static void applyAdjustments(int[] pixels, int width, int height, FilterProperty p) {
        // The linear part: brightness, exposure, contrast, saturation, warmth, hue and fade.
        ColorMatrix matrix = new ColorMatrix();
        // Each postConcat applies after what the matrix already holds, so the steps take effect in
        // the written order. They are folded into one 4 x 5 matrix that is applied once per pixel,
        // with no clamping between steps. An exposure of 1 leaves the channels unchanged.
        float exposure = p.getExposureValue();
        matrix.setScale(exposure, exposure, exposure, 1f);
        // Brightness -1..1 adds up to a quarter of the full range.
        float brightness = p.getBrightness() * 64f;
        // Example: brightness 0.5 adds 32 to each channel.
        matrix.postConcat(new ColorMatrix(new float[]{
                1, 0, 0, 0, brightness,
                0, 1, 0, 0, brightness,
                0, 0, 1, 0, brightness,
                0, 0, 0, 1, 0}));
        float contrast = p.getContrast();
        // The shift keeps mid grey fixed. Example: contrast 1.5 gives a shift of -64, so 128 maps
        // to 192 - 64 = 128, while 200 maps to 300 - 64 = 236.
        float shift = 128f * (1f - contrast);
        matrix.postConcat(new ColorMatrix(new float[]{
                contrast, 0, 0, 0, shift,
                0, contrast, 0, 0, shift,
                0, 0, contrast, 0, shift,
                0, 0, 0, 1, 0}));
        ColorMatrix saturation = new ColorMatrix();
        // A saturation of 1 leaves the colours as they are, and 0 turns them grey.
        saturation.setSaturation(p.getSaturation());
        matrix.postConcat(saturation);
        // Warmth -1..1 raises red and lowers blue by up to 20 %, or the other way round.
        float warmth = p.getWarmth() * 0.2f;
        matrix.postConcat(new ColorMatrix(new float[]{
                1 + warmth, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 1 - warmth, 0, 0,
                0, 0, 0, 1, 0}));
        if (Math.abs(p.getHue()) > 5.0E-5f) {
            // Hue is a fraction of the colour wheel: the slider's 0..0.04 turns it by up to 14.4
            // degrees.
            matrix.postConcat(hueMatrix(p.getHue() * 360f));
        }
        // Fade 0..1 lifts the blacks and lowers the whites by up to 30 %.
        float fade = clamp(p.getFade(), 0f, 1f) * 0.3f;
        // Example at full fade (0.3): black rises to 48 and white falls to 255 * 0.7 + 48 = 226.5.
        matrix.postConcat(new ColorMatrix(new float[]{
                1 - fade, 0, 0, 0, fade * 160f,
                0, 1 - fade, 0, 0, fade * 160f,
                0, 0, 1 - fade, 0, fade * 160f,
                0, 0, 0, 1, 0}));
        // ColorMatrix stores 4 rows of 5. For each output channel, the first three entries of its
        // row multiply red, green and blue, and the fifth entry adds an offset. The alpha row is
        // not read, because alpha is copied from the source.
        float[] m = matrix.getArray();

        float highlights = p.getHighlights();
        float shadows = p.getShadows();
        // Highlights and shadows of 1 mean no change. The per-pixel tone work is skipped unless
        // one of them differs from 1 or a tint is on.
        boolean tones = Math.abs(highlights - 1f) > 5.0E-4f || Math.abs(shadows - 1f) > 5.0E-4f;
        int highlightColor = p.getHighlightsTintColor();
        // A tint colour of 0 turns that tint off. Otherwise its strength is capped at 0.5.
        float highlightTint = highlightColor == 0 ? 0f : clamp(p.getHighlightTint(), 0f, 1f) * 0.5f;
        int shadowColor = p.getShadowsTintColor();
        float shadowTint = shadowColor == 0 ? 0f : clamp(p.getShadowsTint(), 0f, 1f) * 0.5f;

        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            float r = Color.red(c);
            float g = Color.green(c);
            float b = Color.blue(c);
            // The composed matrix is applied to the raw channels, and its result is clamped once.
            float nr = m[0] * r + m[1] * g + m[2] * b + m[4];
            float ng = m[5] * r + m[6] * g + m[7] * b + m[9];
            float nb = m[10] * r + m[11] * g + m[12] * b + m[14];
            nr = clamp(nr, 0f, 255f);
            ng = clamp(ng, 0f, 255f);
            nb = clamp(nb, 0f, 255f);
            if (tones || highlightTint > 0f || shadowTint > 0f) {
                // lum uses the 0.299, 0.587, 0.114 weights on the matrix result. light and dark
                // square it, so a mid tone gets a quarter of either weight.
                float lum = (0.299f * nr + 0.587f * ng + 0.114f * nb) / 255f;
                float light = lum * lum;
                float dark = (1f - lum) * (1f - lum);
                if (tones) {
                    // Highlights 0.25..1.75 scale the bright part, shadows 0.45..1.55 the dark
                    // part, each weighted by how bright or dark the pixel is.
                    float gain = 1f + (highlights - 1f) * light * 0.5f + (shadows - 1f) * dark * 0.5f;
                    // Gain scales all three channels alike, so the hue is kept. Example:
                    // highlights 1.75 at lum 0.5 gives 1 + 0.75 * 0.25 * 0.5 = 1.09375. On white
                    // the gain reaches 1.375 and the result clamps at 255.
                    nr = clamp(nr * gain, 0f, 255f);
                    ng = clamp(ng * gain, 0f, 255f);
                    nb = clamp(nb * gain, 0f, 255f);
                }
                if (highlightTint > 0f) {
                    // At pure white the highlight tint pulls each channel up to half-way to the
                    // tint colour, and the shadow tint does the same at pure black. These mixes
                    // are not clamped again, but a mix of two values in 0..255 with a weight of at
                    // most 0.5 stays in range.
                    float w = highlightTint * light;
                    nr += (Color.red(highlightColor) - nr) * w;
                    ng += (Color.green(highlightColor) - ng) * w;
                    nb += (Color.blue(highlightColor) - nb) * w;
                }
                if (shadowTint > 0f) {
                    float w = shadowTint * dark;
                    nr += (Color.red(shadowColor) - nr) * w;
                    ng += (Color.green(shadowColor) - ng) * w;
                    nb += (Color.blue(shadowColor) - nb) * w;
                }
            }
            pixels[i] = Color.argb(Color.alpha(c), Math.round(nr), Math.round(ng), Math.round(nb));
        }

        if (p.hasSharpen()) {
            // The slider sets sharpen up to 10, which is full strength.
            sharpen(pixels, width, height, clamp(p.getSharpen() / 10f, 0f, 1f));
        }
        float vignette = clamp(p.getVignette(), 0f, 1f);
        float grain = p.getGrain();
        if (vignette > 5.0E-4f || grain > 5.0E-4f) {
            // Grain (the slider gives 0.11..0.71) adds noise of up to about 28 levels; a fixed
            // seed keeps previews and saved pictures alike.
            Random random = new Random(width * 31L + height);
            // One noise value is added to all three channels, so grain changes brightness rather
            // than colour. It is uniform within plus or minus half of noise.
            float noise = clamp(grain, 0f, 1f) * 40f;
            float cx = width / 2f;
            float cy = height / 2f;
            // maxDistance is the distance from the centre to a corner, so d runs from 0 at the
            // centre to 1 at the corners.
            float maxDistance = (float) Math.sqrt(cx * cx + cy * cy);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int i = y * width + x;
                    int c = pixels[i];
                    float factor = 1f;
                    if (vignette > 5.0E-4f && maxDistance > 0f) {
                        float dx = x - cx;
                        float dy = y - cy;
                        float d = (float) Math.sqrt(dx * dx + dy * dy) / maxDistance;
                        // Example: vignette 1 darkens the corners to 20 %, and a point halfway to
                        // a corner to 1 - 0.8 * 0.25 = 80 %.
                        factor = 1f - vignette * 0.8f * d * d;
                    }
                    // Numbers are drawn from random only when grain is on, so a vignette alone
                    // draws none.
                    float n = noise > 0f ? (random.nextFloat() - 0.5f) * noise : 0f;
                    int nr = Math.round(clamp(Color.red(c) * factor + n, 0f, 255f));
                    int ng = Math.round(clamp(Color.green(c) * factor + n, 0f, 255f));
                    int nb = Math.round(clamp(Color.blue(c) * factor + n, 0f, 255f));
                    pixels[i] = Color.argb(Color.alpha(c), nr, ng, nb);
                }
            }
        }
    }

    /** Unsharp mask with the four direct neighbours; amount 0..1. */
    private static void sharpen(int[] pixels, int width, int height, float amount) {
        // Images under 3 pixels on a side are left as they are. Otherwise the outer rows and
        // columns are never changed, because they lack four neighbours.
        if (width < 3 || height < 3) {
            return;
        }
        // Neighbours are read from this copy, so pixels already sharpened in this pass do not feed
        // into later ones.
        int[] src = pixels.clone();
        // k runs from 0 to 2. Example: a centre of 100 with four neighbours of 80, at k 2, gives
        // 100 + 2 * 80 / 4 = 140.
        float k = amount * 2f;
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                int i = y * width + x;
                int c = src[i];
                float r = sharpenChannel(Color.red(c), Color.red(src[i - width]),
                        Color.red(src[i + width]), Color.red(src[i - 1]), Color.red(src[i + 1]), k);
                float g = sharpenChannel(Color.green(c), Color.green(src[i - width]),
                        Color.green(src[i + width]), Color.green(src[i - 1]),
                        Color.green(src[i + 1]), k);
                float b = sharpenChannel(Color.blue(c), Color.blue(src[i - width]),
                        Color.blue(src[i + width]), Color.blue(src[i - 1]), Color.blue(src[i + 1]), k);
                pixels[i] = Color.argb(Color.alpha(c), Math.round(clamp(r, 0f, 255f)),
                        Math.round(clamp(g, 0f, 255f)), Math.round(clamp(b, 0f, 255f)));
            }
        }
    }

    /** The centre value pushed away from the mean of its four neighbours by k. */
    private static float sharpenChannel(int centre, int up, int down, int left, int right, float k) {
        return centre + k * (4 * centre - up - down - left - right) / 4f;
    }

    /** Rotation of the colour wheel around the grey axis, keeping luminance. */
    private static ColorMatrix hueMatrix(float degrees) {
        // Each row's weights sum to 1 at any angle, so greys, with equal channels, map to
        // themselves. An angle of 0 degrees gives the identity.
        double angle = Math.toRadians(degrees);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        float lr = 0.213f;
        float lg = 0.715f;
        float lb = 0.072f;
        return new ColorMatrix(new float[]{
                lr + cos * (1 - lr) - sin * lr, lg - cos * lg - sin * lg,
                lb - cos * lb + sin * (1 - lb), 0, 0,
                lr - cos * lr + sin * 0.143f, lg + cos * (1 - lg) + sin * 0.14f,
                lb - cos * lb - sin * 0.283f, 0, 0,
                lr - cos * lr - sin * (1 - lr), lg - cos * lg + sin * lg,
                lb + cos * (1 - lb) + sin * lb, 0, 0,
                0, 0, 0, 1, 0});
    }

    private static float clamp(float value, float min, float max) {
        return value < min ? min : (value > max ? max : value);
    }
}
