/*
 * Loads an image from a Uri, crops and filters it, and places it on a layout as a movable sticker
 * whose pixels the user can hide or restore with brush strokes. The decoded image is held as a
 * source and a filtered bitmap; pathBitmap holds the filtered or source image after the strokes in
 * paths are applied as a mask, and draw and setBitmap paint only that composite. Stroke points are
 * kept in the bitmap's own coordinates, found by inverting matrix with any flip, so they stay in
 * place when the sticker moves. originalPoints holds the local corners and centre, and points
 * holds them mapped to the screen; each change to matrix here is followed by mapPoints. loadImage
 * or reloadBitmap must run before drawing, because the composite is only built there.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.jalralin.baseutils.file.AnalyticsUtils;
import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.gesture.ItemStickerHelper;
import com.jalralin.collagemaker.filter.FilterProcessor2;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.filter.ISGPUFilter;
import com.jalralin.collagemaker.util.BitmapUtils;
import jp.co.cyberagent.android.gpuimage.property.FilterProperty;
import photocollage.photoeditor.photocollageeditos.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A graphic item whose visible pixels are a stroke-masked copy of a loaded image.
 */
public class CustomStickerItem extends BaseGraphicItem {
    /**
     * Strokes applied in order by redrawPaths; the last entry is the one being drawn.
     */
    private List<BlendPath> paths;
    /**
     * Strokes taken off by undo, restored by redo and cleared when a new stroke starts.
     */
    private List<BlendPath> redoPaths;
    /**
     * Vertical shift in pixels between the finger and the stroke point, so the stroke shows above
     * the finger.
     */
    private float touchOffset;
    private float alpha;
    private Paint alphaPaint;
    /**
     * Size of the filtered bitmap, which is also the size of the local coordinate space and of
     * pathBitmap.
     */
    private float itemWidth, itemHeight;
    /**
     * Holds the source bitmap and the filtered bitmap made from it.
     */
    private FilterProcessor2 bitmapHolder;
    private ISCropFilter mCropFilter = new ISCropFilter();
    private ISGPUFilter mGPUFilter = new ISGPUFilter();
    private float brushSize;
    private Uri stickerUri;
    /**
     * The composite that is drawn: the chosen bitmap with the stroke mask applied. pathCanvas
     * draws into it.
     */
    private Bitmap pathBitmap;
    private Canvas pathCanvas;
    private boolean matrixLocked;
    private boolean frozen;
    private boolean eraseMode;
    private Paint multiplyPaint;
    private Paint strokePaint;
    private boolean firstTouch;
    private Bitmap touchIconBitmap, bottomIconBitmap;
    private PointF touchPoint;
    private Matrix touchMatrix = new Matrix();
    /**
     * When true, the unfiltered source bitmap is shown under the mask instead of the filtered one.
     */
    private boolean useAltBitmap;

    private RectF topLeftRect = new RectF();
    private RectF topRightRect = new RectF();
    private RectF bottomRightRect = new RectF();
    private RectF bottomLeftRect = new RectF();
    private RectF leftMidRect = new RectF();
    private RectF topMidRect = new RectF();
    private RectF rightMidRect = new RectF();
    private RectF bottomMidRect = new RectF();

    /**
     * Copy of matrix taken when the matrix is locked; draw uses it while the collage is flipped.
     */
    private Matrix savedMatrix = new Matrix();
    private boolean inverted;
    /**
     * Set by initLayout so loadImage centres the sticker instead of placing it near the top.
     */
    private boolean centerSticker;

    public CustomStickerItem() {
        paths = new ArrayList<>();
        redoPaths = new ArrayList<>();
        alpha = 1.0f;

        alphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        multiplyPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        multiplyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        strokePaint.setColor(ContextCompat.getColor(context, R.color.cg));
        strokePaint.setStyle(Paint.Style.STROKE);
        // The stroke and the touch icon share this paint, so drawTouchIcon and drawOverlay each
        // reset the value they need.
        strokePaint.setStrokeWidth(boundWidth);
        strokePaint.setAntiAlias(true);
        // Default brush radius; startPath turns it into a stroke width in bitmap pixels.
        brushSize = 75f / 2;
        touchOffset = DimensionUtils.dpToPx(context, 50 / 2);
        bottomIconBitmap = BitmapUtils.decodeResource(context.getResources(), R.drawable.a19);
        touchIconBitmap = BitmapUtils.decodeResource(context.getResources(), R.drawable.a26);
    }

