/*
 * Loads a photo from a Uri into a downsampled bitmap, runs it through a crop filter, a
 * FilterProcessor2 and a GPU filter, and places it in a layout through the inherited matrix. It
 * draws the result on screen over a solid colour, a blurred copy of the image or nothing,
 * optionally cut to a shape mask, and renders a larger copy into an output bitmap. The usual path
 * is initImage, then initFromUri, then applyFilters, then setOrgBitmap, then updateLayout, then
 * resetMatrix, then layoutMatrix. For output, prepareFiltered must fill filteredBitmap before
 * setBitmap consumes and recycles it. Bitmap swaps, releases and drawing all lock on
 * ImageItem.class, and saveState and restoreState keep the layout and filters in the inherited
 * state store.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Parcelable;

import androidx.core.app.c_2;

import com.jalralin.baseutils.cache.BitmapCache;
import com.jalralin.baseutils.file.AnalyticsUtils;
import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.baseutils.file.Timer2;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.ColorData;
import com.jalralin.collagemaker.filter.FilterProcessor2;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.filter.ISGPUFilter;
import com.jalralin.collagemaker.util.BitmapUtils;
import com.jalralin.collagemaker.util.ToastUtils;

import java.security.InvalidParameterException;

public class ImageItem extends GraphicItem {

    /**
     * Set by setOrgFileUri when the Uri string starts with "android.resource". resetMatrix then
     * uses a fixed 1.5 scale, and positionMode 2 skips its cover zoom.
     */
    private boolean isResource;

    /**
     * Index into ColorData.colors, which gives the drawable id of the mask. Any value of 0 or less
     * disables the mask in setMaskShape.
     */
    int maskShapeIndex = 0;

    boolean maskShapeEnabled = false;

    /**
     * Exif rotation of the file read by initFromUri. It decides which original dimension
     * getDisplayWidth starts from and sets the first rotation of the crop matrix.
     */
    private int orgExifDegree = 0;

    /**
     * A 64x64 solid-colour tile, built only when a mask is on and blurLevel is -1. drawBitmapOn
     * stretches it over the layout.
     */
    Bitmap colorBgBitmap;

    Uri orgFileUri;

    /**
     * Pixel size of the current processed bitmap. originalPoints and getBounds are built from
     * these values, not from the layout.
     */
    protected int height;

    protected int width;

    /**
     * Fraction of the canvas width that the mask spans. With a 405 px mask on a 1080 px canvas,
     * 0.75 gives a mask scale of 2.
     */
    float maskScale = 0.75f;

    /**
     * Reference matrix that isMatrixChanged compares against the live matrix.
     */
    Matrix initialMatrix = new Matrix();

    Bitmap maskBitmap;

    ISGPUFilter gpuFilter = new ISGPUFilter();

    ISCropFilter cropFilter = new ISCropFilter();

    /**
     * A value of -1 selects the solid bgColor instead of a blurred background. Other values are
     * passed to BitmapUtils.createBlurBitmap. With 0, a square image and no lastUri, the image
     * itself is reused as its background.
     */
    protected int blurLevel = 2;

    protected FilterProcessor2 filterProcessor = new FilterProcessor2();

    /**
     * Blurred background drawn behind the image on screen and in setBitmap. It is rebuilt by
     * updateBlurBg and dropped by update.
     */
    protected Bitmap blurBgBitmap;

    protected Bitmap resourceBitmap;

    /**
     * Only stored and read through its accessors here.
     */
    private boolean filterDirty;

    private boolean cropped;

    /**
     * When it names an existing file, blurred backgrounds are decoded from that file instead of
     * from the bitmap in memory.
     */
    protected Uri lastUri;

    /**
     * Exif rotation of the lastUri file, recorded by decodeBlurBg. setBitmap turns the background
     * by it when lastUri is set.
     */
    protected int exifDegree = 0;

    /**
     * Original size of the image used for the blurred background, saved and restored with the
     * state.
     */
    protected int blurBgOrgWidth = 0;
    protected int blurBgOrgHeight = 0;
    /**
     * Nine-value buffer that saveState fills from the matrix. restoreState rebuilds the matrix
     * from it, overriding the "Matrix" string.
     */
    private float[] oldMatrixValues = new float[9];

    /**
     * inSampleSize of the last decode. A cached bitmap was decoded with this factor, so cache hits
     * reuse it rather than computing a new one.
     */
    protected int sampleSize = 0;

    /**
     * High-resolution render input made by prepareFiltered. setBitmap requires it to be valid and
     * recycles it afterwards.
     */
    Bitmap filteredBitmap;

    /**
     * Long side divided by short side of the processed bitmap. For example, 1000x750 gives 1.333.
     */
    private float fullModeScale = 1.0f;

    /**
     * Size of the source file from a bounds-only decode, before any sampling. prepareFiltered
     * relies on it to choose its sample size.
     */
    int orgImageWidth = 0;

    int orgImageHeight = 0;

    /**
     * clipCanvas clips only when this is non-zero.
     */
    private int clipMode = 0;

    /**
     * Layout rule applied by layoutMatrix. 1 centres the image and 2 zooms it to cover the layout.
     * 3 and 4 pin it to the top-left, 5 and 6 to the bottom-right. 7 draws with a transparent
     * background, no clip and no resampling.
     */
    protected int positionMode = 1;

    /**
     * Blurred copy of the filtered output. draw uses it instead of blurBgBitmap when fromResource
     * is set.
     */
    protected Bitmap filteredBgBitmap;

    /**
     * When set, applyFilters also refreshes filteredBgBitmap.
     */
    private boolean filterEnabled;

    /**
     * Makes draw use the processor's filtered bitmap and filteredBgBitmap instead of the source
     * bitmap and blurBgBitmap.
     */
    boolean fromResource;

    @Override
    public void saveState() {
        // The base class writes its keys first. Keys written here share the same store, and
        // restoreState reads both sets back by hand.
        super.saveState();
        if (orgFileUri != null) {
            state.putString("OrgFileUri", orgFileUri.toString());
        }
        state.putInt("Width", width);
        state.putInt("Height", height);
        state.putInt("PositionMode", positionMode);
        state.putInt("BlurLevel", blurLevel);
        state.putInt("OrgImageWidth", orgImageWidth);
        state.putInt("OrgImageHeight", orgImageHeight);
        state.putFloat("MaskScale", maskScale);
        state.putInt("MaskShapeIndex", maskShapeIndex);
        state.putBoolean("MaskShapeEnabled", maskShapeEnabled);
        // Clones are stored so that later edits to the live filters do not change the saved copy.
        // If the GPU filter clone throws, the crop filter put is skipped too, and restoreState
        // then keeps whatever filters it already has.
        try {
            state.putParcelable("gpuFilter", (Parcelable) gpuFilter.clone());
            state.putParcelable("cropFilter", (Parcelable) cropFilter.clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        state.putInt("BlurBgOrgImageWidth", blurBgOrgWidth);
        state.putInt("BlurBgOrgImageHeight", blurBgOrgHeight);

        // The matrix is also saved as raw floats. restoreState prefers this array over the parsed
        // "Matrix" string.
        matrix.getValues(oldMatrixValues);
        state.putFloatArray("OldMatrixValues", oldMatrixValues);
        state.putFloat("fullModeScale", fullModeScale);
    }

    public Bitmap getOrgBitmap() {
        return filterProcessor.getSourceBitmap();
    }

    public int getBlurLevel() {
        return blurLevel;
    }

    public ISCropFilter getCropFilter() {
        return cropFilter;
    }

    public Uri getLastUri() {
        return lastUri;
    }

    public Bitmap getFilteredBitmap() {
        return filteredBitmap;
    }

    @SuppressWarnings("unused")
    public float getFullModeScale() {
        return fullModeScale;
    }

    public ISGPUFilter getGpuFilter() {
        return gpuFilter;
    }

    public int getHeight() {
        return height;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    boolean isFilterDirty() {
        return filterDirty;
    }

    boolean isCropped() {
        return cropped;
    }

    public float getMaskScale() {
        return maskScale;
    }

    public int getMaskShapeIndex() {
        return maskShapeIndex;
    }

    /**
     * Starts from the original width, or from the height when the file's exif rotation is 90 or
     * 270. It then multiplies by the crop filter's width, or by its height when the item's own
     * rotation is sideways. For example, with an exif rotation of 90 and orgImageHeight 3000, the
     * result is 3000 times cropFilter.getWidth().
     */
    public int getDisplayWidth() {
        int width = this.orgExifDegree % 180 == 0 ? orgImageWidth : orgImageHeight;
        width *= this.degree % 180 == 0 ? cropFilter.getWidth() : cropFilter
                .getHeight();

        return (int) width;

    }

    public int getPositionMode() {
        return positionMode;
    }

    public Uri getOrgFileUri() {
        return orgFileUri;
    }

    public int getWidth() {
        return width;
    }

    @SuppressWarnings("RedundantIfStatement")
    public boolean isMatrixChanged() {
        if (!initialMatrix.equals(matrix)) {
            return true;
        }

        return false;
    }

    /**
     * Turns processing on or off to match the collage flip flag, then decodes orgFileUri at layout
     * size. On success the item moves to layer 0. Only Exceptions are caught here, so an
     * OutOfMemoryError from initFromUri still propagates.
     */
    public boolean initImage() {
        try {
            filterProcessor.setEnabled(ItemUtils.isCollageFlipped());
            boolean result = initFromUri(orgFileUri);
            if (result) {
                layer = 0;
            }
            return result;
        } catch (Exception e) {
            Logger.error("ImageItem", "InitException", e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Re-applies a mask that restoreState brought back. maskShapeEnabled is already true at this
     * point, so setBgColor actually builds the colour tile before the mask is decoded.
     */
    protected void applyMaskShape() {
        if (maskShapeEnabled) {
            if (blurLevel == -1) {
                setBgColor(bgColor);
            }
            setMaskShape(maskShapeIndex);
        }
    }

    public boolean isFromResource() {
        return isResource;
    }

    public void setCropFilter(ISCropFilter cropFilter) {
        this.cropFilter = cropFilter;
    }

    /**
     * A square layout never counts as sideways. The rotation is rounded and reduced mod 360, and
     * only 90 to 179 and 270 to 359 return true. For example, 95.4 becomes 95 and gives true. A
     * negative angle keeps a negative remainder, so it falls in neither range.
     */
    boolean isRotatedSideways() {
        if (layoutWidth == layoutHeight) {
            return false;
        }
        boolean rotatedSideways = false;
        int degree = (int) Math.round(this.degree) % 360;
        if (degree >= 90 && degree < 180) {
            rotatedSideways = true;
        }
        if (degree >= 270 && degree < 360) {
            rotatedSideways = true;
        }
        return rotatedSideways;
    }

    protected boolean loadImage(Uri imageUri) {
        return loadImage(imageUri, layoutWidth, layoutHeight);
    }

    /**
     * Applies only when the bitmap size is known and positionMode is neither 2 nor 7. It returns
     * true for a landscape bitmap whose result size is below the processor maximum, or a portrait
     * bitmap above it. A square bitmap never matches. initFromUri resets positionMode to 1 when
     * this holds.
     */
    protected boolean shouldResample() {
        if (filterProcessor != null
                && width != 0
                && height != 0
                && positionMode != 7
                && positionMode != 2) {
            if (width > height &&
                    filterProcessor.getResultSize() < filterProcessor
                            .getMaxSize()) {
                return true;
            }
            if (width < height &&
                    filterProcessor.getResultSize() > filterProcessor
                            .getMaxSize()) {
                return true;
            }
        }
        return false;
    }

    protected Bitmap applyFilters(Bitmap bmp) {
        // Processing order is crop, then the FilterProcessor2 pass, then the GPU filter. Each
        // stage takes the previous stage's output.
        if (cropFilter != null) {
            bmp = cropFilter.crop(bmp);
            Logger.debug("ImageItem", "mCropFilter=" + bmp);
        }


        if (BitmapUtils.isValid(bmp)) {
            filterProcessor.setFilterInput(bmp);
            bmp = filterProcessor.getFilteredBitmap();
        }


        // When filtering is enabled and filter output exists, the filtered background is
        // refreshed.
        if (filterEnabled && BitmapUtils.isValid(filterProcessor.getFilteredBitmap())) {
            updateFilteredBg();
        }


        if (gpuFilter != null) {
            // A bitmap with no config is copied to a mutable RGB_565 bitmap before the GPU filter
            // runs, and the original is recycled. The ternary always picks RGB_565 because the
            // guard requires a null config.
            if (BitmapUtils.isValid(bmp) && bmp.getConfig() == null) {
                Bitmap bmpCopy = bmp.copy(
                        bmp.getConfig() == null ? Bitmap.Config.RGB_565 : bmp
                                .getConfig(), true);
                BitmapUtils.recycle(bmp);
                bmp = bmpCopy;
            }
            bmp = gpuFilter.apply(bmp);
            Logger.debug("ImageItem", "mGPUFilter=" + bmp);
            // The GPU result becomes the processor's source, which draw and getOrgBitmap read.
            filterProcessor.setSourceBitmap(bmp);
        }
        return bmp;
    }

    /**
     * Applies the GPU filter to the processor's current filtered bitmap and stores the result as
     * the new source. If no source exists, the image is reloaded from orgFileUri first.
     */
    public void runGpuFilter() {
        if (gpuFilter != null) {
            Logger.debug("ImageItem",
                    "Do filter start" +
                            filterProcessor);
            if (!filterProcessor.hasSource()) {
                reloadImage();
            }
            Bitmap bmp = gpuFilter.apply(filterProcessor.getFilteredBitmap(), true);
            //important! set the bitmap to filterProcessor source;
            filterProcessor.setSourceBitmap(bmp);

            //1. update width and height by bitmap
            if (width != bmp.getWidth()) {
                float widthScale = ((float) width) / bmp.getWidth();
                matrix.preScale(widthScale, widthScale);
            }
            width = bmp.getWidth();
            height = bmp.getHeight();


            //2. update the originalPoints
            originalPoints[0] = 0;
            originalPoints[1] = 0;
            originalPoints[2] = width;
            originalPoints[3] = 0;
            originalPoints[4] = width;
            originalPoints[5] = height;
            originalPoints[6] = 0;
            originalPoints[7] = height;
            originalPoints[8] = width / 2.0f;
            originalPoints[9] = height / 2.0f;

            double dscale = Math.min(
                    layoutWidth * 1.0 / width * 1.0,
                    layoutHeight * 1.0f / height * 1.0f);

            matrix.mapPoints(points, originalPoints);

            Logger.debug("ImageItem",
                    "Do filter end" +
                            filterProcessor);
        }
    }

    @SuppressWarnings("WeakerAccess")
    public boolean reloadImage() {
        return loadImage(orgFileUri);
    }

    public void setBgColor(int color) {
        bgColor = color;
        createColorBg(bgColor);
    }

    /**
     * Does nothing when the level is unchanged. Otherwise it rebuilds the blurred background,
     * which is a no-op while no source bitmap exists, and the colour tile, then marks the item
     * changed.
     */
    public void setBlurLevel(int newLevel) {
        if (newLevel != blurLevel) {
            blurLevel = newLevel;
            updateBlurBg();
            createColorBg(bgColor);
            changed = true;
        }
    }

    /**
     * Rebuilds the matrix from the layout size and the current bitmap size. Any zoom or pan the
     * user applied is discarded.
     */
    public void updateLayout() {
        resetMatrix(layoutWidth, layoutHeight, width, height);
    }

    public void setMaskShape(int shape) {
        // Disabling keeps the index and leaves any existing maskBitmap in place, but drawMasked is
        // no longer reached.
        if (shape <= 0) {
            maskShapeEnabled = false;
            maskShapeIndex = shape;
            return;
        }
        maskShapeEnabled = true;
        if (BitmapUtils.isValid(maskBitmap)) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        maskShapeIndex = shape;
        // The index must be within ColorData.colors, or Java throws
        // ArrayIndexOutOfBoundsException.
        int shapeId = ColorData.colors[maskShapeIndex];
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // ARGB_8888 keeps the mask's alpha channel, which the SRC_IN compositing in drawMasked
            // depends on. inScaled false stops density scaling of the drawable.
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opts.inDither = false;
            opts.inScaled = false;
            maskBitmap = BitmapUtils.decodeSampled(context,
                    DimensionUtils.getResourceUri(context, shapeId), opts, 2);
        } catch (OutOfMemoryError e) {
            // With no mask bitmap, drawMasked draws nothing at all while the mask stays enabled.
            maskBitmap = null;
        }
    }

    public void restoreState() {
        // Reads the base-class keys directly instead of calling a super restore.
        changed = state.getBoolean("IsChanged");
        float[] data = DimensionUtils.parseFloatArray(state.getString("Matrix"));
        matrix.setValues(data);
        scale = state.getDouble("Scale", 1.0d);
        degree = state.getFloat("Degree", 0.0F);
        bgColor = state.getInt("BGColor", Color.WHITE);
        layoutWidth = state.getInt("LayoutWidth");
        if (layoutWidth <= 0) {
            Logger.debug("restoreState", "layoutWidth is set to 0:");
            DimensionUtils.dumpStack();
        }
        layoutHeight = state.getInt("LayoutHeight");
        setBackgroundValues(DimensionUtils.parseFloatArray(state
                .getString("BackgroundMatrix")));
        vFlip = state.getBoolean("IsVFlip", false);
        hFlip = state.getBoolean("IsHFlip", false);
        selected = state.getBoolean("IsSelected", false);
        String uriStr = state.getString("OrgFileUri");
        if (uriStr != null) {
            orgFileUri = Uri.parse(uriStr);
        }

        width = state.getInt("Width");
        height = state.getInt("Height");
        positionMode = state.getInt("PositionMode", 1);
        int newBlurLevel = state.getInt("BlurLevel", -1);
        // A missing key gives -1, meaning a solid colour. setBlurLevel acts only if this differs
        // from the current level, and it sets changed, which the next line sets anyway.
        setBlurLevel(newBlurLevel);
        changed = true;
        orgImageWidth = state.getInt("OrgImageWidth", 0);
        orgImageHeight = state.getInt("OrgImageHeight", 0);
        maskScale = state.getFloat("MaskScale", maskScale);
        maskShapeIndex = state.getInt("MaskShapeIndex", maskShapeIndex);
        maskShapeEnabled = state.getBoolean("MaskShapeEnabled", maskShapeEnabled);
        fullModeScale = state.getFloat("fullModeScale", fullModeScale);

        ISGPUFilter savedgpuFilter = state.getParcelable("gpuFilter");
        if (savedgpuFilter != null) {
            gpuFilter = savedgpuFilter;
        }

        ISCropFilter savedcropFilter = state.getParcelable("cropFilter");
        if (savedcropFilter != null) {
            cropFilter = savedcropFilter;
        }

        // Must run after the mask fields and bgColor are loaded, because it rebuilds the colour
        // tile and the mask from them.
        applyMaskShape();

        blurBgOrgWidth = state.getInt("BlurBgOrgImageWidth", 0);
        blurBgOrgHeight = state.getInt("BlurBgOrgImageHeight", 0);


        // When present, this matrix replaces the one parsed from the "Matrix" string a few steps
        // earlier.
        oldMatrixValues = state.getFloatArray("OldMatrixValues");
        if (oldMatrixValues != null) {
            Matrix m = new Matrix();
            m.setValues(oldMatrixValues);
            matrix = m;
        }

    }

    public void setPositionMode(int mode) {
        positionMode = mode;
    }

    /**
     * Needs a valid source bitmap. A lastUri file that exists is decoded and blurred; otherwise
     * the source bitmap in memory is blurred.
     */
    protected void updateBlurBg() {
        if (!BitmapUtils.isValid(filterProcessor.getSourceBitmap())) {
            return;
        }
        if (getLastUri() != null && FileUtils.fileExists(getLastUri().getPath())) {
            blurBgBitmap = decodeBlurBg(getLastUri());
        } else {
            blurBgBitmap = applyEffect(filterProcessor.getSourceBitmap());
        }
    }

    public void setFilterDirty(boolean dirty) {
        filterDirty = dirty;
    }

    /**
     * Resets the layout first, so the mapped points reflect the freshly built matrix.
     */
    public void updateMatrixPoints() {
        updateLayout();
        matrix.mapPoints(points, originalPoints);
    }

    public void setCropped(boolean isCrop) {
        this.cropped = isCrop;
    }

    /**
     * Same source choice as updateBlurBg, but the fallback blurs the filtered bitmap, and the
     * previous filteredBgBitmap is recycled first.
     */
    protected void updateFilteredBg() {
        if (!BitmapUtils.isValid(filterProcessor.getFilteredBitmap())) {
            return;
        }
        if (BitmapUtils.isValid(filteredBgBitmap)) {
            BitmapUtils.recycle(filteredBgBitmap);
        }
        if (getLastUri() != null && FileUtils.fileExists(getLastUri().getPath())) {
            filteredBgBitmap = decodeBlurBg(getLastUri());
        } else {
            filteredBgBitmap = applyEffect(filterProcessor.getFilteredBitmap());
        }
    }

    /**
     * Keeps this flag and the processor's enabled state in step.
     */
    public void setFilterEnabled(boolean enabled) {
        filterEnabled = enabled;
        filterProcessor.setEnabled(enabled);
    }

    @Override
    public float getAspectRatio() {
        // Divides the c_2.distance value for the first two mapped points by the same value for the
        // first two unmapped corners. Both pairs use the top edge of the image.
        float result = c_2.distance(points[0], points[1], points[2], points[3])
                / c_2.distance(originalPoints[0], originalPoints[1], originalPoints[2],
                originalPoints[3]);
        return result;
    }

    @Override
    public RectF getBounds() {
        // Maps the unscaled bitmap rectangle through the matrix. When the image is rotated, the
        // result is the axis-aligned box around it.
        RectF rf = new RectF(0, 0, width, height);
        RectF result = new RectF();
        matrix.mapRect(result, rf);
        return result;
    }

    @Override
    public void draw(Canvas canvas) {
        // Locks the same class-wide monitor as setOrgBitmap, prepareFiltered and update, so the
        // bitmap cannot be swapped or released during a draw.
        synchronized (ImageItem.class) {
            Bitmap bmp = fromResource ? filterProcessor.getFilteredBitmap() :
                    filterProcessor.getSourceBitmap();
            if (!BitmapUtils.isValid(bmp)) {
                return;
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG
                    | Paint.FILTER_BITMAP_FLAG);

            // A mask takes over the whole draw. Otherwise the background is drawn first, then the
            // clip is applied, then the photo is drawn on top.
            if (maskShapeEnabled) {
                drawMasked(canvas, bmp, matrix, paint, maskScale);
            } else {
                if (positionMode == 7) {
                    canvas.drawColor(Color.TRANSPARENT);
                } else {
                    if (blurLevel == -1) {
                        canvas.drawColor(bgColor);
                    } else {
                        Bitmap bgBitmap = blurBgBitmap;
                        if (fromResource) {
                            bgBitmap = filteredBgBitmap;
                        }
                        if (BitmapUtils.isValid(bgBitmap)) {
                            drawBitmapOn(bgBitmap, canvas, paint);
                        }
                    }
                }
                clipCanvas(canvas, layoutWidth, layoutHeight);
                try {
                    canvas.drawBitmap(bmp, matrix, paint);
                } catch (Exception e) {
                    ToastUtils.reportException(e);
                }
            }
        }
    }


    /**
     * Reloads the image at a size that fits the longer side of the given layout. It prefers a
     * cached decode, retries once at double the sample factor on OutOfMemoryError, and then
     * installs the result and rescales the matrix to keep the displayed width.
     */
    boolean loadImage(Uri imageUri, int newLayoutWidth, int newLayoutHeight) {
        try {
            AnalyticsUtils.log("ImageItem/ReloadImage");
            BitmapFactory.Options options = new BitmapFactory.Options();
            int maxSize = getMaxSize(newLayoutWidth, newLayoutHeight);
            Bitmap bmp = null;
            Bitmap cacheBmp = BitmapCache.getInstance().get(imageUri.getPath());
            if (BitmapUtils.isValid(cacheBmp)) {
                // The cached bitmap is copied as mutable so that filtering cannot alter the cached
                // pixels. The stored sampleSize is kept because the cache entry was decoded with
                // it.
                bmp = cacheBmp.copy(cacheBmp.getConfig(), true);
                options.inSampleSize = sampleSize;
                Logger.info("ImageItem", "Load from cache");
            }
            if (bmp == null) {
                options.inJustDecodeBounds = true;
                BitmapUtils.decodeBounds(context, imageUri, options);
                orgImageHeight = options.outHeight;
                orgImageWidth = options.outWidth;
                blurBgOrgHeight = orgImageHeight;
                blurBgOrgWidth = orgImageWidth;
                int imageHeight;
                int imageWidth;
                // If this is the same Uri object as orgFileUri, the bounds just read are reused.
                // Any other Uri is measured again, and negative sizes from a failed bounds decode
                // return false.
                if (orgFileUri == imageUri) {
                    options.inSampleSize = BitmapUtils.calcSampleSize(maxSize, maxSize, orgImageWidth, orgImageHeight);
                } else {
                    options.inJustDecodeBounds = true;
                    BitmapUtils.decodeBounds(context, imageUri, options);
                    imageHeight = options.outHeight;
                    imageWidth = options.outWidth;
                    if (imageWidth < 0 || imageHeight < 0) {
                        return false;
                    }

                    options.inSampleSize = BitmapUtils.calcSampleSize(maxSize, maxSize, imageWidth, imageHeight);
                }
                options.inJustDecodeBounds = false;
                bmp = BitmapUtils.decodeSampled(context, imageUri, options, 1);

                if (bmp != null && BitmapCache.getInstance().isEnabled()) {
                    // The cache receives an immutable copy. The decoded bitmap itself continues
                    // into filtering, which may recycle or replace it.
                    BitmapCache.getInstance().put(imageUri.getPath(), bmp.copy(bmp.getConfig(), false));
                }
            }
            if (!BitmapUtils.isValid(bmp)) {
                return false;
            }
            try {
                Logger.warn("ImageItem", "doFilter, uri=" + imageUri + ",sampleSize=" + options.inSampleSize);
                bmp = applyFilters(bmp);
                Logger.warn("ImageItem", "after doFilter, uri=" + imageUri + ",sampleSize=" + options.inSampleSize);
            } catch (OutOfMemoryError e) {
                Logger.warn("ImageItem", "OutOfMemoryError in doFilter, uri=" + imageUri + ",sampleSize=" + options.inSampleSize);
                BitmapUtils.recycle(bmp);
                System.gc();
                System.gc();
                // Doubling inSampleSize halves each side, so the bitmap needs about a quarter of
                // the memory. For example, a factor of 2 becomes 4. A second OutOfMemoryError
                // reaches the outer catch and returns false.
                options.inSampleSize *= 2;
                Logger.warn("ImageItem", "OutOfMemoryError in doFilter, uri=" + imageUri + ",decrease sampleSize=" + options.inSampleSize + ",then retry doFilter");
                bmp = BitmapUtils.decodeSampled(context, imageUri, options, 1);
                if (!BitmapUtils.isValid(bmp)) {
                    return false;
                }
                if (BitmapCache.getInstance().isEnabled()) {
                    BitmapCache.getInstance().put(imageUri.getPath(), bmp.copy(bmp.getConfig(), false));
                }
                bmp = applyFilters(bmp);
                Logger.warn("ImageItem", "OutOfMemoryError in doFilter, uri=" + imageUri + ",after retry doFilter, bmp is null?" + (bmp == null));

            }
            if (!BitmapUtils.isValid(bmp)) {
                return false;
            }
            // The factor is recorded only after a successful load, so later cache hits agree with
            // the bitmap that is actually held.
            sampleSize = options.inSampleSize;
            setOrgBitmap(bmp);
            // Keeps the on-screen width when the new bitmap's pixel width differs, in the same way
            // as runGpuFilter.
            if (width != bmp.getWidth()) {
                float widthScale = ((float) width) / bmp.getWidth();
                matrix.preScale(widthScale, widthScale);
            }
            width = bmp.getWidth();
            height = bmp.getHeight();
        } catch (OutOfMemoryError e) {
            AnalyticsUtils.log("ReInit_OOM");
            c_2.logOutOfMemory("ReInit_OOM");
            ToastUtils.reportException(e);
            return false;
        }
        try {
            double scale = Math.min(newLayoutWidth * 1.0 / width * 1.0, newLayoutHeight
                    * 1.0f / height * 1.0f);
        } catch (OutOfMemoryError e) {
            AnalyticsUtils.log("ReInit_OOM");
            c_2.logOutOfMemory("ReInit_OOM");
            ToastUtils.reportException(e);
            return false;
        }
        return true;
    }

    /**
     * Installs a new source and rebuilds the blurred background from it, under the shared drawing
     * lock.
     */
    public void setOrgBitmap(Bitmap newOrg) {
        synchronized (ImageItem.class) {
            filterProcessor.setSourceBitmap(newOrg);
            updateBlurBg();
        }
    }

    /**
     * Decodes the file at a sample size chosen for the layout size, because only a blurred
     * background is needed, then blurs it. It also records exifDegree and the file size. If the
     * Uri is null, the bounds are negative or the decode fails, it blurs the source bitmap in
     * memory instead.
     */
    private Bitmap decodeBlurBg(Uri imageUri) {
        if (imageUri != null) {
            exifDegree = BitmapUtils.getExifDegree(context, imageUri);
            Timer2.getInstance().stop("get exifDegree");
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inJustDecodeBounds = true;
            BitmapUtils.decodeBounds(context, imageUri, options2);
            blurBgOrgHeight = options2.outHeight;
            blurBgOrgWidth = options2.outWidth;
            Logger.debug("ImageItem", "blurBgOrgImageHeight=" + blurBgOrgHeight
                    + ", blurBgOrgImageWidth=" + blurBgOrgWidth);

            if (blurBgOrgHeight >= 0 && blurBgOrgWidth >= 0) {
                options2.inSampleSize = BitmapUtils.calcSampleSize(layoutWidth,
                        layoutHeight, blurBgOrgWidth, blurBgOrgHeight);
                options2.inJustDecodeBounds = false;
                Bitmap bmpCanvas = BitmapUtils.decodeSampled(context, imageUri, options2, 1);
                if (bmpCanvas != null) {
                    return applyEffect(bmpCanvas);
                }
            }
        }
        return applyEffect(filterProcessor.getSourceBitmap());
    }


    /**
     * Clipping happens only when clipMode is non-zero and the item is not in transparent mode 7.
     */
    protected void clipCanvas(Canvas canvas, int w, int h) {
        if (clipMode != 0) {
            if (positionMode != 7) {
                RectF clipRect = new RectF(0, 0, w, h);
                canvas.clipRect(clipRect);
            }
        }
    }


    /**
     * Scales the matrix around the item's current centre, then refreshes the mapped points so hit
     * tests follow the change.
     */
    public void scaleMatrix(float s) {
        matrix.postScale(s, s, getCenterX(), getCenterY());
        matrix.mapPoints(points, originalPoints);
    }


    /**
     * Releases the screen-size processor data, then decodes orgFileUri again from the original
     * size so its longer side fits max(maxWidth, maxHeight). It filters the result into
     * filteredBitmap and returns 773 if decoding fails, 262 if filtering leaves no bitmap, and 0
     * on success. applyFilters also makes the result the processor's source.
     */
    public int prepareFiltered(int maxWidth, int maxHeight) {
        synchronized (ImageItem.class) {
            if (filterProcessor != null) {
                filterProcessor.release();
            }
        }
        int maxSize = getMaxSize(maxWidth, maxHeight);
        int sampleSize = BitmapUtils.calcSampleSize(maxSize, maxSize,
                orgImageWidth, orgImageHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bmp = BitmapUtils.decodeSampled(context, orgFileUri, options, 1);
        if (!BitmapUtils.isValid(bmp)) {
            return 773;
        }
        filteredBitmap = applyFilters(bmp);
        if (!BitmapUtils.isValid(filteredBitmap)) {
            return 262;
        }
        return 0;
    }

    /**
     * The Uri must not be null, because toString is called on it. Resource Uris are recognised by
     * their string prefix.
     */
    public void setOrgFileUri(Uri imageUri) {
        orgFileUri = imageUri;
        isResource = imageUri.toString()
                .startsWith("android.resource");
    }


    /**
     * Does nothing unless a mask is on and the background is a solid colour. A 64x64 tile is
     * enough because drawBitmapOn stretches it over the layout.
     */
    protected void createColorBg(int color) {
        if (maskShapeEnabled && blurLevel == -1) {
            BitmapUtils.recycle(colorBgBitmap);
            Bitmap bmp = BitmapUtils.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            if (BitmapUtils.isValid(bmp)) {
                Canvas canvas = new Canvas(bmp);
                canvas.drawColor(color);
            } else {
                bmp = null;
            }
            colorBgBitmap = bmp;
        }
    }

    /**
     * Renders the item into the given output bitmap, using the high-resolution filteredBitmap from
     * prepareFiltered. It throws InvalidParameterException if that bitmap is missing. At the end
     * it recycles filteredBitmap, resourceBitmap and blurBgBitmap, so each render needs a new
     * prepareFiltered call.
     */
    @Override
    public void setBitmap(Bitmap bitmap) {
        AnalyticsUtils.log("ImageItem/Save");
        Canvas canvas = new Canvas(bitmap);
        if (!BitmapUtils.isValid(filteredBitmap)) {
            throw new InvalidParameterException("FilteredBitmap is not valid");
        }
        int maxSize = getMaxSize(bitmap.getWidth(), bitmap.getHeight());
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // Starts from the on-screen matrix. preScale maps the larger filtered bitmap onto the
        // screen bitmap's pixel size, and postScale converts layout units to output pixels. For
        // example, width 1000 with a 2000 px filtered bitmap gives sx 0.5, and a 2160 px output
        // over a 1080 px layout gives a factor of 2.
        Matrix scaleMatrix = new Matrix(matrix);
        float sx = ((float) width) / filteredBitmap.getWidth();
        float sy = ((float) height) / filteredBitmap.getHeight();
        scaleMatrix.preScale(sx, sy, 0, 0);
        float scaleFactor = maxSize / ((float) layoutWidth);
        scaleMatrix.postScale(scaleFactor, scaleFactor, 0, 0);
        int canvasWidth = bitmap.getWidth();
        int canvasHeight = bitmap.getHeight();
        // Transparent mode moves the image's on-screen top-left toward the output origin. For
        // example, bounds of 500x400 at (100, 50) with a 1000 px output give whScale -2, so the
        // translation is (-200, -100).
        if (positionMode == 7) {
            RectF bounds = getBounds();
            float boundsWidth = Math.abs(bounds.right - bounds.left);
            float boundsHeight = Math.abs(bounds.top - bounds.bottom);
            float canvasScale = Math.max(canvasWidth, canvasHeight);
            float boundsScale = Math.max(boundsWidth, boundsHeight);
            float whScale = -(canvasScale / boundsScale);
            scaleMatrix.postTranslate(bounds.left * whScale, bounds.top * whScale);
        }
        if (maskShapeEnabled) {
            drawMasked(canvas, filteredBitmap, scaleMatrix, paint, maskScale);
        } else {
            if (positionMode == 7) {
                canvas.drawColor(Color.TRANSPARENT);
            } else {
                if (blurLevel == -1) {
                    canvas.drawColor(bgColor);
                } else {
                    // A square image at blur level 0 with no lastUri is used directly as its own
                    // background.
                    if (filteredBitmap.getWidth() == filteredBitmap.getHeight()
                            && blurLevel == 0 && getLastUri() == null) {
                        blurBgBitmap = filteredBitmap;
                    }
                    if (!BitmapUtils.isValid(blurBgBitmap)) {
                        if (BitmapUtils.isValid(resourceBitmap)) {
                            blurBgBitmap = applyEffect(resourceBitmap);
                        } else {
                            blurBgBitmap = applyEffect(filteredBitmap);
                        }
                    }
                    if (BitmapUtils.isValid(blurBgBitmap)) {
                        Rect bgSrc = new Rect(0, 0, blurBgBitmap.getWidth(), blurBgBitmap.getHeight());
                        RectF bgDst = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                        // Copies the background matrix and, for a lastUri background, turns it by
                        // that file's exif rotation around the layout centre. The mapped output
                        // rectangle is then scaled to the canvas width and shifted so its top-left
                        // sits at the origin.
                        Matrix newMatrix = new Matrix(backgroundMatrix);
                        if (exifDegree != 0 && getLastUri() != null) {
                            newMatrix.postRotate(exifDegree, layoutWidth / 2.0F,
                                    layoutHeight / 2.0F);
                        }
                        RectF bgBounds = new RectF();
                        newMatrix.mapRect(bgBounds, bgDst);
                        float scale = canvas.getWidth()
                                / Math.abs(bgBounds.left - bgBounds.right);
                        newMatrix.postScale(scale, scale);
                        newMatrix.mapRect(bgBounds, bgDst);
                        canvas.save();
                        canvas.translate(-bgBounds.left, -bgBounds.top);
                        canvas.concat(newMatrix);
                        canvas.drawBitmap(blurBgBitmap, bgSrc, bgDst, paint);
                        canvas.restore();
                    }
                }
            }
            clipCanvas(canvas, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawBitmap(filteredBitmap, scaleMatrix, paint);
        }
        canvas.save();

        // These bitmaps are recycled after the render, so draw falls back to building a new
        // background until they are recreated.
        BitmapUtils.recycle(filteredBitmap);
        BitmapUtils.recycle(resourceBitmap);
        BitmapUtils.recycle(blurBgBitmap);
    }

    /**
     * Rebuilds the matrix from scratch. It first applies flips and rotation around the bitmap
     * centre, then lets layoutMatrix scale and place the image. It returns without changing
     * anything if there is no processor.
     */
    public void resetMatrix(int screenWidth, int screenHeight, int bmpWidth,
                            int bmpHeight) {

        if (filterProcessor == null) {
            return;
        }

        matrix.reset();
        // The fit scale allows 5 px of slack. For example, a 1080x1920 layout and a 1000x750
        // bitmap give min(1925/750, 1085/1000) = 1.085.
        scale = isFromResource() ? 1.5d : Math.min((screenHeight + 5.0F) / bmpHeight,
                (screenWidth + 5.0F) / bmpWidth);

        // apply the rotation and flips around the image center
        if (degree != 0F || hFlip || vFlip) {
            int newWidth, newHeight;
            if (isRotatedSideways()) {
                newWidth = getHeight();
                newHeight = getWidth();
            } else {
                newWidth = getWidth();
                newHeight = getHeight();
            }

            // Moves the bitmap centre to the origin so that the flips and rotation pivot on it.
            // The later translation by half the swapped size puts the rotated bitmap's corner back
            // at the origin.
            matrix.postTranslate(-getWidth() / 2.0f, -getHeight() / 2.0f);

            if (hFlip) {
                matrix.postScale(-1, 1, 0, 0);
            }
            if (vFlip) {
                matrix.postScale(1, -1, 0, 0);
            }

            matrix.postRotate(degree);
            matrix.postTranslate(newWidth / 2.0f, newHeight / 2.0f);
        }
        layoutMatrix(screenWidth, screenHeight, bmpWidth, bmpHeight);
    }

    /**
     * Blurs the bitmap at the current blurLevel, taking into account the integer rotation, the
     * background matrix and the template ratio for the collage flip state.
     */
    protected Bitmap applyEffect(Bitmap bitmap) {
        return BitmapUtils.createBlurBitmap(bitmap, blurLevel, (int) degree,
                backgroundMatrix, ItemUtils.loadTemplateRatio(context, ItemUtils
                        .isCollageFlipped()), false);
    }

    /**
     * Longer side of the given area. The sample size computations use it for both dimensions.
     */
    protected int getMaxSize(int screenWidth, int screenHeight) {
        return Math.max(screenWidth, screenHeight);
    }

    protected boolean initFromUri(Uri imageUri) {
        return initFromUri(imageUri, layoutWidth, layoutHeight);
    }

    /**
     * First load of an image. It reads the exif rotation and the file size, fails with error code
     * 772 on negative sizes, and decodes from cache or from the file. It seeds the crop matrix,
     * filters with one OutOfMemoryError retry, installs the bitmap and builds the layout and
     * mapped points. A second OutOfMemoryError is not caught here.
     */
    protected boolean initFromUri(Uri imageUri, int newLayoutWidth,
                                  int newLayoutHeight) {

        Timer2.getInstance().start();
        orgExifDegree = BitmapUtils.getExifDegree(context, imageUri);
        Timer2.getInstance().stop("get exifDegree");
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;

        BitmapUtils.decodeBounds(context, imageUri, opt);
        orgImageHeight = opt.outHeight;
        orgImageWidth = opt.outWidth;
        blurBgOrgHeight = orgImageHeight;
        blurBgOrgWidth = orgImageWidth;
        Logger.debug("ImageItem", "imageUri=" + imageUri.toString());
        Logger.debug("ImageItem", "orgImageHeight=" + orgImageHeight
                + ", orgImageWidth=" + orgImageWidth);
        if (orgImageWidth < 0 || orgImageHeight < 0) {
            AppConfig.errorCode.set(772);
            return false;
        }
        Bitmap localBitmap2 = null;
        Bitmap cacheBmp = BitmapCache.getInstance().get(imageUri.getPath());
        if (BitmapUtils.isValid(cacheBmp)) {
            Logger.info("ImageItem", "load from cache");
            localBitmap2 = cacheBmp.copy(cacheBmp.getConfig(), true);
            opt.inSampleSize = sampleSize;
        }
        if (localBitmap2 == null) {
            Logger.info("ImageItem",
                    "No bitmap cache find, reload from file");
            int maxSize = getMaxSize(newLayoutWidth, newLayoutHeight);
            opt.inSampleSize = BitmapUtils.calcSampleSize(maxSize, maxSize,
                    orgImageWidth, orgImageHeight);
            opt.inJustDecodeBounds = false;
            localBitmap2 = BitmapUtils.decodeSampled(context, imageUri, opt, 1);
            // A fresh decode records its own factor. The cache path keeps the stored one, and the
            // assignment after the null check covers both.
            sampleSize = opt.inSampleSize;
            if (localBitmap2 != null) {
                if (BitmapCache.getInstance().isEnabled()) {
                    BitmapCache.getInstance().put(imageUri.getPath(),
                            localBitmap2.copy(localBitmap2.getConfig(), false));
                }
            }
        }
        if (localBitmap2 == null) {
            return false;
        }
        sampleSize = opt.inSampleSize;
        if (!(cropFilter != null)) {
            Logger.debug("ImageItem", "mCropFilter is Null");
        }
        // Only a crop filter without a matrix is seeded. It is turned by the file's exif rotation
        // around the layout centre, so the first crop follows the photo's orientation.
        if (cropFilter != null && !cropFilter.isMatrixSet()) {
            int degree = orgExifDegree;
            Matrix cropMatrix = new Matrix();
            cropMatrix.postRotate(degree, newLayoutWidth / 2.0f, newLayoutHeight / 2.0f);
            cropFilter.setMatrix(cropMatrix);
        }
        try {
            Logger.debug("ImageItem", "doFilter, uri=" + imageUri + ",sampleSize=" + opt.inSampleSize);
            localBitmap2 = applyFilters(localBitmap2);
            Logger.debug("ImageItem", "after doFilter, uri=" + imageUri + ",sampleSize=" + opt.inSampleSize);
        } catch (OutOfMemoryError e) {
            Logger.debug("ImageItem", "OutOfMemoryError in doFilter, uri=" + imageUri + ",sampleSize=" + opt.inSampleSize);
            BitmapUtils.recycle(localBitmap2);
            System.gc();
            System.gc();
            // As in loadImage, doubling the factor quarters the pixel count before the single
            // retry.
            opt.inSampleSize *= 2;
            Logger.debug("ImageItem", "OutOfMemoryError in doFilter, uri=" + imageUri + ",decrease sampleSize=" + opt.inSampleSize + ",then retry doFilter");

            localBitmap2 = BitmapUtils.decodeSampled(context, imageUri, opt, 1);
            if (localBitmap2 == null) {
                Logger.debug("ImageItem", "again create bitmap failed, bmp == null");
                return false;
            }
            if (BitmapCache.getInstance().isEnabled()) {
                BitmapCache.getInstance().put(imageUri.getPath(), localBitmap2.copy(localBitmap2.getConfig(), false));
            }
            localBitmap2 = applyFilters(localBitmap2);
            Logger.debug("ImageItem", "OutOfMemoryError in doFilter, uri=" + imageUri + ",after retry doFilter, bmp is null ? " + (localBitmap2 == null));
        }

        setOrgBitmap(localBitmap2);
        if (shouldResample()) {
            positionMode = 1;
        }
        if (matrix == null) {
            Logger.debug("ImageItem", "matrix=null");
        }
        width = localBitmap2.getWidth();
        height = localBitmap2.getHeight();
        // A zero-sized bitmap leaves fullModeScale unchanged, which avoids dividing by zero.
        if (width > 0 && height > 0) {
            fullModeScale = (float) Math.max(width, height) /
                    Math.min(width, height);
        }
        this.originalPoints[0] = 0;
        this.originalPoints[1] = 0;
        this.originalPoints[2] = width;
        this.originalPoints[3] = 0;
        this.originalPoints[4] = width;
        this.originalPoints[5] = height;
        this.originalPoints[6] = 0;
        this.originalPoints[7] = height;
        // Here the centre point uses integer halves, so a width of 999 gives 499, while
        // runGpuFilter stores 499.5.
        this.originalPoints[8] = width / 2;
        this.originalPoints[9] = height / 2;
        double dscale = Math.min(
                newLayoutWidth * 1.0 / width * 1.0,
                newLayoutHeight * 1.0 / height * 1.0);

        // The layout has to be rebuilt before the points are mapped, because the matrix depends on
        // the new width and height.
        updateLayout();
        matrix.mapPoints(points, originalPoints);
        return true;
    }

    /**
     * Applies the fit scale and centres the scaled bitmap in the screen area, then adjusts the
     * position by positionMode. For example, a 1000x750 bitmap at scale 1.085 in a 1080x1920 area
     * moves by (-2.5, 553.1).
     */
    protected void layoutMatrix(int screenWidth, int screenHeight,
                                int bmpWidth, int bmpHeight) {
        matrix.postScale((float) scale, (float) scale, 0, 0);
        matrix.postTranslate(
                (float) (screenWidth - bmpWidth * scale) / 2.0f,
                (float) (screenHeight - scale * bmpHeight) / 2.0f);

        RectF systemDst = new RectF();
        RectF systemSrc = new RectF(0, 0, bmpWidth, bmpHeight);
        // systemDst is the centred, scaled bitmap rectangle. Modes 3 to 6 use it to push the image
        // against an edge.
        matrix.mapRect(systemDst, systemSrc);
        switch (positionMode) {
            case 2:
                if (!isFromResource()) {
                    // Cover zoom: the larger of the two fill ratios is applied around the screen
                    // centre and folded into scale. In the example above, the ratios are 1 and
                    // 1925/813.75, about 2.37, so the image grows 2.37 times until it fills the
                    // height.
                    double scaleWidth = (screenWidth + 5)
                            / (bmpWidth * scale);
                    double scaleHeight = (screenHeight + 5)
                            / (bmpHeight * scale);
                    matrix.postScale((float) Math
                                    .max(scaleWidth, scaleHeight),
                            (float) Math.max(scaleWidth, scaleHeight),
                            screenWidth / 2.0f, screenHeight / 2.0f);
                    scale = scale *
                            Math.max(scaleWidth, scaleHeight);
                }
                break;
            case 3:
                matrix.postTranslate(-systemDst.left, -systemDst.top);
                break;
            case 4:
                matrix.postTranslate(-systemDst.left, -systemDst.top);
                break;
            case 5:
                matrix.postTranslate(screenWidth - systemDst.right,
                        screenHeight - systemDst.bottom);
                break;
            case 6:
                matrix.postTranslate(screenWidth - systemDst.right,
                        screenHeight - systemDst.bottom);
                break;
            default:
                break;
        }
    }

    /**
     * Frees the processor data and both blurred backgrounds under the drawing lock. After this,
     * draw skips rendering if the source bitmap is no longer valid, until the image is loaded
     * again.
     */
    @Override
    public void update() {
        synchronized (ImageItem.class) {
            if (filterProcessor != null) {
                filterProcessor.release();
            }
            Logger.debug("ImageItem", "mBlurBgBitmap is recycled:" + BitmapUtils.recycle(blurBgBitmap));
            blurBgBitmap = null;
            BitmapUtils.recycle(filteredBgBitmap);
            filteredBgBitmap = null;
        }
    }

    /**
     * Draws nothing unless a mask bitmap exists. The mask is drawn first, scaled to maskScale of
     * the canvas width and centred. Then the background and the photo are composited into it.
     */
    private void drawMasked(Canvas canvas, Bitmap bmp, Matrix matrix,
                            Paint paint, float maskScale) {
        if (maskShapeEnabled && BitmapUtils.isValid(maskBitmap)) {

            if (bmp.getWidth() == bmp.getHeight()
                    && blurLevel == 0 && getLastUri() == null) {
                blurBgBitmap = bmp;
            }
            if (!BitmapUtils.isValid(blurBgBitmap)) {
                if (BitmapUtils.isValid(resourceBitmap)) {
                    blurBgBitmap = applyEffect(resourceBitmap);
                } else if (BitmapUtils.isValid(filteredBitmap)) {
                    blurBgBitmap = applyEffect(filteredBitmap);
                }
            }
            Bitmap bgBitmap = null;
            // A solid colour uses the colour tile. Any other level uses the blurred background, so
            // bgBitmap stays null when the colour tile is missing.
            if (blurLevel == -1 && BitmapUtils.isValid(colorBgBitmap)) {
                bgBitmap = colorBgBitmap;
            } else if (blurLevel != -1) {
                bgBitmap = blurBgBitmap;
            }
            Bitmap maskSource = maskBitmap;
            float scale = canvas.getWidth() * maskScale
                    / (float) maskBitmap.getWidth();
            Matrix maskMatrix = new Matrix();
            float centerX = canvas.getWidth() / 2;
            float centerY = canvas.getHeight() / 2;
            maskMatrix.postTranslate(
                    centerX - maskSource.getWidth() / 2,
                    centerY - maskSource.getHeight() / 2);
            maskMatrix.postScale(scale, scale, centerX, centerY);
            try {
                canvas.drawBitmap(maskSource, maskMatrix, paint);
            } catch (Exception e) {
                ToastUtils.reportException(e);
            }
            // SRC_IN keeps the background and the photo only where the mask already has alpha,
            // which cuts them to the shape.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            if (BitmapUtils.isValid(bgBitmap)) {
                drawBitmapOn(bgBitmap, canvas, paint);
            }

            clipCanvas(canvas, layoutWidth, layoutHeight);
            try {
                canvas.drawBitmap(bmp, matrix, paint);
            } catch (Exception e) {
                ToastUtils.reportException(e);
            }
            // DST_ATOP paints the background underneath the pixels already drawn, filling what the
            // photo leaves transparent inside the shape. The paint keeps this mode after the call
            // returns.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
            if (BitmapUtils.isValid(bgBitmap)) {
                drawBitmapOn(bgBitmap, canvas, paint);
            }

        }
    }


    /**
     * The bitmap is stretched to the layout size without keeping its aspect ratio. A failing draw
     * is reported instead of thrown.
     */
    protected void drawBitmapOn(Bitmap bmp, Canvas canvas, Paint paint) {
        // stretch the background bitmap over the whole layout area
        Rect bgSrc = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
        RectF bgDst = new RectF(0, 0, layoutWidth, layoutHeight);
        try {
            canvas.drawBitmap(bmp, bgSrc, bgDst, paint);
        } catch (Exception e) {
            ToastUtils.reportException(e);
        }
    }
}
