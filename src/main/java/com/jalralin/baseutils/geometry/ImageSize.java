/*
 * Holds an immutable pixel size and can build one from free text. parse never returns null and
 * falls back to -1 x -1.
 */
package com.jalralin.baseutils.geometry;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A width and height in pixels; -1 x -1 stands for an unknown size.
 */
public class ImageSize {
    /**
     * Matches two digit runs separated by at least one non-digit, so "300x400" matches and "300"
     * alone does not. Minus signs are skipped, so "-3,4" reads as 3 x 4.
     */
    private static final Pattern SIZE_PATTERN = Pattern.compile("(\\d+)\\D+(\\d+)");

    private final int width;
    private final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Reads the first two numbers in the text, such as "300,400" or "300x400"; text without
     * them gives -1 x -1.
     */
    public static ImageSize parse(String text) {
        if (text != null) {
            Matcher m = SIZE_PATTERN.matcher(text);
            if (m.find()) {
                try {
                    return new ImageSize(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
                } catch (NumberFormatException e) {
                    return new ImageSize(-1, -1);
                }
            }
        }
        return new ImageSize(-1, -1);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Width divided by height.
     */
    public float getRatio() {
        // For the unknown size -1 x -1, this gives a ratio of 1.
        return (float) width / (float) height;
    }
}
