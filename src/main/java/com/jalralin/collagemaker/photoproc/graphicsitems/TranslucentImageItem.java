/*
 * Makes a blurred, partly transparent copy of a grid image item; the copy is drawn clipped to its
 * cell bounds and never reports a hit. fromGridImageItem copies the grid item's transform, size,
 * mask and layout fields one by one, uses the same bitmap as both the source and the filtered
 * image, and then shifts the matrix. translate keeps the clip path and bounds in step with the
 * matrix. getBounds2 applies the pending mask scale once, and draw clips to the result.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.util.BitmapUtils;
import com.jalralin.collagemaker.util.ToastUtils;

public class TranslucentImageItem extends GridImageItem {
    public TranslucentImageItem() {
    }

    /**
     * The cell rectangle used for clipping. It starts as the view bounds of the cloned layout
     * polygon.
     */
    private final RectF bounds = new RectF();
    private BlurMaskFilter blurFilter = new BlurMaskFilter(10f, BlurMaskFilter.Blur.NORMAL);

    public static TranslucentImageItem fromGridImageItem(GridImageItem gridImageItem) {
        if (gridImageItem == null) {
            Logger.d("TranslucentImageItem", "gridImageItem is null, and return");
            return null;
        }
        TranslucentImageItem item = new TranslucentImageItem();

        // The matrix and the point arrays are fresh copies, so moving the copy does not move the
        // original's geometry.
        item.matrix = new Matrix(gridImageItem.matrix);
        item.scale = gridImageItem.scale;
        item.degree = gridImageItem.degree;
        item.layoutWidth = gridImageItem.layoutWidth;
        item.layoutHeight = gridImageItem.layoutHeight;
        item.selected = gridImageItem.selected;
        item.enabled = gridImageItem.enabled;
        float[] originalPoints = null;
        if (gridImageItem.originalPoints != null) {
            originalPoints = new float[gridImageItem.originalPoints.length];
            System.arraycopy(gridImageItem.originalPoints, 0, originalPoints, 0,
                    originalPoints.length);
        }
        item.originalPoints = originalPoints;
        float[] points = null;
        if (gridImageItem.points != null) {
            points = new float[gridImageItem.points.length];
            System.arraycopy(gridImageItem.points, 0, points, 0, points.length);
        }
        item.points = points;
        item.orgFileUri = gridImageItem.orgFileUri;
        item.orgImageWidth = gridImageItem.orgImageWidth;
        item.orgImageHeight = gridImageItem.orgImageHeight;
        // Both bitmap slots are given the grid item's current bitmap.
        item.filterProcessor.setFilteredBitmap(gridImageItem.getBitmap());
        item.filterProcessor.setSourceBitmap(gridImageItem.getBitmap());
        item.maskScale = gridImageItem.maskScale;
        item.positionMode = gridImageItem.positionMode;
        item.maskShapeEnabled = gridImageItem.maskShapeEnabled;
        // The layout is cloned and the clip path copied, so later offsets apply only to this item.
        item.layout = (ViewPort) gridImageItem.layout.clone();
        item.clipPath = new Path(gridImageItem.clipPath);
        item.bounds.set(gridImageItem.layout.getViewBounds());
        item.index = gridImageItem.index;

        item.focused = false;
        item.needsRefresh = gridImageItem.needsRefresh;
        item.maxWidth = gridImageItem.maxWidth;
        item.maxHeight = gridImageItem.maxHeight;
        item.innerWidth = gridImageItem.innerWidth;
        item.innerHeight = gridImageItem.innerHeight;

        item.gridWidth = gridImageItem.gridWidth;
        item.gridHeight = gridImageItem.gridHeight;

        // calculate translation
        RectF itemBounds = gridImageItem.getBounds2();
        float[] translations = null;
        if (itemBounds != null) {
            // The shift is the gap between the center of the grid item's bounds and the item's own
            // center. A bounds center of (200,150) and an item center of (180,150) move the copy
            // 20 to the right.
            float transX = itemBounds.centerX() - gridImageItem.getCenterX();
            float transY = itemBounds.centerY() - gridImageItem.getCenterY();

            translations = new float[] {transX, transY};
        }

        item.matrix.postTranslate(translations[0], translations[1]);
        return item;
    }

    @Override
    public void translate(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        matrix.mapPoints(points, originalPoints);

        // The clip path and bounds move with the image, so the clip stays over it.
        clipPath.offset(dx, dy);
        bounds.offset(dx, dy);
    }

    @Override
    protected Path buildClipPath() {
        // Returns the stored, already offset path as it is, without rebuilding it from the layout.
        return clipPath;
    }

    /**
     * Applies the pending scale once, around the inner center, to both the image and the bounds;
     * maskShapeEnabled is cleared first so it cannot repeat.
     */
    @Override
    public RectF getBounds2() {
        if (maskShapeEnabled) {
            maskShapeEnabled = false;
            final float cx = innerWidth / 2f;
            final float cy = innerHeight / 2f;
            final RectF _bounds = new RectF();
            final Matrix m = new Matrix();
            // With maskScale 1.2 and an inner size of 400x300, the pivot is (200,150), and bounds
            // (100,50,300,250) become (80,30,320,270).
            zoom(maskScale, cx, cy);
            m.postScale(maskScale, maskScale, cx, cy);
            m.mapRect(_bounds, bounds);
            bounds.set(_bounds);
        }

        return bounds;
    }

    @Override
    public void draw(Canvas canvas) {
        // The lock is the GridImageItem class object, which is shared by every instance, so
        // drawing runs one at a time with any other code that holds it.
        synchronized (GridImageItem.class) {
            if (BitmapUtils.isValid(filterProcessor.getSourceBitmap())) {
                if (positionMode == 7) {
                    canvas.drawColor(Color.TRANSPARENT);
                }
                canvas.save();
                // The clip comes from getBounds2, so the first draw applies any pending mask
                // scale.
                canvas.clipRect(getBounds2());

                try {
                    // 255 * 0.75 is truncated to 191.
                    imagePaint.setAlpha((int) (255 * 0.75f));
                    imagePaint.setMaskFilter(blurFilter);
                    canvas.drawBitmap(filterProcessor.getSourceBitmap(), matrix,
                            imagePaint);
                } catch (Exception e) {
                    // The exception is reported and then swallowed, so restore still matches the
                    // earlier save.
                    ToastUtils.reportException(e);
                }

                canvas.restore();
            }
        }
    }

    @Override
    public boolean containsPoint(float x, float y) {
        // This always returns false, so a point hit test never picks this item.
        return false;
    }
}