    /**
     * Creates pathBitmap only when it is missing or invalid, seeding it with the filtered bitmap;
     * callers that need a new size recycle it first. It does nothing while the size is unknown,
     * and an out of memory error is logged rather than thrown, so pathBitmap may stay invalid.
     */
    private void updatePathBitmap() {
        if (itemWidth <= 0 || itemHeight <= 0) {
            return;
        }
        try {
            if (!BitmapUtils.isValid(pathBitmap)) {
                pathBitmap = Bitmap.createBitmap((int) itemWidth, (int) itemHeight, Bitmap.Config.ARGB_8888);
                pathCanvas = new Canvas(pathBitmap);
                pathCanvas.drawBitmap(bitmapHolder.getFilteredBitmap(), 0f, 0f, null);
            }
        } catch (OutOfMemoryError error) {
            Logger.log("CustomStickerItem", "updatePathBitmap createBitmap OOM");
        }
    }

    private void mapPoints() {
        matrix.mapPoints(points, originalPoints);
    }

    /**
     * Rebuilds pathBitmap from scratch: clear it, draw the chosen bitmap, then apply the strokes
     * in a white layer that is combined with MULTIPLY. Where the layer stays opaque white the
     * image is unchanged; where it turns transparent, the result alpha is zero. Non-eraser paths
     * use a transparent colour with MULTIPLY, so they clear the layer and hide the image. Eraser
     * paths paint white with DST_ATOP, which makes the layer opaque white again and shows the
     * image.
     */
    private void redrawPaths() {
        Bitmap currentBitmap = useAltBitmap ? bitmapHolder.getSourceBitmap() : bitmapHolder.getFilteredBitmap();

        if (!BitmapUtils.isValid(pathBitmap) || pathCanvas == null) return;

        pathCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        pathCanvas.drawBitmap(currentBitmap, 0, 0, null);
        // ALL_SAVE_FLAG also saves the matrix, so restoreToCount below undoes the per-path
        // setMatrix calls.
        int beginLayer = pathCanvas.saveLayer(0f, 0f, itemWidth, itemHeight, multiplyPaint, Canvas.ALL_SAVE_FLAG);

        pathCanvas.drawColor(0xffffffff);

        Canvas blendCanvas = pathCanvas;

        for (BlendPath blendPath : paths) {
            blendCanvas.setMatrix(blendPath.matrix);
            ArrayList<PointF> curvePoints = blendPath.points;
            Paint paint = blendPath.paint;
            // Round caps are drawn as filled circles at the first point and at the midpoint of the
            // last two points, where the path ends.
            if (curvePoints.size() > 1) {
                PointF beginPoint = curvePoints.get(0);
                paint.setStyle(Paint.Style.FILL);
                blendCanvas.drawCircle(beginPoint.x, beginPoint.y, paint.getStrokeWidth() / 2f, paint);
                PointF endPoint = curvePoints.get(curvePoints.size() - 1);
                PointF medianPoint = curvePoints.get(curvePoints.size() - 2);
                blendCanvas.drawCircle((endPoint.x + medianPoint.x) / 2f, (endPoint.y + medianPoint.y) / 2f, paint.getStrokeWidth() / 2f, paint);
                paint.setStyle(Paint.Style.STROKE);
                blendCanvas.drawPath(blendPath, paint);
                continue;
            } else if (curvePoints.size() == 1) {
                PointF beginPoint = curvePoints.get(0);
                paint.setStyle(Paint.Style.FILL);
                blendCanvas.drawCircle(beginPoint.x, beginPoint.y, paint.getStrokeWidth() / 2f, paint);
                blendCanvas.drawPath(blendPath, paint);
                continue;
            }
        }

        pathCanvas.restoreToCount(beginLayer);
    }


    /**
     * Resets the local corners to the new bitmap size, in the order top-left, top-right,
     * bottom-right, bottom-left, then centre at indices 8 and 9. When there was an old size,
     * matrix is pre-translated by half the size change so the centre stays put. For example, going
     * from 200x100 to 180x100 gives preTranslate(10, 0), and the new centre at local x 90 lands
     * where the old one at 100 was.
     */
    private void layoutPoints() {
        final float w1 = originalPoints[2] - originalPoints[0], h1 = originalPoints[5] - originalPoints[1];

        final float w2 = itemWidth, h2 = itemHeight;

        originalPoints[0] = 0;
        originalPoints[1] = 0;

        originalPoints[2] = originalPoints[0] + w2;
        originalPoints[3] = 0;

        originalPoints[4] = originalPoints[0] + w2;
        originalPoints[5] = originalPoints[1] + h2;

        originalPoints[6] = 0;
        originalPoints[7] = originalPoints[1] + h2;

        originalPoints[8] = originalPoints[0] + w2 / 2;
        originalPoints[9] = originalPoints[1] + h2 / 2;

        // On the first layout the old size is zero, so no shift is applied.
        if (w1 != 0 && h1 != 0) {
            matrix.preTranslate((w1 - w2) / 2, (h1 - h2) / 2);
        }
        mapPoints();
    }

