/*
 * Each shape is kept as a flat list of x, y pairs, built once when the class loads.
 * createShapePath scales the pairs by the square's side and joins them with straight lines, so
 * even the circle is a 64-sided polygon.
 */
package com.jalralin.collagemaker.appdata;

import android.graphics.Path;

/**
 * Builds the outline of a mask shape inside a square, the same shapes ColorData.colors lists as
 * images. Each shape is a polygon whose corners are given on a 0..1 square.
 */
public class ShapePathFactory {

    /**
     * Indexes follow ColorData.colors. Entry 0 is empty because createShapePath never reads it.
     */
    private static final float[][] SHAPES = {
            {},
            circle(),
            {0.5f, 0f, 1f, 0.5f, 0.5f, 1f, 0f, 0.5f},
            {0.25f, 0.067f, 0.75f, 0.067f, 1f, 0.5f, 0.75f, 0.933f, 0.25f, 0.933f, 0f, 0.5f},
            star(),
            {0.5f, 0.067f, 1f, 0.933f, 0f, 0.933f},
            {0.293f, 0f, 0.707f, 0f, 1f, 0.293f, 1f, 0.707f, 0.707f, 1f, 0.293f, 1f, 0f, 0.707f, 0f, 0.293f}
    };

    private static float[] circle() {
        int n = 64;
        float[] points = new float[n * 2];
        for (int i = 0; i < n; i++) {
            double a = 2 * Math.PI * i / n;
            points[2 * i] = (float) (0.5 + 0.5 * Math.cos(a));
            points[2 * i + 1] = (float) (0.5 + 0.5 * Math.sin(a));
        }
        return points;
    }

    private static float[] star() {
        float[] points = new float[20];
        for (int i = 0; i < 10; i++) {
            double r = i % 2 == 0 ? 0.5 : 0.2;
            // Ten points alternate between outer radius 0.5 and inner radius 0.2, starting
            // straight up at y 0.05. The centre sits at y 0.55, so the two lowest outer points,
            // near y 0.95, stay inside the square.
            double a = -Math.PI / 2 + Math.PI * i / 5;
            points[2 * i] = (float) (0.5 + r * Math.cos(a));
            points[2 * i + 1] = (float) (0.55 + r * Math.sin(a));
        }
        return points;
    }

    /**
     * The outline of shape index in a size x size square; an index without a shape gives the
     * whole square.
     */
    public static Path createShapePath(int size, int index) {
        Path path = new Path();
        if (index <= 0 || index >= SHAPES.length) {
            path.addRect(0, 0, size, size, Path.Direction.CW);
            return path;
        }
        float[] points = SHAPES[index];
        // The path moves to the first pair, draws a line to each later pair, then closes back to
        // the first, so every shape needs at least one pair.
        path.moveTo(points[0] * size, points[1] * size);
        for (int i = 2; i < points.length; i += 2) {
            path.lineTo(points[i] * size, points[i + 1] * size);
        }
        path.close();
        return path;
    }
}
