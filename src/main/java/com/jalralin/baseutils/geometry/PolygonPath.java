/*
 * Keeps its own list of corners alongside the Path it draws. addPoint appends copies, close or
 * inset redraw the Path from the list through rebuild, and offset moves both so that the geometry
 * queries match the drawn shape. Nothing is drawn until close or inset runs, and points added
 * afterwards stay undrawn until one of them runs again. inset replaces the corners, so calling it
 * twice moves the edges twice.
 */
package com.jalralin.baseutils.geometry;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * A closed polygon drawn as a Path. Points are added in order and close() draws it; inset()
 * then moves every edge sideways by a distance and rounds the corners. The vertex list (not the
 * rounded outline) answers contains, getCenter, getBounds and getSegments.
 */
public class PolygonPath extends Path {
    /**
     * Lengths and cross products below this count as zero, which covers zero-length edges and
     * parallel lines.
     */
    private static final float EPSILON = 0.0001f;

    private final List<PointF> vertices = new ArrayList<>();

    /**
     * The size is that of the area the caller lays the polygon in; the polygon needs only its
     * points.
     */
    public PolygonPath(float canvasWidth, float canvasHeight) {
    }

    public void addPoint(PointF point) {
        // Copied, so later changes to the caller's PointF do not move the corner.
        vertices.add(new PointF(point.x, point.y));
    }

    /**
     * Draws the polygon through the points added so far, with sharp corners.
     */
    @Override
    public void close() {
        rebuild(0);
    }