    @Override
    public void saveState() {
        // Pending adjustments in backupMatrix are removed by post-multiplying its inverse into
        // matrix, and backupMatrix is then reset so this happens only once.
        if (backupMatrix != null && !backupMatrix.isIdentity() && matrix != null) {
            Matrix inverse = new Matrix();
            boolean res = backupMatrix.invert(inverse);
            Logger.log("CustomStickerItem", "mAdjustMatrix.invert result=" + res);
            matrix.postConcat(inverse);
            mapPoints();
            backupMatrix.reset();
        }
        super.saveState();
        if (stickerUri != null) {
            state.putString("StickerPath", stickerUri.toString());
        }
        float[] values = new float[9];
        matrix.getValues(values);
        // Stored as text such as "[1.0, 0.0, ...]" with the nine values in row order.
        state.putString("matrix", Arrays.toString(values));
    }

    /**
     * Each handle getter centres a square the size of bottomIconBitmap on a screen corner or edge
     * midpoint from points. Each returns a shared RectF that the next call overwrites.
     */
    public RectF getBottomLeftRect() {
        float left = points[6] - bottomIconBitmap.getWidth() / 2f;
        float top = points[7] - bottomIconBitmap.getHeight() / 2f;
        bottomLeftRect.set(left, top, left + bottomIconBitmap.getWidth(), top + bottomIconBitmap.getHeight());
        return bottomLeftRect;
    }

    public RectF getTopLeftRect() {
        float left = points[0] - bottomIconBitmap.getWidth() / 2f;
        float top = points[1] - bottomIconBitmap.getHeight() / 2f;
        topLeftRect.set(left, top, left + bottomIconBitmap.getWidth(), top + bottomIconBitmap.getHeight());
        return topLeftRect;
    }

    public RectF getBottomRightRect() {
        float left = points[4] - bottomIconBitmap.getWidth() / 2f;
        float top = points[5] - bottomIconBitmap.getHeight() / 2f;
        bottomRightRect.set(left, top, left + bottomIconBitmap.getWidth(), top + bottomIconBitmap.getHeight());
        return bottomRightRect;
    }


    public RectF getTopRightRect() {
        float left = points[2] - bottomIconBitmap.getWidth() / 2f;
        float top = points[3] - bottomIconBitmap.getHeight() / 2f;
        topRightRect.set(left, top, left + bottomIconBitmap.getWidth(), top + bottomIconBitmap.getHeight());
        return topRightRect;
    }

    public RectF getBottomMidRect() {
        float left = (points[6] + points[4]) / 2f - bottomIconBitmap.getWidth() / 2f;
        float top = (points[7] + points[5]) / 2f - bottomIconBitmap.getHeight() / 2f;
        bottomMidRect.set(left, top, left + bottomIconBitmap.getWidth(), top + bottomIconBitmap.getHeight());
        return bottomMidRect;
    }

    public RectF getLeftMidRect() {
        float left = (points[6] + points[0]) / 2f - bottomIconBitmap.getWidth() / 2f;
        float top = (points[7] + points[1]) / 2f - bottomIconBitmap.getHeight() / 2f;
        leftMidRect.set(left, top, left + bottomIconBitmap.getWidth(), top + bottomIconBitmap.getHeight());
        return leftMidRect;
    }

    public RectF getRightMidRect() {
        float left = (points[2] + points[4]) / 2f - bottomIconBitmap.getWidth() / 2f;
        float top = (points[3] + points[5]) / 2f - bottomIconBitmap.getHeight() / 2f;
        rightMidRect.set(left, top, left + bottomIconBitmap.getWidth(), top + bottomIconBitmap.getHeight());
        return rightMidRect;
    }

    public RectF getTopMidRect() {
        float left = (points[0] + points[2]) / 2f - bottomIconBitmap.getWidth() / 2f;
        float top = (points[1] + points[3]) / 2f - bottomIconBitmap.getHeight() / 2f;
        topMidRect.set(left, top, left + bottomIconBitmap.getWidth(), top + bottomIconBitmap.getHeight());
        return topMidRect;
    }

    /**
     * get methods
     */
    public boolean isMatrixLocked() {
        return matrixLocked;
    }

    public boolean isFrozen() {
        return frozen;
    }

