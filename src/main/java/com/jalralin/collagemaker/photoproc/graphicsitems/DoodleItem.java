/*
 * Keeps a list of drawn strokes and a list of undone ones. touchDown, touchMove and touchUp build
 * the current stroke; undo and redo move strokes between the lists; draw replays them oldest
 * first. Each stroke copies the paint and records the layout size it was drawn at, so later
 * colour, width or size changes leave old strokes as drawn, and draw rescales them. Until
 * initPaint runs, the paint has only Paint's defaults apart from anti-aliasing. setBitmap renders
 * the same strokes onto a bitmap of any size.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * Freehand drawing over the picture: strokes drawn with the current colour and width, or strokes
 * that erase, which can be undone, redone and cleared. It is the holder's logo item, drawn by
 * DoodleView.
 */
public class DoodleItem extends GraphicItem {

    private static class Stroke {
        final Path path = new Path();
        final Paint paint;
        float lastX, lastY;
        // The layout size the stroke was drawn at; it is scaled from it when the canvas changes.
        final float width, height;

        Stroke(Paint paint, float width, float height) {
            // Copied, so later colour, width or erase changes to the shared paint do not reach
            // this stroke.
            this.paint = new Paint(paint);
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Drawn oldest first, so later strokes, erasing ones included, act on the earlier ones.
     */
    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * Redo stack: the most recently undone stroke is at the end.
     */
    private final List<Stroke> undone = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The stroke under the finger, already in strokes; null between touches, so moves and lifts
     * without a touch down are ignored.
     */
    private Stroke current;
    private int initColor = 0xFFFF0000;
    private float initWidth = 10.0f;
    private boolean drawing;
    private boolean erasing;

    public void setInitColor(int color) {
        initColor = color;
    }

    public void setInitWidth(float width) {
        initWidth = width;
    }

    /** Makes the paint from the starting colour and width. */
    public void initPaint() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(initColor);
        paint.setStrokeWidth(initWidth);
    }

    public int getColor() {
        return paint.getColor();
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
    }

    public void setPaintWidth(float width) {
        paint.setStrokeWidth(width);
    }

    /** From now on touches draw strokes. */
    public void startDrawing() {
        drawing = true;
    }

    /** Touches draw while the doodle stays selected, as it is on the doodle screen. */
    public boolean isDrawing() {
        return drawing && selected;
    }

    /** True: the strokes that follow erase; false: they paint. */
    public void setDrawingVisible(boolean erasing) {
        this.erasing = erasing;
    }

    public void clear() {
        strokes.clear();
        undone.clear();
        current = null;
    }

    /**
     * Takes back the last stroke; returns the strokes left, or -1 when there was none.
     */
    public int undo() {
        if (strokes.isEmpty()) {
            return -1;
        }
        undone.add(strokes.remove(strokes.size() - 1));
        // Example: with 3 strokes, undo returns 2; redo then returns 0, as the one undone stroke
        // is back.
        return strokes.size();
    }

    /**
     * Puts back the last undone stroke; returns the undone strokes left, or -1 when there was none.
     */
    public int redo() {
        if (undone.isEmpty()) {
            return -1;
        }
        strokes.add(undone.remove(undone.size() - 1));
        return undone.size();
    }

    public void touchDown(float x, float y) {
        current = new Stroke(paint, layoutWidth, layoutHeight);
        // CLEAR makes the stroke erase what lies below it in the layer; null keeps normal
        // painting.
        current.paint.setXfermode(erasing ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
        current.path.moveTo(x, y);
        current.lastX = x;
        current.lastY = y;
        // Added at touch down, so the stroke shows while it is still being drawn.
        strokes.add(current);
        // Starting a new stroke drops the redo history.
        undone.clear();
    }

    public void touchMove(float x, float y) {
        if (current != null) {
            // Curves to the midpoint of the last and new points, with the last point as control,
            // which smooths the line; from (0,0) with a move to (10,4), the curve ends at (5,2).
            current.path.quadTo(current.lastX, current.lastY, (x + current.lastX) / 2, (y + current.lastY) / 2);
            current.lastX = x;
            current.lastY = y;
        }
    }

    public void touchUp(float x, float y) {
        if (current != null) {
            // Closes the gap from the last midpoint to the point where the finger lifted.
            current.path.lineTo(x, y);
            current = null;
        }
    }

    /** Drops the strokes, as the held items are let go. */
    @Override
    public void update() {
        clear();
    }

    @Override
    public void draw(Canvas canvas) {
        // A layer of their own, so erasing strokes clear only the strokes below them.
        int layer = canvas.saveLayer(null, null);
        for (Stroke stroke : strokes) {
            canvas.save();
            // Example: a stroke drawn at a layout of 1000x800 and shown at 500x400 is scaled by
            // 0.5 both ways.
            canvas.scale(layoutWidth / stroke.width, layoutHeight / stroke.height);
            canvas.drawPath(stroke.path, stroke.paint);
            canvas.restore();
        }
        canvas.restoreToCount(layer);
    }

    @Override
    public RectF getBounds() {
        // The doodle always covers the whole layout, wherever its strokes lie.
        return new RectF(0, 0, layoutWidth, layoutHeight);
    }

    /**
     * Draws the strokes onto bitmap, scaled from the layout size to the bitmap's.
     */
    @Override
    public void setBitmap(Bitmap bitmap) {
        // The scale factor needs a nonzero layout size, so nothing is drawn before layout.
        if (bitmap == null || layoutWidth <= 0 || layoutHeight <= 0) {
            return;
        }
        Canvas canvas = new Canvas(bitmap);
        // This combines with the per-stroke scale in draw: a layout 500 wide and a bitmap 2000
        // wide give a factor of 4.
        canvas.scale((float) bitmap.getWidth() / layoutWidth, (float) bitmap.getHeight() / layoutHeight);
        draw(canvas);
    }
}
