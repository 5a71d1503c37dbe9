/*
 * Lets the user paint over a photo by touch with a mosaic, blur, tiled-texture or tinted-stamp
 * brush, or erase, and keeps an undo and redo history of the strokes. onTouchEvent maps screen
 * touches through the inverse of the item matrix into bitmap space and grows a BrushPath. While
 * the stroke is open it renders the stroke into the preview layer pathBitmap or eraserBitmap, and
 * commitPendingStroke then merges that layer into strokesBitmap and records the stroke. At most
 * ten strokes stay in the history: the oldest is baked into backgroundBitmap, and
 * rebuildStrokesBitmap replays the rest from there on undo and redo. setSourceBitmap must run
 * first, since it creates the bitmaps and canvases the other methods draw on, and applyConfig
 * chooses the brush.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.view.MotionEvent;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.EventBusManager;
import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.args.BoolArgs;
import com.jalralin.collagemaker.args.ClipArgs;
import com.jalralin.collagemaker.args.IntArgs;
import com.jalralin.collagemaker.callback.MaskItem;
import com.jalralin.collagemaker.callback.MaskParams;
import com.jalralin.collagemaker.util.BitmapUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Extends ImageItem; matrix, points, originalPoints, scale, layoutWidth, layoutHeight and context
 * are inherited from it.
 */
public class MosaicBrushItem extends ImageItem {
    /**
     * Bounds of sourceBitmap in its own pixels, set in setSourceBitmap. drawLayers stretches both
     * layers onto it, and the CUSTOM touch test rejects touches outside it.
     */
    private Rect drawRect = new Rect();
    /**
     * Draws onto backgroundBitmap (wired in setSourceBitmap); commitPendingStroke uses it to bake
     * the oldest stroke in before dropping it from the history.
     */
    private Canvas pendingCanvas;
    /**
     * Canvas over strokesBitmap; recreated whenever rebuildStrokesBitmap allocates a new
     * strokesBitmap.
     */
    private Canvas strokeCanvas;
    /**
     * Stroke being drawn; created on ACTION_DOWN and appended to strokes when committed.
     */
    private MaskParams currentStroke;
    /**
     * ARGB_8888 copy of the photo; the bottom layer in draw, drawLayers and setBitmap.
     */
    private Bitmap sourceBitmap;
    /**
     * Canvas over mosaicSource, so drawLayers writes the flattened photo plus strokes back into
     * the bitmap the brush textures are built from.
     */
    private Canvas compositeCanvas;
    /**
     * Holds strokes flattened out of the history once it passes its limit; rebuildStrokesBitmap
     * starts from it, so those strokes survive undo.
     */
    private Bitmap backgroundBitmap;
    /**
     * All committed strokes on a transparent background, drawn over the photo.
     */
    private Bitmap strokesBitmap;
    /**
     * Texture or stamp the current brush paints with; for CUSTOM it is re-tinted on touch events.
     */
    private Bitmap brushBitmap;

    private GraphicItem2 brushType = GraphicItem2.NORMAL;
    /**
     * Keys of the strokes in effect (pathKey at commit, the stroke text on redo); not trimmed when
     * old strokes are baked, so it can hold more entries than strokes.
     */
    private ArrayList<String> historyKeys = new ArrayList<>(50);
    /**
     * Live eraser preview: eraserSnapshot with the current erase path applied; when valid, draw
     * shows it in place of strokesBitmap.
     */
    private Bitmap eraserBitmap;
    /**
     * Copy of strokesBitmap taken at the start of an erase stroke, so each update redraws the
     * growing path from the same starting state.
     */
    private Bitmap eraserSnapshot;
    /**
     * Live preview of the current non-erase stroke, drawn above strokesBitmap until commit merges
     * and recycles it.
     */
    private Bitmap pathBitmap;
    private int canvasHeight;
    /**
     * Mutable copy of the input photo; source of the mosaic, blur and tiled textures, and the
     * target of drawLayers.
     */
    private Bitmap mosaicSource;
    private int canvasWidth;
    /**
     * Points of the stroke in progress, in bitmap coordinates.
     */
    private BrushPath pathTracker;
    /**
     * Destination rectangles of the current CUSTOM stroke's stamps; drawBrushStroke draws into the
     * last one.
     */
    private List<Rect> stampRects;
    /**
     * Bitmaps recorded for the current stroke; starts with null for an erase stroke and with
     * brushBitmap otherwise.
     */
    private List<Bitmap> stampBitmaps;
    /**
     * For BITMAP brushes: true tiles the image at about a third of the photo size, false
     * center-crops it to fill the photo.
     */
    private boolean useFileSource = true;
    /**
     * Set once any baked-out stroke was inverted, so dirty keeps reporting it after that stroke
     * has left the history.
     */
    private boolean extraDirty;
    /**
     * Copied into each new stroke's inverted flag at ACTION_DOWN; cleared for the eraser.
     */
    private boolean softEdge;
    /**
     * OR of the inverted flags; posted in BoolArgs after each commit, undo and redo.
     */
    private boolean dirty;

    private boolean previewHidden = false;
    private String pathKey;
    /**
     * Screen position of the last accepted point; the 4 px move threshold is measured from it.
     */
    private float downX;
    private float downY;
    /**
     * Screen position of ACTION_DOWN, used on release to decide whether the stroke was short.
     */
    private float startX;
    private float startY;
    private String imagePath;
    private List<Float> stampRotations;
    /**
     * Fingers down in the current gesture; from 2 on, moves and release no longer draw.
     */
    private int touchPointerCount;
    /**
     * Set once the stroke has something to commit; commitPendingStroke does nothing while it is
     * false.
     */
    private boolean pendingCommit;
    /**
     * Set when a stroke is first baked out of the history, so hasStrokes stays true even after
     * every remaining stroke is undone.
     */
    private boolean hasOverflowed = false;
    /**
     * Undo history, oldest first, holding at most ten entries.
     */
    private List<MaskParams> strokes = new ArrayList<>();
    /**
     * Strokes removed by undo, the last one undone at the end; cleared by any new commit.
     */
    private List<MaskParams> redoStrokes = new ArrayList<>();
    /**
     * Brush width in screen pixels; divided by scale when a stroke starts.
     */
    private float brushWidth;
    private Paint brushPaint;

