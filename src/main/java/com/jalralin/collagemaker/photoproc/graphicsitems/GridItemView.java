/*
 * An image view for one grid cell that shows its image center-cropped and turns taps into clicks.
 * Touches feed a GestureDetector, and also a ScaleGestureDetector while scrollLimits is set; a
 * single tap calls the stored click listener. A resize after the first layout sets needsReset and
 * posts a reset to center-crop with no image matrix, so the reset runs once per change.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.GestureDetectorCompat;

public class GridItemView extends AppCompatImageView {

    private ScaleGestureDetector scaleDetector;
    private GestureDetectorCompat gestureDetector;
    private GraphicsItemMarker imageSource;
    /**
     * True until the first reset; set again when the view is resized after its first layout.
     */
    private boolean needsReset = true;
    /**
     * Stored here instead of handed to View, so clicks come only from onSingleTapUp.
     */
    private OnClickListener clickListener;
    private Rect clipRect;
    private ScrollLimits scrollLimits;

    public GridItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setupGestures(context);
    }

    public GridItemView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        setupGestures(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Optional clip that limits drawing to part of the view.
        if (clipRect != null) {
            canvas.clipRect(clipRect);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout, from a 0x0 size, leaves needsReset unchanged.
        if (oldw != 0 && oldh != 0) {
            needsReset = true;
        }
        // Posting defers the reset until after the current layout pass.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (needsReset) {
                    resetImage(null);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // The non-short-circuit | makes the gesture detector see every event even when the scale
        // detector consumed it.
        return (scrollLimits != null ? scaleDetector.onTouchEvent(motionEvent) : false) | gestureDetector.onTouchEvent(motionEvent);
    }

    @Override
    public void scrollTo(int x, int y) {
        if (scrollLimits != null) {
            // Limited scrolling needs an image source, which is never attached here.
            throw new NullPointerException();
        }
        super.scrollTo(x, y);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        clickListener = onClickListener;
    }

    private void setupGestures(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling needs an image source, which is never attached here.
                throw new NullPointerException();
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning false while no limits are set ends the scale gesture before onScale.
                return scrollLimits != null;
            }
        });
        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent motionEvent) {
                // The view must claim ACTION_DOWN to get the rest of the gesture; with no listener
                // and no limits it ignores touches.
                return clickListener != null || scrollLimits != null;
            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float dx, float dy) {
                if (scrollLimits != null) {
                    // dx and dy are the distance moved since the previous scroll event, added to
                    // the current scroll offsets.
                    scrollTo((int) (getScrollX() + dx), (int) (getScrollY() + dy));
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                if (clickListener != null) {
                    clickListener.onClick(GridItemView.this);
                }
                return true;
            }
        });
    }

    /**
     * A null source resets only when needsReset is set; a non-null source always resets.
     */
    public void resetImage(GraphicsItemMarker source) {
        if (source == null) {
            if (!needsReset) {
                return;
            }
        } else {
            needsReset = true;
        }
        scrollLimits = null;
        setImageMatrix(null);
        setScaleType(ScaleType.CENTER_CROP);
        needsReset = false;
    }

    /**
     * Horizontal and vertical scroll bounds; EMPTY is a shared instance with both at 0.
     */
    private static class ScrollLimits {

        static final ScrollLimits EMPTY = new ScrollLimits();
        int limitX;
        int limitY;
    }
}
