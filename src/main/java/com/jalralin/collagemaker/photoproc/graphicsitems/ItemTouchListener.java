/*
 * Renders the selected collage photo with its items into a new bitmap, writes it as a PNG to
 * savedImagePath, then points the collage at that file. saveImage decides whether rendering is
 * needed and starts a SaveTask on the executor; the task calls saveImageWithSizes, which tries
 * entries of CutoutUtils.SAVE_SIZES through saveImageWithSize until one returns 0. Each attempt
 * draws through drawItemsOnto or applyBitmapToItems, and both poll the current task's cancel flag.
 * The task then runs applySaveResult, reports the code and clears the static instance, so the next
 * getInstance call builds a fresh object.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextUtils;

import androidx.core.app.c_2;

import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.util.BitmapUtils;
import com.jalralin.collagemaker.util.CutoutUtils;
import com.jalralin.collagemaker.util.ToastUtils;

import inshot.photoeditor.turbojpeg.TurboJpegEngine;

import java.security.InvalidParameterException;
import java.util.concurrent.ExecutorService;

public class ItemTouchListener {
    /**
     * Returned by getInstance and set back to null when a save finishes or is skipped, so the next
     * call creates a new one.
     */
    private static ItemTouchListener instance;
    private ExecutorService executor;
    /**
     * Target file of the save. saveImage fills it in when it is empty, and the background task,
     * applySaveResult and the result callbacks then read it.
     */
    private String savedImagePath;
    /**
     * These are layer paints for drawItemsOnto. The MULTIPLY one blends the active stickers onto
     * the photo when its layer is restored, and the DST_ATOP one composites the second photo pass.
     */
    private Paint multiplyPaint;
    private Paint dstAtopPaint;
    private Context context;
    /**
     * The latest task started by saveImage; isSaveCancelled reads its cancel flag, and it stays
     * null until the first save.
     */
    private SaveTask saveTask;

    private ItemTouchListener(Context context) {
        this.multiplyPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.dstAtopPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.context = context.getApplicationContext();
        this.executor = AsyncTaskBase.createExecutor(1);
        this.dstAtopPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        this.multiplyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
    }

    /**
     * Called only from SaveTask when the task was not cancelled; it does nothing if no collage
     * item is selected.
     */
    private void refreshCollage() {
        GridContainerItem gridItem = (GridContainerItem) ItemHolder.getInstance().selectedCollageItem;
        if (gridItem != null) {
            gridItem.update();
        }
    }

    /**
     * Not synchronized. The object built here lives until a save ends, because both
     * SaveTask.onPostExecute and the skip path in saveImage clear it.
     */
    public static ItemTouchListener getInstance(Context context) {
        if (instance == null) {
            instance = new ItemTouchListener(context);
        }

        return instance;
    }

    /**
     * Tries each entry of CutoutUtils.SAVE_SIZES from a start index to the end and returns 0 at
     * the first size whose save returns 0. A nonzero code, an OutOfMemoryError or any other
     * throwable from one size only moves the loop on to the next size. Returns 256 or 257 when the
     * first two c_2 checks fail, 261 when every size failed, and 260 when an exception escapes the
     * outer try.
     */
    private int saveImageWithSizes(String outputPath) {
        try {
            int start;
            if (!c_2.isStorageWritable()) {
                Logger.log("BodySaveManager", "保存图片时发现SD卡未挂载");
                return 256;
            } else if (!c_2.hasFreeSpace(AppPreferences.savePath(this.context), 10L)) {
                Logger.log("BodySaveManager", "保存图片时发现没有充分的磁盘空间");
                return 257;
            } else {
                start = 0;

                // start five sizes lower unless high resolution is enabled
                if (!AppPreferences.isEnableHighResolution(context) || c_2.getTotalMemoryMb(this.context) < 2048) {
                    start += 5;
                }

                ImageItem collageItem;
                // When the selected image is narrower than SAVE_SIZES[start], start moves forward
                // by one for each later entry wider than that image. For example, with eight
                // entries and start 5, indexes 6 and 7 are checked, and start becomes 7 if both
                // exceed the display width. At most length-1-start entries are counted, so start
                // stays a valid index.
                if (ItemUtils.isCollageFlipped() && !AppConfig.isLowEndDevice()
                        && (collageItem = ItemUtils.getSelectedCollageImage()) != null
                        && collageItem.getDisplayWidth() < CutoutUtils.SAVE_SIZES[start]) {
                    int start1 = start;
                    for (int i = start; i < CutoutUtils.SAVE_SIZES.length - 1; i++) {
                        if (CutoutUtils.SAVE_SIZES[i + 1] > collageItem.getDisplayWidth()) {
                            start1 += 1;
                        }
                    }

                    start = start1;
                }

                int size;
                // A cancelled task still passes through here: each remaining size returns 260 at
                // its cancel check, so the loop runs out and the method returns 261.
                for (size = start; size < CutoutUtils.SAVE_SIZES.length; size++) {
                    try {
                        int result = this.saveImageWithSize(CutoutUtils.SAVE_SIZES[size], outputPath);
                        if (result == 0) {
                            Logger.log("BodySaveManager", "成功：保存图片");
                            return 0;
                        }
                    } catch (OutOfMemoryError e) {
                        c_2.logOutOfMemory("BodySaveManager");
                    } catch (Exception e) {
                        ToastUtils.reportException(e);
                    } catch (Throwable e) {
                        ToastUtils.reportException(e);
                    }
                }

                // True whenever the loop ran out; only a start past the end of the array skips
                // this test and falls through to 260.
                if (size == CutoutUtils.SAVE_SIZES.length) {
                    Logger.log("BodySaveManager", "失败：保存图片时降级到最小也发生OOM");
                    return 261;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.reportException(e);
        }

        Logger.log("BodySaveManager", "失败：保存图片时发生其他异常");
        return 260;
    }

    public void setSavedImagePath(String savedPath) {
        this.savedImagePath = savedPath;
    }

    /**
     * saveResult is true when no file exists at savedImagePath or the selected item is locked, and
     * only then is a new bitmap rendered.
     */
    public void saveImage(OnBrushListener onBrushListener, OnBrushDoneListener doneListener) {
        boolean locked = ItemUtils.isSelectedItemLocked();
        boolean saveResult = !FileUtils.fileExists(this.savedImagePath) || locked;
        // With no callback the call only logs: no task starts and no listener is told.
        if (onBrushListener == null) {
            Logger.log("BodySaveManager", "savePhotoGridTask failed: callback == null");

        } else {
            // A path set through setSavedImagePath is kept; otherwise one is built from the
            // callback's source and output paths.
            if (TextUtils.isEmpty(this.savedImagePath)) {
                this.savedImagePath = CutoutUtils.createSavePath(onBrushListener.getSourcePath(), onBrushListener.getOutputPath(), false);
            }

            Logger.log("BodySaveManager", "mSavedImagePath:" + this.savedImagePath);
            if (doneListener != null) {
                // Listeners learn here whether a render will follow.
                doneListener.onSaveStarted(saveResult);
            }

            // The collage bitmap is released before the task starts, and the new task replaces
            // saveTask so that later cancel checks follow it.
            if (saveResult) {
                ItemUtils.releaseCollageBitmap();
                this.saveTask = new SaveTask(doneListener);
                this.saveTask.executeOnExecutor(this.executor, new Void[0]);
            } else if (doneListener != null) {
                if (FileUtils.fileExists(this.savedImagePath)) {
                    doneListener.onResult(0, this.savedImagePath);
                } else {
                    doneListener.onResult(263, this.savedImagePath);
                }

                instance = null;
            }

        }
    }

    /**
     * Runs on the task after every save attempt, cancelled or not. Stickers, the mosaic brush item
     * and non-collage items are always removed. On success, the first grid item and the background
     * are pointed at the saved file, and the item's crop, rotation, flips and transforms are
     * reset. On failure the collage only reloads and saves its state.
     */
    private void applySaveResult(int result) {
        ItemHolder.getInstance().clearStickerItems();
        ItemUtils.removeItem(ItemUtils.getMosaicBrushItem());
        ItemUtils.removeNonCollageItems();
        GridContainerItem gridContainer = (GridContainerItem) ItemHolder.getInstance().selectedCollageItem;
        if (gridContainer != null) {
            GridImageItem imageItem = gridContainer.getGridItem(0);
            if (result == 0) {
                imageItem.setOrgFileUri(FileUtils.toUri(this.savedImagePath));
                imageItem.cropFilter.getCropMatrix().reset();
                imageItem.rotateDegree(0.0F);
                imageItem.hFlip = false;
                imageItem.vFlip = false;
                imageItem.backgroundMatrix.reset();
                imageItem.resetTransform();
                imageItem.needsRefresh = true;
                gridContainer.rotateDegree(0.0F);
                BackgroundItem backgroundItem = gridContainer.getBackgroundItem();
                backgroundItem.setOrgFileUri(FileUtils.toUri(this.savedImagePath));
                if (backgroundItem.getSourceItem() == null) {
                    backgroundItem.setSourceItem(imageItem);
                }

                gridContainer.setSingleFilePath(this.savedImagePath);
                gridContainer.reloadImage();
                gridContainer.saveState();
            } else {
                gridContainer.reloadImage();
                gridContainer.saveState();
            }

        }
    }

    /**
     * Composites in three layers. First the photo is drawn with its base paint. Next, a layer
     * restored through multiplyPaint holds the enabled stickers whose isActive is true. Last, a
     * layer restored through dstAtopPaint holds a second photo pass and, in a nested plain layer,
     * the enabled stickers whose isActive is false. The method always returns 0, and the caller
     * ignores the value.
     */
    private int drawItemsOnto(Bitmap canvasBitmap) {
        Canvas mainCanvas = new Canvas(canvasBitmap);
        int layerFlags = 31;
        GridImageItem collageItem = ItemUtils.getSelectedCollageImage();
        if (collageItem != null) {
            collageItem.prepareFiltered(mainCanvas.getWidth(), mainCanvas.getHeight());
            collageItem.filterPaint = collageItem.basePaint;
            collageItem.saveToCanvas(mainCanvas, false);
        }

        int saveCount = mainCanvas.saveLayer(0.0F, 0.0F, (float) mainCanvas.getWidth(), (float) mainCanvas.getHeight(), multiplyPaint, layerFlags);
        for (GraphicItem item : ItemHolder.getInstance().allItems) {
            // A cancelled save stops drawing here; the caller discards the half-drawn bitmap.
            if (isSaveCancelled()) {
                return 0;
            }

            // This is the same class lock that applyBitmapToItems holds, so drawing here and there
            // does not overlap; here it is taken per item, not around the whole loop.
            synchronized (ItemTouchListener.class) {
                if (item instanceof EmojiStickerItem && item.isEnabled()) {
                    EmojiStickerItem stickerItem = (EmojiStickerItem) item;
                    if (stickerItem.isActive()) {
                        stickerItem.drawForSave(mainCanvas);
                    }
                }
            }
        }

        mainCanvas.restoreToCount(saveCount);
        int count4 = mainCanvas.saveLayer(0.0F, 0.0F, (float) mainCanvas.getWidth(), (float) mainCanvas.getHeight(), dstAtopPaint, layerFlags);
        if (collageItem != null) {
            // filterPaint stays set to dstAtopPaint after the method returns.
            collageItem.filterPaint = dstAtopPaint;
            collageItem.saveToCanvas(mainCanvas, true);
        }

        // With a null paint, this nested layer merges normally into the DST_ATOP layer before that
        // layer is composited onto the image.
        int saveCount2 = mainCanvas.saveLayer(0.0F, 0.0F, (float) mainCanvas.getWidth(), (float) mainCanvas.getHeight(), null, layerFlags);
        for (GraphicItem item0 : ItemUtils.getAllItems()) {
            if (item0 instanceof EmojiStickerItem && item0.isEnabled()) {
                EmojiStickerItem stickerItem = (EmojiStickerItem) item0;
                if (!stickerItem.isActive()) {
                    stickerItem.drawForSave(mainCanvas);
                }
            }
        }

        mainCanvas.restoreToCount(saveCount2);
        mainCanvas.restoreToCount(count4);
        return 0;
    }

    /**
     * Returns 0 on success, 260 if encoding fails or the save is cancelled, or a nonzero code from
     * applyBitmapToItems; an OutOfMemoryError is rethrown so the caller moves on to the next size.
     */
    private int saveImageWithSize(int expectedSize, String output) {
        Logger.log("BodySaveManager", "SaveImageWithSize=" + expectedSize);
        Logger.log("BodySaveManager", "保存图片-期望大小：" + expectedSize);
        Point imageSize = null;
        // In this mode the width is the expected size capped at the image's display width, and
        // CutoutUtils.getScaledSize derives the full size from it.
        if (ItemUtils.isCollageMode7() && !AppConfig.isLowEndDevice()) {
            ImageItem collageItem = ItemUtils.getSelectedCollageImage();
            if (collageItem != null) {
                int originalWidth = collageItem.getDisplayWidth();
                int imageWidth = Math.min(expectedSize, originalWidth);
                imageSize = CutoutUtils.getScaledSize(collageItem, imageWidth);
            }
        } else {
            GridImageItem collageItem2 = ItemUtils.getSelectedCollageImage();
            if (collageItem2 != null) {
                float imageWidth = (float) collageItem2.getWidth();
                float imageHeight = (float) collageItem2.getHeight();
                // A quarter-turn swaps the sides, so the shorter side is judged as the image will
                // appear.
                if ((int) collageItem2.degree % 180 != 0) {
                    imageWidth = (float) collageItem2.getHeight();
                    imageHeight = (float) collageItem2.getWidth();
                }

                // the shorter side gets the expected size
                int width;
                int height;
                // Example: a 1000x2000 image with expectedSize 1080 gives width 1080 and height
                // 2000/1000*1080 = 2160; a square image takes the else branch and gives 1080x1080.
                if (imageWidth < imageHeight) {
                    width = expectedSize;
                    height = (int) (imageHeight / imageWidth * (float) expectedSize);
                } else {
                    height = expectedSize;
                    width = (int) (imageWidth / imageHeight * (float) expectedSize);
                }
                imageSize = new Point(width, height);
            }
        }

        // Thrown when no collage image is selected. saveImageWithSizes catches it for each size,
        // so every size fails the same way and the result is 261.
        if (imageSize == null) {
            throw new InvalidParameterException("ImageSize is null");
        }

        Logger.log("BodySaveManager", "保存图片-结果大小：[宽，高]=[" + imageSize.x + ", " + imageSize.y + "]");
        if (this.isSaveCancelled()) {
            return 260;
        }

        // A null bitmap becomes an OutOfMemoryError, so saveImageWithSizes treats it like a failed
        // allocation and tries the next size.
        Bitmap image = Bitmap.createBitmap(imageSize.x, imageSize.y, Bitmap.Config.ARGB_8888);
        if (image == null) {
            throw new OutOfMemoryError("createbitmap == null");
        }

        try {
            int result = 0;
            // With an active sticker, drawItemsOnto renders and its value is ignored, so result
            // stays 0; otherwise applyBitmapToItems supplies the code.
            if (ItemUtils.hasActiveSticker()) {
                this.drawItemsOnto(image);
            } else {
                result = this.applyBitmapToItems(image);
            }

            if (result != 0) {
                c_2.logOutOfMemory("BodySaveManager");
                return result;
            }
        } catch (OutOfMemoryError e) {
            BitmapUtils.recycle(image);
            throw e;
        }
        if (this.isSaveCancelled()) {
            BitmapUtils.recycle(image);
            return 260;
        }
        try {
            // A false return or an exception ends this size with 260.
            if (!TurboJpegEngine.saveBitmap(image, Bitmap.CompressFormat.PNG, output, 100)) {
                return 260;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.reportException(e);
            return 260;
        }

        image.recycle();
        return 0;
    }

    /**
     * Walks all items under the class lock and skips disabled ones. The first enabled
     * MosaicBrushItem gets the bitmap through setBitmap and ends the walk at once. Collage items
     * pass the selected collage image and the bitmap to c_2.drawSelectedPhoto, and a nonzero code
     * from it is returned. EmojiStickerItem objects also get the bitmap. A cancel returns 0, so
     * the caller's own cancel check reports 260.
     */
    private int applyBitmapToItems(Bitmap image) {
        synchronized (ItemTouchListener.class) {
            for (GraphicItem item : ItemHolder.getInstance().allItems) {
                if (this.isSaveCancelled()) {
                    return 0;
                }

                if (!item.isEnabled()) {
                    continue;
                }

                if (item instanceof MosaicBrushItem) {
                    item.setBitmap(image);
                    return 0;
                }

                if (ItemUtils.isCollageItem(item)) {
                    int result = c_2.drawSelectedPhoto(ItemUtils.getSelectedCollageImage(), image);
                    if (result != 0) {
                        return result;
                    }
                }

                if (item instanceof EmojiStickerItem) {
                    item.setBitmap(image);
                }
            }

            return 0;
        }
    }

    /**
     * False until a task exists, so calls made before the first save never count as cancelled.
     */
    private boolean isSaveCancelled() {
        return this.saveTask != null && this.saveTask.isCancelled();
    }

    /**
     * onSaveStarted gets whether a new render task starts; onResult gets a code (0 on success) and
     * the saved image path as its message.
     */
    public interface OnBrushDoneListener {
        void onResult(int errCode, String message);

        void onSaveStarted(boolean isSaving);
    }

    /**
     * Supplies the paths that CutoutUtils.createSavePath uses when no save path has been set.
     */
    public interface OnBrushListener {
        String getSourcePath();

        String getOutputPath();
    }

    private class SaveTask extends AsyncTaskBase {
        private OnBrushDoneListener listener;

        SaveTask(OnBrushDoneListener listener) {
            this.listener = listener;
        }

        @Override
        protected Object doInBackground(Object[] voids) {
            // applySaveResult runs even after a cancel, so the item cleanup always happens; only
            // the collage refresh is skipped.
            int code = ItemTouchListener.this.saveImageWithSizes(ItemTouchListener.this.savedImagePath);
            if (!this.isCancelled()) {
                ItemTouchListener.this.refreshCollage();
            }

            ItemTouchListener.this.applySaveResult(code);
            return code;
        }

        @Override
        protected void onPostExecute(Object result) {
            // A cancelled task reports nothing, but it still clears the listener and the shared
            // instance.
            if (!this.isCancelled() && this.listener != null) {
                this.listener.onResult((Integer) result, ItemTouchListener.this.savedImagePath);
            }

            this.listener = null;
            ItemTouchListener.instance = null;
        }
    }
}
