/*
 * A free collage photo that keeps its place as a slot centre in layout fractions plus a pixel
 * offset, a zoom and an angle, and rebuilds the inherited matrix and corner points from these in
 * update. update centres the bitmap on the origin, flips, scales and rotates it, then moves it to
 * the slot, and pads the corners by the frame thickness so the outline, hit test and bounds
 * include the frame. Every gesture ends in postTranslate, postScale or postRotate, so zoom and
 * rotation always turn about the photo's centre. While saving, drawScale sizes a larger bitmap to
 * the on-screen width times saveScale.
 */
package com.jalralin.collagemaker.photoproc.freeitem;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;

import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.filter.ISGPUFilter;
import com.jalralin.collagemaker.util.BitmapUtils;

/**
 * A photo on the free collage. It sits at its slot's centre (a fraction of the canvas) plus an
 * offset, zoomed by scale and turned by angle degrees, optionally in a frame. The matrix and the
 * corner points of GraphicItem are rebuilt from these values by update().
 */
public class FreeItem extends FreeItemBase implements Cloneable {
    /** Share of the photo's shorter side that a full-width frame takes on each side. */
    private static final float MAX_FRAME_SHARE = 0.08f;

    /**
     * In degrees; postRotate keeps it between -360 and 360, sign included.
     */
    public float angle;
    public float originalAngle;
    /** The fit scale the zoom was last based on; -1 asks for a fresh fit. */
    public float lastFitScale = -1.0f;
    public boolean dirty = true;
    public Uri imageUri;

    private FreeImageItem imageItem;
    /**
     * Slot centre as fractions of the layout; copies share this object.
     */
    private FreeItemPosition placement = new FreeItemPosition();
    /**
     * The decoded photo, possibly downsampled by sampleSize; without it, update and draw do
     * nothing.
     */
    private Bitmap bitmap;
    private int sampleSize = 1;
    private NinePatchDrawable frameDrawable;
    private boolean multiMode;
    /**
     * Starts at half the largest frame; always kept between 0 and 1.
     */
    private float borderWidth = 0.5f;
    private boolean saving;
    private float saveScale = 1.0f;
    private ISCropFilter cropFilter;
    private ISGPUFilter filter = new ISGPUFilter();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FreeItem() {
        // The slot starts at the middle of the layout.
        placement.centerX = 0.5f;
        placement.centerY = 0.5f;
        placement.scale = 0.5f;
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(3.0f);
        outlinePaint.setColor(Color.WHITE);
    }

    /** With several photos each one is drawn in its frame. */
    public void setMultiMode(boolean multiMode) {
        // Does not call update; the frame counts from the next update or draw.
        this.multiMode = multiMode;
    }

    public FreeItemPosition getPlacement() {
        return placement;
    }

    public void setPlacement(FreeItemPosition placement) {
        // A null placement is ignored and the old one kept.
        if (placement != null) {
            this.placement = placement;
        }
    }

    public FreeImageItem getImageItem() {
        return imageItem;
    }

    public void setImageItem(FreeImageItem imageItem) {
        this.imageItem = imageItem;
        // imagePath follows the image item's file path; a null item clears it.
        this.imagePath = imageItem != null ? imageItem.getFilePath() : null;
    }

    public NinePatchDrawable getFrameDrawable() {
        return frameDrawable;
    }

    public void setFrameDrawable(NinePatchDrawable frameDrawable) {
        this.frameDrawable = frameDrawable;
    }

    /** Width of the frame as a share (0 to 1) of its largest width. */
    public void setBorderWidth(float borderWidth) {
        this.borderWidth = Math.max(0.0f, Math.min(1.0f, borderWidth));
        // Calls update so the corner points take in the new frame; 1.5 is stored as 1.
        update();
    }

    private boolean hasFrame() {
        return multiMode && borderWidth > 0;
    }

