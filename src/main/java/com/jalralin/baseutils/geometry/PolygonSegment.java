/*
 * Treats a segment as a polygon edge: size, slope and orientation come from the inherited dx and
 * dy, and moveTowards translates both end points in place along the unit normal, so the edge keeps
 * its direction and length while it slides sideways.
 */
package com.jalralin.baseutils.geometry;

import android.graphics.PointF;

/**
 * One edge of a polygon. The direction (dx, dy) is fixed; moveTowards shifts the whole edge
 * sideways, which is how an edge handle is dragged.
 */
public class PolygonSegment extends Segment {
    /**
     * Tolerance for treating a component or a length as zero; isVertical and getSlope share it, so
     * a vertical edge always has a NaN slope.
     */
    private static final float EPSILON = 0.001f;

    public PolygonSegment(PointF start, PointF end) {
        super(start, end);
    }

    public PointF getCenter() {
        return new PointF((getStart().x + getEnd().x) / 2f, (getStart().y + getEnd().y) / 2f);
    }

    public float getWidth() {
        return Math.abs(dx);
    }

    public float getHeight() {
        return Math.abs(dy);
    }

    /**
     * dy / dx; NaN for a vertical edge.
     */
    public float getSlope() {
        return Math.abs(dx) < EPSILON ? Float.NaN : dy / dx;
    }

    public boolean isHorizontal() {
        return Math.abs(dy) < EPSILON;
    }

    public boolean isVertical() {
        return Math.abs(dx) < EPSILON;
    }

    /**
     * Shifts the edge by distance along its normal, on the side where target lies. A target on
     * the edge's line moves it to the normal's left-hand side.
     */
    public void moveTowards(float distance, PointF target) {
        float length = (float) Math.hypot(dx, dy);
        if (length < EPSILON) {
            return;
        }
        float nx = -dy / length;
        float ny = dx / length;
        // Dot product of start-to-target with the normal. For example, edge (0,0)→(10,0) has
        // normal (0,1); target (5,-3) gives -3, so the normal flips and a distance of 2 moves the
        // edge to y = -2.
        float side = (target.x - getStart().x) * nx + (target.y - getStart().y) * ny;
        if (side < 0) {
            nx = -nx;
            ny = -ny;
        }
        getStart().offset(nx * distance, ny * distance);
        getEnd().offset(nx * distance, ny * distance);
    }
}
