/*
 * Places a sticker bitmap, loaded from a Uri, on the layout through the item matrix and keeps
 * `points` (the four corners, then the center, of a padded box) in step with it. It also records
 * freehand strokes over the sticker in `strokes` and `undoneStrokes` so they can be undone and
 * redone. Translate, rotate, zoom and scale apply the same transform to the item matrix and to
 * every stroke's own matrix in both lists, so strokes stay attached to the sticker. `draw` renders
 * to the screen, while `drawForSave` and `setBitmap` render at output size, scaled by output width
 * over `layoutWidth`. Touch points are shifted up by `touchOffset` before they are hit-tested and
 * added to the last stroke.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;

import com.jalralin.baseutils.file.AnalyticsUtils;
import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.gesture.ItemStickerHelper;
import com.jalralin.collagemaker.util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditos.R;

public class EmojiStickerItem extends BaseGraphicItem {
    /**
     * Only read by `isActive`, together with `paused`.
     */
    private boolean active;
    /**
     * Five x,y pairs, matching the layout of `originalPoints`; `drawOverlay` fills it with the box
     * mapped through a rotated copy of the matrix.
     */
    private float[] mappedPoints;
    private boolean paused;
    private float alpha;
    private float bitmapHeight;
    private float bitmapWidth;
    private float brushSize;
    /**
     * Vertical shift, 25dp in pixels, subtracted from every touch y so that the stroke lands above
     * the finger.
     */
    private float touchOffset;
    private boolean controlsHidden;
    /**
     * When true, `isEnabled` reports false whatever `enabled` holds, and `saveState` skips folding
     * in `adjustMatrix`.
     */
    private boolean locked2;
    private Matrix tempMatrix;
    /**
     * Returned by `getBackupMatrix`; `saveState` cancels it out of the item and stroke matrices.
     */
    private Matrix adjustMatrix;
    /**
     * Set on touch down and cleared on touch up; `drawTouchIcon` draws only while it is non-null.
     */
    private PointF touchPoint;
    private List<StrokePath> strokes;
    /**
     * Strokes removed by `undoStroke` wait here until `redoStroke` moves them back; they keep
     * receiving every transform so they line up if restored.
     */
    private List<StrokePath> undoneStrokes;
    private Uri stickerUri;
    private Paint paint;
    private Bitmap touchIcon;
    private Bitmap cornerIcon;
    private RectF rectTopLeft;
    private RectF rectTopRight;
    private RectF rectBottomLeft;
    private RectF rectBottomRight;

    public EmojiStickerItem() {
        this.alpha = 1.0f;
        this.mappedPoints = new float[10];
        this.rectTopLeft = new RectF();
        this.rectTopRight = new RectF();
        this.rectBottomLeft = new RectF();
        this.rectBottomRight = new RectF();
        this.tempMatrix = new Matrix();
        this.adjustMatrix = new Matrix();
        this.strokes = new ArrayList<StrokePath>();
        this.undoneStrokes = new ArrayList<StrokePath>();
        this.controlsHidden = false;
        this.locked2 = false;
        (this.paint = new Paint(3)).setColor(context.getResources().getColor(R.color.f1));
        this.paint.setStyle(Paint.Style.STROKE);
        // Default width in pixels for new strokes; each `StrokePath` copies it when it is created,
        // so later changes affect only new strokes.
        this.brushSize = 37.5f;
        this.touchOffset = DimensionUtils.dpToPx(context, 25.0f);
        this.cornerIcon = BitmapUtils.decodeResource(context.getResources(), R.drawable.a19);
        this.touchIcon = BitmapUtils.decodeResource(context.getResources(), R.drawable.a26);
    }

    @Override
    public boolean isEnabled() {
        return this.enabled && !this.locked2;
    }

    @Override
    public void saveState() {
        // Folding the inverse of `adjustMatrix` into the item and stroke matrices saves the state
        // without that adjustment. The reset afterwards keeps a second save from removing it
        // twice. If the inversion fails, only the logged result shows it, and the identity matrix
        // from `new Matrix()` is applied.
        if (!this.locked2 && this.adjustMatrix != null && !this.adjustMatrix.isIdentity() && this.matrix != null) {
            final Matrix invertMatrix = new Matrix();
            Logger.d("EffectTextureItem", "mAdjustMatrix.invert result=" + this.adjustMatrix.invert(invertMatrix));
            this.matrix.postConcat(invertMatrix);
            for (final StrokePath strokePath : this.strokes) {
                strokePath.getMatrix().postConcat(invertMatrix);
            }
            for (final StrokePath strokePath2 : this.undoneStrokes) {
                strokePath2.getMatrix().postConcat(invertMatrix);
            }
            this.adjustMatrix.reset();
        }
        super.saveState();
        // The key is written only when a sticker was loaded; otherwise the state holds just what
        // the base class saves.
        if (this.stickerUri != null) {
            this.state.putString("StickerPath", this.stickerUri.toString());
        }
    }

    /**
     * Centers a corner-icon-sized box on the midpoint of the bottom edge (corners 4 and 6). For
     * example, with x values 200 and 100 and an icon 40 wide, the box spans x 130 to 170. The
     * RectF is a shared field, overwritten on the next call.
     */
    public RectF getRectBottomRight() {
        final float n = (points[4] + points[6]) / 2.0f - this.cornerIcon.getWidth() / 2.0f;
        final float n2 = (points[5] + points[7]) / 2.0f - this.cornerIcon.getHeight() / 2.0f;
        this.rectBottomRight.set(n, n2, this.cornerIcon.getWidth() + n, this.cornerIcon.getHeight() + n2);
        return this.rectBottomRight;
    }

    /**
     * Centers the icon box on the midpoint of the left edge (corners 0 and 6) and returns the
     * shared `rectTopLeft` instance.
     */
    public RectF getRectBottomLeft() {
        final float n = (points[0] + points[6]) / 2.0f - this.cornerIcon.getWidth() / 2.0f;
        final float n2 = (points[1] + points[7]) / 2.0f - this.cornerIcon.getHeight() / 2.0f;
        this.rectTopLeft.set(n, n2, this.cornerIcon.getWidth() + n, this.cornerIcon.getHeight() + n2);
        return this.rectTopLeft;
    }

    /**
     * Centers the icon box on the midpoint of the right edge (corners 2 and 4) and returns the
     * shared `rectBottomLeft` instance.
     */
    public RectF getRectTopRight() {
        final float n = (points[4] + points[2]) / 2.0f - this.cornerIcon.getWidth() / 2.0f;
        final float n2 = (points[5] + points[3]) / 2.0f - this.cornerIcon.getHeight() / 2.0f;
        this.rectBottomLeft.set(n, n2, this.cornerIcon.getWidth() + n, this.cornerIcon.getHeight() + n2);
        return this.rectBottomLeft;
    }

    /**
     * Centers the icon box on the midpoint of the top edge (corners 0 and 2) and returns the
     * shared `rectTopRight` instance.
     */
    public RectF getRectTopLeft() {
        final float n = (points[2] + points[0]) / 2.0f - this.cornerIcon.getWidth() / 2.0f;
        final float n2 = (points[3] + points[1]) / 2.0f - this.cornerIcon.getHeight() / 2.0f;
        this.rectTopRight.set(n, n2, this.cornerIcon.getWidth() + n, this.cornerIcon.getHeight() + n2);
        return this.rectTopRight;
    }

    public boolean isControlsHidden() {
        return this.controlsHidden;
    }

    public float getAlpha() {
        return this.alpha;
    }

    /**
     * Returns null when no stroke exists. Touch handling relies on this to decide between
     * extending a stroke and starting one.
     */
    public StrokePath getLastStroke() {
        StrokePath value = null;
        if (this.strokes.size() > 0) {
            value = this.strokes.get(this.strokes.size() - 1);
        }
        return value;
    }

    public float getBrushSize() {
        return this.brushSize;
    }

    public Uri getStickerUri() {
        return this.stickerUri;
    }

    /**
     * Undone strokes count too, so this stays true after every stroke has been undone.
     */
    public boolean hasStrokes() {
        return (this.strokes != null && this.strokes.size() > 0) || (this.undoneStrokes != null && this.undoneStrokes.size() > 0);
    }

    public boolean isLocked2() {
        return this.locked2;
    }

    public boolean isActive() {
        return this.active && !this.paused;
    }

    /**
     * Moves the most recently undone stroke back onto `strokes` and returns how many undone
     * strokes remain; 0 means nothing is left to redo.
     */
    public int redoStroke() {
        if (this.undoneStrokes.size() < 0) {
            return this.undoneStrokes.size();
        }
        if (this.undoneStrokes != null && this.undoneStrokes.size() > 0) {
            this.strokes.add(this.undoneStrokes.remove(this.undoneStrokes.size() - 1));
        }
        return this.undoneStrokes.size();
    }

    /**
     * Returns the number of strokes left after moving the newest one to the undo list, for example
     * 3 strokes give 2. It returns -1 when there was nothing to undo.
     */
    public int undoStroke() {
        int size;
        if (this.strokes != null && this.strokes.size() > 0) {
            final StrokePath lastStroke = this.strokes.remove(this.strokes.size() - 1);
            if (this.undoneStrokes != null) {
                this.undoneStrokes.add(lastStroke);
            }
            size = this.strokes.size();
        } else {
            size = -1;
        }
        return size;
    }

    public boolean loadSticker(final Uri stickerUri) {
        // The Uri is stored before the load, so it stays set even when this returns false.
        this.stickerUri = stickerUri;
        boolean value = false;
        final Bitmap loadEmojiBitmap = ItemStickerHelper.loadEmojiBitmap(context, this.stickerUri);
        if (BitmapUtils.isValid(loadEmojiBitmap)) {
            final String string = this.stickerUri.toString();
            float n;
            // Picks the sticker's share of layout width from the Uri text: 0.43 for the corner
            // mark, 0.35 for sticker or asset Uris, otherwise 0.13.
            if (TextUtils.isEmpty(string)) {
                n = 0.13f;
            } else if (string.contains("right_top_corner_mark")) {
                n = 0.43f;
            } else if (!string.contains("sticker_") && !string.contains(".sticker") && !string.contains("file:///android_asset/")) {
                n = 0.13f;
            } else {
                n = 0.35f;
            }
            // Scales the longer bitmap side to that share. For example, a 500x250 asset bitmap on
            // a 1000-wide layout gives 0.35*1000/500 = 0.7.
            this.scale = n * this.layoutWidth / Math.max(loadEmojiBitmap.getWidth(), loadEmojiBitmap.getHeight());
            this.bitmapWidth = loadEmojiBitmap.getWidth();
            this.bitmapHeight = loadEmojiBitmap.getHeight();
            // boundPadding is divided by the scale, so it is stored in bitmap units and is drawn at
            // its original on-screen size after the matrix scales it back up.
            this.boundPadding = (int) (this.boundPadding / this.scale);
            this.matrix.reset();
            // The result from `c_2.randomBetween` becomes the horizontal offset. The bound passed
            // is the slack between layout width and scaled bitmap width.
            final int b = androidx.core.app.c_2.randomBetween(0, (int)Math.abs(this.layoutWidth - this.bitmapWidth * this.scale));
            this.matrix.postScale((float)this.scale, (float)this.scale);
            // Vertically, the scaled bitmap's center is placed at a quarter of the layout height.
            this.matrix.postTranslate((float)b, (float)(this.layoutHeight / 4 - this.bitmapHeight * this.scale / 2.0));
            // The box size from a previous load is read before `originalPoints` is rebuilt.
            final float n2 = this.originalPoints[2] - this.originalPoints[0];
            final float n3 = this.originalPoints[5] - this.originalPoints[1];
            // The box surrounds the bitmap with padding plus border width on every side, in bitmap
            // units.
            final float n4 = this.bitmapWidth + (this.boundPadding + this.boundWidth) * 2;
            final float n5 = this.bitmapHeight + (this.boundPadding + this.boundWidth) * 2;
            // Corners run clockwise from top-left in pairs 0-7; pair 8-9 is the box center, which
            // the flip pre-scales use as their pivot.
            this.originalPoints[0] = -(this.boundPadding + this.boundWidth);
            this.originalPoints[1] = -(this.boundPadding + this.boundWidth);
            this.originalPoints[2] = this.originalPoints[0] + n4;
            this.originalPoints[3] = -(this.boundPadding + this.boundWidth);
            this.originalPoints[4] = this.originalPoints[0] + n4;
            this.originalPoints[5] = this.originalPoints[1] + n5;
            this.originalPoints[6] = -(this.boundPadding + this.boundWidth);
            this.originalPoints[7] = this.originalPoints[1] + n5;
            this.originalPoints[8] = this.originalPoints[0] + n4 / 2.0f;
            this.originalPoints[9] = this.originalPoints[1] + n5 / 2.0f;
            // When a previous box had a non-zero size, the content is shifted in pre-scale units
            // by half the size difference. The shift is skipped when either old dimension is zero.
            if (n2 != 0.0f && n3 != 0.0f) {
                this.matrix.preTranslate((n2 - n4) / 2.0f, (n3 - n5) / 2.0f);
            }
            // `points` must be remapped here because the hit tests, icon rects and bounds read it
            // rather than the matrix.
            this.matrix.mapPoints(this.points, this.originalPoints);
            value = true;
        } else {
            Logger.d("EffectTextureItem", "Load Effect Texture Failed!");
        }
        return value;
    }

    @Override
    public void drawOverlay(final Canvas canvas) {
        if (this.selected) {
            canvas.save();
            // Rotating the canvas by -n and the copied matrix by n, both about the origin, cancels
            // out. The mapped corners are then axis-aligned in the rotated frame, so one rounded
            // rect can outline a rotated box.
            final float n = -androidx.core.app.c_2.angleBetween(new PointF(this.points[2], this.points[3]), new PointF(this.points[0], this.points[1])) % 180.0f;
            canvas.rotate(-n);
            this.tempMatrix.reset();
            this.tempMatrix.set(this.matrix);
            this.tempMatrix.postRotate(n);
            this.tempMatrix.mapPoints(this.mappedPoints, this.originalPoints);
            canvas.setDrawFilter(this.drawFilter);
            this.paint.setAlpha(255);
            this.paint.setStrokeWidth((float)this.boundWidth);
            final RectF rectF = new RectF(this.mappedPoints[0], this.mappedPoints[1], this.mappedPoints[4], this.mappedPoints[5]);
            canvas.drawRoundRect(rectF, (float)this.boundRoundCornerWidth, (float)this.boundRoundCornerWidth, this.paint);
            // The four edge-midpoint icons use the same positions as the `getRect*` methods, but
            // in the rotated frame.
            if (BitmapUtils.isValid(this.cornerIcon) && !this.controlsHidden) {
                canvas.drawBitmap(this.cornerIcon, (this.mappedPoints[0] + this.mappedPoints[6]) / 2.0f - this.cornerIcon.getWidth() / 2.0f, (this.mappedPoints[1] + this.mappedPoints[7]) / 2.0f - this.cornerIcon.getHeight() / 2.0f, (Paint)null);
                canvas.drawBitmap(this.cornerIcon, (this.mappedPoints[2] + this.mappedPoints[0]) / 2.0f - this.cornerIcon.getWidth() / 2.0f, (this.mappedPoints[3] + this.mappedPoints[1]) / 2.0f - this.cornerIcon.getHeight() / 2.0f, (Paint)null);
                canvas.drawBitmap(this.cornerIcon, (this.mappedPoints[4] + this.mappedPoints[2]) / 2.0f - this.cornerIcon.getWidth() / 2.0f, (this.mappedPoints[5] + this.mappedPoints[3]) / 2.0f - this.cornerIcon.getHeight() / 2.0f, (Paint)null);
                canvas.drawBitmap(this.cornerIcon, (this.mappedPoints[6] + this.mappedPoints[4]) / 2.0f - this.cornerIcon.getWidth() / 2.0f, (this.mappedPoints[7] + this.mappedPoints[5]) / 2.0f - this.cornerIcon.getHeight() / 2.0f, (Paint)null);
            }
            // Undoes the rotation and draw filter set above so later drawing on the canvas is
            // unaffected.
            canvas.restore();
        }
    }

    public void drawTouchIcon(final Canvas canvas) {
        if (this.touchPoint != null && BitmapUtils.isValid(this.touchIcon)) {
            this.paint.setAlpha(255);
            // `touchPoint` already carries the upward `touchOffset`, so the icon is centered where
            // the stroke is drawn, not under the finger.
            canvas.drawBitmap(this.touchIcon, this.touchPoint.x - this.touchIcon.getWidth() / 2, this.touchPoint.y - this.touchIcon.getHeight() / 2, this.paint);
        }
    }

    @Override
    public Matrix getBackupMatrix() {
        // Returns the live matrix, so changes made by the caller are what `saveState` later
        // cancels out.
        return this.adjustMatrix;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public void setPaused(final boolean paused) {
        this.paused = paused;
    }

    public void setControlsHidden(final boolean controlsHidden) {
        this.controlsHidden = controlsHidden;
    }

    public void setLocked2(final boolean locked2) {
        this.locked2 = locked2;
    }

    public void setActive(final boolean active) {
        this.active = active;
    }

    /**
     * Builds an axis-aligned rect around the center. Half-width is the x distance between the top
     * corners and half-height the y distance between the right corners, for example 200 wide gives
     * ±100.
     */
    @Override
    public RectF getBounds() {
        final float centerX = this.getCenterX();
        final float centerY = this.getCenterY();
        final float n = Math.abs(this.points[2] - this.points[0]) / 2.0f;
        final float n2 = Math.abs(this.points[5] - this.points[3]) / 2.0f;
        return new RectF(centerX - n, centerY - n2, centerX + n, centerY + n2);
    }

    public void drawForSave(final Canvas canvas) {
        AnalyticsUtils.log("EmojiItem/Save");
        // Works on a copy so the flip and output scale never change the item's own matrix.
        final Matrix matrix = new Matrix(this.matrix);
        float n;
        if (this.hFlip) {
            n = -1.0f;
        } else {
            n = 1.0f;
        }
        float n2;
        if (this.vFlip) {
            n2 = -1.0f;
        } else {
            n2 = 1.0f;
        }
        // The flip mirrors the bitmap about the box center in bitmap coordinates, so a flipped
        // sticker stays in place.
        matrix.preScale(n, n2, this.originalPoints[8], this.originalPoints[9]);
        // Maps layout coordinates to the output canvas; for example, a 1080 layout saved onto a
        // 2160-wide canvas gives a factor of 2, applied about the origin.
        final float n3 = (float) canvas.getWidth() / this.layoutWidth;
        matrix.postScale(n3, n3, 0.0f, 0.0f);
        canvas.save();
        canvas.setMatrix(matrix);
        canvas.setDrawFilter(this.drawFilter);
        // The bitmap is loaded from the Uri again on every draw rather than kept on the item.
        final Bitmap loadEmojiBitmap = ItemStickerHelper.loadEmojiBitmap(context, this.stickerUri);
        if (BitmapUtils.isValid(loadEmojiBitmap)) {
            this.paint.setAlpha((int)(this.alpha * 255.0f));
            canvas.drawBitmap(loadEmojiBitmap, 0.0f, 0.0f, this.paint);
        }
        // Strokes get the same output factor through `drawStrokes`, which copies each stroke
        // matrix before scaling it.
        this.drawStrokes(canvas, true, n3);
        canvas.restore();
    }

    /**
     * Alpha runs from 0 to 1 and is mapped to paint alpha 0 to 255; for example, 0.5 gives 127
     * after truncation.
     */
    public void setAlpha(final float alpha) {
        this.alpha = alpha;
        if (this.paint != null) {
            this.paint.setAlpha((int)(this.alpha * 255.0f));
        }
    }

    /**
     * The point is shifted up by `touchOffset` and the stroke is added only if that point lies
     * inside the item. `moveTo` goes straight to the Path, so the stroke's point list stays empty
     * until `addPoint` runs.
     */
    public void startStroke(final float n, float y) {
        final Path path = new StrokePath(this.brushSize);
        y -= this.touchOffset;
        if (this.containsPoint(n, y)) {
            path.moveTo(n, y);
            this.strokes.add((StrokePath)path);
        }
    }

    /**
     * Each call mirrors every stroke matrix about the item center once. The bitmap itself is
     * flipped only at draw time through the `hFlip` pre-scale.
     */
    @Override
    public void setHFlip(final boolean hFlip) {
        this.hFlip = hFlip;
        for (final StrokePath strokePath : this.strokes) {
            strokePath.getMatrix().postScale(-1.0f, 1.0f, this.getCenterX(), this.getCenterY());
        }
        for (final StrokePath strokePath2 : this.undoneStrokes) {
            strokePath2.getMatrix().postScale(-1.0f, 1.0f, this.getCenterX(), this.getCenterY());
        }
    }

    public void setBrushSize(final float brushSize) {
        this.brushSize = brushSize;
    }

    /**
     * `super.zoom` updates the item; the strokes then get the same uniform scale about the same
     * pivot.
     */
    @Override
    public void zoom(final float n, final float n2, final float n3) {
        super.zoom(n, n2, n3);
        for (final StrokePath strokePath : this.strokes) {
            strokePath.getMatrix().postScale(n, n, n2, n3);
        }
        for (final StrokePath strokePath2 : this.undoneStrokes) {
            strokePath2.getMatrix().postScale(n, n, n2, n3);
        }
    }

    /**
     * Allows separate x and y factors about a pivot, and remaps `points` so hit tests follow.
     */
    public void scaleFrom(final float n, final float n2, final float n3, final float n4) {
        this.matrix.postScale(n, n2, n3, n4);
        this.matrix.mapPoints(this.points, this.originalPoints);
        for (final StrokePath strokePath : this.strokes) {
            strokePath.getMatrix().postScale(n, n2, n3, n4);
        }
        for (final StrokePath strokePath2 : this.undoneStrokes) {
            strokePath2.getMatrix().postScale(n, n2, n3, n4);
        }
    }

    @Override
    public void rotateAroundPoint(final float n, final float n2, final float n3) {
        this.matrix.postRotate(n, n2, n3);
        this.matrix.mapPoints(this.points, this.originalPoints);
        for (final StrokePath strokePath : this.strokes) {
            strokePath.getMatrix().postRotate(n, n2, n3);
        }
        for (final StrokePath strokePath2 : this.undoneStrokes) {
            strokePath2.getMatrix().postRotate(n, n2, n3);
        }
    }

    /**
     * `concat` keeps the canvas's existing transform. `drawStrokes` later uses `setMatrix`, so
     * strokes are drawn with their own matrices and not with the flip pre-scale.
     */
    @Override
    public void draw(final Canvas canvas) {
        canvas.save();
        final Matrix matrix = new Matrix(this.matrix);
        float n;
        if (this.hFlip) {
            n = -1.0f;
        } else {
            n = 1.0f;
        }
        float n2;
        if (this.vFlip) {
            n2 = -1.0f;
        } else {
            n2 = 1.0f;
        }
        matrix.preScale(n, n2, this.originalPoints[8], this.originalPoints[9]);
        canvas.concat(matrix);
        canvas.setDrawFilter(this.drawFilter);
        final Bitmap loadEmojiBitmap = ItemStickerHelper.loadEmojiBitmap(context, this.stickerUri);
        if (BitmapUtils.isValid(loadEmojiBitmap)) {
            this.paint.setAlpha((int)(this.alpha * 255.0f));
            canvas.drawBitmap(loadEmojiBitmap, 0.0f, 0.0f, this.paint);
        }
        this.drawStrokes(canvas, false, 1.0f);
        canvas.restore();
    }

    @Override
    public void translate(final float n, final float n2) {
        this.matrix.postTranslate(n, n2);
        this.matrix.mapPoints(this.points, this.originalPoints);
        for (final StrokePath strokePath : this.strokes) {
            strokePath.getMatrix().postTranslate(n, n2);
        }
        for (final StrokePath strokePath2 : this.undoneStrokes) {
            strokePath2.getMatrix().postTranslate(n, n2);
        }
    }

    /**
     * Changes the caller's PointF in place. Inside the item, the point extends the last stroke, or
     * starts one if none exists; the offset is added back because `startStroke` subtracts it
     * again. Outside, an empty stroke is pushed so a later in-bounds point begins a new segment
     * instead of joining the old one.
     */
    public synchronized void onTouchDown(final PointF pointF) {
        pointF.offset(0.0f, -this.touchOffset);
        this.touchPoint = pointF;
        if (this.containsPoint(pointF.x, pointF.y)) {
            if (this.getLastStroke() != null) {
                this.getLastStroke().addPoint(pointF);
            }
            else {
                this.startStroke(pointF.x, pointF.y + this.touchOffset);
            }
        }
        else {
            this.strokes.add(new StrokePath(this.brushSize));
        }
    }

    /**
     * Renders the sticker and its strokes into the given bitmap at a scale of bitmap width over
     * `layoutWidth`, using the same flip as on screen.
     */
    @Override
    public void setBitmap(final Bitmap bitmap) {
        AnalyticsUtils.log("EmojiItem/Save");
        final Canvas canvas = new Canvas(bitmap);
        final Matrix matrix = new Matrix(this.matrix);
        float n;
        if (this.hFlip) {
            n = -1.0f;
        } else {
            n = 1.0f;
        }
        float n2;
        if (this.vFlip) {
            n2 = -1.0f;
        } else {
            n2 = 1.0f;
        }
        matrix.preScale(n, n2, this.originalPoints[8], this.originalPoints[9]);
        final float n3 = (float) bitmap.getWidth() / this.layoutWidth;
        matrix.postScale(n3, n3, 0.0f, 0.0f);
        // Drawing happens in a fresh layer cleared to transparent, so the MULTIPLY stroke paint
        // blends only with the sticker. `restoreToCount` then composites the layer onto the
        // bitmap.
        final int saveLayer = canvas.saveLayer(0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.setMatrix(matrix);
        canvas.setDrawFilter(this.drawFilter);
        final Bitmap loadEmojiBitmap = ItemStickerHelper.loadEmojiBitmap(context, this.stickerUri);
        if (BitmapUtils.isValid(loadEmojiBitmap)) {
            this.paint.setAlpha((int)(this.alpha * 255.0f));
            canvas.drawBitmap(loadEmojiBitmap, 0.0f, 0.0f, this.paint);
        }
        this.drawStrokes(canvas, true, n3);
        canvas.restoreToCount(saveLayer);
    }

    @Override
    public void update() {
        synchronized (GraphicsItemLock.class) {
            return;
        }
    }

    /**
     * `b` selects output mode. It scales a copy of each stroke matrix by `n` about the origin and
     * leaves the stored matrix unchanged; on screen the matrix is used as is. Strokes with no
     * points are skipped.
     */
    private void drawStrokes(final Canvas canvas, final boolean b, final float n) {
        for (final StrokePath drawPath : this.strokes) {
            Matrix matrix;
            if (b) {
                matrix = new Matrix(drawPath.getMatrix());
                matrix.postScale(n, n);
            }
            else {
                matrix = drawPath.getMatrix();
            }
            canvas.setMatrix(matrix);
            final ArrayList<PointF> points = drawPath.getPoints();
            final Paint paint = drawPath.getPaint();
            // Filled circles at the first point and at the midpoint of the last two points cap
            // both ends of the smoothed path. That midpoint is where the last `quadTo` ended. For
            // example, a brush of 37.5 gives a radius of 18.75.
            if (points.size() > 1) {
                final PointF pointF = points.get(0);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(pointF.x, pointF.y, paint.getStrokeWidth() / 2.0f, paint);
                final PointF pointF2 = points.get(points.size() - 1);
                final PointF pointF3 = points.get(points.size() - 2);
                canvas.drawCircle((pointF2.x + pointF3.x) / 2.0f, (pointF2.y + pointF3.y) / 2.0f, paint.getStrokeWidth() / 2.0f, paint);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(drawPath, paint);
            }
            else {
                if (points.size() != 1) {
                    continue;
                }
                // A single point is drawn as a filled dot of the stroke's width.
                final PointF pointF4 = points.get(0);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(pointF4.x, pointF4.y, paint.getStrokeWidth() / 2.0f, paint);
                canvas.drawPath(drawPath, paint);
            }
        }
    }

    /**
     * Changes the caller's PointF in place and hides the touch icon. The final point is added only
     * inside the item, and only to a stroke that already has points. A last stroke left with no
     * points is removed, such as one pushed by an outside touch down.
     */
    public synchronized void onTouchUp(final PointF pointF) {
        pointF.offset(0.0f, -this.touchOffset);
        this.touchPoint = null;
        final StrokePath lastStroke = this.getLastStroke();
        if (this.containsPoint(pointF.x, pointF.y) && lastStroke != null && lastStroke.getPointCount() > 0) {
            lastStroke.addPoint(pointF);
        }
        if (lastStroke != null && lastStroke.getPointCount() == 0) {
            this.strokes.remove(lastStroke);
        }
    }
}
