/*
 * Turns a layout cell given in percent coordinates into a PolygonPath sized to a canvas, scaled
 * about the canvas center and inset by two margin values. updatePolygon stores the points, sizes,
 * margins and scale, records the bounds of the raw percent points, and then builds the polygon and
 * its irregular flag. buildPath, getBoundsForSize and clone rebuild the polygon with the stored
 * margins and scale, at another size or the stored one. How points map to pixels depends on
 * whether the current template has shape layouts: those keep a centered square of the shorter
 * side, while others stretch to the full width and height.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.jalralin.baseutils.geometry.PolygonPath;
import com.jalralin.baseutils.geometry.PolygonSegment;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.ShapeLayouts;

import java.util.ArrayList;
import java.util.List;

public class ViewPort {

    /**
     * Kept apart from points. It is replaced by copying in setPointsOverride and is not used to
     * build the polygon.
     */
    private List<PointF> pointsOverride = new ArrayList<>();
    // Normalized Points as (x*100)%, (y*100)%
    private List<PointF> points = new ArrayList<>();

    private PolygonPath polygonPath;
    // Bounds of the normalized points
    private RectF bounds;

    /**
     * Held as given, not copied. getCenterPoint returns the polygon's center, not this field.
     */
    private PointF centerPoint;
    // original width and height
    private float canvasWidth;
    private float canvasHeight;

    // Horizontal padding of the View Layout
    private float paddingX;
    // Vertical padding of the View Layout
    private float paddingY;

    private boolean irregular = false;

    private float marginLeft = 0;

    private float marginTop = 0;

    private float scale = 1.0f;

    public float getInsetDistance() {
        return insetDistance;
    }

    /**
     * This is set as a side effect of every buildPolygon call, so getBoundsForSize, buildPath and
     * clone overwrite it too.
     */
    private float insetDistance;

    public ViewPort() {

    }

    /**
     * The clone shares the center point and copies the margins and scale. The polygon is rebuilt
     * from the original's values.
     */
    @Override
    protected Object clone() {
        ViewPort cloned = new ViewPort();
        // The new list holds the same PointF objects. pointsOverride and irregular stay at their
        // defaults in the clone.
        cloned.points = new ArrayList<>(points);
        cloned.centerPoint = this.centerPoint;
        cloned.bounds = new RectF(bounds);
        cloned.canvasWidth = this.canvasWidth;
        cloned.canvasHeight = this.canvasHeight;
        cloned.paddingX = this.paddingX;
        cloned.paddingY = this.paddingY;
        cloned.marginLeft = this.marginLeft;
        cloned.marginTop = this.marginTop;
        cloned.scale = this.scale;

        cloned.polygonPath = cloned.buildPolygon(this.canvasWidth, this.canvasHeight,
                marginLeft,
                marginTop,
                scale);

        return cloned;
    }

    public ViewPort(List<PointF> points, float canvasWidth, float canvasHeight, float margin1,
            float margin2, float scale, float paddingX, float paddingY) {
        updatePolygon(points, canvasWidth, canvasHeight, margin1, margin2, scale, paddingX,
                paddingY);
    }

    public boolean containsPoint(PointF point) {
        // Returns false until a polygon has been built, for example after the no-argument
        // constructor.
        return polygonPath != null && polygonPath.contains(point);
    }

    public void setPointsOverride(List<PointF> pointsOverride) {
        this.pointsOverride.clear();
        this.pointsOverride.addAll(pointsOverride);
    }

    public PointF getCenterPoint() {
        return polygonPath.getCenter();
    }

    public Path getPath() {
        return polygonPath;
    }

    public RectF getBounds() {
        return bounds;
    }

    public RectF getBoundsForSize(float width, float height) {
        return buildPolygon(width, height, marginLeft, marginTop, scale).getBounds();
    }

    public RectF getBoundsOfPath() {
        return polygonPath.getBounds();
    }

    public List<PointF> getPoints() {
        return points;
    }

    public float getMarginLeft() {
        return marginLeft;
    }

    public List<PointF> getPointsOverride() {
        return pointsOverride;
    }

    public RectF getViewBounds() {
        return polygonPath.getBounds();
    }

    public boolean isIrregular() {
        return irregular;
    }

    public PolygonPath buildPath(float width, float height) {
        return buildPolygon(width, height, marginLeft, marginTop, scale);
    }

    public RectF getScaledBounds(float width, float height) {
        // Gives the bounds at this size with no scale, no shape-layout fitting and no inset.
        PolygonPath polygonPath = new PolygonPath(width, height);
        for (int i = 0; i < points.size(); i++) {
            PointF p = points.get(i);
            float x = p.x * width / 100;
            float y = p.y * height / 100;
            polygonPath.addPoint(new PointF(x, y));
        }
        polygonPath.close();
        return polygonPath.getBounds();
    }

    private PolygonPath buildPolygon(float width, float height, float margin1,
                                     float margin2, float scale) {
        PolygonPath polygonPath = new PolygonPath(width * scale, height * scale);

        for (int i = 0; i < points.size(); i++) {
            PointF p = points.get(i);
            // The template check is repeated for every point, and all points take the same branch.
            if (ShapeLayouts.hasLayouts(AppPreferences.getTemplateDrawableId(CollageMakerApplication.getAppContext(),
                    ItemUtils.getCollageImageCount()))) {
                float w = Math.min(width, height);
                float paddingX = 0;
                float paddingY = 0;
                // For width 1000 and height 800, w is 800 and paddingX is 200, so the point
                // (50,50) at scale 1 lands at (500,400), the canvas center. Equal sides leave both
                // paddings at 0.
                if (height > width) {
                    paddingY = height - width;
                } else {
                    paddingX = width - height;
                }

                float x = p.x * w * scale / 100;
                // Adding (1 - scale) * w / 2 keeps the scaled square centered; scale 0.9 with w
                // 800 adds 40.
                x += (1 - scale) * w / 2;
                x += paddingX / 2;
                float y = p.y * w * scale / 100;
                y += (1 - scale) * w / 2;
                y += paddingY / 2;

                polygonPath.addPoint(new PointF(x, y));
            } else {
                // In the stretch branch, width 1000 with scale 0.9 maps x 50 to 450, then adds 50
                // to give 500, so the center stays in place.
                float x = p.x * width * scale / 100;
                x += width * (1 - scale) / 2;

                float y = p.y * height * scale / 100;
                y += height * (1 - scale) / 2;
                polygonPath.addPoint(new PointF(x, y));
            }
        }
        polygonPath.close();

        // margin1 is a percent of the shorter side: 2 on a 1000x800 canvas gives min(20, 16) = 16.
        this.insetDistance = Math.min(margin1 * width / 100, margin1 * height / 100);
        Logger.d("ViewPort", "adjustPolygon d=" + this.insetDistance);
        RectF rectF = polygonPath.getBounds();
        // margin2 scales half the shorter side of the polygon bounds: 0.1 with 800x800 bounds
        // gives 40, which is passed as inset's second argument.
        float r = Math.min(rectF.width(), rectF.height()) * margin2 / 2;

        Logger.d("ViewPort", "adjustPolygon r=" + r);
        polygonPath.inset(this.insetDistance, r, false);
        return polygonPath;
    }

    public List<PolygonSegment> getSegments() {
        return polygonPath != null ? polygonPath.getSegments() : null;
    }

    // set the center point of this ViewPort
    void setCenterPoint(PointF centerPoint) {
        this.centerPoint = centerPoint;
    }

    public List<PointF> getAllPoints() {
        List<PointF> allPoints = new ArrayList<>();

        // The percent points are copied, but centerPoint itself is appended, not a copy of it.
        for (PointF p : points) allPoints.add(new PointF(p.x, p.y));

        if (centerPoint != null) allPoints.add(centerPoint);
        return allPoints;
    }

    public void setPolygon(List<PointF> points, float width, float height, float margin1,
                           float margin2, float scale, float paddingX, float paddingY) {
        updatePolygon(points, width, height, margin1, margin2, scale, paddingX, paddingY);
    }

    private void updatePolygon(List<PointF> points, float width, float height, float margin1,
                               float margin2, float scale, float paddingX, float paddingY) {
        this.points.clear();
        // The list is copied, but the PointF objects are shared with the caller.
        this.points.addAll(points);
        this.canvasWidth = width;
        this.canvasHeight = height;
        // The stored padding is not read by buildPolygon, which works out its own padding values.
        this.paddingX = paddingX;
        this.paddingY = paddingY;
        this.marginLeft = margin1;
        this.marginTop = margin2;
        this.scale = scale;

        // These bounds come from the raw percent points, so they lie in 0-100 space. For example,
        // (0,0),(50,0),(50,100),(0,100) give (0,0,50,100).
        Path bounds = new Path();
        RectF rectF = new RectF();
        for (int i = 0; i < this.points.size(); i++) {
            PointF p = this.points.get(i);
            if (i == 0) {
                bounds.moveTo(p.x, p.y);
            } else {
                bounds.lineTo(p.x, p.y);
            }
        }
        bounds.close();
        bounds.computeBounds(rectF, true);
        this.bounds = rectF;

        this.polygonPath = buildPolygon(canvasWidth, canvasHeight, this.marginLeft, this.marginTop,
                this.scale);

        irregular = !this.polygonPath.isRegular();
        Logger.d("ViewPort", "mIsIrregular=" + irregular);

        Logger.d("ViewPort", "[mCanvasWidth, mCanvasHeight]=[" + canvasWidth + ", " + canvasHeight
                + "], getBounds=" + this.polygonPath.getBounds());
    }
}
