/*
 * Holds one graphic item's layer id, geometry rectangles, transform matrices and flags, and keeps
 * an integer copy of its float bounds in step with them. Each constructor stores the passed
 * objects by reference and fills roundedBounds by rounding bounds, so bounds must not be null.
 * Fields that a constructor does not take stay null, or 0 for flags; for example, the
 * four-argument form leaves every matrix, innerRect, clipRect and maskRect null.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

public class GraphicItemState {

    public int layerId;
    /**
     * Shared with the caller that passed it in. Editing it directly leaves roundedBounds stale
     * until updateRoundedBounds is called.
     */
    private RectF bounds;
    /**
     * Integer version of bounds. RectF.round rounds each edge to the nearest int, so (0.4, 1.5,
     * 10.6, 20.2) becomes (0, 2, 11, 20).
     */
    private Rect roundedBounds;
    public RectF cropRect;
    public RectF innerRect;
    public RectF clipRect;
    public RectF maskRect;
    public RectF outerRect;
    public Matrix transform;
    public Matrix inverseTransform;
    public Matrix extraTransform;
    public int flags;

    public GraphicItemState(int layerId, RectF bounds, RectF cropRect, RectF innerRect,
                            RectF clipRect, RectF maskRect, Matrix transform, Matrix inverseTransform,
                            Matrix extraTransform, int flags, RectF outerRect) {
        this.layerId = layerId;
        this.bounds = bounds;
        this.roundedBounds = new Rect();
        this.bounds.round(roundedBounds);
        this.cropRect = cropRect;
        this.innerRect = innerRect;
        this.clipRect = clipRect;
        this.maskRect = maskRect;
        this.transform = transform;
        this.inverseTransform = inverseTransform;
        this.extraTransform = extraTransform;
        this.flags = flags;
        this.outerRect = outerRect;
    }

    public GraphicItemState(int layerId, RectF bounds, RectF cropRect, RectF innerRect,
                            RectF clipRect, Matrix transform, Matrix inverseTransform, int flags, RectF outerRect) {
        this.layerId = layerId;
        this.bounds = bounds;
        this.roundedBounds = new Rect();
        this.bounds.round(roundedBounds);
        this.cropRect = cropRect;
        this.innerRect = innerRect;
        this.clipRect = clipRect;
        this.transform = transform;
        this.inverseTransform = inverseTransform;
        this.flags = flags;
        this.outerRect = outerRect;
    }

    public GraphicItemState(int layerId, RectF bounds, RectF cropRect, RectF innerRect,
                            Matrix transform, int flags, RectF outerRect) {
        this.layerId = layerId;
        this.bounds = bounds;
        this.roundedBounds = new Rect();
        this.bounds.round(roundedBounds);
        this.cropRect = cropRect;
        this.innerRect = innerRect;
        this.transform = transform;
        this.flags = flags;
        this.outerRect = outerRect;
    }

    public GraphicItemState(int layerId, RectF bounds, RectF cropRect, RectF outerRect) {
        this.layerId = layerId;
        this.bounds = bounds;
        this.roundedBounds = new Rect();
        this.bounds.round(roundedBounds);
        this.cropRect = cropRect;
        this.outerRect = outerRect;
    }

    public Rect getRoundedBounds() {
        return roundedBounds;
    }

    public RectF getBounds() {
        return bounds;
    }

    /**
     * Call this after changing the object returned by getBounds, since roundedBounds is refreshed
     * only here and in setBounds.
     */
    public void updateRoundedBounds() {
        bounds.round(roundedBounds);
    }

    /**
     * Copies the values into the existing bounds object instead of replacing it, so any holder of
     * that reference sees the new values. The argument itself is not kept.
     */
    public void setBounds(RectF bounds) {
        this.bounds.set(bounds);
        updateRoundedBounds();
    }

}
