/*
 * Holds and renders the collage background in one of several modes picked by backgroundMode: a
 * solid color, a blurred photo, a center-cropped image, a tiled pattern or a gradient. Mode, id,
 * color, pattern URI and blur level are read from AppPreferences at construction, and saveState
 * and restoreState carry them through the inherited state bundle. Before drawing, prepareBitmap
 * loads the pattern and sizes the tile grid or rebuilds the blur source, and prepareFiltered
 * decodes a preview-sized blur source. draw paints on screen, while setBitmap renders the same
 * layers into a given bitmap and then recycles the working bitmaps.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.jalralin.baseutils.file.AnalyticsUtils;
import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.baseutils.file.Timer2;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.pattern.GradientPattern;
import com.jalralin.collagemaker.pattern.PatternManager;
import com.jalralin.collagemaker.util.BitmapUtils;
import com.jalralin.collagemaker.util.ToastUtils;

public class BackgroundItem extends ImageItem {

    /**
     * Decoded pattern or image, shared by pattern and image modes; loadPattern fills it, and
     * drawing reloads it whenever it is not valid.
     */
    private Bitmap patternBitmap;
    private GridImageItem sourceItem;
    /**
     * Tiles across and down needed to cover the layout, set by prepareBitmap; while both are 0,
     * drawPattern draws nothing.
     */
    private int tileCols = 0;
    private int tileRows = 0;
    /**
     * Reused by drawImage for the crop and destination on each call, so drawing allocates no
     * rectangles.
     */
    private RectF mCanvasRect = new RectF();
    private Rect mSrcRect = new Rect();

    protected int backgroundMode;
    protected String backgroundId;
    protected Uri patternUri;
    protected int gradientPosition;
    protected Drawable gradientDrawable;

    public BackgroundItem() {
        // Reads the non-flipped preference set; restoreState and setPatternUri use the set for the
        // current flip state instead.
        backgroundMode = AppPreferences.getBackgroundMode(context, false);
        backgroundId = AppPreferences.getBackgroundId(context, false);
        bgColor = AppPreferences.getImageBgColor(context, false);
        patternUri = AppPreferences.getBgPatternUri(context, false);
        blurLevel = AppPreferences.getBgBlurLevel(context, false);

        // A level of -1 means no blur elsewhere (prepareFiltered skips decoding and applyMaskShape
        // paints a color), so blur mode starts at level 1, and that level is written back to
        // preferences.
        if (backgroundMode == 2 && blurLevel == -1) {
            blurLevel = 1;
            AppPreferences.setBgBlurLevel(context, blurLevel, false);
        }

        // Only gradient mode builds its drawable here; if no gradient exists at the stored
        // position the drawable stays null and drawGradient draws nothing.
        if (backgroundMode == 8) {
            gradientPosition = AppPreferences.getPatternGradientPosition(context, false);
            final GradientPattern model = PatternManager.getGradient(gradientPosition);
            if (model == null) {
                Logger.debug("BackgroundItem", "initDrawable failed: model == null");
                return;
            }
            gradientDrawable = androidx.core.app.c_2.newGradient(model.getOrientation(), model.getColors());
        }
    }

    /**
     * Stretches the gradient over the whole canvas; does nothing until a drawable has been built
     * or set.
     */
    private void drawGradient(Canvas canvas) {
        if (gradientDrawable == null) {
            return;
        }
        gradientDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        gradientDrawable.draw(canvas);
    }

    /**
     * An android.resource URI for this app's own package is resolved to a drawable id by its file
     * name and decoded as a resource; any other URI string is decoded as a plain file path.
     * patternUri must be non-null.
     */
    private void loadPattern() {
        if (patternUri.toString().startsWith("android.resource://" + ToastUtils.getPackageName())) {
            final int resId = DimensionUtils.getDrawableId(context, FileUtils.getFileName(patternUri.toString()));

            Logger.debug("BackgroundItem", "resId = " + resId);
            // The old bitmap is kept so it can be recycled once the field points at the new one.
            final Bitmap oldBitmap = patternBitmap;
            patternBitmap = BitmapUtils.decodeResource(context.getResources(), resId);
            BitmapUtils.recycle(oldBitmap);
        } else {
            Logger.debug("BackgroundItem", "mPatternUri = " + patternUri);
            final String path = patternUri.toString();
            Bitmap resultBitmap = null;
            // Catching Throwable also covers out-of-memory; a failed decode leaves patternBitmap
            // null, which callers detect with isValid.
            try {
                resultBitmap = BitmapFactory.decodeFile(path);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            patternBitmap = resultBitmap;
        }
    }

    @Override
    public void saveState() {
        super.saveState();
        // Removing the key makes restoreState come back with no custom URI rather than a stale
        // one.
        if (lastUri != null) {
            state.putString("mCustomBlurBgUri", lastUri.toString());
        } else {
            state.remove("mCustomBlurBgUri");
        }
        state.putInt("mBackgroundMode", backgroundMode);
        state.putString("mBackgroundId", backgroundId);
        // patternUri must be non-null here.
        state.putString("mPatternUri", patternUri.toString());
        state.putInt("mGradientPosition", gradientPosition);
    }

    @Override
    protected void applyMaskShape() {
        // Only a masked shape with no blur (level -1) gets a solid color background.
        if (maskShapeEnabled && blurLevel == -1) {
            createColorBg(bgColor);
        }
    }

    /**
     * A null source is ignored; a non-null one clears the custom URI so updateBlurBg takes the
     * source-item path.
     */
    public void setSourceItem(GridImageItem sourceItem) {
        if (sourceItem != null) {
            this.sourceItem = sourceItem;
            lastUri = null;
        }
    }

    /**
     * Decodes uri downsampled to the layout size, rotates it by its EXIF angle and blurs it unless
     * the device is low-end, storing the result in blurBgBitmap. It also records the original size
     * in blurBgOrgWidth and blurBgOrgHeight, which prepareFiltered needs for its sample size. With
     * a null uri, or when the bounds pass or decoding fails, it returns the effect applied to this
     * item's own source bitmap and leaves blurBgBitmap unchanged.
     */
    protected Bitmap decodeBlurBg(Uri uri) {
        if (uri == null) {
            return applyEffect(filterProcessor.getSourceBitmap());
        }

        exifDegree = BitmapUtils.getExifDegree(context, uri);
        Timer2.getInstance().mark("get exifDegree");

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only pass reads the image size without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapUtils.decodeBounds(context, uri, options);
        blurBgOrgHeight = options.outHeight;
        blurBgOrgWidth = options.outWidth;
        Logger.debug("BackgroundItem", "blurBgOrgImageHeight=" + blurBgOrgHeight + ", blurBgOrgImageWidth=" + blurBgOrgWidth);
        // A negative size means the bounds pass failed, so decoding is skipped.
        if (!(blurBgOrgHeight < 0 || blurBgOrgWidth < 0)) {
            options.inSampleSize = BitmapUtils.calcSampleSize(layoutWidth, layoutHeight, blurBgOrgWidth, blurBgOrgHeight);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapUtils.decodeSampled(context, uri, options, 2);
            if (bitmap != null) {
                Matrix matrix = new Matrix();
                if (exifDegree != 0) {
                    matrix.postRotate(exifDegree, 0.0f, 0.0f);
                }
                // Low-end devices only rotate and skip the blur.
                if (AppConfig.isLowEndDevice()) {
                    blurBgBitmap = BitmapUtils.transformBitmap(bitmap, matrix);
                } else {
                    // The blur uses the template aspect ratio for the current flip state.
                    blurBgBitmap = BitmapUtils.createBlurBitmap(bitmap, blurLevel, exifDegree, matrix, ItemUtils.loadTemplateRatio(context, ItemUtils.isCollageFlipped()),
                        false);
                }
                return blurBgBitmap;
            }
        }
        return applyEffect(filterProcessor.getSourceBitmap());
    }

    /**
     * Only updates the field; unlike the other setters it does not persist to preferences.
     */
    @Override
    public void setBlurLevel(int level) {
        blurLevel = level;
    }

    /**
     * Persisted under the current flip state, whereas setBackgroundMode and setBackgroundId take
     * it as an argument.
     */
    public void setPatternUri(Uri uri) {
        patternUri = uri;
        AppPreferences.setBgPatternUri(context, patternUri, ItemUtils.isCollageFlipped());
    }

    @Override
    public void restoreState() {
        super.restoreState();
        final String backgroundUri = state.getString("mCustomBlurBgUri");
        if (!TextUtils.isEmpty(backgroundUri)) {
            lastUri = Uri.parse(backgroundUri);
        } else {
            lastUri = null;
        }

        // With no saved mode, a flipped collage defaults to blur mode (2) and any other to color
        // mode 4; the id defaults to White.
        backgroundMode = state.getInt("mBackgroundMode", (ItemUtils.isCollageFlipped() ? 2 : 4));
        backgroundId = state.getString("mBackgroundId", "White");

        final String patternUriString = state.getString("mPatternUri");
        // A missing pattern URI falls back to the stored preference for the current flip state.
        if (TextUtils.isEmpty(patternUriString)) {
            patternUri = AppPreferences.getBgPatternUri(context, ItemUtils.isCollageFlipped());
        } else {
            patternUri = Uri.parse(patternUriString);
        }

        int newGradientPosition = state.getInt("mGradientPosition", -1);
        // The drawable is rebuilt only when the restored position is valid and differs or no
        // drawable exists yet, which avoids needless rebuilding.
        if (isGradientMode() && newGradientPosition != -1 && (gradientPosition != newGradientPosition || gradientDrawable == null)) {
            final GradientPattern model = PatternManager.getGradient(newGradientPosition);
            if (model != null) {
                gradientDrawable = androidx.core.app.c_2.newGradient(model.getOrientation(), model.getColors());
            }
        }
        // Stored even when it is -1, meaning no position was saved.
        gradientPosition = newGradientPosition;

    }

    @Override
    protected void updateBlurBg() {
        if (hasCustomUri() && FileUtils.fileExists(lastUri.getPath())) {
            BitmapUtils.recycle(blurBgBitmap);
            blurBgBitmap = decodeBlurBg(lastUri);
        } else {
            // Needs a source item whose original bitmap is still valid, otherwise nothing changes.
            if (sourceItem != null && BitmapUtils.isValid(sourceItem.getOrgBitmap())) {
                degree = sourceItem.degree;
                if (sourceItem instanceof GridImageItem) {
                    backgroundMatrix.setValues(sourceItem.getBackgroundValues());
                }
                // The previous pair is recycled before being replaced so each rebuild frees the
                // last one.
                BitmapUtils.recycle(filteredBgBitmap);
                BitmapUtils.recycle(blurBgBitmap);
                filteredBgBitmap = applyEffect(sourceItem.filterProcessor.getFilteredBitmap());
                blurBgBitmap = applyEffect(sourceItem.getOrgBitmap());
            }
        }
    }

    /**
     * Only records the position; the matching drawable must be supplied through
     * setGradientDrawable.
     */
    public void setGradientPosition(int i) {
        gradientPosition = i;
    }

    public boolean isImageMode() {
        return backgroundMode == 32;
    }

    public boolean isBlurMode() {
        return backgroundMode == 2;
    }

    /**
     * Two mode values, 1 and 4, both paint bgColor.
     */
    protected boolean isColorMode() {
        return backgroundMode == 1 || backgroundMode == 4;
    }

    public boolean isPatternMode() {
        return backgroundMode == 16;
    }

    public boolean isGradientMode() {
        return backgroundMode == 8;
    }

    public String getBackgroundId() {
        return backgroundId;
    }

    public int getBackgroundMode() {
        return backgroundMode;
    }

    public int getGradientPosition() {
        return gradientPosition;
    }

    public GridImageItem getSourceItem() {
        return sourceItem;
    }

    public Uri getPatternUri() {
        return patternUri;
    }

    /**
     * A custom blur image is in use exactly when lastUri is set.
     */
    public boolean hasCustomUri() {
        return lastUri != null;
    }

    /**
     * Pattern and image modes load the pattern and size the tile grid; every other mode rebuilds
     * the blur source and the color background.
     */
    public void prepareBitmap() {
        if (isPatternMode() || isImageMode()) {
            loadPattern();
            if (BitmapUtils.isValid(patternBitmap)) {
                final int width = layoutWidth;
                final int height = layoutHeight;
                final int patternWidth = patternBitmap.getWidth();
                final int patternHeight = patternBitmap.getHeight();
                // Ceiling division so tiles cover the whole layout: a width of 1000 with a 300 px
                // pattern gives 1000/300 = 3, plus 1 for the 100 px remainder, so 4 columns; a
                // width of 900 gives exactly 3.
                tileCols = width % patternWidth != 0 ? width / patternWidth + 1 : width / patternWidth;
                tileRows = height % patternHeight != 0 ? height / patternHeight + 1 : height / patternHeight;
            }
        } else {
            updateBlurBg();
            createColorBg(bgColor);
        }
    }

    /**
     * A non-null URI drops the source item so the custom image is used; null keeps the source item
     * in place.
     */
    public void setCustomBlurUri(Uri uri) {
        lastUri = uri;
        if (lastUri != null) {
            sourceItem = null;
        }
    }

    /**
     * Persisted under the flip state passed in.
     */
    public void setBackgroundMode(int mode, boolean isFlipped) {
        backgroundMode = mode;
        AppPreferences.setBackgroundMode(context, backgroundMode, isFlipped);
    }

    public void setBackgroundId(String id, boolean isFlipped) {
        backgroundId = id;
        AppPreferences.setBackgroundId(context, backgroundId, isFlipped);
    }

    public void setGradientDrawable(Drawable drawable) {
        gradientDrawable = drawable;
    }

    @Override
    public int prepareFiltered(int previewWidth, int previewHeight) {
        createColorBg(bgColor);
        if (isBlurMode()) {
            if (lastUri != null) {
                int minSize;
                // The larger preview side; a nonzero blur level decodes at most 320 px, since
                // blurring hides lost detail.
                int previewMaxSize = Math.max(previewWidth, previewHeight);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Cleared first so a level of -1 leaves setBitmap no resource to blur.
                resourceBitmap = null;
                if (blurLevel == -1) {
                    return 0;
                }
                if (blurLevel != 0) {
                    minSize = Math.min(320, previewMaxSize);
                    options.inSampleSize = BitmapUtils.calcSampleSize(minSize, minSize, blurBgOrgWidth, blurBgOrgHeight);
                } else {
                    // Level 0 samples to the full preview size instead of the 320 px cap.
                    options.inSampleSize = BitmapUtils.calcSampleSize(previewWidth, previewHeight, blurBgOrgWidth, blurBgOrgHeight);
                }
                resourceBitmap = BitmapUtils.decodeSampled(context, lastUri, options, 2);
            } else if (sourceItem != null) {
                // The source item prepares its preview first, so its filteredBitmap is current
                // before being copied.
                sourceItem.prepareFiltered(previewWidth, previewHeight);
                if (BitmapUtils.isValid(sourceItem.filteredBitmap)) {
                    blurBgBitmap = applyEffect(sourceItem.filteredBitmap);
                }
            }
        }
        return 0;
    }

    /**
     * Tiles patternBitmap from the top-left corner row by row using prepareBitmap's counts,
     * reloading the pattern first if it was recycled or never loaded.
     */
    private void drawPattern(Canvas canvas) {
        if (!BitmapUtils.isValid(patternBitmap)) {
            loadPattern();
        }

        if (BitmapUtils.isValid(patternBitmap)) {
            // Matching the canvas density stops drawBitmap from rescaling each tile, so tiles sit
            // exactly one bitmap width and height apart.
            patternBitmap.setDensity(canvas.getDensity());
            for (int row = 0; row < tileRows; row++) {
                for (int col = 0; col < tileCols; col++) {
                    final float x = patternBitmap.getWidth() * col;
                    final float y = patternBitmap.getHeight() * row;

                    canvas.drawBitmap(patternBitmap, x, y, null);
                }
            }
        }
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        AnalyticsUtils.log("BackgroundItem/Save");
        final Canvas canvas = new Canvas(bitmap);
        final Paint drawPaint = new Paint();
        drawPaint.setAntiAlias(true);
        drawPaint.setFilterBitmap(true);

        // Position mode 7 gives a transparent result with no layers drawn.
        if (positionMode == 7) {
            canvas.drawColor(Color.TRANSPARENT);
            return;
        }

        if (isColorMode()) {
            canvas.drawColor(bgColor);
        }

        if (isBlurMode()) {
            // A missing blur bitmap is built here, from resourceBitmap decoded by prepareFiltered
            // if present, otherwise from the selected collage image using backgroundMatrix and
            // degree.
            if (!BitmapUtils.isValid(blurBgBitmap)) {
                final Matrix matrix = new Matrix();
                // EXIF rotation only applies to a custom URI image; the collage-image branch
                // replaces this matrix with backgroundMatrix.
                if (exifDegree != 0 && lastUri != null) {
                    matrix.postRotate(exifDegree, 0.0f, 0.0f);
                }

                final float screenRatio = ItemUtils.loadTemplateRatio(context, ItemUtils.isCollageFlipped());
                if (BitmapUtils.isValid(resourceBitmap)) {
                    if (AppConfig.isLowEndDevice()) {
                        blurBgBitmap = BitmapUtils.transformBitmap(resourceBitmap, matrix);
                    } else {
                        blurBgBitmap = BitmapUtils.createBlurBitmap(resourceBitmap, blurLevel, exifDegree, matrix, screenRatio, false);
                    }
                } else {
                    final ImageItem item = ItemUtils.getSelectedCollageImage();
                    if (item != null) {
                        matrix.reset();
                        matrix.set(backgroundMatrix);
                        if (AppConfig.isLowEndDevice()) {
                            blurBgBitmap = BitmapUtils.transformBitmap(item.getOrgBitmap(), matrix);
                        } else {
                            blurBgBitmap = BitmapUtils.createBlurBitmap(item.getOrgBitmap(), blurLevel, (int) degree, matrix, screenRatio, false);
                        }
                    }
                }
            }
            if (BitmapUtils.isValid(blurBgBitmap)) {
                // The whole blur bitmap is stretched over the canvas, ignoring aspect ratio.
                final Rect srcRect = new Rect(0, 0, blurBgBitmap.getWidth(), blurBgBitmap.getHeight());
                final RectF dstRect = new RectF(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight());
                canvas.drawBitmap(blurBgBitmap, srcRect, dstRect, drawPaint);
            }
        }

        if (isImageMode()) {
            canvas.save();

            drawImage(canvas, null);

            canvas.restore();
        }

        if (isPatternMode()) {
            final Matrix matrix = new Matrix();
            // Tile counts are in layout units, so the canvas is scaled from layout size to bitmap
            // size: a layout 500 px wide saved into 1000 px scales x by 2.
            matrix.postScale((1.0f * canvas.getWidth()) / layoutWidth, (1.0f * canvas.getHeight()) / layoutHeight, 0, 0);
            canvas.save();
            canvas.concat(matrix);

            drawPattern(canvas);

            canvas.restore();
        }
        if (isGradientMode()) {
            drawGradient(canvas);
        }

        BitmapUtils.recycle(filteredBitmap);
        BitmapUtils.recycle(resourceBitmap);
        BitmapUtils.recycle(blurBgBitmap);
    }

    @Override
    public void draw(Canvas canvas) {
        synchronized (BackgroundItem.class) {
            // Flag value 3 is ANTI_ALIAS_FLAG | FILTER_BITMAP_FLAG.
            final Paint drawPaint = new Paint(3);
            if (isColorMode()) {
                canvas.drawColor(bgColor);
            }
            if (isBlurMode()) {
                // An item loaded from a resource with no custom URI shows filteredBgBitmap;
                // otherwise the blurred bitmap is shown.
                final Bitmap bitmap = (fromResource && !hasCustomUri()) ? filteredBgBitmap : blurBgBitmap;
                if (BitmapUtils.isValid(bitmap)) {
                    super.drawBitmapOn(bitmap, canvas, drawPaint);
                }
            }

            if (isImageMode()) {
                drawImage(canvas, drawPaint);
            }

            if (isPatternMode()) {
                drawPattern(canvas);
            }
            if (isGradientMode()) {
                drawGradient(canvas);
            }
        }
    }

    /**
     * The background takes no filter, so the flag is ignored.
     */
    @Override
    public void setFilterEnabled(boolean z) {
    }

    /**
     * Center-crops patternBitmap to the canvas aspect ratio and stretches that crop over the whole
     * canvas. For an 800x600 pattern on a 1000x500 canvas the ratio is 2.0, so length 600 gives a
     * 600x300 crop at left 400-300=100, top 300-150=150, right 700, bottom 450.
     */
    public void drawImage(Canvas canvas, Paint drawPaint) {

        if (!BitmapUtils.isValid(patternBitmap)) {
            loadPattern();
        }

        if (BitmapUtils.isValid(patternBitmap)) {
            patternBitmap.setDensity(canvas.getDensity());
            final int cardW = patternBitmap.getWidth();
            final int cardH = patternBitmap.getHeight();
            // The shorter side bounds the crop, so the crop fits inside the bitmap in both
            // directions.
            final int length = Math.min(cardW, cardH);

            final float screenRatio = (canvas.getWidth() * 1.0f) / canvas.getHeight();
            int sourceWidth = length;
            int sourceHeight = length;
            if (screenRatio >= 1.0f) {
                sourceHeight = (int) (length / screenRatio);
            } else {
                sourceWidth = (int) (length * screenRatio);
            }
            mSrcRect.set(cardW / 2 - sourceWidth / 2, cardH / 2 - sourceHeight / 2,
                cardW / 2 - sourceWidth / 2 + sourceWidth, cardH / 2 - sourceHeight / 2 + sourceHeight);
            mCanvasRect.set(0, 0, canvas.getWidth(), canvas.getHeight());

            // A null paint, as passed by setBitmap, gets a new filtering, antialiased paint.
            final Paint paint = drawPaint == null ? new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG) : drawPaint;
            canvas.drawBitmap(patternBitmap, mSrcRect, mCanvasRect, paint);

        }
    }

    @Override
    protected void drawBitmapOn(Bitmap bitmap, Canvas canvas, Paint paint) {
        super.drawBitmapOn(bitmap, canvas, paint);
    }
}