    /**
     * Moves each edge by distance along its normal (toward the inside, or the outside when
     * outward is set); each new corner is where its two moved edges meet, kept within the
     * polygon's bounds before the move. The outline is then redrawn with corners rounded by
     * cornerRadius.
     */
    public void inset(float distance, float cornerRadius, boolean outward) {
        int n = vertices.size();
        // With fewer than three points there are no corners to move, and rebuild draws straight
        // lines whatever the radius.
        if (n < 3) {
            rebuild(cornerRadius);
            return;
        }
        // For a counter-clockwise polygon (positive area, y down) the inside is on the right
        // of each edge; the sign flips that for the other winding and for outward moves.
        float sign = signedArea() > 0 ? 1f : -1f;
        if (outward) {
            sign = -sign;
        }
        // Bounds are taken before any corner moves. For the square (0,0),(10,0),(10,10),(0,10) the
        // area is +100 and sign is 1. An inward move of 2 puts corner (0,0) at (2,2); an outward
        // move would give (-2,-2), which the clamp pulls back to (0,0).
        RectF box = getBounds();
        List<PointF> moved = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            PointF prev = vertices.get((i - 1 + n) % n);
            PointF cur = vertices.get(i);
            PointF next = vertices.get((i + 1) % n);
            PointF n1 = normal(prev, cur, sign);
            PointF n2 = normal(cur, next, sign);
            // Edge a: prev->cur shifted by n1; edge b: cur->next shifted by n2.
            PointF a0 = new PointF(prev.x + n1.x * distance, prev.y + n1.y * distance);
            PointF a1 = new PointF(cur.x + n1.x * distance, cur.y + n1.y * distance);
            PointF b0 = new PointF(cur.x + n2.x * distance, cur.y + n2.y * distance);
            PointF b1 = new PointF(next.x + n2.x * distance, next.y + n2.y * distance);
            // Intersects the two shifted edges as infinite lines, so at sharp angles the corner
            // can land beyond either shifted segment.
            PointF p = intersect(a0, a1, b0, b1);
            if (p == null) {
                // Parallel neighbours: the corner just moves with the shared edge direction.
                p = a1;
            }
            p.x = Math.max(box.left, Math.min(box.right, p.x));
            p.y = Math.max(box.top, Math.min(box.bottom, p.y));
            moved.add(p);
        }
        vertices.clear();
        vertices.addAll(moved);
        rebuild(cornerRadius);
    }

    /**
     * Moves the corners and the outline by dx, dy.
     */
    @Override
    public void offset(float dx, float dy) {
        // Path.offset moves the drawn outline, and the loop moves the stored corners to match, so
        // later rebuilds and contains use the new position.
        super.offset(dx, dy);
        for (PointF p : vertices) {
            p.offset(dx, dy);
        }
    }

    /**
     * True for an axis-aligned rectangle: four corners joined by horizontal and vertical edges.
     */
    public boolean isRegular() {
        if (vertices.size() != 4) {
            return false;
        }
        for (PolygonSegment segment : getSegments()) {
            if (!segment.isHorizontal() && !segment.isVertical()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Even-odd test of the point against the polygon's corners.
     */
    public boolean contains(PointF point) {
        boolean inside = false;
        int n = vertices.size();
        for (int i = 0, j = n - 1; i < n; j = i++) {
            PointF a = vertices.get(i);
            PointF b = vertices.get(j);
            // An edge counts only when it straddles the point's height, which also keeps b.y - a.y
            // from being zero in the division. For the 10 x 10 square and (5,5), only the edges at
            // x = 10 and x = 0 straddle, and only x = 10 lies to the right, so one flip gives
            // true.
            if ((a.y > point.y) != (b.y > point.y)
                    && point.x < (b.x - a.x) * (point.y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }

    /**
     * The average of the corners.
     */
    public PointF getCenter() {
        PointF center = new PointF();
        if (vertices.isEmpty()) {
            return center;
        }
        for (PointF p : vertices) {
            center.x += p.x;
            center.y += p.y;
        }
        // A plain average, so a corner added twice counts twice; the 10 x 10 square gives (5,5).
        center.x /= vertices.size();
        center.y /= vertices.size();
        return center;
    }

    public RectF getBounds() {
        RectF bounds = new RectF();
        if (vertices.isEmpty()) {
            return bounds;
        }
        // Seeded with the first corner, because union on the empty (0,0,0,0) box would pull the
        // origin into the bounds.
        bounds.set(vertices.get(0).x, vertices.get(0).y, vertices.get(0).x, vertices.get(0).y);
        for (PointF p : vertices) {
            bounds.union(p.x, p.y);
        }
        return bounds;
    }

    /**
     * The edges in order, the last one joining the final corner back to the first.
     */
    public List<PolygonSegment> getSegments() {
        List<PolygonSegment> segments = new ArrayList<>();
        int n = vertices.size();
        if (n < 2) {
            return segments;
        }
        for (int i = 0; i < n; i++) {
            segments.add(new PolygonSegment(vertices.get(i), vertices.get((i + 1) % n)));
        }
        return segments;
    }

    /**
     * Redraws the outline; each corner is cut back along both edges by up to radius (at most
     * half of either edge) and rounded with a curve through the corner.
     */
    private void rebuild(float radius) {
        // The outline is always rebuilt from the corners and never edited, so earlier drawing is
        // wiped first.
        reset();
        int n = vertices.size();
        if (n == 0) {
            return;
        }
        if (radius <= 0 || n < 3) {
            moveTo(vertices.get(0).x, vertices.get(0).y);
            for (int i = 1; i < n; i++) {
                lineTo(vertices.get(i).x, vertices.get(i).y);
            }
            super.close();
            return;
        }
        for (int i = 0; i < n; i++) {
            PointF prev = vertices.get((i - 1 + n) % n);
            PointF cur = vertices.get(i);
            PointF next = vertices.get((i + 1) % n);
            // For the 10 x 10 square and radius 3, corner (10,0) is entered at (7,0), curved with
            // (10,0) as the control point, and left at (10,3). A radius of 8 is cut to 5, so
            // neighbouring curves meet at the edge midpoints.
            PointF in = pointToward(cur, prev, radius);
            PointF out = pointToward(cur, next, radius);
            // The first corner starts the contour at its entry point; each later corner draws the
            // straight edge up to its own entry point.
            if (i == 0) {
                moveTo(in.x, in.y);
            } else {
                lineTo(in.x, in.y);
            }
            quadTo(cur.x, cur.y, out.x, out.y);
        }
        // super is needed here because this class's close would reset the path and redraw it with
        // sharp corners.
        super.close();
    }

    private static PointF pointToward(PointF from, PointF to, float radius) {
        float dx = to.x - from.x;
        float dy = to.y - from.y;
        float length = (float) Math.hypot(dx, dy);
        // A repeated point gives a zero-length edge, and the corner itself is returned, so no cut
        // is made on that side.
        if (length < EPSILON) {
            return new PointF(from.x, from.y);
        }
        float d = Math.min(radius, length / 2f);
        return new PointF(from.x + dx / length * d, from.y + dy / length * d);
    }

    private float signedArea() {
        float area = 0;
        int n = vertices.size();
        for (int i = 0; i < n; i++) {
            PointF a = vertices.get(i);
            PointF b = vertices.get((i + 1) % n);
            area += a.x * b.y - b.x * a.y;
        }
        return area / 2f;
    }

    /**
     * The unit normal of edge a->b turned to the right (in y-down screen space) times sign.
     */
    private static PointF normal(PointF a, PointF b, float sign) {
        float dx = b.x - a.x;
        float dy = b.y - a.y;
        float length = (float) Math.hypot(dx, dy);
        if (length < EPSILON) {
            return new PointF(0, 0);
        }
        // Turns (dx, dy) into (-dy, dx). For example, edge (0,0)->(10,0) gives (0,1), pointing
        // into the square when sign is 1. A zero-length edge gets a zero normal and does not move.
        return new PointF(-dy / length * sign, dx / length * sign);
    }

    private static PointF intersect(PointF a0, PointF a1, PointF b0, PointF b1) {
        float d1x = a1.x - a0.x;
        float d1y = a1.y - a0.y;
        float d2x = b1.x - b0.x;
        float d2y = b1.y - b0.y;
        float denominator = d1x * d2y - d1y * d2x;
        // Parallel or nearly parallel edges give null, and inset then keeps the shifted corner a1.
        if (Math.abs(denominator) < EPSILON) {
            return null;
        }
        float t = ((b0.x - a0.x) * d2y - (b0.y - a0.y) * d2x) / denominator;
        return new PointF(a0.x + d1x * t, a0.y + d1y * t);
    }
}
