/*
 * Cuts a photo out with a mask bitmap of the photo's size whose alpha says, pixel by pixel, what
 * is kept, or what is cut away when inverted. onDraw stretches the background picture over the
 * view, then draws the photo through imageMatrix into a layer and combines the mask with it using
 * DST_IN or DST_OUT. Touches run the other way: the inverse matrix maps them into photo pixels,
 * where drawStroke draws each smoothed piece into the mask. Before every stroke or shape, pushUndo
 * copies the mask and keeps ten steps. The synchronized methods let loading run off the main
 * thread while touches edit the mask.
 */
package com.jalralin.collagemaker.photoproc.editorview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalralin.collagemaker.activity.callback.PlaybackCallback;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.photoproc.graphicsitems.CutoutBgItem;
import com.jalralin.collagemaker.util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user cut a photo out: a mask over the photo is erased (mode 0) or painted back (mode 1)
 * with a round brush whose edge can be feathered, or set to a whole shape. The kept part is shown
 * over an optional background picture. Every change can be undone and redone.
 */
public class CutoutEditorView extends View {

    /** Told when the background picture changed. */
    public interface CutoutCallback {
        /**
         * Runs on the UI thread, from the block loadBackground posts, and only when that call
         * asked to notify.
         */
        void onCutoutBgChanged(View view, CutoutBgItem item);
    }

    /**
     * Undo depth: when an eleventh snapshot is pushed, the oldest is recycled and dropped.
     */
    private static final int MAX_UNDO = 10;

    /**
     * Only read here: drawn on screen and copied into results, never drawn into.
     */
    private Bitmap source;
    /**
     * Same size as source and ARGB_8888; only its alpha counts, because DST_IN keeps the photo
     * where the mask is opaque and DST_OUT keeps it where the mask is clear.
     */
    private Bitmap mask;
    /**
     * Null exactly when mask is; while it is null, touches, setShape and drawStroke do nothing.
     */
    private Canvas maskCanvas;
    /**
     * Photo pixels to view pixels; set by the caller or by fitImage.
     */
    private final Matrix imageMatrix = new Matrix();
    /**
     * Once a caller gives a matrix, setBitmap keeps it instead of refitting; release and a null
     * matrix clear this flag.
     */
    private boolean matrixSet;
    private final Matrix inverse = new Matrix();
    /**
     * When above zero, used instead of the laid-out width for fitting and instead of the screen
     * width for decoding.
     */
    private int viewWidth;
    private int viewHeight;
    private boolean inverted;
    private int mode;
    /**
     * Radius in view pixels; drawStroke turns it into a stroke width in photo pixels.
     */
    private float eraserSize = 20.0f;
    private int feather;
    private boolean editable = true;
    /**
     * Mask copies taken before each change, oldest first; the last entry is the state before the
     * latest change.
     */
    private final List<Bitmap> undoStack = new ArrayList<>();
    /**
     * Filled only by undo; emptied by any new change or a new photo.
     */
    private final List<Bitmap> redoStack = new ArrayList<>();
    /**
     * Holds only the stroke's newest piece: after each move it is drawn and restarted at that
     * piece's end.
     */
    private final Path strokePath = new Path();
    private float lastX, lastY;
    /**
     * True from a finger down until up, cancel or a second finger; moves outside that span are
     * ignored.
     */
    private boolean stroking;
    /**
     * Drawn stretched under the cut-out and, on request, into the result; its opacity carries over
     * when the picture is changed.
     */
    private CutoutBgItem backgroundItem;
    private PlaybackCallback cutoutListener;
    private CutoutCallback callback;
    /**
     * Its alpha is set to the background's opacity and put back to 255 before the photo is drawn
     * with the same paint.
     */
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public CutoutEditorView(Context context) {
        this(context, null);
    }

