/*
 * Background of the free collage. When built, it reads its mode, id, colour, blur level and
 * pattern from preferences, and it writes the mode, id and blur level back as they are set. In
 * blur mode, refreshBackground blurs either a picture decoded from lastUri or one free photo's
 * thumbnail, and draw stretches that blur over white; other modes go to BackgroundItem's
 * prepareBitmap and draw. blurPaint doubles as the lock between the thread that replaces and
 * recycles the blur bitmap and the thread that draws it.
 */
package com.jalralin.collagemaker.photoproc.freeitem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.photoproc.graphicsitems.BackgroundItem;
import com.jalralin.collagemaker.util.BitmapUtils;

/**
 * Background of the free collage. Besides BackgroundItem's colour, gradient, pattern and image
 * modes, its blur mode blurs one of the free photos (the background item) or a picture the user
 * chose, drawn to cover the canvas. Its settings are kept in the free collage's preferences.
 */
public class FreeBackgroundItem extends BackgroundItem {
    /**
     * The free photo whose thumbnail is blurred when no picture URI is set.
     */
    private FreeItem backgroundItem;
    /**
     * Recycled only while blurPaint is held, which draw also holds.
     */
    private Bitmap blurBitmap;
    private final Paint blurPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    public FreeBackgroundItem() {
        // Falls back to 2, the blur mode, when nothing is stored.
        int mode = AppPreferences.getPreferences(context).getInt("FreeBgMode", 2);
        // Only the modes this item draws are taken; others, such as the older coded values,
        // fall back to blur.
        backgroundMode = (mode == 1 || mode == 2 || mode == 4 || mode == 8 || mode == 16 || mode == 32) ? mode : 2;
        backgroundId = AppPreferences.getFreeBgId(context);
        // White and blur level 1 when nothing is stored.
        bgColor = AppPreferences.getPreferences(context).getInt("FreeBgColor", Color.WHITE);
        blurLevel = AppPreferences.getPreferences(context).getInt("FreeBlurLevel", 1);
        Uri uri = AppPreferences.getFreeBgPatternUri(context);
        // A stored pattern replaces the default only if there is one.
        if (uri != null) {
            patternUri = uri;
        }
    }

    /** The free photo the blur background is made from. */
    public FreeItem getBackgroundItem() {
        return backgroundItem;
    }

    /**
     * Makes the blur come from item; a user-chosen blur picture is dropped.
     */
    public void setBackgroundItem(FreeItem item) {
        backgroundItem = item;
        if (item != null) {
            // Clears lastUri, so getBackgroundPath returns null afterwards; a null item leaves
            // lastUri as it was.
            lastUri = null;
        }
    }

    public void setBackgroundMode(int mode) {
        backgroundMode = mode;
        // Saved at once but not redrawn: refreshBackground or update must follow.
        AppPreferences.setFreeBgMode(context, mode);
    }

    public void setBackgroundId(String id) {
        backgroundId = id;
        AppPreferences.setFreeBgId(context, id);
    }

    @Override
    public void setBlurLevel(int level) {
        // Stored but not applied; the blur is only rebuilt by refreshBackground.
        blurLevel = level;
        AppPreferences.setFreeBlurLevel(context, level);
    }

    /**
     * Kept only here; the free collage stores its own pattern URI.
     */
    @Override
    public void setPatternUri(Uri uri) {
        patternUri = uri;
    }

    /** True when the background is a blur of one of the free photos. */
    public boolean isItemBackground() {
        return isBlurMode() && !hasCustomUri();
    }

    /** The path of the user-chosen blur picture, or null. */
    public String getBackgroundPath() {
        return lastUri != null ? lastUri.getPath() : null;
    }

    /**
     * Rebuilds what the current mode draws. Called from the loader's threads as photos arrive.
     */
    public synchronized void refreshBackground() {
        if (isBlurMode()) {
            Bitmap source = null;
            boolean decoded = false;
            if (hasCustomUri()) {
                // decoded tells createBlurBitmap that this bitmap came from a fresh decode rather
                // than being the photo's own thumbnail.
                source = decodeBlurBg(lastUri);
                decoded = true;
            } else if (backgroundItem != null) {
                source = backgroundItem.getThumbnail();
            }
            Bitmap old = blurBitmap;
            // Until the new blur is ready, draw sees null and shows plain white.
            blurBitmap = null;
            if (BitmapUtils.isValid(source)) {
                // The blur gets the layout's aspect: 1080 by 1920 gives 0.5625, and a zero height
                // gives 1.
                float ratio = layoutHeight > 0 ? (float) layoutWidth / layoutHeight : 1.0f;
                // A negative blur level is taken as 0.
                blurBitmap = BitmapUtils.createBlurBitmap(source, Math.max(blurLevel, 0), 0, null, ratio, decoded);
            }
            // The old blur is recycled while blurPaint is held, so a draw on another thread never
            // uses it mid-recycle.
            if (old != null && old != blurBitmap) {
                synchronized (blurPaint) {
                    old.recycle();
                }
            }
        } else {
            prepareBitmap();
        }
    }

    @Override
    public void update() {
        refreshBackground();
    }

    @Override
    public void draw(Canvas canvas) {
        if (isBlurMode()) {
            canvas.drawColor(Color.WHITE);
            synchronized (blurPaint) {
                Bitmap bitmap = blurBitmap;
                if (BitmapUtils.isValid(bitmap)) {
                    // Stretched to the whole canvas; its shape was set from the layout ratio when
                    // it was built.
                    canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                            new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), blurPaint);
                }
            }
        } else {
            super.draw(canvas);
        }
    }

    /**
     * Sizes the background for a saved picture; restoreState brings back the screen size.
     */
    public void setSaveSize(int width, int height, float scale) {
        // saveState runs first, so restoreState can bring back the screen size; nothing is rebuilt
        // here.
        saveState();
        layoutWidth = width;
        layoutHeight = height;
    }

    public void drawOnBitmap(Bitmap bitmap) {
        if (!isBlurMode()) {
            // Only non-blur modes are prepared again; in blur mode the bitmap built for the screen
            // is stretched to this bitmap's size.
            prepareBitmap();
        }
        draw(new Canvas(bitmap));
    }
}
