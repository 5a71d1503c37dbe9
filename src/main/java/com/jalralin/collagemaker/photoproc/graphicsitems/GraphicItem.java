/*
 * Base type for a transformable canvas item whose geometry is held in two 10-float arrays: four
 * corner x,y pairs followed by the center pair. Each translate, rotate, zoom, scaleWithPivot and
 * rotateAroundPoint call posts onto matrix and then maps originalPoints into points. Angles, edge
 * lengths, hit tests and the center are all read from those arrays. In this class, scale changes
 * only through setScale, zoom and zoomAtPoint, and degree changes only through rotateDegree.
 * saveState copies the current fields into the state Bundle, and clone gives the copy its own
 * matrices and arrays.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;

import androidx.core.app.c_2;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.CollageMakerApplication;

import java.util.Arrays;

public abstract class GraphicItem {

    protected int layer = 1;

    public boolean selected;

    private boolean locked;
    protected Bundle state = new Bundle();
    protected Matrix matrix = new Matrix();
    protected Matrix backgroundMatrix = new Matrix();

    protected int layoutWidth;
    protected int layoutHeight;

    public float rotationAngle;
    public float sideAngle;
    protected double scale = 1;
    protected float degree = 0;

    protected boolean visible = true;
    protected boolean enabled = true;

    protected boolean changed = true;

    protected int bgColor = -1;

    /**
     * Indices 0-7 hold the corners in order and 8-9 hold the center, before the matrix is applied.
     * points holds the same values after mapping.
     */
    public float[] originalPoints = new float[10];
    public float[] points = new float[10];

    protected boolean vFlip = false;
    protected boolean hFlip = false;
    protected Matrix backupMatrix = new Matrix();
    protected Context context = CollageMakerApplication.getAppContext();

    public abstract void update();

    public abstract void draw(Canvas canvas);

    public boolean isAnimating(long millis) {
        return false;
    }

    public void drawOverlay(Canvas canvas) {
    }

    public boolean isSelectable() {
        return false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public abstract RectF getBounds();

    public abstract void setBitmap(Bitmap bitmap);

    public float computeSideAngle() {
        // This is the midpoint of the second and third corners. The vector runs from the center to
        // that midpoint, with y negated because screen y grows downward.
        PointF a = new PointF((points[2] + points[4]) / 2, (points[3] + points[5]) / 2);
        sideAngle = c_2.angleOf(new PointF(a.x - points[8], points[9] - a.y));
        return sideAngle;
    }

    public float computeRotationAngle() {
        // The vector runs from the center to the third corner, with y negated in the same way.
        rotationAngle = c_2.angleOf(new PointF(points[4] - getCenter().x, getCenter().y - points[5]));
        return rotationAngle;
    }

    public void resetBackgroundMatrix() {
        backgroundMatrix.reset();
    }

    public void saveState() {

        this.state.putBoolean("IsChanged", changed);

        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        // Both matrices are stored as Arrays.toString text, not as float arrays.
        this.state.putString("Matrix", Arrays.toString(matrixValues));

        this.state.putDouble("Scale", scale);

        this.state.putFloat("Degree", degree);

        this.state.putInt("BGColor", bgColor);

        this.state.putInt("LayoutWidth", layoutWidth);
        this.state.putInt("LayoutHeight", layoutHeight);

        float[] backValues = getBackgroundValues();
        this.state.putString("BackgroundMatrix", Arrays.toString(backValues));
        this.state.putBoolean("IsVFlip", vFlip);
        this.state.putBoolean("IsHFlip", hFlip);
        this.state.putBoolean("IsSelected", selected);
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public void setBackgroundValues(float[] values) {
        backgroundMatrix.setValues(values);
    }

    /**
     * zoom and zoomAtPoint behave the same way: scale is multiplied by delta and the matrix scales
     * about (x, y). For example, scale 1.5 with delta 2 becomes 3.
     */
    public void zoom(float delta, float x, float y) {
        scale *= delta;
        matrix.postScale(delta, delta, x, y);
        matrix.mapPoints(points, originalPoints);
    }

    public void setVFlip(boolean vFlip) {
        this.vFlip = vFlip;
    }

    protected boolean hasNaN(float[] floatArray) {
        for (int i = 0; i < floatArray.length; i++) {
            if (Float.isNaN(floatArray[i])) {
                return true;
            }
        }
        return false;
    }

    public Matrix getBackgroundMatrix() {
        return backgroundMatrix;
    }

    public float[] getBackgroundValues() {
        float[] matrixValues = new float[9];
        backgroundMatrix.getValues(matrixValues);
        return matrixValues;
    }

    public int getBgColor() {
        return bgColor;
    }

    public PointF getCenter() {
        return new PointF(points[8], points[9]);
    }

    public float getCenterX() {
        return points[8];
    }

    public float getCenterY() {
        return points[9];
    }

    public float getAngle() {
        PointF a1 = new PointF(originalPoints[0], originalPoints[1]);
        PointF a2 = new PointF(originalPoints[2], originalPoints[3]);
        PointF a3 = new PointF(points[0], points[1]);
        PointF a4 = new PointF(points[2], points[3]);
        // This is the angle between the first edge before and after the matrix, found from the
        // normalized dot product. An original edge of (1,0) that is now (0,1) gives 90.
        PointF v1 = new PointF(a2.x - a1.x, a2.y - a1.y);
        PointF v2 = new PointF(a4.x - a3.x, a4.y - a3.y);
        float angle = (float) Math.toDegrees(
                Math.acos(((v1.x * v2.x) + (v1.y * v2.y)) / (v2.length() * v1.length())));
        float dx = a4.x - a3.x;
        float dy = a4.y - a3.y;
        // the acos result only covers 0..180, so mirror it when the edge points upwards
        return (dx < 0 && dy < 0) || (dx > 0 && dy < 0) ? 360 - angle : angle;
    }

    public float getAspectRatio() {
        // Compares the first edge in points with the same edge in originalPoints. Stretching from
        // scaleWithPivot shows up here, although it does not change scale.
        return c_2.distance(points[0], points[1], points[2], points[3])
                /
                c_2.distance(originalPoints[0], originalPoints[1], originalPoints[2], originalPoints[3]);
    }

    public int getSecondEdgeLength() {
        // The original length of the edge from the second to the third corner is multiplied by
        // scale and truncated, so 100 at scale 1.5 gives 150. scaleWithPivot does not update
        // scale, so its stretch is not counted here.
        double original_width = distance(originalPoints[2], originalPoints[3], originalPoints[4],
                originalPoints[5]);
        return (int) (original_width * scale);
    }

    public int getFirstEdgeLength() {
        // Same as above for the edge from the first to the second corner.
        double original_height = distance(originalPoints[0], originalPoints[1], originalPoints[2],
                originalPoints[3]);
        return (int) (original_height * scale);
    }

    public float getDegree() {
        return degree;
    }

    public Bundle getState() {
        return state;
    }

    public int getLayoutHeight() {
        return layoutHeight;
    }

    public int getLayoutWidth() {
        return layoutWidth;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public double getScale() {
        return scale;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isHFlip() {
        return hFlip;
    }

    public boolean isVFlip() {
        return vFlip;
    }

    public void setLayoutHeight(int layoutHeight) {
        this.layoutHeight = layoutHeight;
    }

    /**
     * The clone gets its own matrices, point arrays and an empty state.
     */
    @Override
    protected GraphicItem clone() throws CloneNotSupportedException {
        // super.clone is shallow, so every field not reassigned below, such as context, is shared
        // with the original.
        GraphicItem gi = (GraphicItem) super.clone();
        gi.matrix = new Matrix(matrix);
        gi.backupMatrix = new Matrix(backupMatrix);
        gi.backgroundMatrix = new Matrix(backgroundMatrix);
        gi.originalPoints = originalPoints.clone();
        gi.points = points.clone();
        gi.state = new Bundle();
        return gi;
    }

    public Matrix getBackupMatrix() {
        return backupMatrix;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void rotateDegree(float degree) {
        // The value is added and then wrapped with %, so 350 plus 20 gives 10, and a negative
        // total keeps its sign. Passing 0 resets degree to 0 instead of adding.
        if (degree != 0) {
            this.degree += degree;
            this.degree %= 360;
        } else {
            this.degree = 0;
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void rotate(float degrees) {
        // The item turns around its own current center, while the background matrix turns around
        // the origin.
        matrix.postRotate(degrees, getCenterX(), getCenterY());
        matrix.mapPoints(points, originalPoints);

        backgroundMatrix.postRotate(degrees, 0, 0);
    }

    public void setHFlip(boolean hFlip) {
        this.hFlip = hFlip;
    }

    public void setLayoutWidth(int layoutWidth) {
        this.layoutWidth = layoutWidth;
        // A width of zero or less is still stored; it is only logged along with a stack dump.
        if (layoutWidth <= 0) {
            Logger.d("restoreState", "layoutWidth is set to 0:");
            DimensionUtils.dumpStack();
        }
    }

    public void zoomAtPoint(float delta, float x, float y) {
        scale *= delta;
        matrix.postScale(delta, delta, x, y);
        matrix.mapPoints(points, originalPoints);
    }

    public void translate(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        matrix.mapPoints(points, originalPoints);
    }

    public void scaleWithPivot(float sx, float sy, float pivotX, float pivotY) {
        matrix.postScale(sx, sy, pivotX, pivotY);
        matrix.mapPoints(points, originalPoints);
    }

    public void rotateAroundPoint(float degrees, float px, float py) {
        matrix.postRotate(degrees, px, py);
        matrix.mapPoints(points, originalPoints);
    }

    public boolean containsPoint(float x, float y) {
        // The corners are mapped into a fresh array, and points is replaced only when that array
        // holds no NaN.
        float[] mapped = originalPoints.clone();
        matrix.mapPoints(mapped, originalPoints);
        // a broken matrix counts as a hit
        if (hasNaN(mapped)) {
            return true;
        }
        points = mapped;
        PointF p1 = new PointF(points[0], points[1]);
        PointF p2 = new PointF(points[2], points[3]);
        PointF p3 = new PointF(points[4], points[5]);
        PointF p4 = new PointF(points[6], points[7]);
        PointF pt = new PointF(x, y);
        // With the corners in order, edges 1 and 3 bound the point along one side direction, and
        // edges 2 and 4 bound it along the other. For the rectangle (0,0),(10,0),(10,5),(0,5) and
        // the point (3,2), the values are 30, 10, 70 and 15, all positive, so the point is inside.
        // A point exactly on an edge scores 0 and counts as outside.
        boolean edge1 = isAheadAlongEdge(p1, p2, pt);
        boolean edge2 = isAheadAlongEdge(p2, p3, pt);
        boolean edge3 = isAheadAlongEdge(p3, p4, pt);
        boolean edge4 = isAheadAlongEdge(p4, p1, pt);
        return edge1 && edge2 && edge3 && edge4;
    }

    public boolean containsItem(GraphicItem gi) {
        // This is true only when all four corners of gi lie inside this item; gi's center is not
        // checked. Each containsPoint call also refreshes this item's points.
        return containsPoint(gi.points[0], gi.points[1]) && containsPoint(gi.points[2],
                gi.points[3]) && containsPoint(gi.points[4], gi.points[5]) && containsPoint(
                gi.points[6],
                gi.points[7]);
    }

    /**
     * A dot product, positive when pt lies ahead of p1 along the edge direction. NaN counts as
     * inside.
     */
    protected boolean isAheadAlongEdge(PointF p1, PointF p2, PointF pt) {
        double value = (((p2.y - p1.y) * (pt.y - p1.y)) + ((p2.x - p1.x) * (pt.x - p1.x)));
        return value > 0 || Double.isNaN(value);
    }

    public float distance(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        return (float) Math.sqrt((y * y) + (x * x));
    }

    public void setState(Bundle state) {
        this.state = state;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean lock) {
        locked = lock;
    }
}
