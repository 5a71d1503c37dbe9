/*
 * Holds a few flags set by the editor screen and draws only the canvas outline itself.
 * requestRefresh finds the sibling layers in the parent by id and posts invalidations, so it can
 * be called from any thread. refreshLayout ends the lock and asks for all four layers. onDraw
 * centres layoutRect in the area above the bottom padding before outlining it.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.jalralin.baseutils.file.DimensionUtils;

import photocollage.photoeditor.photocollageeditos.R;

/**
 * Overlay of the editor's canvas area. It redraws the layers beside it on request (flag 1 the
 * items, 2 the background, 4 the doodle, 8 the cutout editor), outlines the canvas rect while a
 * tab other than 0 (editing) is selected, and is locked from prepareLayout until refreshLayout
 * while the area is resized for the gallery.
 */
public class EditLayoutView extends View {
    /**
     * Order matters: the id at index i answers to flag bit 1 << i, so these ids match flags 1, 2,
     * 4 and 8.
     */
    private static final int[] LAYER_IDS = {R.id.ne, R.id.d0, R.id.ir, R.id.i1};

    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect layoutRect = new Rect();
    private int selectedTab;
    private boolean locked;
    private boolean galleryShown;

    public EditLayoutView(Context context) {
        this(context, null);
    }

    public EditLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(DimensionUtils.dpToPx(context, 1.5f));
        outlinePaint.setColor(0xFF29B6F6);
    }

    /** Redraws the layers whose flags are set. */
    public void requestRefresh(int flags) {
        // Without a View parent there are no siblings to find, and nothing is invalidated, not
        // even this view.
        if (!(getParent() instanceof View)) {
            return;
        }
        View parent = (View) getParent();
        for (int i = 0; i < LAYER_IDS.length; i++) {
            // Flags 5 (1 + 4) redraw the first and third layers; bits above 8 are ignored.
            if ((flags & (1 << i)) != 0) {
                View layer = parent.findViewById(LAYER_IDS[i]);
                if (layer != null) {
                    layer.postInvalidate();
                }
            }
        }
        // Once a parent exists, this view is redrawn too, whatever the flags.
        postInvalidate();
    }

    public void setSelectedTab(int tab) {
        selectedTab = tab;
        invalidate();
    }

    /** The canvas rect, in this view's pixels, centred in the area. */
    public void setLayoutRect(Rect rect) {
        // A null rect is ignored and the previous outline stays.
        if (rect != null) {
            layoutRect.set(rect);
            invalidate();
        }
    }

    /** True while the area is being resized; touches should wait. */
    public boolean isLocked() {
        return locked;
    }

    public void prepareLayout() {
        locked = true;
    }

    /** Ends the resize and redraws all layers at the new size. */
    public void refreshLayout() {
        locked = false;
        // 15 sets all four flag bits.
        requestRefresh(15);
    }

    /**
     * Only setBottomOffsets reads this, so it has to be set before the offsets are applied.
     */
    public void setGalleryShown(boolean shown) {
        galleryShown = shown;
    }

    /**
     * With the gallery shown the area keeps clear of the gallery's bar at its bottom.
     */
    public void setBottomOffsets(int bottomMargin, int barHeight) {
        // The bottom padding becomes the bar height while the gallery is shown and 0 otherwise;
        // the other paddings are kept. onDraw centres the outline in the height above that
        // padding.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), galleryShown ? barHeight : 0);
        invalidate();
    }

    /** Back to editing: tab 0, unlocked, no canvas outline. */
    public void reset() {
        selectedTab = 0;
        locked = false;
        // An empty rect turns the outline off until setLayoutRect is called again.
        layoutRect.setEmpty();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selectedTab != 0 && !layoutRect.isEmpty()) {
            int areaHeight = getHeight() - getPaddingBottom();
            // The translation moves the rect from its own position to the centre. A 200 x 100 rect
            // at (10, 20) in a 400 x 500 view with 100 px bottom padding gets dx = 100 - 10 = 90
            // and dy = (400 - 100) / 2 - 20 = 130, so it is drawn at (100, 150).
            int dx = (getWidth() - layoutRect.width()) / 2 - layoutRect.left;
            int dy = (areaHeight - layoutRect.height()) / 2 - layoutRect.top;
            // save and restore keep the translation from lasting beyond the outline.
            canvas.save();
            canvas.translate(dx, dy);
            canvas.drawRect(layoutRect, outlinePaint);
            canvas.restore();
        }
    }
}