    public float getAlpha() {
        return alpha;
    }

    public ISCropFilter getCropFilter() {
        return mCropFilter;
    }

    /**
     * Returns the newest stroke, or null when there are none.
     */
    public BlendPath getCurrentPath() {
        BlendPath curPath = null;
        if (paths.size() > 0) {
            curPath = paths.get(paths.size() - 1);
        }
        return curPath;
    }

    public float getBrushSize() {
        return brushSize;
    }

    public ISGPUFilter getGpuFilter() {
        return mGPUFilter;
    }

    public Bitmap getBitmap() {
        return bitmapHolder.getSourceBitmap();
    }

    public Uri getSourceUri() {
        return stickerUri;
    }

    /**
     * Undone strokes count too, so an item whose strokes were all undone still reports true.
     */
    public boolean hasPaths() {
        if ((paths != null && paths.size() > 0) || (redoPaths != null && redoPaths.size() > 0)) {
            return true;
        }
        return false;
    }

    /**
     * A null Uri is ignored. Otherwise the crop filter is replaced and the image is not reloaded.
     */
    public void setImageUri(Uri imageUri) {
        if (imageUri == null) return;
        this.stickerUri = imageUri;
        setCropFilter(new ISCropFilter());
    }


    public boolean isInverted() {
        return inverted;
    }

    /** Called once the layout size is set: loadImage then places the sticker at its centre. */
    public void initLayout() {
        centerSticker = true;
    }

    /**
     * Releases any previous bitmaps, then decodes the Uri at full size and runs the crop and GPU
     * filters. It scales the result so its longer side is 35% of layoutWidth: with layoutWidth
     * 1080 and a 600x400 bitmap, scale is 378 / 600 = 0.63. It returns false if decoding or
     * filtering fails; in that case redrawPaths returns early, because no path bitmap was made.
     */
    public boolean loadImage(Uri imageUri) {
        boundPadding = 0;
        if (bitmapHolder != null) {
            Logger.log("CustomStickerItem", "mBitmap != null recycle");
            bitmapHolder.release();
            BitmapUtils.recycle(pathBitmap);
        }
        bitmapHolder = new FilterProcessor2();
        bitmapHolder.setEnabled(true);
        stickerUri = imageUri;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        Bitmap sourceBitmap = ItemStickerHelper.decodeBitmap(context, options, imageUri);
        boolean isLoadSuccess = false;
        if (BitmapUtils.isValid(sourceBitmap)) {
            // The EXIF rotation is set only when the crop filter has no matrix yet, and it pivots
            // on the layout centre.
            if (!mCropFilter.isMatrixSet()) {
                //get rotate
                int rotation = BitmapUtils.getExifDegree(context, stickerUri);
                Matrix matrix = new Matrix();
                matrix.postRotate((float) rotation, (float) layoutWidth / 2.0f, (float) layoutHeight / 2.0f);
                mCropFilter.setMatrix(matrix);
            }
            //Apply Filters
            Bitmap applyBitmap = applyFilters(sourceBitmap, true, true);
            if (BitmapUtils.isValid(applyBitmap)) {
                scale = layoutWidth * 0.35 / (double) Math.max(applyBitmap.getWidth(), applyBitmap.getHeight());
                int normalizeX = 0;
                itemWidth = applyBitmap.getWidth();
                itemHeight = applyBitmap.getHeight();

                // boundPadding is converted from screen to bitmap units. It was set to zero above,
                // so it stays zero here.
                boundPadding /= scale;

                matrix.reset();
                // Non-centred placement uses normalizeX as the x offset, starting from 0.
                normalizeX = androidx.core.app.c_2.randomBetween(normalizeX, (int) Math.abs(layoutWidth - itemWidth * scale));

                matrix.postScale((float) scale, (float) scale);
                if (centerSticker) {
                    // Example: layoutWidth 1080 with 600 * 0.63 = 378 wide gives an x offset of
                    // 540 - 189 = 351.
                    matrix.postTranslate((float) (layoutWidth / 2 - itemWidth * scale / 2.0f), (float) (layoutHeight / 2 - itemHeight * scale / 2.0f));
                } else {
                    // Vertically centred on the top quarter of the layout.
                    matrix.postTranslate(normalizeX, (float) ((layoutHeight / 4) - (itemHeight * scale) / 2.0f));
                }
                layoutPoints();

                updatePathBitmap();

                isLoadSuccess = true;
            }
        } else {
            Logger.log("CustomStickerItem", "Load Effect Texture Failed!");
        }
        redrawPaths();
        return isLoadSuccess;
    }