    /**
     * Builds brushBitmap for the given type from mosaicSource: BITMAP from the image at imagePath,
     * BLUR from a blurred copy, NORMAL from a mosaic. ERASE and CUSTOM only change brushType and
     * keep the old brushBitmap. Returns without storing the type when mosaicSource is not valid,
     * so a type chosen before setSourceBitmap is lost.
     */
    private void updateBrushBitmap(GraphicItem2 type) {
        if (!BitmapUtils.isValid(mosaicSource)) {
            return;
        }
        brushType = type;
        if (brushType == GraphicItem2.BITMAP) {
            if (useFileSource) {
                brushBitmap = decodeSampledBitmap(
                        context,
                        imagePath,
                        mosaicSource.getWidth(),
                        mosaicSource.getHeight());
            } else {
                brushBitmap = centerCropBitmap(
                        context,
                        imagePath,
                        mosaicSource.getWidth(),
                        mosaicSource.getHeight());
            }
        } else if (brushType == GraphicItem2.BLUR) {
            BitmapUtils.prepareBlur(0.25f);
            brushBitmap = BitmapUtils.blurBitmap(mosaicSource, 8, 0, false);
        } else if (brushType == GraphicItem2.NORMAL) {
            brushBitmap = createMosaicBitmap(mosaicSource);
        }
    }

    /**
     * Fills a targetWidth x targetHeight bitmap with the decoded image repeated as a tile. The
     * larger of the two target/source ratios is divided by three, so about three tiles span the
     * axis that needed the larger enlargement. Returns null if the image does not decode, or on
     * IOException or OutOfMemoryError.
     */
    private Bitmap decodeSampledBitmap(Context context,
                                        String assetPath,
                                        int targetWidth,
                                        int targetHeight) {
        Bitmap texturePattern = null;
        try {
            InputStream is = context.getContentResolver()
                    .openInputStream(FileUtils.toUri(assetPath));
            Bitmap source = BitmapFactory.decodeStream(is);
            if (BitmapUtils.isValid(source)) {
                int srcWidth = source.getWidth();
                int srcHeight = source.getHeight();
                float scale;
                float widthRatio = targetWidth * 1.0F / srcWidth;
                float heightRatio = targetHeight * 1.0F / srcHeight;
                // Example: target 900x600 and source 300x300 give widthRatio 3 > heightRatio 2, so
                // scale = 900 / 900 = 1, and the 300 px tile repeats three times across and twice
                // down.
                if (widthRatio > heightRatio) {
                    scale = targetWidth * 1.0F / (srcWidth * 3);
                } else {
                    scale = targetHeight * 1.0F / (srcHeight * 3);
                }
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                Bitmap bitmap = Bitmap.createBitmap(
                        targetWidth,
                        targetHeight,
                        Bitmap.Config.ARGB_8888);
                Paint maskPaint = new Paint();
                maskPaint.setAntiAlias(true);
                maskPaint.setFilterBitmap(true);
                maskPaint.setDither(true);
                Canvas canvas = new Canvas(bitmap);
                canvas.setMatrix(matrix);
                BitmapShader bitmapShader = new BitmapShader(
                        source,
                        Shader.TileMode.REPEAT,
                        Shader.TileMode.REPEAT);
                // The canvas matrix scales both the shader and this rectangle, so the rectangle is
                // given in unscaled units (target / scale, rounded up) to cover the whole bitmap
                // once scaled.
                Rect rect = new Rect(
                        0,
                        0,
                        (int) Math.ceil(targetWidth * 1.0F / scale),
                        (int) Math.ceil(targetHeight * 1.0F / scale));
                maskPaint.setShader(bitmapShader);
                canvas.drawRect(rect, maskPaint);
                return bitmap;
            }
            return texturePattern;
        } catch (IOException e3) {
            e3.printStackTrace();
        } catch (OutOfMemoryError e4) {
            e4.printStackTrace();
            System.gc();
        }
        return texturePattern;
    }

