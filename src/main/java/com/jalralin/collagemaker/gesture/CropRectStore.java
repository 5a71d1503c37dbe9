/*
 * One instance is shared across the app. FrameRectManager stores the rect and registers for drag
 * results, LayoutModeSwitcher reads it back, and the canvas view calls draw on each frame and
 * handleDown, handleMove and handleUp in that order for each touch. dragEdge carries the grabbed
 * edge from down to up. The rect changes live during the move, but listeners hear of it only at
 * the up.
 */
package com.jalralin.collagemaker.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app-wide rect the collage canvas takes in the editor, in screen pixels. The canvas view sits
 * at the rect's set position, so it draws and touches the rect relative to that corner. While its
 * hint is enabled the canvas draws the rect's outline, and an edge grabbed within the touch range
 * can be dragged; the new rect goes to the listeners when the drag ends.
 */
public class CropRectStore {
    /**
     * Told when a drag of an edge ended, with the new rect.
     */
    public interface OnRectChangedListener {
        void onRectChanged(Rect rect);
    }

    /**
     * The edge a drag holds; EDGE_NONE means no drag is in progress.
     */
    private static final int EDGE_NONE = 0;
    private static final int EDGE_LEFT = 1;
    private static final int EDGE_TOP = 2;
    private static final int EDGE_RIGHT = 3;
    private static final int EDGE_BOTTOM = 4;

    /**
     * Built on the first getInstance call; the dp sizes use that context's density and never
     * change afterwards.
     */
    private static CropRectStore instance;

    private final Rect rect = new Rect();
    /** Screen position of the canvas view: the rect's corner when it was set. */
    private int originX;
    private int originY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * How close to an edge, in pixels, a touch must land to grab it.
     */
    private final int touchRange;
    private final int minSize;
    /**
     * Weak references, so a listener that nothing else holds stops being told and is dropped at
     * the next drag end. Every addListener call adds an entry, even for a listener already
     * present.
     */
    private final List<WeakReference<OnRectChangedListener>> listeners = new ArrayList<>();
    private boolean hintEnabled = true;
    private int dragEdge = EDGE_NONE;

    private CropRectStore(Context context) {
        touchRange = DimensionUtils.dpToPx(context, 20.0f);
        minSize = DimensionUtils.dpToPx(context, 60.0f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(DimensionUtils.dpToPx(context, 2.0f));
    }

    public static synchronized CropRectStore getInstance(Context context) {
        if (instance == null) {
            instance = new CropRectStore(context.getApplicationContext());
        }
        return instance;
    }

    public void setRect(Rect rect) {
        if (rect != null) {
            // The rect is copied in, and the origin moves to its corner. Later drags change the
            // rect but not the origin, which stays the canvas view's screen position.
            this.rect.set(rect);
            originX = rect.left;
            originY = rect.top;
        }
    }

    public Rect getRect() {
        return new Rect(rect);
    }

    public void addListener(OnRectChangedListener listener) {
        listeners.add(new WeakReference<>(listener));
    }

    public void setHintEnabled(boolean enabled) {
        hintEnabled = enabled;
        if (!enabled) {
            // Turning the hint off also ends any drag, so a following handleMove or handleUp does
            // nothing.
            dragEdge = EDGE_NONE;
        }
    }

    /**
     * Outlines the rect while the hint is on and the collage container is drawn.
     */
    public void draw(Canvas canvas, GraphicItem item) {
        if (hintEnabled && item instanceof GridContainerItem && !rect.isEmpty()) {
            canvas.save();
            // The rect is in screen pixels and the canvas in view pixels, so shifting by the
            // origin puts the outline where the view shows it.
            canvas.translate(-originX, -originY);
            canvas.drawRect(rect, paint);
            canvas.restore();
        }
    }

    /**
     * Starts a drag when the touch lands on an edge; returns whether it did.
     */
    public boolean handleDown(MotionEvent event) {
        // Cleared at every down, so a gesture that never sent its up leaves no edge grabbed.
        dragEdge = EDGE_NONE;
        if (!hintEnabled || rect.isEmpty()) {
            return false;
        }
        // View to screen coordinates: with origin (100, 200), a touch at (20, 400) lies at (120,
        // 600).
        float x = event.getX() + originX;
        float y = event.getY() + originY;
        // The touch must also lie along the edge's own span, widened by touchRange, so a point on
        // the left edge's line far above the rect grabs nothing.
        boolean inX = x > rect.left - touchRange && x < rect.right + touchRange;
        boolean inY = y > rect.top - touchRange && y < rect.bottom + touchRange;
        // Vertical edges are tested first, so at a corner the left or right edge wins. Example,
        // with rect (100, 200, 700, 1000) and touchRange 60: the touch at (120, 600) is 20 from
        // the left edge and within inY, so the left edge is grabbed.
        if (inY && Math.abs(x - rect.left) < touchRange) {
            dragEdge = EDGE_LEFT;
        } else if (inY && Math.abs(x - rect.right) < touchRange) {
            dragEdge = EDGE_RIGHT;
        } else if (inX && Math.abs(y - rect.top) < touchRange) {
            dragEdge = EDGE_TOP;
        } else if (inX && Math.abs(y - rect.bottom) < touchRange) {
            dragEdge = EDGE_BOTTOM;
        }
        return dragEdge != EDGE_NONE;
    }

    /**
     * Moves the grabbed edge to the touch, keeping the rect at least minSize each way.
     */
    public boolean handleMove(MotionEvent event) {
        if (dragEdge == EDGE_NONE) {
            return false;
        }
        // Rounded, since Rect holds ints.
        int x = Math.round(event.getX()) + originX;
        int y = Math.round(event.getY()) + originY;
        switch (dragEdge) {
            case EDGE_LEFT:
                // Example: right 700 and minSize 180 cap the left edge at 520, so a finger at 650
                // leaves it at 520.
                rect.left = Math.min(x, rect.right - minSize);
                break;
            case EDGE_RIGHT:
                rect.right = Math.max(x, rect.left + minSize);
                break;
            case EDGE_TOP:
                rect.top = Math.min(y, rect.bottom - minSize);
                break;
            // Only EDGE_BOTTOM reaches here, since EDGE_NONE returned above.
            default:
                rect.bottom = Math.max(y, rect.top + minSize);
                break;
        }
        return true;
    }

    public boolean handleUp(MotionEvent event) {
        if (dragEdge == EDGE_NONE) {
            return false;
        }
        dragEdge = EDGE_NONE;
        // Listeners get a copy, so the stored rect cannot be changed through them.
        Rect result = new Rect(rect);
        Iterator<WeakReference<OnRectChangedListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            OnRectChangedListener listener = iterator.next().get();
            if (listener == null) {
                // Entries whose listener was collected are removed during the walk.
                iterator.remove();
            } else {
                listener.onRectChanged(result);
            }
        }
        return true;
    }
}
