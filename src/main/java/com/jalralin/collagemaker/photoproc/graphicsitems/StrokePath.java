/*
 * Records a freehand stroke as a Path of smoothed quadratic segments, together with the raw
 * points. It carries its own Paint and a Matrix to which owners post-apply transforms. The paint
 * is a round-capped, blurred stroke drawn with MULTIPLY blending, and its width comes from the
 * constructor value.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.BlurMaskFilter;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.util.ArrayList;

public class StrokePath extends Path
{
    private Paint paint;
    private ArrayList<PointF> points;
    private PointF lastPoint;
    private Matrix matrix;

    public StrokePath(final float n) {
        this.paint = new Paint();
        this.matrix = new Matrix();
        this.lastPoint = null;
        new RectF();
        this.points = new ArrayList<PointF>();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setStrokeWidth(n);
        this.paint.setColor(0);
        this.paint.setPathEffect(new CornerPathEffect(10.0f));
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        // The blur radius is half the stroke width; for example, 37.5 gives 18.75.
        this.paint.setMaskFilter(new BlurMaskFilter(n / 2.0f, BlurMaskFilter.Blur.NORMAL));
    }

    public Matrix getMatrix() {
        return this.matrix;
    }

    public Paint getPaint() {
        return this.paint;
    }

    /**
     * Returns the live list; callers see points added later.
     */
    public ArrayList<PointF> getPoints() {
        return this.points;
    }

    public int getPointCount() {
        return this.points.size();
    }

    /**
     * The first point only moves the pen. Each later point that differs from the previous one adds
     * a curve with the previous point as control and the midpoint as end. For example, going from
     * (0,0) to (10,4) ends the curve at (5,2). Repeated identical points are ignored.
     */
    public synchronized void addPoint(final PointF lastPoint) {
        if (this.points.size() == 0) {
            this.moveTo((this.lastPoint = lastPoint).x, this.lastPoint.y);
            this.points.add(lastPoint);
        }
        else {
            final float abs = Math.abs(lastPoint.x - this.lastPoint.x);
            final float abs2 = Math.abs(lastPoint.y - this.lastPoint.y);
            if (abs > 0.0f || abs2 > 0.0f) {
                this.quadTo(this.lastPoint.x, this.lastPoint.y, (lastPoint.x + this.lastPoint.x) / 2.0f, (lastPoint.y + this.lastPoint.y) / 2.0f);
                this.points.add(lastPoint);
                this.lastPoint = lastPoint;
            }
        }
    }
}
