/*
 * Builds a smoothed freehand stroke as an android Path from touch points, and keeps the point
 * list, the last point, the paint and the brush settings next to it. Each point after the first
 * extends the path with a quadratic curve whose control point is the previous point.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;

public class BrushPath extends Path {
    protected float strokeWidth = 12;
    /**
     * This is declared after strokeWidth, so it also starts at 12.
     */
    protected float feather = strokeWidth;

    protected ArrayList<PointF> points = new ArrayList<PointF>();

    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    protected Matrix matrix;

    protected GraphicItem2 brushType;

    protected PointF lastPoint = null;

    protected boolean eraser;

    protected Context context;

    public float getFeather() {
        return feather;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void init(Context context) {
        this.context = context;

        matrix = new Matrix();
    }

    public BrushPath(Context context) {
        init(context);
    }

    public void setBrushType(GraphicItem2 brushType) {
        this.brushType = brushType;
    }

    public GraphicItem2 getBrushType() {
        return brushType;
    }

    /**
     * This constructor skips init, so context and matrix stay null.
     */
    public BrushPath() {

    }

    /**
     * The curve ends at the midpoint between the previous and the new point. For example, last
     * (0,0) and new (10,4) give quadTo(0,0,5,2), so the path trails the newest point by half a
     * segment. The method is synchronized because the path, the list and lastPoint change
     * together.
     */
    public synchronized void addPoint(PointF point) {
        if (points.size() == 0) {
            lastPoint = point;
            moveTo(lastPoint.x, lastPoint.y);
            points.add(point);
        } else {
            float dx = Math.abs(point.x - lastPoint.x);
            float dy = Math.abs(point.y - lastPoint.y);
            if (dx > 0 || dy > 0) {
                quadTo(lastPoint.x, lastPoint.y, (point.x + lastPoint.x) / 2,
                        (point.y + lastPoint.y) / 2);
            } else {
                // A repeated point adds a 0.1 step instead, so it still produces a non-empty
                // segment.
                lineTo(point.x + 0.1f, point.y + 0.1f);
            }
            points.add(point);
            lastPoint = point;
        }
    }
}