    /**
     * Moves the newest undone stroke back onto paths. It returns how many undone strokes remain,
     * which is 0 when there was nothing to redo.
     */
    public int redo() {
        int pathSize;
        if (redoPaths != null && redoPaths.size() > 0) {
            BlendPath redoPath = redoPaths.remove(redoPaths.size() - 1);
            paths.add(redoPath);
        }
        redrawPaths();
        pathSize = redoPaths.size();
        return pathSize;
    }

    /**
     * Draws the touch icon centred on the last drawing point. moveDrawingPoint sets that point and
     * finishPoint clears it, so the icon shows only during a stroke.
     */
    public void drawTouchIcon(Canvas canvas) {
        if (touchPoint == null || !BitmapUtils.isValid(touchIconBitmap)) return;
        canvas.save();
        canvas.setMatrix(touchMatrix);
        strokePaint.setAlpha(255);
        final float touchIconX = touchPoint.x - (touchIconBitmap.getWidth() >> 1);
        final float touchIconY = touchPoint.y - (touchIconBitmap.getHeight() >> 1);
        canvas.drawBitmap(touchIconBitmap, touchIconX, touchIconY, strokePaint);
        canvas.restore();
    }

    public void clearPaths() {
        paths.clear();
        redrawPaths();
    }

    public void setBrushSize(float size) {
        this.brushSize = size;
    }

    /**
     * Returns the number of strokes left, or -1 when there was nothing to undo, so callers can
     * tell the two cases apart.
     */
    public int undo() {
        if (paths != null && paths.size() > 0) {
            BlendPath undoPath = paths.remove(paths.size() - 1);
            if (redoPaths != null) {
                redoPaths.add(undoPath);
            }
            redrawPaths();
            return paths.size();
        }
        return -1;
    }

    /**
     * With isFirst false and a valid source, the stored source is reused and the crop is skipped,
     * so only the GPU filter runs again. Otherwise the image is decoded again from stickerUri and
     * cropped. The old filtered bitmap is recycled only when it is a different object from the
     * source, so the source survives.
     */
    public void reloadBitmap(boolean isFirst) {
        if (bitmapHolder != null) {
            if (bitmapHolder.getFilteredBitmap() != bitmapHolder.getSourceBitmap()) {
                Logger.log("CustomStickerItem", "mBitmap != null recycle");
                BitmapUtils.recycle(bitmapHolder.getFilteredBitmap());
            }
        } else {
            bitmapHolder = new FilterProcessor2();
            bitmapHolder.setEnabled(true);
        }
        Bitmap sourceBitmap = bitmapHolder.getSourceBitmap();
        boolean needCreate = false;
        if (!isFirst && BitmapUtils.isValid(sourceBitmap)) {
            needCreate = false;
        } else {
            needCreate = true;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            sourceBitmap = ItemStickerHelper.decodeBitmap(context, options, stickerUri);
        }
        if (BitmapUtils.isValid(sourceBitmap)) {
            if (needCreate && (!mCropFilter.isMatrixSet())) {
                //get rotate
                int rotation = BitmapUtils.getExifDegree(context, stickerUri);
                Matrix matrix = new Matrix();
                matrix.postRotate((float) rotation, (float) layoutWidth / 2.0f, (float) layoutHeight / 2.0f);
                mCropFilter.setMatrix(matrix);
            }
            // isFirst decides whether the result replaces the stored source.
            Bitmap applyBitmap = applyFilters(sourceBitmap, isFirst, needCreate);
            if (BitmapUtils.isValid(applyBitmap)) {
                itemWidth = applyBitmap.getWidth();
                itemHeight = applyBitmap.getHeight();
                layoutPoints();
            }
            // Recycled first so updatePathBitmap makes a new bitmap that fits the possibly changed
            // size.
            BitmapUtils.recycle(pathBitmap);
            updatePathBitmap();
            redrawPaths();
        } else {
            Logger.log("CustomStickerItem", "reLoad Effect Texture Failed!");
        }
    }

    @Override
    public float getCenterX() {
        return points[8];
    }

    @Override
    public float getCenterY() {
        return points[9];
    }

    public void setFirstTouch(boolean firstTouch) {
        this.firstTouch = firstTouch;
    }

    /**
     * Rebuilds the composite at once so the swap is visible on the next draw.
     */
    public void setUseAltBitmap(boolean useAltBitmap) {
        this.useAltBitmap = useAltBitmap;
        redrawPaths();
    }

