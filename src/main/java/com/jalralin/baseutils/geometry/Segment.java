/*
 * Holds a line segment as private copies of its two end points plus the differences dx and dy,
 * which are computed once in the constructor.
 */
package com.jalralin.baseutils.geometry;

import android.graphics.PointF;

/**
 * a line segment.
 *
 */
public class Segment {
    private final PointF start = new PointF();
    private final PointF end = new PointF();

    /**
     * For a segment from (1,2) to (4,6), dx=3 and dy=4. Changing a point through getStart or
     * getEnd does not update these values.
     */
    public final float dx, dy;

    public Segment(PointF start, PointF end) {
        this.start.set(start);
        this.end.set(end);
        this.dx = end.x - start.x;
        this.dy = end.y - start.y;
    }

    public PointF getStart() {
        return start;
    }

    public PointF getEnd() {
        return end;
    }
}
