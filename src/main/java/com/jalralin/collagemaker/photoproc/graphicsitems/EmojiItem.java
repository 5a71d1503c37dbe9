/*
 * A graphic item that shows one sticker bitmap, loaded from a Uri and placed on the collage by a
 * transformation matrix. loadImage sets the scale from the layout width and picks a start
 * position. It then rebuilds the item's corner and center points in bitmap space and maps them
 * through the matrix into screen points. draw and setBitmap fetch the bitmap through
 * ItemStickerHelper on each call and apply the matrix plus any flip, while drawOverlay adds a
 * rounded frame when the item is selected. loadImage must run before drawing, since it sets
 * stickerUri and the matrix.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;

import com.jalralin.baseutils.file.AnalyticsUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.gesture.ItemStickerHelper;
import com.jalralin.collagemaker.util.BitmapUtils;

import photocollage.photoeditor.photocollageeditos.R;

public class EmojiItem extends BaseGraphicItem {
    private Uri stickerUri;

    private Paint paint;

    private float width, height;

    /**
     * The value -1 means no custom position. loadImage uses a custom spot only when both
     * coordinates are set.
     */
    private int customX = -1, customY = -1;

    /**
     * Padding in layout pixels, captured from boundPadding on the first load. boundPadding is
     * rewritten in bitmap pixels on every load, so keeping this copy stops the padding from being
     * divided by the scale again on a reload.
     */
    private float layoutPadding = -1;

    public EmojiItem() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColor(context.getResources().getColor(R.color.f1));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void saveState() {
        super.saveState();
        if (stickerUri != null) {
            state.putString("StickerPath", stickerUri.toString());
        }
    }

    public Uri getStickerUri() {
        return stickerUri;
    }

    public boolean loadImage(Uri path, float scaleTemp) {
        stickerUri = path;
        Bitmap bitmap = ItemStickerHelper.loadEmojiBitmap(context, stickerUri);
        if (BitmapUtils.isValid(bitmap)) {
            final String pathName = stickerUri.toString();
            // A scaleTemp of 0 asks for a default fraction of the layout width: 0.43 for
            // corner-mark paths, 0.35 for sticker_ paths and 0.13 for anything else.
            if (scaleTemp == 0f) {
                scaleTemp = 0.13f;
                if (pathName.contains("right_top_corner_mark")) {
                    scaleTemp = 0.43f;
                } else if (pathName.contains("sticker_")) {
                    scaleTemp = 0.35f;
                }
            }
            // For example, layoutWidth 1000, scaleTemp 0.35 and a 200x100 bitmap give scale = 350
            // / 200 = 1.75, so the longer side spans 350 layout pixels.
            scale = layoutWidth * scaleTemp / Math.max(bitmap.getWidth(), bitmap.getHeight());
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            if (layoutPadding < 0) {
                layoutPadding = boundPadding;
            }
            // Converts the padding into bitmap pixels so it looks the same size after scaling;
            // padding 14 at scale 1.75 becomes 8.
            boundPadding = (int) (layoutPadding / scale);
            matrix.reset();
            if (customX != -1 && customY != -1) {
                matrix.postScale((float) scale, (float) scale);
                matrix.postTranslate(customX, customY);
            } else if (pathName.contains("right_top_corner_mark")) {
                // Translating first puts the bitmap's right edge at layoutWidth, and scaling about
                // (layoutWidth, 0) then keeps the top-right corner pinned there.
                matrix.postTranslate(layoutWidth - width, 0);
                matrix.postScale((float) scale, (float) scale, layoutWidth, 0);
            } else {
                // The random x offset lies between 0 and the width left over beside the scaled
                // bitmap. The y offset centers the bitmap on a quarter of the layout height.
                double maxTranX = Math.abs(layoutWidth - width * scale);
                int randomTranX = (int) maxTranX;
                int rangeW = androidx.core.app.c_2.randomBetween(0, randomTranX);

                matrix.postScale((float) scale, (float) scale);
                matrix.postTranslate(rangeW, (float) (layoutHeight / 4 - height * scale / 2.0));
            }

            // The previous frame's size is read before originalPoints is overwritten. When both
            // values are nonzero, the new frame is centered where the old one was.
            float containWidth = originalPoints[2] - originalPoints[0];
            float containHeight = originalPoints[5] - originalPoints[1];

            // Corners and center of the item frame, enlarged by padding and border on every side
            float itemWidth = width + (boundPadding + boundWidth) * 2;
            float itemHeight = height + (boundPadding + boundWidth) * 2;
            // x,y pairs for top-left, top-right, bottom-right and bottom-left, then the center at
            // indices 8 and 9.
            originalPoints[0] = - boundPadding - boundWidth;
            originalPoints[1] = - boundPadding - boundWidth;
            originalPoints[2] = originalPoints[0] + itemWidth;
            originalPoints[3] = - boundPadding - boundWidth;
            originalPoints[4] = originalPoints[0] + itemWidth;
            originalPoints[5] = originalPoints[1] + itemHeight;
            originalPoints[6] =  - boundPadding - boundWidth;
            originalPoints[7] = originalPoints[1] + itemHeight;
            originalPoints[8] = originalPoints[0] + itemWidth / 2;
            originalPoints[9] = originalPoints[1] + itemHeight / 2;

            if (containWidth != 0 && containHeight != 0) {
                // preTranslate acts in bitmap space, before the scale is applied.
                matrix.preTranslate((containWidth - itemWidth) / 2, (containHeight - itemHeight) / 2);
            }
            // points receives the screen-space corners that getBounds reads.
            matrix.mapPoints(points, originalPoints);

            return true;
        }

        Logger.error("EmojiItem", "Load Emoji Failed!");
        return false;
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        if (selected) {
            canvas.save();
            canvas.concat(matrix);
            canvas.setDrawFilter(drawFilter);
            RectF rectF = new RectF(originalPoints[0], originalPoints[1], originalPoints[4], originalPoints[5]);
            // The radius is divided by scale, so after concat it shows as boundRoundCornerWidth on
            // screen.
            canvas.drawRoundRect(rectF, (float) (boundRoundCornerWidth / scale), (float) (boundRoundCornerWidth / scale), paint);
            canvas.restore();
        }
    }

    public void setCustomX(int x) {
        customX = x;
    }

    public void setCustomY(int y) {
        customY = y;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        Matrix temp = new Matrix(matrix);
        float scaleX = hFlip ? -1.0f : 1.0f;
        float scaleY = vFlip ? -1.0f : 1.0f;
        // The flip is about the item's center, so a mirrored sticker stays in place.
        temp.preScale(scaleX, scaleY, originalPoints[8], originalPoints[9]);

        canvas.concat(temp);
        canvas.setDrawFilter(drawFilter);

        Bitmap bitmap = ItemStickerHelper.loadEmojiBitmap(context, stickerUri);
        if (BitmapUtils.isValid(bitmap)) {
            if (selected) {
                paint.setStyle(Paint.Style.STROKE);
                // The stroke width is divided by scale so that it measures boundWidth on screen
                // after concat.
                paint.setStrokeWidth((float) (boundWidth / scale));
                canvas.drawBitmap(bitmap, 0, 0, paint);
            } else {
                canvas.drawBitmap(bitmap, 0, 0, paint);
            }
        }

        canvas.restore();
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        AnalyticsUtils.log("EmojiItem/Save");

        Canvas canvas = new Canvas(bitmap);
        Matrix temp = new Matrix(matrix);
        float scaleX = hFlip ? -1.0f : 1.0f;
        float scaleY = vFlip ? -1.0f : 1.0f;
        temp.preScale(scaleX, scaleY, originalPoints[8], originalPoints[9]);
        // The matrix works in layout pixels, so it is scaled to the output size; a 2000-pixel-wide
        // bitmap with layoutWidth 1000 doubles every coordinate.
        float scale = (float) bitmap.getWidth() / layoutWidth;
        temp.postScale(scale, scale, 0, 0);

        canvas.save();

        canvas.setMatrix(temp);
        canvas.setDrawFilter(drawFilter);

        Bitmap stickerBitmap = ItemStickerHelper.loadEmojiBitmap(context, stickerUri);
        if (BitmapUtils.isValid(stickerBitmap)) {
            canvas.drawBitmap(stickerBitmap, 0, 0, paint);
        }

        canvas.restore();
    }

    @Override
    public void update() {
        synchronized (EmojiItem.class) {
            // Evicts the cached bitmap so the next load reads it again. stickerUri must already be
            // set.
            ItemStickerHelper.removeFromCache(stickerUri.toString());
        }
    }

    @Override
    public RectF getBounds() {
        float centerX = getCenterX();
        float centerY = getCenterY();

        // The box has the width of the mapped top edge and the height of the mapped right edge,
        // centered on the item's center.
        float width = Math.abs(points[2] - points[0]);
        float height = Math.abs(points[5] - points[3]);

        RectF bounds = new RectF(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
        return bounds;
    }
}