    /**
     * Returns an axis-aligned box around the screen centre. Its width is the x span of the top
     * edge and its height is the y span of the right edge.
     */
    @Override
    public RectF getBounds() {
        final float cx = getCenterX();
        final float cy = getCenterY();
        final float w = Math.abs(points[2] - points[0]);
        final float h = Math.abs(points[5] - points[3]);

        RectF present = new RectF();
        present.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
        return present;
    }

    @Override
    public Matrix getBackupMatrix() {
        return backupMatrix;
    }

    /**
     * Locking takes a copy of the current matrix; unlocking leaves the copy as it is.
     */
    public void setMatrixLocked(boolean matrixLocked) {
        this.matrixLocked = matrixLocked;
        if (this.matrixLocked) {
            savedMatrix.set(matrix);
        }
    }


    public void setEraseMode(boolean eraseMode) {
        this.eraseMode = eraseMode;
    }

    /**
     * Runs the crop only when needCrop is set. When isUpdate is set, the cropped bitmap becomes
     * the stored source. The GPU filter output is then stored as the filtered bitmap and returned,
     * and it may be the same object as its input.
     */
    public Bitmap applyFilters(Bitmap input, boolean isUpdate, boolean needCrop) {
        Bitmap result = input;
        //Apply crop filter

        if (needCrop && mCropFilter != null) {
            result = mCropFilter.crop(input);
            Logger.log("CustomStickerItem", "mCropFilter=" + result);
        }
        if (isUpdate && BitmapUtils.isValid(result)) {
            bitmapHolder.setSourceBitmap(result);
            result = bitmapHolder.getSourceBitmap();
        }

        //Apply GPU filter
        if (mGPUFilter != null) {
            if (BitmapUtils.isValid(result) && result.getConfig() == null) {
                // This branch runs only when getConfig() is null, so the copy is always RGB_565
                // and mutable.
                result = result.copy(result.getConfig() == null ? Bitmap.Config.RGB_565 : result.getConfig(), true);
            }
            result = mGPUFilter.apply(result);
            Logger.log("CustomStickerItem", "mGPUFilter=" + result);
            bitmapHolder.setFilteredBitmap(result);
        }
        return result;
    }

    /**
     * Maps 0..1 to a paint alpha of 0..255; 0.5 gives 127.
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        if (alphaPaint != null) {
            alphaPaint.setAlpha((int) (alpha * 255));
        }
    }

    /**
     * Takes bitmap coordinates and subtracts touchOffset from y. Starting a stroke drops the redo
     * history.
     */
    public void startPath(float x, float y) {
        y -= touchOffset;

        BlendPath blendPath = new BlendPath(context);
        blendPath.moveTo(x, y);
        blendPath.eraser = eraseMode;
        if (blendPath.eraser) {
            blendPath.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
            blendPath.paint.setColor(Color.WHITE);
        } else {
            blendPath.paint.setColor(Color.TRANSPARENT);
            blendPath.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        }
        // Width in bitmap pixels: brushSize is divided by scale and by a factor taken from
        // backupMatrix. With brushSize 37.5, scale 0.5 and a factor of 1, the width is 75.
        blendPath.setStrokeWidth((float) (brushSize / (scale * androidx.core.app.c_2.scaleOf(backupMatrix))));
        redoPaths.clear();
        paths.add(blendPath);
    }


    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.setDrawFilter(drawFilter);

        final Matrix matrix = new Matrix(this.matrix);
        float sx = 1;
        float sy = 1;
        if (hFlip) {
            sx = -1;
        }
        if (vFlip) {
            sy = -1;
        }
        // A flip is a -1 scale about the local centre, so a flipped sticker stays in place.
        matrix.preScale(sx, sy, originalPoints[8], originalPoints[9]);

        if (selected && matrixLocked) {
            // While the collage is flipped, the saved pre-lock matrix is used again with the
            // current flips.
            if (ItemUtils.isCollageFlipped()) {
                matrix.set(savedMatrix);

                sx = 1;
                sy = 1;
                if (hFlip) {
                    sx = -1;
                }
                if (vFlip) {
                    sy = -1;
                }
                matrix.preScale(sx, sy, originalPoints[8], originalPoints[9]);
                canvas.concat(matrix);
            } else {
                // setMatrix replaces the canvas transform instead of concatenating with it.
                canvas.setMatrix(matrix);
            }

        } else {
            canvas.concat(matrix);
        }