    public CutoutEditorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutoutEditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Renders the view in software, so onDraw's layer and Porter-Duff modes work on a bitmap.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setCallback(CutoutCallback callback) {
        this.callback = callback;
    }

    /**
     * While the listener reports inactive, touches do not brush the mask; it also hears when a
     * background picture is shown and when the cut-out is released.
     */
    public void setCutoutListener(PlaybackCallback listener) {
        this.cutoutListener = listener;
    }

    public void setViewWidth(int width) {
        // Only read at the next fit or decode; setting it does not refit.
        viewWidth = width;
    }

    public void setViewHeight(int height) {
        viewHeight = height;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /** When inverted, the mask tells what is cut away instead of what is kept. */
    public void setInverted(boolean inverted) {
        this.inverted = inverted;
        postInvalidate();
    }

    /** 0 erases, 1 paints back; returns false for other modes. */
    public boolean setMode(int mode) {
        if (mode != 0 && mode != 1) {
            return false;
        }
        this.mode = mode;
        return true;
    }

    /** Brush radius in view pixels. */
    public void setEraserSize(float size) {
        eraserSize = size;
    }

    /** Softness of the brush edge, 0 to 100. */
    public void setFeather(int feather) {
        // Only the lower bound is enforced; above 100 the blur simply grows past the brush radius.
        this.feather = Math.max(0, feather);
    }

    /** Maps the photo's pixels to the view's; without one the photo is fitted into the view. */
    public void setImageMatrix(Matrix matrix) {
        if (matrix != null) {
            // Matrix.set copies the values, so later changes to the caller's matrix do not reach
            // this view.
            imageMatrix.set(matrix);
            matrixSet = true;
        } else {
            // Refits at once; with no photo or no size yet the matrix stays the identity.
            matrixSet = false;
            fitImage();
        }
        postInvalidate();
    }

    /**
     * The photo to cut out, with a mask that keeps all of it.
     */
    public synchronized void setBitmap(Bitmap bitmap) {
        source = bitmap;
        // The old snapshots have the previous photo's size, so they must not be restored onto the
        // new mask.
        clearHistory();
        if (BitmapUtils.isValid(bitmap)) {
            mask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            // Opaque black everywhere: the whole photo is kept, or all of it is cut away when
            // inverted.
            mask.eraseColor(Color.BLACK);
            maskCanvas = new Canvas(mask);
        } else {
            // With no usable photo there is no mask: touches, shapes, undo and redo do nothing and
            // the result getters return null.
            mask = null;
            maskCanvas = null;
        }
        // A matrix the caller set is kept; otherwise the new photo is fitted into the view.
        if (!matrixSet) {
            fitImage();
        }
        postInvalidate();
    }

    /**
     * Decodes the photo near the view's size, cut by cropFilter if given. May run off the main
     * thread; returns whether it worked.
     */
    public boolean loadImage(Uri uri, ISCropFilter cropFilter) {
        Bitmap bitmap = decode(uri);
        if (bitmap == null) {
            return false;
        }
        if (cropFilter != null) {
            // The validity check below sees the cropped bitmap, so a crop that gives nothing
            // usable also makes this return false.
            bitmap = cropFilter.crop(bitmap);
        }
        if (!BitmapUtils.isValid(bitmap)) {
            return false;
        }
        // setBitmap is synchronized and ends in postInvalidate, which lets this whole load run on
        // a worker thread.
        setBitmap(bitmap);
        return true;
    }

    /**
     * Shows the picture at uri behind the cut-out; with notify the callback hears of it.
     */
    public boolean loadBackground(Uri uri, boolean notify) {
        final Bitmap bitmap = decode(uri);
        if (bitmap == null) {
            return false;
        }
        final CutoutBgItem item = new CutoutBgItem(uri, bitmap);
        if (backgroundItem != null) {
            // Carries the opacity over, so picking another picture keeps the chosen opacity.
            item.setOpacity(backgroundItem.getOpacity());
        }
        // Set at once on the calling thread; the listeners hear of it later, on the UI thread.
        backgroundItem = item;
        // post runs the block on the UI thread, where the listeners and invalidate are called,
        // even when decoding ran elsewhere.
        post(() -> {
            if (notify && callback != null) {
                callback.onCutoutBgChanged(CutoutEditorView.this, item);
            }
            if (cutoutListener != null) {
                cutoutListener.onCutoutStateChanged(true, true);
            }
            invalidate();
        });
        return true;
    }

    /** Opacity of the background picture, 0 to 255. */
    public void setBackgroundAlpha(int alpha) {
        // Without a background the value is dropped, and a later loadBackground does not pick it
        // up.
        if (backgroundItem != null) {
            backgroundItem.setOpacity(alpha);
            // Uses invalidate, not postInvalidate, so this must be called on the UI thread.
            invalidate();
        }
    }

    /**
     * Makes the mask a whole shape centred on the photo: 0 a circle, 1 a rounded square, 2 a
     * square; any other index keeps the whole photo.
     */
    public synchronized void setShape(int index) {
        // No photo: no snapshot is taken and nothing changes.
        if (maskCanvas == null) {
            return;
        }
        // Snapshot first, so the shape is one undo step.
        pushUndo();
        int w = mask.getWidth();
        int h = mask.getHeight();
        // The shape is 90 % of the shorter side, centred: a 1000 by 800 mask gives side 720 and
        // box (140, 40, 860, 760).
        float side = Math.min(w, h) * 0.9f;
        RectF box = new RectF((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        if (index < 0 || index > 2) {
            // Refilled opaque, which keeps the whole photo; the undo snapshot is still taken.
            mask.eraseColor(Color.BLACK);
        } else {
            // Cleared first, so only the drawn shape stays opaque; with inverted set, the shape is
            // what gets cut away.
            mask.eraseColor(Color.TRANSPARENT);
            if (index == 0) {
                maskCanvas.drawOval(box, paint);
            } else if (index == 1) {
                // Corner radius is side / 8, e.g. 90 for a side of 720.
                maskCanvas.drawRoundRect(box, side / 8, side / 8, paint);
            } else {
                maskCanvas.drawRect(box, paint);
            }
        }
        invalidate();
    }

    public synchronized void undo() {
        if (!undoStack.isEmpty() && mask != null) {
            // The current mask goes onto the redo stack before the snapshot replaces it, so redo
            // can come back here; restoreMask recycles the snapshot.
            redoStack.add(mask.copy(Bitmap.Config.ARGB_8888, true));
            restoreMask(undoStack.remove(undoStack.size() - 1));
        }
    }

    public synchronized void redo() {
        if (!redoStack.isEmpty() && mask != null) {
            // Mirror of undo: the current mask is saved for undo before the redo snapshot is drawn
            // in.
            undoStack.add(mask.copy(Bitmap.Config.ARGB_8888, true));
            restoreMask(redoStack.remove(redoStack.size() - 1));
        }
    }

    /**
     * The photo with the cut-away part clear, over the background picture when keepBackground is
     * set. Null when there is no photo.
     */
    public synchronized Bitmap getResultBitmap(boolean keepBackground) {
        if (!BitmapUtils.isValid(source) || mask == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, 0, 0, null);
        Paint paint = new Paint();
        // DST_IN keeps each photo pixel scaled by the mask's alpha, and DST_OUT scales it by one
        // minus that alpha, so a feathered edge at alpha 128 gives about half-transparent pixels
        // either way.
        paint.setXfermode(new PorterDuffXfermode(inverted ? PorterDuff.Mode.DST_OUT : PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, paint);
        if (keepBackground && backgroundItem != null && BitmapUtils.isValid(backgroundItem.getBitmap())) {
            Bitmap withBg = Bitmap.createBitmap(result.getWidth(), result.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas bgCanvas = new Canvas(withBg);
            Paint bgPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
            bgPaint.setAlpha(backgroundItem.getOpacity());
            Bitmap bg = backgroundItem.getBitmap();
            // The background is stretched to the photo's size without keeping its aspect and drawn
            // at its opacity, and the cut-out goes over it.
            bgCanvas.drawBitmap(bg, new Rect(0, 0, bg.getWidth(), bg.getHeight()),
                    new RectF(0, 0, withBg.getWidth(), withBg.getHeight()), bgPaint);
            bgCanvas.drawBitmap(result, 0, 0, null);
            // The first bitmap is no longer needed; the caller owns whichever bitmap is returned.
            result.recycle();
            result = withBg;
        }
        return result;
    }

    /** The photo being cut out, as given. */
    public Bitmap getSourceBitmap() {
        // The same object setBitmap got; release drops the reference but does not recycle it.
        return source;
    }

    /**
     * The mask alone, kept parts solid; null when there is no photo.
     */
    public synchronized Bitmap getMaskBitmap() {
        if (mask == null) {
            return null;
        }
        // A copy, so the caller cannot change the live mask.
        Bitmap copy = mask.copy(Bitmap.Config.ARGB_8888, true);
        if (inverted) {
            Bitmap flipped = Bitmap.createBitmap(copy.getWidth(), copy.getHeight(), Bitmap.Config.ARGB_8888);
            // When inverted, an opaque sheet with the mask cut out of it has alpha 255 minus the
            // mask's alpha, so kept parts come out solid in both modes.
            flipped.eraseColor(Color.BLACK);
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            new Canvas(flipped).drawBitmap(copy, 0, 0, paint);
            copy.recycle();
            copy = flipped;
        }
        return copy;
    }

    /** Frees the photo, the mask, the background and the history. */
    public synchronized void release() {
        // The snapshots go first, since they belong to the photo being dropped.
        clearHistory();
        source = null;
        mask = null;
        maskCanvas = null;
        backgroundItem = null;
        // Cleared so the next photo is fitted into the view again.
        matrixSet = false;
        if (cutoutListener != null) {
            // Sends (false, false) here, as against the (true, true) sent when a background is
            // shown.
            cutoutListener.onCutoutStateChanged(false, false);
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background goes first, stretched to the whole view without keeping its aspect, so it
        // stays under the photo's layer.
        if (backgroundItem != null && BitmapUtils.isValid(backgroundItem.getBitmap())) {
            Bitmap bg = backgroundItem.getBitmap();
            bitmapPaint.setAlpha(backgroundItem.getOpacity());
            canvas.drawBitmap(bg, new Rect(0, 0, bg.getWidth(), bg.getHeight()), new RectF(0, 0, getWidth(), getHeight()), bitmapPaint);
            bitmapPaint.setAlpha(255);
        }
        // Read once into locals, because onDraw is not synchronized and release may clear the
        // fields from another thread.
        Bitmap src = source;
        Bitmap msk = mask;
        if (!BitmapUtils.isValid(src) || msk == null) {
            return;
        }
        // The offscreen layer makes DST_IN or DST_OUT act only on the photo drawn into it, not on
        // the background already on the canvas.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        // Comes after saveLayer, so the layer covers the whole view while the photo and the mask
        // are drawn in photo pixels.
        canvas.concat(imageMatrix);
        canvas.drawBitmap(src, 0, 0, bitmapPaint);
        maskPaint.setXfermode(new PorterDuffXfermode(inverted ? PorterDuff.Mode.DST_OUT : PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(msk, 0, 0, maskPaint);
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editable || maskCanvas == null || (cutoutListener != null && !cutoutListener.isActive())) {
            return false;
        }
        float[] p = {event.getX(), event.getY()};
        // Touches arrive in view pixels; the inverse matrix takes them into the mask's pixels.
        imageMatrix.invert(inverse);
        inverse.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // One snapshot per finger down, so a whole stroke is one undo step.
                pushUndo();
                strokePath.reset();
                strokePath.moveTo(p[0], p[1]);
                lastX = p[0];
                lastY = p[1];
                stroking = true;
                drawStroke();
                break;
            case MotionEvent.ACTION_MOVE:
                if (stroking) {
                    // Smoothing draws a curve to the midpoint between the last and new points,
                    // bent toward the last point: last (10, 10) and new (20, 30) give a curve to
                    // (15, 20).
                    float midX = (p[0] + lastX) / 2;
                    float midY = (p[1] + lastY) / 2;
                    strokePath.quadTo(lastX, lastY, midX, midY);
                    lastX = p[0];
                    lastY = p[1];
                    drawStroke();
                    // Each piece reaches the mask once; drawing the whole stroke again would pile
                    // up its soft edges.
                    strokePath.reset();
                    strokePath.moveTo(midX, midY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // A second finger ends the stroke, and its moves are ignored until the next finger
            // down.
            case MotionEvent.ACTION_POINTER_DOWN:
                stroking = false;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private synchronized void drawStroke() {
        if (maskCanvas == null) {
            return;
        }
        // mapRadius(1) gives the matrix's mean scale, and the brush, 2 × eraserSize view pixels
        // wide, is divided by it: size 20 at scale 0.5 gives 80 photo pixels.
        float viewScale = imageMatrix.mapRadius(1.0f);
        float width = 2 * eraserSize / (viewScale > 0 ? viewScale : 1.0f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(width);
        paint.setColor(Color.BLACK);
        if (feather > 0) {
            // The blur radius is width × feather / 200, at least 1: width 80 with feather 50 gives
            // 20, and at feather 100 it equals the brush radius.
            paint.setMaskFilter(new BlurMaskFilter(Math.max(1.0f, width * feather / 200.0f), BlurMaskFilter.Blur.NORMAL));
        }
        // Erasing takes the mask away where the brush goes, painting back puts it there.
        if (mode == 0) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }
        maskCanvas.drawPath(strokePath, paint);
    }

    private void pushUndo() {
        if (mask == null) {
            return;
        }
        undoStack.add(mask.copy(Bitmap.Config.ARGB_8888, true));
        if (undoStack.size() > MAX_UNDO) {
            undoStack.remove(0).recycle();
        }
        // A new change makes the redo steps meaningless, so they are recycled and dropped.
        for (Bitmap bitmap : redoStack) {
            bitmap.recycle();
        }
        redoStack.clear();
    }

    private void restoreMask(Bitmap saved) {
        // Cleared first, because drawing the snapshot over the current mask would blend their
        // alphas instead of replacing them.
        mask.eraseColor(Color.TRANSPARENT);
        maskCanvas.drawBitmap(saved, 0, 0, null);
        saved.recycle();
        postInvalidate();
    }

    private void clearHistory() {
        undoStack.clear();
        redoStack.clear();
    }

    private void fitImage() {
        int w = viewWidth > 0 ? viewWidth : getWidth();
        int h = viewHeight > 0 ? viewHeight : getHeight();
        // Reset first, so with no photo or no size the photo is drawn unscaled at the top left.
        imageMatrix.reset();
        if (source == null || w <= 0 || h <= 0) {
            return;
        }
        // CENTER scales to fit while keeping the aspect, then centres: 2000 by 1000 in 1000 by
        // 1000 gives scale 0.5 with 250 pixels free above and below.
        imageMatrix.setRectToRect(new RectF(0, 0, source.getWidth(), source.getHeight()),
                new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
    }

    private Bitmap decode(Uri uri) {
        // The decode target is the given view size, or else the screen's size in pixels.
        int w = viewWidth > 0 ? viewWidth : getResources().getDisplayMetrics().widthPixels;
        int h = viewHeight > 0 ? viewHeight : getResources().getDisplayMetrics().heightPixels;
        return BitmapUtils.decodeScaled(getContext(), w, h, uri);
    }
}