    private float frameThickness() {
        // No frame in single mode or at width 0, even with a frame drawable set.
        if (!hasFrame() || bitmap == null) {
            return 0.0f;
        }
        return borderWidth * MAX_FRAME_SHARE * Math.min(bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * The frame's width on both sides together, in bitmap pixels.
     */
    public float getFramePadding() {
        return 2 * frameThickness();
    }

    public ISCropFilter getCropFilter() {
        return cropFilter;
    }

    public void setCropFilter(ISCropFilter cropFilter) {
        this.cropFilter = cropFilter;
    }

    /** The item's colour filter; the save path renders with it. */
    public ISGPUFilter getFilter() {
        return filter;
    }

    /** While saving, the item is drawn at its shown width times the save scale. */
    public void setSaving(boolean saving) {
        this.saving = saving;
    }

    public void setSaveScale(float saveScale) {
        this.saveScale = saveScale;
    }

    /** The width, in pixels, the photo is decoded to for the filter thumbnails. */
    public int getLoadConfig() {
        return bitmap != null ? bitmap.getWidth() : Math.round(displayWidth);
    }

    public Bitmap getThumbnail() {
        return bitmap;
    }

    /**
     * sampleSize is the decode's inSampleSize. A saved copy keeps the shown width, while a shown
     * item takes it from the bitmap and the zoom.
     */
    public void setBitmap(Bitmap bitmap, int sampleSize, boolean forSave) {
        this.bitmap = bitmap;
        this.sampleSize = sampleSize;
        if (bitmap != null && !forSave) {
            // Shown width: a 1000-pixel bitmap at scale 0.5 is 500 wide.
            displayWidth = bitmap.getWidth() * scale;
        }
        update();
        // A blur background made from this photo is rebuilt once the photo is there.
        FreeBackgroundItem background = FreeItemManager.getInstance().getBackgroundItem();
        // Only for a shown bitmap, and only when this photo is the blur source and the background
        // is in that mode.
        if (!forSave && bitmap != null && background.getBackgroundItem() == this && background.isItemBackground()) {
            background.refreshBackground();
        }
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        // Keeps the last sampleSize and treats the bitmap as shown.
        setBitmap(bitmap, sampleSize, false);
    }

    private float drawScale() {
        if (saving && bitmap != null && bitmap.getWidth() > 0) {
            // Shown width 500, saveScale 2 and a saved bitmap 2000 wide give scale 0.5, so it is
            // drawn 1000 wide.
            return displayWidth * saveScale / bitmap.getWidth();
        }
        return scale;
    }

    /** Moves the item, keeping the move as offset from its slot. */
    public void postTranslate(float dx, float dy) {
        offsetX += dx;
        offsetY += dy;
        update();
    }

    public void postScale(float factor) {
        scale *= factor;
        update();
    }

    public void postRotate(float degrees) {
        // Java's % keeps the sign: -30 turned by -350 is -380, stored as -20.
        angle = (angle + degrees) % 360;
        update();
    }

    @Override
    public void translate(float dx, float dy) {
        postTranslate(dx, dy);
    }

    @Override
    public void rotate(float degrees) {
        postRotate(degrees);
    }

    @Override
    public void rotateAroundPoint(float degrees, float px, float py) {
        // The point is ignored; the turn is about the photo's centre.
        postRotate(degrees);
    }

    @Override
    public void zoomAtPoint(float delta, float x, float y) {
        // The point is ignored; the zoom is about the photo's centre.
        postScale(delta);
    }

    @Override
    public void zoom(float delta, float x, float y) {
        postScale(delta);
    }

    @Override
    public void update() {
        // Without a bitmap, the matrix and points keep their old values.
        if (bitmap == null) {
            return;
        }
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float s = drawScale();
        matrix.reset();
        // Order matters: moving the centre to the origin first makes flip, scale and rotation act
        // about the centre, and the last step places it.
        matrix.postTranslate(-w / 2, -h / 2);
        matrix.postScale(hFlip ? -s : s, vFlip ? -s : s);
        matrix.postRotate(angle);
        // Layout 1000 by 800, slot (0.5, 0.5) and offset (20, -10) put the centre at (520, 390).
        matrix.postTranslate(placement.centerX * layoutWidth + offsetX, placement.centerY * layoutHeight + offsetY);
        float t = frameThickness();
        // Corners top-left, top-right, bottom-right and bottom-left, grown by the frame thickness
        // t, then the centre.
        originalPoints = new float[]{-t, -t, w + t, -t, w + t, h + t, -t, h + t, w / 2, h / 2};
        points = new float[10];
        matrix.mapPoints(points, originalPoints);
        // While saving, the shown width is left alone, so drawScale keeps using it.
        if (!saving) {
            displayWidth = w * s;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (!BitmapUtils.isValid(bitmap) || !visible) {
            return;
        }
        // Rebuilt on every draw, so layout or save changes apply without a separate update.
        update();
        canvas.save();
        canvas.concat(matrix);
        if (hasFrame()) {
            float t = frameThickness();
            if (frameDrawable != null) {
                // The frame's bounds reach t beyond the bitmap on each side, and it is drawn
                // before the bitmap, so only the border shows.
                frameDrawable.setBounds(Math.round(-t), Math.round(-t), Math.round(bitmap.getWidth() + t), Math.round(bitmap.getHeight() + t));
                frameDrawable.draw(canvas);
            } else {
                Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                framePaint.setColor(Color.WHITE);
                canvas.drawRect(-t, -t, bitmap.getWidth() + t, bitmap.getHeight() + t, framePaint);
            }
        }
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.restore();
        // Drawn after restore from the mapped points, so the 3-pixel outline is not scaled with
        // the photo; (i + 2) % 8 closes the last edge.
        if (selected && !saving) {
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(points[i], points[i + 1], points[(i + 2) % 8], points[(i + 3) % 8], outlinePaint);
            }
        }
    }

    @Override
    public RectF getBounds() {
        // Axis-aligned box around the four corners from the last update; the centre point is left
        // out.
        RectF bounds = new RectF(points[0], points[1], points[0], points[1]);
        for (int i = 2; i < 8; i += 2) {
            bounds.union(points[i], points[i + 1]);
        }
        return bounds;
    }

    /**
     * The inside test of GraphicItem, for the corners as they are now.
     */
    @Override
    public boolean containsPoint(float x, float y) {
        update();
        int sign = 0;
        for (int i = 0; i < 8; i += 2) {
            float ax = points[i], ay = points[i + 1];
            float bx = points[(i + 2) % 8], by = points[(i + 3) % 8];
            // The cross product's sign tells which side of edge a–b the point is on: inside a
            // convex quad all non-zero signs agree, and zero, on an edge's line, is skipped.
            float cross = (bx - ax) * (y - ay) - (by - ay) * (x - ax);
            int s = cross > 0 ? 1 : cross < 0 ? -1 : 0;
            if (s != 0) {
                if (sign != 0 && s != sign) {
                    return false;
                }
                sign = s;
            }
        }
        // All sides agree at this point, but without a bitmap the answer is still false.
        return bitmap != null;
    }

    @Override
    public FreeItemBase createCopy(Activity activity) {
        try {
            // The point arrays are cloned here so the copy's corners are its own, while placement
            // is set to the same object.
            FreeItem copy = (FreeItem) clone();
            copy.points = points.clone();
            copy.originalPoints = originalPoints.clone();
            copy.placement = placement;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