        if (BitmapUtils.isValid(pathBitmap)) {
            alphaPaint.setAlpha((int) (alpha * 255));
            canvas.drawBitmap(pathBitmap, 0f, 0f, alphaPaint);
        }
        canvas.restore();
    }

    @Override
    public PointF getCenter() {
        return new PointF(points[8], points[9]);
    }

    /**
     * The outline is drawn only while the item is selected and unlocked. Flips are not applied
     * because flipping about the centre maps the rectangle onto itself. Widths are divided by
     * scale to offset the canvas scaling.
     */
    @Override
    public void drawOverlay(Canvas canvas) {
        if (selected && !matrixLocked) {
            canvas.save();
            canvas.setMatrix(matrix);
            canvas.setDrawFilter(drawFilter);

            strokePaint.setStrokeWidth((float) (boundWidth / scale));
            RectF rectF = new RectF(originalPoints[0], originalPoints[1],
                    originalPoints[4], originalPoints[5]);
            canvas.drawRoundRect(rectF, (float) (boundRoundCornerWidth / scale), (float) (boundRoundCornerWidth / scale),
                    strokePaint);
            canvas.restore();
        }
    }

    /**
     * Renders the sticker into an output bitmap of another size. The layout is scaled to cover the
     * bitmap and centred, and the overflow is cropped.
     */
    @Override
    public void setBitmap(Bitmap bitmap) {
        AnalyticsUtils.log("CustomStickerItem/Save");
        int dstWidth = bitmap.getWidth();
        int dstHeight = bitmap.getHeight();
        Canvas canvas = new Canvas(bitmap);

        final Matrix matrix = new Matrix(this.matrix);
        float sx = 1;
        float sy = 1;
        if (hFlip) {
            sx = -1;
        }
        if (vFlip) {
            sy = -1;
        }
        matrix.preScale(sx, sy, originalPoints[8], originalPoints[9]);

        // aspect ratio of the layout the item was placed in
        float layoutRatio = (float) layoutWidth / layoutHeight;

        // Example: a 1000x1000 layout (ratio 1) into 2000x1000 scales by 2, and sy = -(2000 -
        // 1000) / 2 = -500, which crops 500 rows from the top and from the bottom.
        if (((float) dstWidth) / ((float) dstHeight) > layoutRatio) {
            //get scale
            float scale = ((float) dstWidth) / ((float) layoutWidth);
            matrix.postScale(scale, scale, 0, 0);
            sx = 0;
            sy = -(((float) dstWidth) / layoutRatio - ((float) dstHeight)) / 2;
        } else {
            float sc = ((float) dstHeight) / ((float) layoutHeight);
            matrix.postScale(sc, sc, 0, 0);
            // Example: a 1000x1000 layout into 1000x2000 scales by 2 and shifts x by -(2000 -
            // 1000) / 2 = -500.
            sx = -(((float) dstHeight) * layoutRatio - ((float) dstWidth)) / 2;
            sy = 0;
        }
        matrix.postTranslate(sx, sy);
        canvas.concat(matrix);

        canvas.setDrawFilter(drawFilter);

        if (BitmapUtils.isValid(pathBitmap)) {
            alphaPaint.setAlpha((int) (alpha * 255));
            canvas.drawBitmap(pathBitmap, 0f, 0f, alphaPaint);
        }
    }

    /**
     * Changes the caller's point by shifting it up by touchOffset, and keeps it as touchPoint for
     * the icon. It then maps the point through the inverse of the flipped matrix into bitmap
     * coordinates. touchOffset is added back before startPath because startPath subtracts it
     * again.
     */
    public synchronized void moveDrawingPoint(PointF point) {
        point.offset(0, -touchOffset);
        touchPoint = point;
        final Matrix tempMatrix = new Matrix(this.matrix);
        final float sx = hFlip ? -1 : 1;
        final float sy = vFlip ? -1 : 1;
        tempMatrix.preScale(sx, sy, originalPoints[8], originalPoints[9]);
        final Matrix matrix = new Matrix();
        tempMatrix.invert(matrix);
        final float[] mapPoints = new float[]{point.x, point.y};
        matrix.mapPoints(mapPoints);
        // On the first move a new stroke is started and this same point is then added to it.
        if (firstTouch) {
            startPath(mapPoints[0], mapPoints[1] + touchOffset);
            firstTouch = false;
        }
        BlendPath curPath = getCurrentPath();
        if (curPath != null) {
            final PointF pic = new PointF(mapPoints[0], mapPoints[1]);
            curPath.addPoint(pic);
        } else {
            // With no stroke yet, one is started at this point but the point is not added to its
            // list.
            startPath(mapPoints[0], mapPoints[1] + touchOffset);
        }
        redrawPaths();
    }

    /**
     * Releases this item's bitmaps. The cached decode for stickerUri is evicted only when no other
     * item in shapeItems uses the same Uri. The class-level lock serialises this across all
     * instances.
     */
    @Override
    public void update() {
        synchronized (CustomStickerItem.class) {
            BitmapUtils.recycle(pathBitmap);
            if (bitmapHolder != null) {
                bitmapHolder.release();
            }

            boolean hasSameUri = false;
            List<CustomStickerItem> customStickerItems = ItemHolder.getInstance().shapeItems;
            for (CustomStickerItem stickerItem : customStickerItems) {
                if (stickerItem != this) {
                    if (TextUtils.equals(stickerUri.toString(), stickerItem.stickerUri.toString())) {
                        hasSameUri = true;
                        break;
                    }
                }
            }
            if (!hasSameUri) {
                ItemStickerHelper.removeFromCache(stickerUri.toString());
            }
        }
    }

    /**
     * Rotation and translation are post-multiplied, so they act in screen coordinates.
     */
    @Override
    public void rotateAroundPoint(float degrees, float pivotX, float pivotY) {
        this.matrix.postRotate(degrees, pivotX, pivotY);
        mapPoints();
    }

    @Override
    public void translate(float dx, float dy) {
        this.matrix.postTranslate(dx, dy);
        mapPoints();
    }

    /**
     * Changes the caller's point the same way moveDrawingPoint does and hides the touch icon. The
     * final point is added only when it is inside the sticker on screen and a stroke was begun by
     * a move. A current stroke with no recorded points is removed.
     */
    public synchronized void finishPoint(PointF point) {
        point.offset(0, -touchOffset);
        touchPoint = null;
        BlendPath pp = getCurrentPath();
        if (containsPoint(point.x, point.y)) {
            if (firstTouch) {

            } else {
                if (pp != null && pp.points.size() > 0) {
                    final Matrix tempMatrix = new Matrix(this.matrix);
                    final float sx = hFlip ? -1 : 1;
                    final float sy = vFlip ? -1 : 1;
                    tempMatrix.preScale(sx, sy, originalPoints[8], originalPoints[9]);
                    final Matrix matrix = new Matrix();
                    tempMatrix.invert(matrix);
                    final float[] mapPoints = new float[]{point.x, point.y};
                    matrix.mapPoints(mapPoints);
                    final PointF pic = new PointF(mapPoints[0], mapPoints[1]);
                    pp.addPoint(pic);
                }
            }
            redrawPaths();
        }
        if (pp != null && pp.points.size() == 0) {
            paths.remove(pp);
        }
    }

    /**
     * Returns true if the point (x, y) is situated within the shape bounds.
     */
    @Override
    public boolean containsPoint(float x, float y) {
        // Even-odd ray test against the four screen corners; edges run 0-1, 1-2, 2-3 and 3-0, with
        // next wrapping from 6 to 0. Each edge that crosses the horizontal line through y to the
        // right of x flips result. A point on a corner or exactly on a crossing returns true at
        // once.
        boolean result = false;
        final float[] cPoints = new float[8];
        System.arraycopy(points, 0, cPoints, 0, 8);
        for (int i = 0; i < cPoints.length - 1; i = i + 2) {
            int next = i + 2;
            if (next > cPoints.length - 2)
                next = 0;
            float ax = cPoints[i], ay = cPoints[i + 1];
            float bx = cPoints[next], by = cPoints[next + 1];
            float cx = x, cy = y;
            if ((ax == x && ay == y) || (bx == x && by == y)) {
                return true;
            }
            // The half-open test counts a vertex shared by two edges only once and keeps by - ay
            // nonzero.
            if ((ay < cy && by >= cy) || (ay >= cy && by < cy)) {
                float tx = (bx - ax) * (cy - ay) / (by - ay) + ax;
                if (tx == x) {
                    return true;
                }
                if (tx > x) {
                    result = !result;
                }
            }
        }
        return result;
    }

    @Override
    public void zoomAtPoint(float ds, float px, float py) {
        // scale follows the zoom only while unlocked, and the brush width and outline use it.
        if (!matrixLocked) this.scale *= ds;
        this.matrix.postScale(ds, ds, px, py);
        mapPoints();
    }

    public void setCropFilter(ISCropFilter cropFilter) {
        mCropFilter = cropFilter;
    }

    /**
     * Sets the {@link ISGPUFilter} type and property, then reloads the bitmap.
     */
    public void setFilter(byte filterType, FilterProperty property) {
        mGPUFilter.setFilterType(filterType);
        mGPUFilter.setFilterProperty(property);
        reloadBitmap(false);
    }

    public boolean isInteractive() {
        return true;
    }
}
