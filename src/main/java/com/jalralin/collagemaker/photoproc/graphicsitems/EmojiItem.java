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

    private int customX = -1, customY = -1;

    public EmojiItem() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColor(mContext.getResources().getColor(R.color.f1));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void saveState() {
        super.saveState();
        if (stickerUri != null) {
            mState.putString("StickerPath", stickerUri.toString());
        }
    }

    public Uri getStickerUri() {
        return stickerUri;
    }

    public boolean loadImage(Uri path, float scaleTemp) {
        stickerUri = path;
        Bitmap bitmap = ItemStickerHelper.loadEmojiBitmap(mContext, stickerUri);
        if (BitmapUtils.isValid(bitmap)) {
            final String pathName = stickerUri.toString();
            // A share of zero means none was given, so a default is chosen from the sticker path.
            if (scaleTemp == 0f) {
                scaleTemp = 0.13f;
                if (pathName.contains("right_top_corner_mark")) {
                    scaleTemp = 0.43f;
                } else if (pathName.contains("sticker_")) {
                    scaleTemp = 0.35f;
                }
            }
            // Sets the longer bitmap side to a share of the layout width, e.g. a 1000 pixel
            // layout, share 0.13 and a 200 pixel bitmap give a scale of 0.65.
            mScale = mLayoutWidth * scaleTemp / Math.max(bitmap.getWidth(), bitmap.getHeight());
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            // Padding is stored in bitmap units, so it is divided by the scale; a 20 pixel padding
            // at scale 0.5 becomes 40.
            mPadding = (int) (mPadding / mScale);
            mMatrix.reset();
            // Custom coordinates count only when both are set; -1 on either side falls back to the
            // placements below.
            if (customX != -1 && customY != -1) {
                mMatrix.postScale((float) mScale, (float) mScale);
                mMatrix.postTranslate(customX, customY);
            } else if (pathName.contains("right_top_corner_mark")) {
                mMatrix.postTranslate(mLayoutWidth - width, 0);
                mMatrix.postScale((float) mScale, (float) mScale, mLayoutWidth, 0);
            } else {
                // The random horizontal offset runs from zero up to the space left beside the
                // scaled bitmap, and the item sits vertically centered on a quarter of the layout
                // height.
                double maxTranX = Math.abs(mLayoutWidth - width * mScale);
                int randomTranX = (int) maxTranX;
                int rangeW = androidx.core.app.c_2.b(0, randomTranX);

                mMatrix.postScale((float) mScale, (float) mScale);
                mMatrix.postTranslate(rangeW, (float) (mLayoutHeight / 4 - height * mScale / 2.0));
            }

            // Read the previous frame size before the points below are overwritten; moving these
            // two lines after them would always give the new size.
            float containWidth = mOriginalPoints[2] - mOriginalPoints[0];
            float containHeight = mOriginalPoints[5] - mOriginalPoints[1];

            // Corners and center of the item frame, enlarged by padding and border on every side
            float itemWidth = width + (mPadding + mBorderWidth) * 2;
            float itemHeight = height + (mPadding + mBorderWidth) * 2;
            mOriginalPoints[0] = - mPadding - mBorderWidth;
            mOriginalPoints[1] = - mPadding - mBorderWidth;
            mOriginalPoints[2] = mOriginalPoints[0] + itemWidth;
            mOriginalPoints[3] = - mPadding - mBorderWidth;
            mOriginalPoints[4] = mOriginalPoints[0] + itemWidth;
            mOriginalPoints[5] = mOriginalPoints[1] + itemHeight;
            mOriginalPoints[6] =  - mPadding - mBorderWidth;
            mOriginalPoints[7] = mOriginalPoints[1] + itemHeight;
            mOriginalPoints[8] = mOriginalPoints[0] + itemWidth / 2;
            mOriginalPoints[9] = mOriginalPoints[1] + itemHeight / 2;

            // Centering only applies once the item already has a frame, so a reload keeps the old
            // center instead of jumping; on the first load the old frame is zero wide and the step
            // is skipped.
            if (containWidth != 0 && containHeight != 0) {
                mMatrix.preTranslate((containWidth - itemWidth) / 2, (containHeight - itemHeight) / 2);
            }
            mMatrix.mapPoints(mPoints, mOriginalPoints);

            return true;
        }

        Logger.error("EmojiItem", "Load Emoji Failed!");
        return false;
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        if (isSelected) {
            canvas.save();
            canvas.concat(mMatrix);
            canvas.setDrawFilter(mDrawFilter);
            RectF rectF = new RectF(mOriginalPoints[0], mOriginalPoints[1], mOriginalPoints[4], mOriginalPoints[5]);
            // The corner radius is divided by the scale so that after the matrix is applied it
            // keeps its on-screen size.
            canvas.drawRoundRect(rectF, (float) (mRadius / mScale), (float) (mRadius / mScale), paint);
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
        Matrix temp = new Matrix(mMatrix);
        float scaleX = mFlipX ? -1.0f : 1.0f;
        float scaleY = mFlipY ? -1.0f : 1.0f;
        // Flips are applied about the frame center in bitmap coordinates, so a flipped item stays
        // in place.
        temp.preScale(scaleX, scaleY, mOriginalPoints[8], mOriginalPoints[9]);

        canvas.concat(temp);
        canvas.setDrawFilter(mDrawFilter);

        // The bitmap is fetched again on every draw; an invalid one draws nothing and the frame
        // stays empty.
        Bitmap bitmap = ItemStickerHelper.loadEmojiBitmap(mContext, stickerUri);
        if (BitmapUtils.isValid(bitmap)) {
            if (isSelected) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth((float) (mBorderWidth / mScale));
                canvas.drawBitmap(bitmap, 0, 0, paint);
            } else {
                canvas.drawBitmap(bitmap, 0, 0, paint);
            }
        }

        canvas.restore();
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        AnalyticsUtils.logEvent("EmojiItem/Save");

        Canvas canvas = new Canvas(bitmap);
        Matrix temp = new Matrix(mMatrix);
        float scaleX = mFlipX ? -1.0f : 1.0f;
        float scaleY = mFlipY ? -1.0f : 1.0f;
        temp.preScale(scaleX, scaleY, mOriginalPoints[8], mOriginalPoints[9]);
        // Maps layout coordinates onto the output bitmap, e.g. a 2000 pixel output over a 1000
        // pixel layout doubles every coordinate.
        float scale = (float) bitmap.getWidth() / mLayoutWidth;
        temp.postScale(scale, scale, 0, 0);

        canvas.save();

        canvas.setMatrix(temp);
        canvas.setDrawFilter(mDrawFilter);

        Bitmap stickerBitmap = ItemStickerHelper.loadEmojiBitmap(mContext, stickerUri);
        if (BitmapUtils.isValid(stickerBitmap)) {
            canvas.drawBitmap(stickerBitmap, 0, 0, paint);
        }

        canvas.restore();
    }

    @Override
    public void update() {
        synchronized (EmojiItem.class) {
            // Dropping the cached bitmap makes the next draw load it again; a null sticker uri
            // throws here.
            ItemStickerHelper.removeFromCache(stickerUri.toString());
        }
    }

    @Override
    public RectF getBounds() {
        float centerX = getCenterX();
        float centerY = getCenterY();

        float width = Math.abs(mPoints[2] - mPoints[0]);
        float height = Math.abs(mPoints[5] - mPoints[3]);

        RectF bounds = new RectF(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
        return bounds;
    }
}