    /**
     * Scales the image uniformly by the larger of the two target/source ratios so it covers the
     * whole target, centered, cropping the overflow on one axis. Returns null when a target side
     * is not positive or the image does not decode.
     */
    private Bitmap centerCropBitmap(Context context,
                                     String assetPath,
                                     int targetWidth,
                                     int targetHeight) {
        Bitmap resultBitmap = null;
        if (targetWidth > 0 && targetHeight > 0) {
            Bitmap sourceBitmap = BitmapUtils.decodeUri(
                    context,
                    FileUtils.toUri(assetPath),
                    new BitmapFactory.Options());
            if (BitmapUtils.isValid(sourceBitmap)) {
                resultBitmap = Bitmap.createBitmap(
                        targetWidth,
                        targetHeight,
                        Bitmap.Config.ARGB_8888);
                int bmWidth = resultBitmap.getWidth();
                int bmHeight = resultBitmap.getHeight();
                int texture_width = sourceBitmap.getWidth();
                int texture_height = sourceBitmap.getHeight();
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG
                        | Paint.FILTER_BITMAP_FLAG);
                Canvas canvas = new Canvas(resultBitmap);
                Matrix matrix = new Matrix();
                float widthScale = bmWidth * 1.0F / texture_width;
                float heightScale = bmHeight * 1.0F / texture_height;
                // Example: target 800x600 and image 400x400 give scales 2 and 1.5, so 2 is used;
                // the image becomes 800x800 and 100 px are cut from the top and from the bottom.
                float scale = (widthScale > heightScale ? widthScale : heightScale);
                // The order matters: move the image center to the origin, scale about it, then
                // move it to the bitmap center.
                matrix.preTranslate(-texture_width / 2.0F, -texture_height
                        / 2.0F);
                matrix.postScale(scale, scale);
                matrix.postTranslate(bmWidth / 2.0F, bmHeight / 2.0F);
                canvas.drawBitmap(sourceBitmap, matrix, paint);
            }
        }
        return resultBitmap;
    }

    // Splits the image into up to 30 cells along its longer side, each filled with the color of its top-left pixel.
    private Bitmap createMosaicBitmap(Bitmap source) {
        // Example: 600x400 gives cellSize ceil(600 / 30) = 20 and rows ceil(400 / 20) = 20;
        // 400x600 gives cellSize 20, 20 columns and 30 rows. Returns null if the output bitmap
        // cannot be allocated.
        int columns = 30;
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap mosaic;
        try {
            mosaic = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            System.gc();
            Logger.error("ImageUtils", "createMosaicBitmap OOM");
            return null;
        }
        Canvas canvas = new Canvas(mosaic);
        int cellSize;
        int rows;
        if (width > height) {
            cellSize = (int) Math.ceil((float) width / 30);
            rows = (int) Math.ceil((float) height / cellSize);
        } else {
            cellSize = (int) Math.ceil((float) height / 30);
            columns = (int) Math.ceil((float) width / cellSize);
            rows = 30;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        for (int col = 0; col < columns; col++) {
            for (int row = 0; row < rows; row++) {
                int left = cellSize * col;
                int top = cellSize * row;
                int right = left + cellSize;
                // Clamping covers the overshoot from rounding cellSize up. For width 601, cellSize
                // is 21 and column 29 starts at 609, so it is pulled back to 600 and sampled from
                // the last pixel column, giving a one-pixel-wide cell.
                if (left >= width) {
                    left = width - 1;
                }
                if (right > width) {
                    right = width;
                }
                int bottom = top + cellSize;
                if (top >= height) {
                    top = height - 1;
                }
                if (bottom > height) {
                    bottom = height;
                }
                int pixel = source.getPixel(left, top);
                Rect rect = new Rect(left, top, right, bottom);
                paint.setColor(pixel);
                canvas.drawRect(rect, paint);
            }
        }
        canvas.save();
        return mosaic;
    }

    /**
     * Draws only the current stroke onto the given canvas with the shared brushPaint, at the width
     * stored at ACTION_DOWN. updateEraserBitmap and updatePathBitmap call it after each change to
     * the path. Does nothing without a canvas or a stroke in progress.
     */
    private void drawBrushStroke(Canvas canvas) {
        if (null == canvas || currentStroke == null) {
            return;
        }
        brushPaint.setAntiAlias(true);
        brushPaint.setFilterBitmap(true);
        brushPaint.setDither(true);
        brushPaint.setStrokeWidth(currentStroke.getStrokeWidth());
        canvas.setDrawFilter(new PaintFlagsDrawFilter(
                0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // MULTIPLY with a fully transparent color yields zero alpha and zero color, so the path
        // clears what lies under it in the eraser snapshot.
        if (currentStroke.getGraphicItem() == GraphicItem2.ERASE) {
            brushPaint.setColor(Color.TRANSPARENT);
            brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            canvas.drawPath(currentStroke.getPath(), brushPaint);
        } else {
            brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            // Nothing is drawn when the brush texture is missing or recycled.
            if (null != brushBitmap && !brushBitmap.isRecycled()) {
                if (currentStroke.getGraphicItem() == GraphicItem2.CUSTOM) {
                    // The path is drawn with a transparent color before the stamp is drawn, as
                    // the replay in rebuildStrokesBitmap does.
                    brushPaint.setColor(Color.TRANSPARENT);
                    canvas.drawPath(currentStroke.getPath(), brushPaint);
                    Matrix matrix = new Matrix();
                    // Only the newest stamp is drawn, rotated by the newest angle and stretched
                    // into the newest rectangle; rebuildStrokesBitmap draws every stamp of the
                    // stroke.
                    matrix.postRotate(stampRotations.get(stampRotations.size() - 1));
                    Bitmap rotatedBitmap = Bitmap.createBitmap(
                            brushBitmap,
                            0, 0,
                            brushBitmap.getWidth(),
                            brushBitmap.getHeight(),
                            matrix,
                            true);
                    canvas.drawBitmap(rotatedBitmap, null, stampRects.get(stampRects.size() - 1), null);
                    rotatedBitmap.recycle();
                } else {
                    brushPaint.setColor(Color.BLUE);
                    // The texture is tiled through a shader, which supplies the painted colors;
                    // the paint color's full alpha keeps them opaque. The shader stays set on
                    // brushPaint afterwards.
                    brushPaint.setShader(new BitmapShader(
                            brushBitmap,
                            Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                    canvas.drawPath(currentStroke.getPath(), brushPaint);
                }
            }
        }
    }

    /**
     * Reallocates strokesBitmap and repaints it from backgroundBitmap plus every stroke in
     * strokes, in order, so the layer matches the history after undo or redo. Recomputes dirty
     * from the remaining strokes' inverted flags plus extraDirty and posts it. Does nothing until
     * setSourceBitmap has set the canvas size.
     */
    private void rebuildStrokesBitmap() {
        if (canvasWidth <= 0 || canvasHeight <= 0) {
            return;
        }
        // The old layer is recycled before the new one is made; strokeCanvas is recreated below
        // for the new bitmap.
        if (strokesBitmap != null) {
            strokesBitmap.recycle();
        }
        strokesBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        strokeCanvas = new Canvas(strokesBitmap);
        strokeCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        if (BitmapUtils.isValid(backgroundBitmap)) {
            strokeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            strokeCanvas.drawBitmap(backgroundBitmap, 0, 0, null);
        }
        boolean aBoolean = false;
        for (int i = 0; i < strokes.size(); ++i) {
            MaskParams masks = strokes.get(i);
            aBoolean |= masks.isInverted();
            brushPaint.setStrokeWidth(masks.getStrokeWidth());
            GraphicItem2 graphicItem = masks.getGraphicItem();
            // Erase strokes are replayed with CLEAR, while the live preview uses MULTIPLY with a
            // transparent color; both leave the path transparent.
            if (graphicItem == GraphicItem2.ERASE) {
                brushPaint.setColor(Color.TRANSPARENT);
                brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                strokeCanvas.drawPath(masks.getPath(), brushPaint);
            } else {
                brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                if (graphicItem == GraphicItem2.CUSTOM) {
                    List<Bitmap> bitmaps = masks.getBitmaps();
                    List<Float> floats = masks.getFloats();
                    List<Rect> rects = masks.getRects();
                    for (int j = 0; j < bitmaps.size(); ++j) {
                        Bitmap bitmap = bitmaps.get(j);
                        if (null != bitmap && !bitmap.isRecycled()) {
                            if (j == 0) {
                                brushPaint.setColor(Color.TRANSPARENT);
                                strokeCanvas.drawPath(masks.getPath(), brushPaint);
                            }
                            Matrix matrix = new Matrix();
                            // Stamp j uses rotation j and rectangle j, so the bitmap, rotation and
                            // rectangle lists must stay index-aligned.
                            matrix.postRotate(floats.get(j));
                            Bitmap rotateBitmap =
                                    Bitmap.createBitmap(bitmap,
                                            0,
                                            0,
                                            bitmap.getWidth(),
                                            bitmap.getHeight(),
                                            matrix,
                                            true);
                            strokeCanvas.drawBitmap(rotateBitmap, null, rects.get(j), null);
                            rotateBitmap.recycle();
                        }
                    }
                } else {
                    // Textured strokes use only the last recorded bitmap as their tile; strokes
                    // with no bitmaps are skipped.
                    List<Bitmap> bitmaps = masks.getBitmaps();
                    if (bitmaps == null || bitmaps.size() <= 0) {
                        continue;
                    }
                    if (BitmapUtils.isValid(bitmaps.get(bitmaps.size() - 1))) {
                        brushPaint.setColor(Color.BLUE);
                        brushPaint.setShader(new BitmapShader(
                                bitmaps.get(bitmaps.size() - 1), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                        strokeCanvas.drawPath(masks.getPath(), brushPaint);
                    }
                }
            }
        }
        dirty = aBoolean | extraDirty;
        EventBusManager.getInstance().post(new BoolArgs(dirty | extraDirty));
    }

    /**
     * Finishes the stroke in progress: merges its preview layer into strokesBitmap, refreshes the
     * composite, appends the stroke to strokes and posts state. Returns false and does nothing
     * unless a move or a short release marked the stroke pending. Once it returns true,
     * pendingCommit is false, so a second call for the same stroke does nothing.
     */
    private boolean commitPendingStroke() {
        if (!pendingCommit || pathTracker == null) {
            return false;
        }

        // A new stroke discards the redo branch.
        redoStrokes.clear();
        historyKeys.add(pathKey);
        // With ten strokes already stored, the oldest is painted into backgroundBitmap and
        // removed, so at most ten remain after the add below and undo cannot reach past it.
        if (strokes.size() > 9) {
            hasOverflowed = true;
            MaskParams masks = strokes.get(0);
            // Its inverted flag is kept in extraDirty, since the stroke leaves the list that
            // rebuildStrokesBitmap scans.
            extraDirty |= masks.isInverted();

            if (BitmapUtils.isValid(backgroundBitmap)) {
                // pendingCanvas is normally the backgroundBitmap canvas made in setSourceBitmap;
                // this branch instead creates one over strokesBitmap.
                if (pendingCanvas == null) {
                    pendingCanvas = new Canvas(strokesBitmap);
                    pendingCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                }
                brushPaint.setStrokeWidth(masks.getStrokeWidth());
                GraphicItem2 graphicItem = masks.getGraphicItem();
                if (graphicItem == GraphicItem2.ERASE) {
                    brushPaint.setColor(Color.TRANSPARENT);
                    brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    pendingCanvas.drawPath(masks.getPath(), brushPaint);
                } else {
                    brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                    if (graphicItem == GraphicItem2.CUSTOM) {
                        List<Bitmap> bitmaps = masks.getBitmaps();
                        List<Float> floats = masks.getFloats();
                        List<Rect> rects = masks.getRects();
                        for (int j = 0; j < bitmaps.size(); ++j) {
                            Bitmap bitmap = bitmaps.get(j);
                            if (null != bitmap && !bitmap.isRecycled()) {
                                if (j == 0) {
                                    brushPaint.setColor(Color.TRANSPARENT);
                                    pendingCanvas.drawPath(masks.getPath(), brushPaint);
                                }
                                Matrix matrix = new Matrix();
                                matrix.postRotate(floats.get(j));
                                Bitmap rotateBitmap = Bitmap.createBitmap(
                                        bitmap,
                                        0,
                                        0,
                                        bitmap.getWidth(),
                                        bitmap.getHeight(),
                                        matrix,
                                        true);
                                pendingCanvas.drawBitmap(rotateBitmap, null, rects.get(j), null);
                                rotateBitmap.recycle();
                            }
                        }
                    } else {
                        List<Bitmap> bitmaps = masks.getBitmaps();
                        if (bitmaps != null && bitmaps.size() > 0
                                && BitmapUtils.isValid(bitmaps.get(bitmaps.size() - 1))) {
                            brushPaint.setColor(Color.BLUE);
                            brushPaint.setShader(new BitmapShader(
                                    bitmaps.get(bitmaps.size() - 1), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                            pendingCanvas.drawPath(masks.getPath(), brushPaint);
                        }
                    }
                }
            }
            strokes.remove(0);
        }
        // dirty only grows here; undo and redo recompute it from scratch.
        dirty |= softEdge;
        pendingCommit = false;

        // Erase: the eraser preview already holds the whole erased layer, so strokesBitmap is
        // cleared and replaced by it. Recycling eraserBitmap afterwards makes draw fall back to
        // strokesBitmap.
        if (currentStroke.getGraphicItem() == GraphicItem2.ERASE) {
            updateEraserBitmap();
            if (BitmapUtils.isValid(eraserBitmap)) {
                strokeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                strokeCanvas.drawBitmap(eraserBitmap, 0, 0, null);
                eraserBitmap.recycle();
            }
        } else {
            // Other brushes: the stroke is rendered once more and composited over the existing
            // strokes; pathBitmap is then recycled so draw does not paint it a second time.
            updatePathBitmap();
            if (BitmapUtils.isValid(pathBitmap)) {
                strokeCanvas.drawBitmap(pathBitmap, 0, 0, null);
                pathBitmap.recycle();
            }
        }
        drawLayers();
        EventBusManager.getInstance().post(new BoolArgs(dirty | extraDirty));
        // The stroke is added after the bake-out above, so it is never the one baked in the same
        // call.
        strokes.add(currentStroke);
        // After a commit the redo list is empty and strokes is not. Across commit, undo and redo
        // the posted value is 1 when only strokes has entries, 2 when only redoStrokes has, and 3
        // when both do.
        EventBusManager.getInstance().post(new IntArgs(1));
        return true;
    }

    /**
     * Flattens the photo and the committed strokes into mosaicSource through compositeCanvas,
     * stretching both to drawRect; requires setSourceBitmap to have created compositeCanvas.
     * Because mosaicSource feeds updateBrushBitmap, a brush built after this call samples the
     * painted result rather than the bare photo.
     */
    private void drawLayers() {
        if (BitmapUtils.isValid(sourceBitmap)) {
            compositeCanvas.drawBitmap(sourceBitmap, null, drawRect, null);
        }
        if (BitmapUtils.isValid(strokesBitmap)) {
            compositeCanvas.drawBitmap(strokesBitmap, null, drawRect, null);
        }
    }

    /**
     * Rebuilds the eraser preview from eraserSnapshot plus the current erase path. Starting from
     * the snapshot each time, instead of erasing into the previous preview, keeps the result tied
     * to the path's current shape. Returns without change when there is no snapshot, as when the
     * copy at ACTION_DOWN ran out of memory.
     */
    private void updateEraserBitmap() {
        if (!BitmapUtils.isValid(eraserSnapshot)) {
            return;
        }
        if (eraserBitmap != null) {
            eraserBitmap.recycle();
        }
        try {
            eraserBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            System.gc();
            Logger.error("MosaicBrushItem", "updateEraserBitmap createBitmap OOM");
        }
        if (BitmapUtils.isValid(eraserBitmap)) {
            Canvas eraserCanvas = new Canvas(eraserBitmap);
            eraserCanvas.drawARGB(0, 0, 0, 0);
            eraserCanvas.drawBitmap(eraserSnapshot, 0, 0, null);
            drawBrushStroke(eraserCanvas);
        }
    }

    /**
     * Renders the current stroke into a fresh canvas-sized pathBitmap, the live preview that draw
     * paints above strokesBitmap. The stroke is drawn into a scratch bitmap, copied over, and the
     * scratch bitmap is recycled. Logs and returns when the canvas size is not known yet.
     */
    private void updatePathBitmap() {
        if (canvasWidth <= 0 || canvasHeight <= 0) {
            Logger.error("MosaicBrushItem", "updatePathBitmap bitmap width or height not valid");
            return;
        }
        // The previous preview is recycled first, so only the latest rendering is kept.
        if (pathBitmap != null) {
            pathBitmap.recycle();
        }
        Canvas canvas;
        Bitmap pathBitmap2 = null;
        try {
            pathBitmap2 = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
            pathBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            System.gc();
            Logger.error("MosaicBrushItem", "updatePathBitmap createBitmap OOM");
        }
        if (BitmapUtils.isValid(pathBitmap2) && BitmapUtils.isValid(pathBitmap)) {
            canvas = new Canvas(pathBitmap2);
            drawBrushStroke(canvas);
            canvas.setBitmap(pathBitmap);
            canvas.drawARGB(0, 0, 0, 0);
            canvas.drawBitmap(pathBitmap2, 0, 0, null);
            pathBitmap2.recycle();
        }
    }

    /**
     * When backupMatrix holds a non-identity adjustment, removes it from matrix by
     * post-multiplying its inverse, remaps the corner points and resets backupMatrix before the
     * inherited save runs. The invert result is only logged.
     */
    @Override
    public void saveState() {
        if (backupMatrix != null && !backupMatrix.isIdentity() && matrix != null) {
            Matrix matrix1 = new Matrix();
            boolean result = backupMatrix.invert(matrix1);
            Logger.error("MosaicBrushItem", "mAdjustMatrix.invert result=" + result);
            matrix.postConcat(matrix1);
            matrix.mapPoints(points, originalPoints);
            backupMatrix.reset();
        }
        super.saveState();
    }

    /**
     * Fits the bitmap inside the view: scale is the smaller of the two view/bitmap ratios, and
     * layoutMatrix is then called with the sizes. Example: view 1080x1920 and bitmap 2000x1000
     * give min(1.92, 0.54) = 0.54. onTouchEvent divides brushWidth by this scale. Does nothing
     * when filterProcessor is null.
     */
    @Override
    public void resetMatrix(int viewWidth, int viewHeight, int bitmapWidth, int bitmapHeight) {
        if (filterProcessor == null) {
            return;
        }
        matrix.reset();
        this.scale = Math.min(
                viewHeight * 1.0F / bitmapHeight,
                viewWidth * 1.0F / bitmapWidth);
        layoutMatrix(
                viewWidth,
                viewHeight,
                bitmapWidth,
                bitmapHeight);
    }

    /**
     * Takes screen pixels and applies from the next ACTION_DOWN, since each stroke stores its own
     * width.
     */
    public void setBrushWidth(float width) {
        this.brushWidth = width;
    }

    /**
     * Sets up the shared brushPaint as a round-capped, round-joined stroke, 30 dp wide by default;
     * CornerPathEffect(20) rounds the corners between path points. Width, color, mode and shader
     * are set again before each stroke is drawn.
     */
    public MosaicBrushItem() {
        brushWidth = DimensionUtils.dpToPx(context, 30.0F);
        brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setPathEffect(new CornerPathEffect(20));
        brushPaint.setStrokeWidth(brushWidth);
        brushPaint.setColor(Color.TRANSPARENT);
    }

    /**
     * Must run before touch handling and drawing. Allocates the photo copy, the mutable
     * mosaicSource, and the stroke and background layers at the photo's size, wires their canvases
     * and builds the brush texture. Returns false on OutOfMemoryError before any canvas is
     * created; bitmaps allocated before the failure stay in their fields.
     */
    public boolean setSourceBitmap(Bitmap bitmap) {
        try {
            // The photo is redrawn into a new ARGB_8888 bitmap, so the input's config does not
            // matter.
            sourceBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            new Canvas(sourceBitmap).drawBitmap(bitmap, 0, 0, null);
            drawRect.set(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
            mosaicSource = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            canvasWidth = mosaicSource.getWidth();
            canvasHeight = mosaicSource.getHeight();
            strokesBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
            backgroundBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            System.gc();
            Logger.error("MosaicBrushItem", "OOM occurred when init create bitmap, return");
            return false;
        }
        compositeCanvas = new Canvas(mosaicSource);
        strokeCanvas = new Canvas(strokesBitmap);
        strokeCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        pendingCanvas = new Canvas(backgroundBitmap);
        updateBrushBitmap(brushType);
        return true;
    }

    /**
     * Moves the most recently undone stroke back into strokes, restores its key from the stroke's
     * text (set to pathKey at ACTION_DOWN) and repaints. Posts 1 when nothing is left to redo and
     * 3 otherwise; returns false when the redo list is empty.
     */
    public boolean redo() {
        if (redoStrokes.size() > 0) {
            MaskParams stroke = redoStrokes.remove(redoStrokes.size() - 1);
            strokes.add(stroke);
            historyKeys.add(stroke.getText());
            rebuildStrokesBitmap();
            drawLayers();
            int hasItems = redoStrokes.size() == 0 ? 1 : 3;
            EventBusManager.getInstance().post(new IntArgs(hasItems));
            return true;
        } else {
            return false;
        }
    }

    /**
     * When true, draw paints only the photo, hiding the strokes and the live previews.
     */
    public void setPreviewHidden(boolean hidden) {
        this.previewHidden = hidden;
    }

    /**
     * Moves the newest stroke to the redo list and repaints the layer from backgroundBitmap and
     * the remaining strokes, so strokes already baked into the background cannot be undone. Posts
     * 2 when no strokes remain and 3 otherwise; returns false when strokes is empty.
     */
    public boolean undo() {
        if (strokes.size() > 0) {
            redoStrokes.add(strokes.remove(strokes.size() - 1));
            if (!historyKeys.isEmpty()) {
                historyKeys.remove(historyKeys.size() - 1);
            }
            int currentStatus = strokes.size() == 0 ? 2 : 3;
            EventBusManager.getInstance().post(new IntArgs(currentStatus));
            rebuildStrokesBitmap();
            drawLayers();
            return true;
        }
        return false;
    }

    /**
     * True while any stroke is in the history, or once any stroke has been baked into the
     * background, even if the rest were undone.
     */
    public boolean hasStrokes() {
        return strokes != null && strokes.size() > 0 ? true : hasOverflowed;
    }

    /**
     * Returns a new set, so duplicate keys collapse and callers cannot change historyKeys through
     * it.
     */
    public Set<String> getHistoryKeys() {
        Set<String> keys = new HashSet<>(50);
        if (!historyKeys.isEmpty()) {
            keys.addAll(historyKeys);
        }
        return keys;
    }

    public boolean isHistoryEmpty() {
        return historyKeys.isEmpty();
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public RectF getBounds() {
        // Bounds are the layout size from the origin, not the mapped photo.
        RectF rectF = new RectF(0, 0, this.layoutWidth, this.layoutHeight);
        return rectF;
    }

    /**
     * Moves the item on screen and remaps its corner and center points; touch mapping follows,
     * since it inverts matrix on every event.
     */
    @Override
    public void translate(float x, float y) {
        matrix.postTranslate(x, y);
        matrix.mapPoints(points, originalPoints);
    }

    /**
     * Turns a touch gesture into one stroke: ACTION_DOWN starts it, single-finger moves extend it,
     * and release or a second finger commits it. Points are stored in bitmap coordinates by
     * inverting matrix, while the move and release thresholds are measured in screen pixels.
     * Returns true when the event started, extended or committed a stroke, and false until
     * setSourceBitmap has set the canvas size.
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean touched = false;
        if (this.canvasWidth <= 0 || this.canvasHeight <= 0) {
            return false;
        }
        float mCanvasLeft;
        float mCanvasTop;
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        // For CUSTOM brushes, every event inside the photo re-tints the stamp asset with the photo
        // color under the finger, so the stamps take on the colors they pass over.
        if (this.brushType == GraphicItem2.CUSTOM) {
            Matrix touchInverse = new Matrix();
            this.matrix.invert(touchInverse);
            float[] touchPts = {x, y};
            touchInverse.mapPoints(touchPts);
            x = touchPts[0];
            y = touchPts[1];
            mCanvasLeft = drawRect.left;
            mCanvasTop = drawRect.top;
            if (x >= mCanvasLeft && x <= ((float) drawRect.right) && y >= mCanvasTop && y <= ((float) drawRect.bottom)) {
                // f is the ratio of drawRect width to canvas width; setSourceBitmap sets both from
                // the same photo, so f is 1 and the mapped point is used directly as a pixel
                // position.
                float f = ((float) (drawRect.right - drawRect.left)) / ((float) this.canvasWidth);
                float mRatioWidth = (x - mCanvasLeft) / f;
                float mRatioHeight = (y - mCanvasTop) / f;
                if (this.brushType == GraphicItem2.CUSTOM) {
                    try {
                        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                            // The stamp is read from the app assets at imagePath, while BITMAP
                            // textures are read through the content resolver.
                            InputStream assetStream = this.context.getResources().getAssets().open(this.imagePath);
                            Bitmap mAssetBitmap = BitmapFactory.decodeStream(assetStream);
                            assetStream.close();
                            int assetWidth = mAssetBitmap.getWidth();
                            int assetHeight = mAssetBitmap.getHeight();
                            int[] pixels = new int[assetWidth * assetHeight];
                            if (mRatioWidth > 0 && mRatioWidth < ((float) sourceBitmap.getWidth()) && mRatioHeight > 0.0f && mRatioHeight < ((float) sourceBitmap.getHeight())) {
                                int mClickRgb = sourceBitmap.getPixel((int) mRatioWidth, (int) mRatioHeight);
                                mAssetBitmap.getPixels(pixels, 0, assetWidth, 0, 0, assetWidth, assetHeight);
                                // Tints every non-transparent pixel of the asset with the touched color
                                for (float j = 0; j < pixels.length; j += 1.0f) {
                                    int i = (int) j;
                                    if (pixels[i] != 0) {
                                        // Keeps each asset pixel's alpha and replaces its RGB, so
                                        // the stamp's shape and soft edges stay and only its color
                                        // changes. Example: asset pixel 0x80FFFFFF touched on
                                        // 0xFF336699 becomes 0x80336699; pixels equal to 0 are
                                        // left alone.
                                        pixels[i] = Color.argb(pixels[i] >>> 24,
                                                (mClickRgb >> 16) & 0xff,
                                                (mClickRgb >> 8) & 0xff,
                                                mClickRgb & 0xff);
                                    }
                                }
                                this.brushBitmap = mAssetBitmap.copy(Bitmap.Config.ARGB_8888, true);
                                this.brushBitmap.setPixels(pixels, 0, assetWidth, 0, 0, assetWidth, assetHeight);
                                mAssetBitmap.recycle();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture resets the pointer count and drops any uncommitted pending state.
                touchPointerCount = 1;
                pendingCommit = false;
                EventBusManager.getInstance().post(new ClipArgs(5, false));
                startX = downX = motionEvent.getX();
                startY = downY = motionEvent.getY();

                // The down point is mapped into bitmap coordinates, where the path and the stamp
                // rectangles live.
                Matrix inverseMatrix = new Matrix(this.matrix);
                Matrix invMatrix = new Matrix();
                inverseMatrix.invert(invMatrix);
                float[] pts = {motionEvent.getX(), motionEvent.getY()};
                invMatrix.mapPoints(pts);
                mCanvasLeft = pts[0];
                mCanvasTop = pts[1];
                this.pathTracker = new BrushPath();
                this.pathTracker.addPoint(new PointF(mCanvasLeft, mCanvasTop));
                this.stampBitmaps = new ArrayList<>();
                this.stampRotations = new ArrayList<>();
                // The first stamp has rotation 0; each accepted move adds one more rotation.
                this.stampRotations.add(0f);
                this.stampRects = new ArrayList<>();
                this.currentStroke = new MaskParams();
                this.currentStroke.setInverted(softEdge);
                this.currentStroke.setPath(this.pathTracker);
                this.currentStroke.setText(this.pathKey);
                // Width is converted to bitmap pixels so the stroke looks brushWidth wide on
                // screen: 90 px at scale 0.5 becomes 180.
                this.currentStroke.setStrokeWidth((float) (((double) this.brushWidth) / ((double) this.scale)));
                this.currentStroke.setGraphicItem(this.brushType);
                this.currentStroke.setFloats(this.stampRotations);

                if (this.brushType == GraphicItem2.ERASE) {
                    // The null entry keeps the bitmap list non-empty for erase strokes.
                    this.stampBitmaps.add(null);

                    if (this.eraserSnapshot != null) {
                        this.eraserSnapshot.recycle();
                    }

                    try {
                        // The committed layer is snapshotted so the erase preview can be rebuilt
                        // from it on every move.
                        this.eraserSnapshot = this.strokesBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    } catch (OutOfMemoryError e) {
                        System.gc();
                        Logger.error("MosaicBrushItem", "touchDown copy Bitmap for EraserLayer occur OOM");
                    }
                } else {
                    this.stampBitmaps.add(this.brushBitmap);

                    if (this.brushType == GraphicItem2.CUSTOM) {
                        // The first stamp is centered on the touch and shifted sideways at random
                        // by 1/30 or 1/50 of its width: a 300 px stamp moves 10 or 6 px left or
                        // right.
                        int stampWidth = this.brushBitmap.getWidth();
                        int halfHeight = this.brushBitmap.getHeight() / 2;
                        int xPadding;
                        float halfWidth = ((float) stampWidth) / 2.0f;
                        float left = mCanvasLeft - halfWidth;
                        float top = mCanvasTop - halfHeight;
                        float right = mCanvasLeft + halfWidth;
                        float bottom = mCanvasTop + halfHeight;

                        switch ((int) Math.floor(Math.random() * 4.0d)) {
                            case 0:
                                xPadding = stampWidth / 30;
                                left -= (float) xPadding;
                                right -= (float) xPadding;
                                break;
                            case 1:
                                xPadding = stampWidth / 30;
                                left += (float) xPadding;
                                right += (float) xPadding;
                                break;
                            case 2:
                                xPadding = stampWidth / 50;
                                left -= (float) xPadding;
                                right -= (float) xPadding;
                                break;
                            case 3:
                                xPadding = stampWidth / 50;
                                left += (float) xPadding;
                                right += (float) xPadding;
                                break;
                            default:
                                break;
                        }
                        this.stampRects.add(new Rect((int) left, (int) top, (int) right, (int) bottom));
                        this.currentStroke.setRects(this.stampRects);
                    }
                }
                this.currentStroke.setBitmaps(this.stampBitmaps);
                touched = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                touchPointerCount++;
                commitPendingStroke();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored once a second finger has landed. A move counts only after 4
                // screen px on either axis since the last accepted point, which thins out the
                // path.
                if (touchPointerCount < 2) {
                    float moveX = motionEvent.getX();
                    float moveY = motionEvent.getY();
                    ItemUtils.setSelectedItemFlipped(true);
                    float mDrawLeft = moveX - this.downX;
                    float mDrawTop = moveY - this.downY;
                    float angle = 0.0f;
                    Matrix matrix = new Matrix(this.matrix);
                    Matrix invertMatrix = new Matrix();
                    matrix.invert(invertMatrix);
                    float[] points = {moveX, moveY};
                    invertMatrix.mapPoints(points);
                    mCanvasLeft = points[0];
                    mCanvasTop = points[1];
                    if (this.pathTracker != null
                            && (Math.abs(mDrawLeft) >= 4 || Math.abs(mDrawTop) >= 4)) {
                        this.pathTracker.addPoint(new PointF(mCanvasLeft, mCanvasTop));
                        if (this.brushType == GraphicItem2.CUSTOM) {
                            this.currentStroke.getBitmaps().add(this.brushBitmap);
                            // The stamp angle follows the movement direction: (10, 10) gives 45 -
                            // 90 = -45, (10, -10) gives -(45 + 90) = -135, (-10, 10) gives 90 - 45
                            // = 45, and (-10, -10) gives 45 + 90 = 135. Straight right gives -90,
                            // left 90, up 180, and straight down keeps 0.
                            if (mDrawLeft > 0.0f && mDrawTop > 0.0f) {
                                angle = ((float) (Math.atan2(mDrawTop, mDrawLeft) / Math.PI * 180.0)) - 90.0f;
                            } else if (mDrawLeft > 0.0f && mDrawTop < 0.0f) {
                                angle = -(((float) (Math.atan2(Math.abs(mDrawTop), mDrawLeft) / Math.PI * 180.0)) + 90.0f);
                            } else if (mDrawLeft < 0.0f && mDrawTop > 0.0f) {
                                angle = 90.0f - ((float) (Math.atan2(mDrawTop, Math.abs(mDrawLeft)) / Math.PI * 180.0));
                            } else if (mDrawLeft < 0.0f && mDrawTop < 0.0f) {
                                angle = ((float) (Math.atan2(Math.abs(mDrawTop), Math.abs(mDrawLeft)) / Math.PI * 180.0)) + 90.0f;
                            } else if (mDrawLeft == 0.0f && mDrawTop < 0.0f) {
                                angle = 180.0f;
                            } else if (mDrawLeft > 0.0f) {
                                angle = -90.0f;
                            } else if (mDrawLeft < 0.0f) {
                                angle = 90.0f;
                            }
                            this.currentStroke.getFloats().add(angle);
                            int w = this.brushBitmap.getWidth();
                            int h = this.brushBitmap.getHeight();
                            float stampWidth = (float) w;
                            float halfWidth = stampWidth / 2.0f;
                            float left = mCanvasLeft - halfWidth;
                            float halfHeight = ((float) h) / 2.0f;
                            float top = mCanvasTop - halfHeight;
                            float right2 = mCanvasLeft + halfWidth;
                            float f22 = mCanvasTop + halfHeight;
                            // Each new stamp is shifted sideways at random by a full stamp width
                            // or by 1/8 of it: an 80 px stamp moves 80 or 10 px left or right.
                            switch ((int) Math.floor(Math.random() * 4.0d)) {
                                case 0:
                                    left -= stampWidth;
                                    right2 -= stampWidth;
                                    break;
                                case 1:
                                    left += stampWidth;
                                    right2 += stampWidth;
                                    break;
                                case 2:
                                    stampWidth /= 8.0f;
                                    left -= stampWidth;
                                    right2 -= stampWidth;
                                    break;
                                case 3:
                                    stampWidth /= 8.0f;
                                    left += stampWidth;
                                    right2 += stampWidth;
                                    break;
                                default:
                                    break;
                            }
                            this.currentStroke.getRects().add(new Rect((int) left, (int) top, (int) right2, (int) f22));
                        }
                        // downX and downY advance only for accepted points, so slow drags
                        // accumulate until they pass the threshold.
                        this.downX = moveX;
                        this.downY = moveY;
                        this.pendingCommit = true;
                        touched = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                EventBusManager.getInstance().post(new ClipArgs(5, true));
                mCanvasLeft = motionEvent.getX();
                mCanvasTop = motionEvent.getY();
                // On a single-finger release within 100 screen px of the down point on both axes,
                // the release point is added and a commit is forced, so taps and short strokes are
                // kept. Longer strokes commit only if some move was accepted.
                if (touchPointerCount < 2) {
                    if (Math.abs(mCanvasLeft - this.startX) < 100.0f && Math.abs(mCanvasTop - this.startY) < 100.0f) {
                        Matrix inverseMatrix2 = new Matrix(this.matrix);
                        Matrix invMatrix2 = new Matrix();
                        inverseMatrix2.invert(invMatrix2);
                        float[] pts2 = {motionEvent.getX(), motionEvent.getY()};
                        invMatrix2.mapPoints(pts2);
                        this.pathTracker.addPoint(new PointF(pts2[0], pts2[1]));
                        this.pendingCommit = true;
                    }
                    touched = commitPendingStroke();
                }
                this.downX = 0.0f;
                this.startX = 0.0f;
                this.downY = 0.0f;
                this.startY = 0.0f;
                break;
            default:
                break;
        }
        // While a stroke is pending, the matching live preview is redrawn and flattened into
        // mosaicSource; after a commit pendingCommit is false and this is skipped.
        if (pathTracker != null && this.pendingCommit) {
            if (this.currentStroke != null && currentStroke.getGraphicItem() == GraphicItem2.ERASE) {
                updateEraserBitmap();
            } else {
                updatePathBitmap();
            }
            drawLayers();
        }
        return touched;
    }

    /**
     * Ignores the uri and sizes the item from sourceBitmap, so setSourceBitmap must come first.
     * originalPoints holds the four corners clockwise from the top-left, then the center, and
     * points receives their on-screen mapping after resetMatrix fits the photo to the layout.
     */
    @Override
    public boolean initFromUri(Uri uri) {
        if (!BitmapUtils.isValid(sourceBitmap)) {
            return false;
        }
        width = sourceBitmap.getWidth();
        height = sourceBitmap.getHeight();

        this.originalPoints[0] = 0;
        this.originalPoints[1] = 0;
        this.originalPoints[2] = width;
        this.originalPoints[3] = 0;
        this.originalPoints[4] = width;
        this.originalPoints[5] = height;
        this.originalPoints[6] = 0;
        this.originalPoints[7] = height;
        this.originalPoints[8] = width / 2f;
        this.originalPoints[9] = height / 2f;

        Math.min((this.layoutWidth * 1.0 / width) * 1.0, layoutHeight * 1f / height * 1.0f);
        resetMatrix(layoutWidth, layoutHeight, width, height);
        this.matrix.mapPoints(points, originalPoints);
        return true;
    }

    /**
     * Paints through matrix, in order: the photo, then either the live eraser preview (which
     * already contains the other strokes) or strokesBitmap, then the live stroke preview. Both
     * previews are recycled when a stroke is committed.
     */
    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        if (BitmapUtils.isValid(sourceBitmap)) {
            canvas.drawBitmap(sourceBitmap, matrix, null);
        }
        if (!previewHidden) {
            if (BitmapUtils.isValid(eraserBitmap)) {
                canvas.drawBitmap(eraserBitmap, matrix, null);
            } else if (BitmapUtils.isValid(strokesBitmap)) {
                canvas.drawBitmap(strokesBitmap, matrix, null);
            }
            if (BitmapUtils.isValid(pathBitmap)) {
                canvas.drawBitmap(pathBitmap, matrix, null);
            }
        }
        canvas.restore();
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        // Draws the photo and the stroke layer over it, as draw does, stretched onto the given
        // bitmap; the bitmap must be mutable.
        Canvas canvas = new Canvas(bitmap);
        if (BitmapUtils.isValid(sourceBitmap)) {
            canvas.drawBitmap(sourceBitmap, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
        }
        if (strokesBitmap != null) {
            canvas.drawBitmap(strokesBitmap, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
        }
    }

    /**
     * Releases the bitmaps this item holds: those recorded in the remaining and undone strokes and
     * in the stroke in progress, the layers, the photo copies and the brush texture. Then it
     * empties both histories. setSourceBitmap must run again before the item can paint anything.
     */
    @Override
    public void update() {
        for (MaskParams masks : strokes) {
            BitmapUtils.recycleAll(masks.getBitmaps());
        }
        for (MaskParams masks : redoStrokes) {
            BitmapUtils.recycleAll(masks.getBitmaps());
        }
        strokes.clear();
        redoStrokes.clear();
        BitmapUtils.recycleAll(eraserSnapshot, eraserBitmap, pathBitmap, backgroundBitmap, sourceBitmap, brushBitmap, mosaicSource, strokesBitmap);
        BitmapUtils.recycleAll(stampBitmaps);
        if (currentStroke != null) {
            BitmapUtils.recycleAll(currentStroke.getBitmaps());
        }
        currentStroke = null;
    }

    /**
     * Chooses the brush. The eraser turns softEdge off and switches to ERASE, keeping the current
     * texture. Otherwise maskItem.name becomes the key recorded with each new stroke and selected
     * sets softEdge. For BITMAP or CUSTOM, visible and title choose how and from where the image
     * is loaded, before updateBrushBitmap runs. Changes apply from the next ACTION_DOWN, where a
     * stroke copies these values.
     */
    public void applyConfig(MaskItem maskItem, boolean isEraser) {
        if (isEraser) {
            softEdge = false;
            updateBrushBitmap(GraphicItem2.ERASE);
            return;
        }
        this.pathKey = maskItem.name;
        this.softEdge = maskItem.selected;
        GraphicItem2 graphicItem = maskItem.graphicItem;
        if (graphicItem == GraphicItem2.BITMAP || graphicItem == GraphicItem2.CUSTOM) {
            this.useFileSource = maskItem.visible;
            this.imagePath = maskItem.title;
        }
        updateBrushBitmap(maskItem.graphicItem);
    }
}
