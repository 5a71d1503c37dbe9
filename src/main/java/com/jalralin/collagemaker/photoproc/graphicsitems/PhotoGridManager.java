/*
 * Loads photos into the selected collage grid and saves the composed collage to an image file,
 * through one shared instance whose load and save tasks both run on the same executor. Loading
 * converts the given paths and passes them, with a cell layout, to the grid container. The grid's
 * images are then initialised or reloaded in the background, and a template pack adds stickers and
 * texts placed by percentages of the static canvas rectangle. Saving first logs analytics about
 * the current edit, then renders every enabled item into a new bitmap at the first output size
 * that succeeds, stepping to the next size on failure or memory errors. Progress and results reach
 * callers through LoadCallback and SaveCallback, and cancellation is checked between drawing
 * steps.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.TextUtils;

import com.jalralin.baseutils.cache.BitmapCache2;
import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.baseutils.file.FontUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.baseutils.utils.Utils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageFrameFragment;
import com.jalralin.collagemaker.appdata.AnalyticsEvent;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.ColorData;
import com.jalralin.collagemaker.appdata.ImageLayoutUtils;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.storage.AppStorage;
import com.jalralin.collagemaker.store.items.CollagePackItem;
import com.jalralin.collagemaker.store.items.StickerItem;
import com.jalralin.collagemaker.util.BitmapUtils;
import com.jalralin.collagemaker.util.CutoutUtils;
import com.jalralin.collagemaker.util.ToastUtils;
import com.jalralin.collagemaker.util.ViewUtils;

import inshot.photoeditor.turbojpeg.TurboJpegEngine;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import photocollage.photoeditor.photocollageeditos.R;
import com.jalralin.baseutils.file.DimensionUtils;

public class PhotoGridManager {
    private static final String TAG = "PhotoGridManager";
    /**
     * Created lazily by getInstance and then reused, so every caller shares the same tasks,
     * callback and saved path.
     */
    private static PhotoGridManager instance;
    /**
     * LoadGridTask and SaveImageTask are both started on this executor, which AsyncTaskBase
     * creates with an argument of 1.
     */
    private final ExecutorService threadPool;
    private Context appContext;
    private Handler mainHandler;
    /**
     * Set by savePhotoGrid and set back to null once a result is delivered. Progress calls made
     * during drawing go to whatever callback is stored at that moment, and null simply skips them.
     */
    private SaveCallback saveCallback;
    /**
     * Kept across saves: when empty, savePhotoGrid builds it from SaveInfo, and when the file
     * already exists and the selected item is not locked, no new render happens.
     */
    private String savedPath;
    /**
     * The load in flight, replaced by each loadPhotoGrid call and dropped by cancelLoad.
     */
    private LoadGridTask loadTask;
    /**
     * Kept so cancelSave can stop the save in flight; it is not cleared when the save finishes.
     */
    private SaveImageTask saveTask;
    /**
     * Written by the save task when its background work begins and read by saveImageWithSize and
     * drawItemsOnBitmap to stop between steps once the task is cancelled. It is declared volatile
     * because it is written from a background task.
     */
    private volatile SaveImageTask runningSaveTask;
    /**
     * A pending crop set through setCropFilter. The next load task applies it to the selected
     * image and then sets it back to null; applyCanvasSize also checks it to re-lay-out that
     * image.
     */
    private ISCropFilter cropFilter;
    /**
     * Static canvas bounds with origin 0,0, set by setCanvasSize and applyCanvasSize. The load
     * task reads them to size and place template stickers and texts, so they must be set before a
     * template is loaded.
     */
    private static final android.graphics.Rect canvasRect = new android.graphics.Rect();

    /**
     * Only the application context is kept, so the long-lived instance holds no activity; the
     * main-looper handler delivers deferred load results.
     */
    private PhotoGridManager(Context context) {
        this.appContext = context.getApplicationContext();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.threadPool = AsyncTaskBase.createExecutor(1);
    }

    /**
     * Places the shared canvas at the origin with the given width and height; a later
     * applyCanvasSize overwrites it.
     */
    public static void setCanvasSize(int width, int height) {
        canvasRect.set(0, 0, width, height);
    }

    /**
     * Returns the shared field itself, not a copy, so a change made by a caller is seen
     * everywhere.
     */
    public static Rect getCanvasRect() {
        return canvasRect;
    }

    /**
     * Called after a save that was not cancelled: it refreshes the selected grid and removes
     * sticker items from the holder. A null grid skips only the refresh.
     */
    private void clearEditor() {
        ItemHolder itemHolder = ItemHolder.getInstance();
        GridContainerItem grid = (GridContainerItem) itemHolder.selectedCollageItem;
        if (grid != null) {
            grid.update();
        }
        itemHolder.clearStickerItems();
    }

    /**
     * True from loadPhotoGrid until the load task's onPostExecute or cancelLoad sets it false.
     */
    private boolean loading;

    public boolean isLoading() {
        return loading;
    }

    /**
     * Removing the callback after the cancel keeps any late result of the stopped task from
     * reaching the caller. With no task, this only resets the loading flag.
     */
    public void cancelLoad() {
        loading = false;
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask.setCallback(null);
            loadTask = null;
            Logger.d(TAG, "cancel PhotoGridLoadTask");
        }
    }

    /**
     * Any load is stopped first. The cleanup runs under the class lock that drawItemsOnBitmap
     * takes for each item, so the grid is not updated and stickers are not cleared while one item
     * is being drawn. Nothing beyond the load cancel happens when no save task is stored.
     */
    public void cancelSave() {
        cancelLoad();
        if (saveTask != null) {
            saveTask.cancel(true);
            saveTask = null;
            Logger.d(TAG, "cancel SaveImageTask");
            synchronized (PhotoGridManager.class) {
                ItemHolder itemHolder = ItemHolder.getInstance();
                GridContainerItem grid = (GridContainerItem) itemHolder.selectedCollageItem;
                if (grid != null) {
                    grid.update();
                }
                itemHolder.clearStickerItems();
            }
        }
    }

    /**
     * The first call creates the instance from its context; later calls ignore their argument and
     * return the same instance.
     */
    public static PhotoGridManager getInstance(Context context) {
        if (instance == null) {
            instance = new PhotoGridManager(context);
        }
        return instance;
    }

    public void setSavedPath(String savedPath) {
        this.savedPath = savedPath;
    }

    /**
     * Makes sure a grid container exists, then uses the first argument as grid padding and layout
     * width and the second as grid mode and layout height. Returns false when no grid was selected
     * and a new empty one had to be created and added.
     */
    public boolean applyCanvasSize(int padding, int size) {
        boolean exists = true;
        ItemHolder itemHolder = ItemHolder.getInstance();
        GridContainerItem grid = (GridContainerItem) itemHolder.selectedCollageItem;
        if (grid == null) {
            exists = false;
            grid = new GridContainerItem();
            itemHolder.addItem(grid);
        }

        grid.setGridPadding(padding);
        grid.setGridMode(size);
        grid.setLayoutWidth(padding);
        grid.setLayoutHeight(size);
        // With a single flipped photo and a crop pending, the selected image is bounded to the new
        // size and re-laid-out from its own layout points with zero offset and scale 1.
        if (ItemUtils.isCollageFlipped() && cropFilter != null) {
            GridImageItem item = ItemUtils.getSelectedCollageImage();
            if (item instanceof GridImageItem) {
                item.maxWidth = padding;
                item.maxHeight = size;
                item.setLayoutPoints(item.layout.getAllPoints(), 0.0F, 0.0F, 1.0F, padding, size, true);
            }
        }
        // The shared canvas ends up the same size as the grid layout.
        canvasRect.set(0, 0, padding, size);
        return exists;
    }

    /**
     * Returns 0 on success, 256 when the writable-storage check fails, 257 when the free-space
     * check fails, 261 when every output size failed, and 260 for an exception raised outside the
     * per-size attempts. Sizes are taken from CutoutUtils.SAVE_SIZES, starting at levelIdx.
     */
    private int saveWithFallback(String outputPath) {
        try {
            if (!androidx.core.app.c_2.isStorageWritable()) {
                Logger.d(TAG, "保存图片时发现SD卡未挂载");
                return 256;
            }

            String savePath = AppPreferences.savePath(appContext);
            // The free-space check is made against the configured save folder, with 10 as its
            // amount.
            if (!androidx.core.app.c_2.hasFreeSpace(savePath, 10L)) {
                Logger.d(TAG, "保存图片时发现没有充分的磁盘空间");
                return 257;
            }

            // Starts at index 0, or at 5 when the high-resolution preference is off or the
            // total-memory value is below 2048.
            int levelIdx = 0;
            if (!AppPreferences.isEnableHighResolution(appContext)
                    || androidx.core.app.c_2.getTotalMemoryMb(appContext) < 2048L) {
                levelIdx = 5;
            }

            // For a single flipped photo outside template mode, a start size above the photo's
            // display width is moved later. levelExpect ends as the start index plus the number of
            // later sizes that exceed the width: with sizes 4000, 3000, 2000, 1000, start 0 and
            // width 2500, only 3000 counts, so saving begins at index 1.
            if (ItemUtils.isCollageFlipped() && !AppConfig.isTemplateMode()) {
                ImageItem item = ItemUtils.getSelectedCollageImage();
                if (item != null && item.getDisplayWidth() < CutoutUtils.SAVE_SIZES[levelIdx]) {
                    int levelExpect = levelIdx;
                    while (levelIdx < CutoutUtils.SAVE_SIZES.length - 1) {
                        levelIdx++;
                        if (CutoutUtils.SAVE_SIZES[levelIdx] > item.getDisplayWidth()) {
                            levelExpect++;
                        }
                    }
                    levelIdx = levelExpect;
                }
            }

            // The doodle item is moved to the top of the drawing order, and item caches are
            // cleared before the large output bitmap is allocated.
            DoodleItem logo = ItemUtils.getDoodleItem();
            ItemHolder.getInstance().bringItemToFront(logo);

            ItemUtils.clearItemsCache();
            // fall back to the next, smaller output size whenever saving fails
            while (levelIdx < CutoutUtils.SAVE_SIZES.length) {
                try {
                    // A non-zero code, an OutOfMemoryError or any other Throwable from one size
                    // each move on to the next index; only a zero return ends in success. A
                    // cancelled save also returns 0 from saveImageWithSize, so it lands here as a
                    // success.
                    if (saveImageWithSize(CutoutUtils.SAVE_SIZES[levelIdx], outputPath) != 0) {
                        levelIdx++;
                        continue;
                    }
                } catch (OutOfMemoryError ignore) {
                    androidx.core.app.c_2.logOutOfMemory(TAG);
                    levelIdx++;
                    continue;
                } catch (Throwable ignore) {
                    levelIdx++;
                    continue;
                }
                Logger.d(TAG, "成功：保存图片");
                return 0;
            }
            // The loop only exits once levelIdx reaches the array length, so running out of sizes
            // always yields 261.
            if (levelIdx == CutoutUtils.SAVE_SIZES.length) {
                Logger.d(TAG, "失败：保存图片时降级到最小也发生OOM");
                return 261;
            }
        } catch (Exception e) {
            // Exceptions thrown by the checks before the loop are printed and reported, then fall
            // through to 260.
            e.printStackTrace();
            ToastUtils.reportException(e);
        }
        Logger.d(TAG, "失败：保存图片时发生其他异常");
        return 260;
    }

    /**
     * Stored until the next load task consumes it.
     */
    public void setCropFilter(ISCropFilter cropFilter) {
        this.cropFilter = cropFilter;
    }

    /**
     * A previous load that is not already cancelled is cancelled first, so only one LoadGridTask
     * is tracked. onLoadStart receives the path count, or -1 for a null list. When a pack item is
     * given, the task takes its layout from the pack instead of pointFs.
     */
    public void loadPhotoGrid(List<String> list, PointF[][] pointFs, CollagePackItem item,
                              boolean needReloadImage, LoadCallback callback, boolean doLoadFrame, BitmapCache2 bitmapPool) {
        Logger.d(TAG, "loadPhotoGridTask");
        if (this.loadTask != null && !this.loadTask.isCancelled()) {
            Logger.d(TAG,
                    "------------ Cancel thread, thread status:" + this.loadTask.getStatus() + "---------------");
            this.loadTask.cancel(true);
            this.loadTask = null;
        }

        loading = true;

        if (callback != null) {
            callback.onLoadStart(list != null ? list.size() : -1);
        }
        this.loadTask = new LoadGridTask(list, pointFs, item, needReloadImage, callback, doLoadFrame, bitmapPool);
        this.loadTask.executeOnExecutor(threadPool, new Void[0]);
    }

    /**
     * A new file is rendered only when nothing exists at savedPath or the selected item is locked;
     * otherwise the existing file is reported at once. onSaveStart tells the caller which of the
     * two will happen.
     */
    public void savePhotoGrid(SaveInfo photoInfo, SaveCallback callback) {
        this.saveCallback = callback;
        boolean selectedItemLocked = ItemUtils.isSelectedItemLocked();
        boolean exists = FileUtils.fileExists(savedPath);

        final boolean needSave = (!exists || selectedItemLocked);

        // Returns without any callback call, even though the callback has already been stored.
        if (photoInfo == null) {
            Logger.d(TAG, "savePhotoGridTask failed: callback == null");
            return;
        }
        // The path is built once and then kept, so later saves reuse it until setSavedPath changes
        // it.
        if (TextUtils.isEmpty(savedPath)) {
            savedPath = CutoutUtils.buildSavePath(photoInfo.getSaveName(), photoInfo.getSaveDir(), false);
        }
        Logger.d(TAG, "mSavedImagePath:" + savedPath);
        if (saveCallback != null) {
            saveCallback.onSaveStart(needSave);
            saveCallback.onSaveProgress(0);
        }

        if (needSave) {
            // From here until the task starts, the code only logs analytics describing the edit.
            // The render itself runs in SaveImageTask.
            ItemUtils.releaseCollageBitmap();
            String str = null;
            if (AppConfig.isEditMode()) {
                ViewUtils.logAnalyticsEvent(appContext, AnalyticsEvent.edit_save);
                str = "EditMode";
            } else if (AppConfig.isGridMode()) {
                ViewUtils.logAnalyticsEvent(appContext, AnalyticsEvent.grid_save);
                str = "CollageMode";
            } else if (AppConfig.isTemplateMode()) {
                ViewUtils.logAnalyticsEvent(appContext, AnalyticsEvent.templates_save);
                str = "TemplateMode";
            }

            if (str != null) {
                ViewUtils.logSelectContent(appContext, "Save_Mode", str);
            }

            ViewUtils.logAnalyticsEvent(appContext, AnalyticsEvent.total_save);
            // Null in template mode; otherwise it depends on whether a single flipped photo is
            // shown. It is used below as the key for the photo-on-photo event.
            String stringBuilder = AppConfig.isTemplateMode() ? null : ItemUtils.isCollageFlipped() ? "Save_Feature_Single" : "Save_Feature_Grid";
            if (AppConfig.fromShare) {
                ViewUtils.logSelectContent(appContext, "Save_From_Share", !photoInfo.isEditMode() ? "EditMode" : "CollageMode");
            }

            // A grid image whose original URI contains the tattoo temp folder marks the save as a
            // body edit.
            boolean isTattooMode = false;
            GridContainerItem graphicsItem = ItemUtils.getSelectedCollage();
            if (graphicsItem != null) {
                for (GridImageItem gridImageItem : graphicsItem.getGridItems()) {
                    if (gridImageItem.orgFileUri.toString().contains("/.tattooTemp/")) {
                        isTattooMode = true;
                        break;
                    }
                }
            }

            if (isTattooMode) {
                ViewUtils.logSelectContent(appContext, "Save_Feature", "Body");
            }

            // Logs one material name per emoji sticker, emoji and text font. For a grid container,
            // it logs the stored background id, or in template mode the custom background URI.
            // Grid mode 7 logs no background.
            for (GraphicItem item : ItemUtils.getAllItems()) {
                str = null;
                if (item instanceof EmojiStickerItem) {
                    EmojiStickerItem sticker = (EmojiStickerItem) item;
                    FileUtils.getFileName(sticker.getStickerUri().toString());
                    str = androidx.core.app.c_2.materialName(sticker.getStickerUri().toString());
                    sticker.hasStrokes();
                } else if (item instanceof EmojiItem) {
                    str = androidx.core.app.c_2.materialName(((EmojiItem) item).getStickerUri().toString());
                } else if (item instanceof TextItem) {
                    str = androidx.core.app.c_2.materialName(((TextItem) item).getFontName());
                } else if (item instanceof GridContainerItem) {
                    GridContainerItem gridContainerItem = (GridContainerItem) item;
                    if (gridContainerItem.getGridMode() != 7) {
                        if (!AppConfig.isTemplateMode()) {
                            str = AppPreferences.getBackgroundId(CollageMakerApplication.getAppContext(), ItemUtils.isCollageFlipped());
                        } else {
                            BackgroundItem backgroundItem = gridContainerItem.getBackgroundItem();
                            if (backgroundItem != null && backgroundItem.hasCustomUri()) {
                                str = androidx.core.app.c_2.materialName(backgroundItem.lastUri.toString());
                            }
                        }
                    }
                }
                if (str != null) {
                    ViewUtils.logSelectContent(appContext, "Save_Feature_Material", str);
                }
            }

            if (ItemHolder.getInstance().shapeItems.size() > 0) {
                ViewUtils.logSelectContent(appContext, stringBuilder, "Photo On Photo");
            }

            graphicsItem = ItemUtils.getSelectedCollage();
            if (graphicsItem != null && graphicsItem.isAnyItemModified()) {
                ViewUtils.logSelectContent(appContext, "Save_Feature", "Flip");
            }

            graphicsItem = ItemUtils.getSelectedCollage();
            if (graphicsItem != null && graphicsItem.hasItemOffset()) {
                ViewUtils.logSelectContent(appContext, "Save_Feature", "Rotate90");
            }

            graphicsItem = ItemUtils.getSelectedCollage();
            if (graphicsItem != null && graphicsItem.hasItemTilted()) {
                ViewUtils.logSelectContent(appContext, "Save_Feature", "RotateAngles");
            }

            // Each check below re-reads the selected collage and logs its feature only when the
            // grid exists and the condition holds.
            String str2 = "Position/";
            ViewUtils.logSelectContent(appContext, "Save_Feature", new StringBuilder().append(str2).append(ItemUtils.getCollageMode()).toString());
            graphicsItem = ItemUtils.getSelectedCollage();
            if (graphicsItem != null && graphicsItem.hasReadyItem()) {
                ViewUtils.logSelectContent(appContext, "Save_Feature", "ZoomIn");
            }

            graphicsItem = ItemUtils.getSelectedCollage();
            if (graphicsItem != null && graphicsItem.hasModifiedItem()) {
                ViewUtils.logSelectContent(appContext, "Save_Feature", "Position");
            }

            graphicsItem = ItemUtils.getSelectedCollage();
            if (graphicsItem != null && graphicsItem.hasGpuFilter()) {
                ViewUtils.logSelectContent(appContext, "Save_Feature", "Filter");
                Context context = appContext;
                String str3 = "Save_Feature";

                String str4 = "Filter/type-";
                ImageItem collageItem = ItemUtils.getSelectedCollage();
                // The filter type is cast to int, and -1 is logged when no collage is selected.
                ViewUtils.logSelectContent(context, str3, new StringBuilder().append(str4).append(collageItem != null ? (int) collageItem.gpuFilter.getFilterType() : -1).toString());
            }

            if (ItemHolder.getInstance().textItems.size() != 0) {
                ViewUtils.logSelectContent(appContext, "Save_Feature", "Text");
            }

            if (ItemHolder.getInstance().emojiItems.size() != 0) {
                ViewUtils.logSelectContent(appContext, "Save_Feature", "Emoji");
            }

            graphicsItem = ItemUtils.getSelectedCollage();
            if (graphicsItem != null && graphicsItem.hasCropFilter()) {
                ViewUtils.logSelectContent(appContext, "Save_Feature", "Crop");
            }

            // A frame name is looked up only for an index from 1 to length minus 1. Index 0 or an
            // out-of-range index logs "Frame:" with an empty name, and a missing resource is
            // printed and ignored.
            if (ItemUtils.isFrameLayout()) {
                int collageIndex = ItemUtils.getCollageIndex();
                str2 = "";
                ViewUtils.logSelectContent(appContext, "Save_Feature", "Frame");
                Context context2 = appContext;
                String str5 = "Save_Feature";
                String stringBuilder2 = new StringBuilder().append("Frame:").append(str2).toString();
                Context context3 = appContext;

                String frameName = "";
                try {
                    if (collageIndex > 0 && collageIndex < ColorData.frameResIds.length) {
                        frameName = context3.getResources().getResourceEntryName(ColorData.frameResIds[collageIndex]);
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }

                ViewUtils.logSelectContent(context2, str5, new StringBuilder().append(stringBuilder2).append(frameName).toString());
            }

            if (ItemUtils.getDoodleItem() != null) {
                ViewUtils.logSelectContent(appContext, "Save_Feature", "Doodle");
            }

            // A static flag kept by ItemUtils, not a property of the selected grid.
            if (ItemUtils.isDirty) {
                ViewUtils.logSelectContent(appContext, "Save_Feature", "AdjustDragGrid");
            }

            if (!ItemUtils.isCollageFlipped()) {
                ViewUtils.logSelectContent(appContext, "Save_Feature", "Collage");
            }

            if (!AppConfig.isMirrorMode()) {
                graphicsItem = ItemUtils.getSelectedCollage();
                if (graphicsItem != null && graphicsItem.getRadiusPercentage() != 0.0f) {
                    ViewUtils.logSelectContent(appContext, "Save_Feature", "Round");
                }
            }

            // Mode 7 logs only "Original"; other modes log colour, pattern and blur background
            // features, with the blur index and a custom-blur entry when a last URI exists.
            if (ItemUtils.isCollageMode7()) {
                ViewUtils.logSelectContent(appContext, "Save_Feature", "Original");
            } else {
                graphicsItem = ItemUtils.getSelectedCollage();
                if (graphicsItem != null && graphicsItem.isBackgroundLoaded()) {
                    ViewUtils.logSelectContent(appContext, "Save_Feature", "BGColor");
                }
                BackgroundItem backgroundItem = ItemUtils.getCollageBackground();
                if (backgroundItem != null && backgroundItem.isPatternMode()) {
                    ViewUtils.logSelectContent(appContext, "Save_Feature", "BGPattern");
                }
                graphicsItem = ItemUtils.getSelectedCollage();
                if (graphicsItem != null && graphicsItem.isBackgroundSet()) {
                    ViewUtils.logSelectContent(appContext, "Save_Feature", "BlurBg");
                    ViewUtils.logSelectContent(appContext, "Save_Feature", new StringBuilder().append("BlurBg/").append(ItemUtils.getCurrentIndex()).toString());
                    ImageItem collageItem = ItemUtils.getSelectedCollage();
                    if (collageItem != null && collageItem.lastUri != null) {
                        ViewUtils.logSelectContent(appContext, "Save_Feature", new StringBuilder().append("BlurBgCustom/").append(ItemUtils.getCurrentIndex()).toString());
                    }
                }
            }

            graphicsItem = ItemUtils.getSelectedCollage();
            if (graphicsItem != null && graphicsItem.getGridMode() == 1) {
                ViewUtils.logSelectContent(appContext, "Save_Feature", "Fit");
            }

            if (ItemUtils.hasFullWidthText()) {
                ViewUtils.logSelectContent(appContext, "Save_Feature", "Snap");
            }

            if (ItemUtils.hasAnimatedText()) {
                ViewUtils.logSelectContent(appContext, "Save_Feature", "Text/Alpha");
            }

            if (ItemUtils.hasShadowedText()) {
                ViewUtils.logSelectContent(appContext, "Save_Feature", "Text/Background");
            }

            if (ItemUtils.hasOutlineText()) {
                ViewUtils.logSelectContent(appContext, "Save_Feature", "Text/Outline");
            }

            if (ItemUtils.hasShadowEnabledText()) {
                ViewUtils.logSelectContent(appContext, "Save_Feature", "Text/Shadow");
            }

            StringBuilder append = new StringBuilder().append("Collage:");
            ViewUtils.logSelectContent(appContext, "Save_Feature", append.append(ItemUtils.getCollageImageCount()).toString());

            // Outside mirror mode, logs the file name of the template ratio drawable for the image
            // count, followed by a frame name for a single flipped photo. That name is "Original"
            // in mode 7, or the mask-shape frame name when its index is within
            // ImageFrameFragment.frameNames.
            str2 = "Template:";
            if (!AppConfig.isMirrorMode()) {
                Context context = appContext;
                String str6 = "Save_Feature";

                String stringBuilder3 = new StringBuilder().append(str2).append(FileUtils.getFileName(Utils.getTemplateRatio(appContext,
                        AppPreferences.getTemplateDrawableId(appContext, ItemUtils.getCollageImageCount())))).append(":").toString();
                Context context2 = appContext;
                String frameName = "";
                if (ItemUtils.isCollageFlipped() && context2 != null) {
                    if (ItemUtils.isCollageMode7()) {
                        frameName = "Original";
                    } else {
                        ImageItem collageItem = ItemUtils.getSelectedCollage();
                        if (ItemUtils.isCollageItem(collageItem)) {
                            int i = collageItem.maskShapeIndex;
                            if (i >= 0 && i < ImageFrameFragment.frameNames.length) {
                                frameName = context2.getString(ImageFrameFragment.frameNames[i]);
                            }
                        }
                    }
                }
                ViewUtils.logSelectContent(context, str6, new StringBuilder().append(stringBuilder3).append(frameName).toString());
            }

            ViewUtils.logSelectContent(appContext, "Save_Feature", new StringBuilder().append("TemplateRatioXY:").append(ItemUtils.loadTemplateRatio(appContext, ItemUtils.isCollageFlipped())).toString());
            // The task is stored for cancelSave before it starts on the shared executor.
            SaveImageTask asyncTask = new SaveImageTask();
            saveTask = asyncTask;
            asyncTask.executeOnExecutor(threadPool, new Void[0]);
            return;
        }
        // No render: reports 0 if the file is still there and 263 if it is gone, then drops the
        // callback.
        if (saveCallback != null) {
            if (FileUtils.fileExists(savedPath)) {
                saveCallback.onSaveResult(0, savedPath);
            } else {
                saveCallback.onSaveResult(263, savedPath);
            }
            this.saveCallback = null;
        }
    }

    /**
     * Computes the output dimensions from the requested size, capped at the photo's display width
     * for a mode-7 single photo outside template and mirror modes. Returns 0 on success or cancel
     * and 260 when writing fails. It throws InvalidParameterException when no size can be computed
     * and OutOfMemoryError when no bitmap is made; saveWithFallback catches both.
     */
    private int saveImageWithSize(int i, String str) {
        Logger.d(TAG, "SaveImageWithSize=" + i);
        Logger.d(TAG, "保存图片-期望大小：" + i);
        Point result = null;
        if (ItemUtils.isCollageMode7() && !AppConfig.isTemplateMode() && !AppConfig.isMirrorMode()) {

            ImageItem shape = ItemUtils.getSelectedCollageImage();
            if (shape != null) {
                result = CutoutUtils.computeSize(shape, Math.min(i, shape.getDisplayWidth()));
            }

        } else {
            result = CutoutUtils.computeSize(ItemUtils.getSelectedCollage(), i);
        }
        if (result == null) {
            throw new InvalidParameterException("ImageSize is null");
        }
        int imageWidth = result.x;
        int imageHeight = result.y;
        Logger.d(TAG, "保存图片-结果大小：[宽，高]=[" + imageWidth + ", " + imageHeight + "]");

        // Checked before the ARGB_8888 allocation, which takes 4 bytes per pixel, so 3000 by 3000
        // needs 36,000,000 bytes.
        boolean cancel = (runningSaveTask != null && runningSaveTask.isCancelled());
        if (cancel) {
            return 0;
        }

        Bitmap createBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        if (createBitmap == null) {
            throw new OutOfMemoryError("createbitmap == null");
        }
        try {
            // Progress 5 marks the bitmap as allocated; drawing fills the range from 5 to 95.
            if (saveCallback != null) {
                saveCallback.onSaveProgress(5);
            }

            drawItemsOnBitmap(createBitmap);
            System.gc();
        } catch (OutOfMemoryError e) {
            // The bitmap is recycled before the error is rethrown, so the attempt at the next size
            // has that memory back.
            BitmapUtils.recycle(createBitmap);
            System.gc();
            throw e;
        }
        // A cancel during drawing leaves a half-drawn bitmap, so it is freed instead of written.
        if (runningSaveTask != null && runningSaveTask.isCancelled()) {
            BitmapUtils.recycle(createBitmap);
            return 0;
        }
        boolean saveResult;
        try {
            // A single flipped photo in mode 7 is written as PNG at quality 100, which keeps the
            // alpha channel of the ARGB bitmap; everything else goes through the engine's other
            // save call with true as the last argument.
            if (ItemUtils.isCollageFlipped() && ItemUtils.isCollageMode7()) {
                saveResult = TurboJpegEngine.saveBitmap(createBitmap, Bitmap.CompressFormat.PNG, str, 100);
            } else {
                saveResult = TurboJpegEngine.saveBitmap(createBitmap, str, true);
            }
        } catch (final Exception e) {
            e.printStackTrace();
            return 260;
        }
        // A false result maps to 260, which makes saveWithFallback try the next size.
        if (!saveResult) {
            return 260;
        }
        createBitmap.recycle();
        System.gc();
        return 0;

    }

    /**
     * Draws enabled items in holder order: the grid container through its progress-reporting
     * export, and every other item through setBitmap. Returns 0 in all cases, including
     * cancellation.
     */
    private int drawItemsOnBitmap(Bitmap bitmap) {
        int progressRange = 0;
        for (GraphicItem item : ItemHolder.getInstance().allItems) {
            if (item.isEnabled()) {
                ++progressRange;
            }
        }
        // the grid container counts once per grid item instead of once as a whole
        int gridItemCount = ((GridContainerItem) ItemHolder.getInstance().selectedCollageItem).getItemCount() + 1;
        // The container is removed from the count and its images plus one are added instead. With
        // 3 enabled items and a 4-image grid, progressRange is 2, gridItemCount is 5 and
        // totalCount is 7. A grid drawn first gets start 5 and span 5/7 of 90, about 64.3.
        progressRange--;
        int totalCount = progressRange + gridItemCount;
        int drawItemCount = 0;
        for (GraphicItem item : ItemHolder.getInstance().allItems) {
            boolean cancel = (runningSaveTask != null && runningSaveTask.isCancelled());
            if (cancel) {
                return 0;
            }
            // Each item is drawn under the class lock that cancelSave also takes.
            synchronized (PhotoGridManager.class) {
                if (item.isEnabled()) {
                    if (item instanceof GridContainerItem) {
                        float total = totalCount;
                        ((GridContainerItem) item).exportToBitmapWithProgress(bitmap, saveCallback, drawItemCount / total * 90.0F + 5.0F,
                                gridItemCount / total * 90.0F);
                        drawItemCount += gridItemCount;
                    } else {
                        item.setBitmap(bitmap);
                        ++drawItemCount;
                        if (saveCallback != null) {
                            saveCallback.onSaveProgress((int) ((float) drawItemCount / totalCount * 90.0F + 5.0F));
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Runs saveWithFallback on the saved path, logs Cancelled, Failed or Success, and clears the
     * editor unless cancelled. It returns the result code for onPostExecute.
     */
    private class SaveImageTask extends AsyncTaskBase {
        @Override
        protected Object doInBackground(Object[] params) {
            runningSaveTask = this;
            int saveResult = saveWithFallback(savedPath);
            if (!AppConfig.isTemplateMode() && !AppConfig.isEditMode()) {
                AppConfig.isGridMode();
            }
            // Cancellation is checked before the code because a cancelled save still returns 0.
            if (isCancelled()) {
                ViewUtils.logSelectContent(appContext, "Save_Result", "Cancelled");
            } else {
                if (saveResult != 0) {
                    ViewUtils.logSelectContent(appContext, "Save_Result", "Failed");
                } else {
                    ViewUtils.logSelectContent(appContext, "Save_Result", "Success");
                }
            }

            if (!isCancelled())
                clearEditor();

            return saveResult;
        }

        @Override
        protected void onPostExecute(Object result) {
            Integer res = (Integer) result;
            if (!isCancelled() && saveCallback != null) {
                saveCallback.onSaveProgress(100);
                saveCallback.onSaveResult(res, savedPath);
                saveCallback = null;
            }
        }
    }

    /**
     * Supplies the name and folder for a newly built save path and the mode used in share
     * analytics.
     */
    public interface SaveInfo {
        String getSaveName();

        String getSaveDir();

        boolean isEditMode();
    }

    /**
     * Constructor state passes through onPreExecute, which sets up the grid, to doInBackground,
     * which loads images and template extras.
     */
    class LoadGridTask extends AsyncTaskBase {

        LoadCallback callback;
        private List<String> paths;
        PointF[][] pointFs;
        private boolean reloadImage;
        private boolean loadFrame;
        private ArrayList<String> frameList;
        private String framePath;
        private String frameDir;
        private CollagePackItem frameBean;
        /**
         * Captured in onPreExecute, before the selection is cleared, so a pending crop reaches the
         * right image.
         */
        private GridImageItem cropItem;

        /**
         * With a pack item, the layout points and frame list come from the pack, the template
         * ratio is saved, and the frame path is built in the pack's template folder. Without one,
         * the given points are used as they are.
         */
        public LoadGridTask(List<String> paths, PointF[][] pointFs, CollagePackItem item, boolean reloadImage, LoadCallback callback, boolean doLoadFrame, BitmapCache2 bitmapPool) {
            this.reloadImage = reloadImage;
            this.paths = paths;
            this.callback = callback;
            this.loadFrame = doLoadFrame;
            if (item != null) {
                if (this.paths == null) {
                    this.paths = new ArrayList<>();
                }
                this.frameBean = item;
                ItemUtils.saveTemplateRatio(appContext, frameBean.iconSize.getRatio(), frameBean.imageCount == 1);
                frameDir = AppStorage.getTemplateDir(frameBean.packageName) + "/";
                // The frame file is named "frame", with ".png" added unless the pack sets
                // noSuffix.
                framePath = frameDir + "frame" + (this.frameBean.noSuffix ? "" : ".png");
                androidx.core.util.Pair pair = ImageLayoutUtils.getLayoutPair(item);
                this.pointFs = (PointF[][]) pair.first;
                frameList = (ArrayList) pair.second;
                // Pads the path list with a drawable resource URI until there is one per layout
                // cell: four cells and two paths get two placeholders. If building the URI throws,
                // null is added instead.
                while (this.pointFs.length > this.paths.size()) {
                    Resources resources = appContext.getResources();
                    String resourceUri;
                    try {
                        resourceUri = "android.resource://" + resources.getResourcePackageName(R.drawable.a20) + "/"
                                + resources.getResourceTypeName(R.drawable.a20) + "/"
                                + resources.getResourceEntryName(R.drawable.a20);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        resourceUri = null;
                    }
                    this.paths.add(resourceUri);
                }
            } else {
                this.pointFs = pointFs;
            }
        }

        public void setCallback(LoadCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            Logger.d(TAG, "onPreExecute--Start execute LoadGridImageItemTask");
            ItemHolder itemHolder = ItemHolder.getInstance();
            // A returned crop belongs to the photo selected before the selection is cleared.
            cropItem = ItemUtils.getSelectedCollageImage();
            if (itemHolder.getSelectedItem() instanceof GridContainerItem) {
                itemHolder.deselectAll();
            }

            GridContainerItem grid = (GridContainerItem) itemHolder.selectedCollageItem;

            if (ItemUtils.isCollageItem(grid)) {
                grid.resetSelectedIndex();
                // Only a non-empty path list changes the grid. With several paths, stored
                // single-image background settings are applied when their mode is not -1. Shape
                // mode is then turned off, the background matrix reset and the saved frame
                // background cleared.
                if (this.paths != null && this.paths.size() > 0) {
                    if (this.paths.size() > 1) {
                        if (grid.isSingleItem()) {
                            int backgroundOpacity = AppPreferences.getSingleBackgroundMode(appContext);
                            int backgroundColor = AppPreferences.getSingleImageBgColor(appContext);
                            if (backgroundOpacity != -1) {
                                grid.setBackgroundOpacity(backgroundOpacity);
                                grid.getBackgroundItem().setBackgroundId(AppPreferences.getSingleBackgroundId(appContext), false);
                                if (backgroundColor != -1) {
                                    grid.setBgColor(backgroundColor);
                                }
                            }
                        }
                        grid.setShapeModeEnabled(false);
                        grid.getBackgroundItem().resetBackgroundMatrix();
                        AppPreferences.setBackgroundBeforeFrame(appContext, -1, -1);
                    }
                    List<String> rawPaths = new ArrayList<>();
                    // Resource URIs pass through unchanged; other strings are resolved to a file
                    // path when possible and kept as given otherwise.
                    for (String path : this.paths) {
                        if (path.startsWith("android.resource")) {
                            rawPaths.add(path);
                        } else {
                            String tmpUri = FileUtils.getPathFromUri(appContext, Uri.parse(path));
                            if (tmpUri != null) {
                                rawPaths.add(tmpUri);
                            } else {
                                rawPaths.add(path);
                            }
                        }
                    }
                    // Falls back to a default layout for the path count when no points were given
                    // or taken from a pack.
                    PointF[][] framePoints = this.pointFs;
                    if (framePoints == null) {
                        framePoints = ImageLayoutUtils.getDefaultLayout(this.paths.size());
                    }
                    // Mirror mode uses only the first path.
                    if (AppConfig.isMirrorMode()) {
                        Logger.info(TAG, "setMirrorInfo, Photo path size= " + rawPaths.size() + ", path =" + rawPaths.get(0));
                        grid.setMirrorInfo(rawPaths.get(0));
                    } else {
                        Logger.info(TAG, "setGridInfo, Photo paths size= " + rawPaths.size() + ", Pfs.length=" + framePoints.length);
                        grid.setGridInfo(rawPaths, framePoints, frameList, framePath);
                    }
                }
            }

            // onGridLoaded gets true for zero or one path, and false for several paths or a null
            // list. Progress 15 is also where the grid's own load progress starts.
            if (this.callback != null) {
                if (this.paths != null
                        && this.paths.size() <= 1) {
                    this.callback.onGridLoaded(true);
                } else {
                    this.callback.onGridLoaded(false);
                }
                this.callback.onLoadProgress(15);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            Logger.d(TAG, "doInBackground--Start execute LoadGridImageItemTask");
            boolean result = false;
            GridContainerItem grid = (GridContainerItem) ItemHolder.getInstance().selectedCollageItem;
            if (grid != null) {
                if (isCancelled()) {
                    Logger.d(TAG, "LoadGridImageItemTask cancelled and return false");
                    return false;
                } else {
                    // A pending crop filter applies to the selected image. It resets rotation,
                    // flips and matrices, and uses the image already loaded instead of reloading.
                    // It is consumed once and then set to null.
                    if (cropFilter != null) {
                        // The crop rotates the grid and the image to 0, clears flips and both
                        // matrices, and in a frame layout switches the image to position mode 2.
                        // reloadImage is forced to false so the image already loaded is reused.
                        Logger.d(TAG, "doInBackground--setCropFilter");
                        GridImageItem item = cropItem;
                        if (item instanceof GridImageItem) {
                            reloadImage = false;
                            grid.rotateDegree(0.0F);
                            grid.setCropFilter(cropFilter);
                            item.cropFilter = cropFilter;
                            item.rotateDegree(0.0F);
                            item.hFlip = false;
                            item.vFlip = false;
                            item.matrix.reset();
                            item.backgroundMatrix.reset();
                            if (ItemUtils.isFrameLayout()) {
                                item.positionMode = 2;
                                item.updateMatrixPoints();
                            }
                        }
                        cropFilter = null;
                    }
                    try {
                        if (!reloadImage) {
                            // Init uses the images already held by the grid items, while reload
                            // loads them again; both report progress starting from 15.
                            result = grid.initItemsWithProgress(callback, 15);
                            Logger.d(TAG, "GridContainerItem.init result: " + result);
                        } else {
                            result = grid.reloadItemsWithProgress(callback, 15);
                            Logger.d(TAG, "GridContainerItem.reloadImage result: " + result);
                        }
                    } catch (OutOfMemoryError e) {
                        // After an OOM, the grid is updated and gc requested, then a plain init or
                        // reload without progress is tried once. An error from that second attempt
                        // is not caught here.
                        grid.update();
                        System.gc();
                        Logger.d(TAG, DimensionUtils.getStackTraceString(e));
                        if (!result) {
                            if (reloadImage) {
                                result = grid.reloadImage();
                            } else {
                                result = grid.initImage();
                            }
                        }
                        Logger.d(TAG, "occur OOM but again load, initResult:" + result);
                    }
                    // The background source is refreshed only after a successful load.
                    if (result) {
                        grid.updateBackgroundSource();
                    }
                }
            }

            Logger.d(TAG, "mFrameBean = " + frameBean + ", mLoadFrame = " + loadFrame);

            // Template extras are added only when a pack was given and frame loading was
            // requested. currentFrame is set to the pack or cleared, depending on two checks on
            // its package name.
            if (frameBean != null && loadFrame) {
                if (androidx.core.app.c_2.c(appContext, frameBean.packageName)
                        && !androidx.core.app.c_2.i(appContext)) {
                    AppConfig.currentFrame = frameBean;
                } else {
                    AppConfig.currentFrame = null;
                }

                // Stickers with an empty name are skipped. Placement uses canvas percentages: on a
                // 1000 by 800 canvas, left 10, top 25 and right 40 give x 100, y 200 and a size
                // factor of 0.3.
                List<StickerItem> stickerItems = frameBean.stickerItems;
                if (stickerItems != null && stickerItems.size() > 0) {
                    for (StickerItem sticker : frameBean.stickerItems) {
                        if (!TextUtils.isEmpty(sticker.name)) {
                            EmojiItem emojiItem = new EmojiItem();
                            Rect rect = getCanvasRect();
                            emojiItem.setLayoutWidth(rect.width());
                            emojiItem.layoutHeight = rect.height();
                            Uri resUri = FileUtils.toUri(frameDir + sticker.name);
                            if (resUri != null) {
                                emojiItem.setCustomX((int) (rect.width() * sticker.left / 100f));
                                emojiItem.setCustomY((int) (rect.height() * sticker.top / 100f));
                                if (emojiItem.loadImage(resUri,
                                        (sticker.right - sticker.left) / 100.0f)) {
                                    emojiItem.saveState();
                                    ItemUtils.addItem(emojiItem);
                                    ItemUtils.setSelectedItemFlipped(true);
                                }
                            }
                        }
                    }
                }

                // Text items already present are resized to the canvas and re-laid-out before the
                // template texts are added.
                List<GraphicItem> textItems = ItemUtils.getTextItems();
                if (textItems != null && textItems.size() > 0) {
                    for (GraphicItem item : textItems) {
                        if (item instanceof TextItem) {
                            TextItem textItem = ((TextItem) item);
                            Rect rect = getCanvasRect();
                            textItem.setLayoutWidth(rect.width());
                            textItem.layoutHeight = rect.height();
                            textItem.refreshLayout();
                        }
                    }
                }

                // Template entries with empty text are skipped, and each one added becomes a type
                // 2 text.
                List<com.jalralin.collagemaker.store.items.TextItem> textItemList = frameBean.textItems;
                if (textItemList != null && textItemList.size() > 0) {
                    for (com.jalralin.collagemaker.store.items.TextItem data : frameBean.textItems) {
                        if (!TextUtils.isEmpty(data.text)) {
                            TextItem textItem = new TextItem();
                            textItem.setText(data.text);
                            Rect rect = getCanvasRect();
                            textItem.setLayoutWidth(rect.width());
                            textItem.layoutHeight = rect.height();

                            textItem.setType(2);
                            // A positive left value gives a width-locked text fitted into a box
                            // built from canvas percentages. Otherwise the text is moved to posX
                            // and posY percentages, with effects disabled and the shadow taken
                            // from the pack.
                            if(data.left > 0) {
                                textItem.setWidthLocked(true);
                                textItem.loadPreferences();
                                // A font file in the pack folder is used first; otherwise the name
                                // goes to FontUtils unchanged. In this branch the stored font name
                                // is the bare name in both cases.
                                if(!TextUtils.isEmpty(data.font)) {
                                    if(FileUtils.fileExists(frameDir + data.font)) {
                                        textItem.setTypeface(FontUtils.getTypeface(appContext, frameDir + data.font));
                                        textItem.setFontName(data.font);
                                    } else {
                                        textItem.setTypeface(FontUtils.getTypeface(appContext, data.font));
                                        textItem.setFontName(data.font);
                                    }
                                }
                                textItem.fitToBounds(rect.width() * data.left / 100.0f, rect.height() * data.top / 100.0f, rect.width() * data.right / 100.0f, rect.width() * data.bottom / 100.0f);
                                if(!TextUtils.isEmpty(data.alignment)) {
                                    // Layout.Alignment.valueOf throws IllegalArgumentException for
                                    // any name other than ALIGN_NORMAL, ALIGN_OPPOSITE or
                                    // ALIGN_CENTER.
                                    textItem.setAlignment(Layout.Alignment.valueOf(data.alignment));
                                }
                            } else {

                                textItem.disableEffects();

                                textItem.setTranslateX((int) (rect.width() * data.posX / 100.0f));
                                textItem.setTranslateY((int) (rect.height() * data.posY / 100.0f));
                                textItem.loadPreferences();

                                if (!TextUtils.isEmpty(data.alignment)) {
                                    textItem.setAlignment(Layout.Alignment.valueOf(data.alignment));
                                }
                                textItem.setShadowEnabled(data.shadow);
                                if(!TextUtils.isEmpty(data.font)) {
                                    // In this branch the stored font name is the full path when
                                    // the file is found in the pack folder.
                                    if(FileUtils.fileExists(frameDir + data.font)) {
                                        textItem.setTypeface(FontUtils.getTypeface(appContext, frameDir + data.font));
                                        textItem.setFontName(frameDir + data.font);
                                    } else {
                                        textItem.setTypeface(FontUtils.getTypeface(appContext, data.font));
                                        textItem.setFontName(data.font);
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(data.textColor)) {
                                // Color.parseColor accepts #RRGGBB, #AARRGGBB or a colour name and
                                // throws IllegalArgumentException for anything else.
                                textItem.setTextColor(Color.parseColor(data.textColor));
                            }
                            textItem.resetWidth();
                            ItemUtils.addItem(textItem);
                        }
                    }
                }

            }

            Logger.d(TAG, "Finished execute LoadGridImageItemTask");
            // A cancelled task posts DeferredCallback with its result to the main thread, but only
            // while a callback is attached. cancelLoad removes the callback, so a load stopped
            // that way posts nothing, while one cancelled by a newer loadPhotoGrid can.
            if (isCancelled()) {
                Logger.d(TAG, "Finished execute LoadGridImageItemTask : Cancelled");
                if (callback != null) {
                    mainHandler.post(new DeferredCallback(this, result));
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            // The loading flag is always cleared. The callback receives 100 and the result only
            // when an image is selected, with a null result reported as false, and is dropped in
            // every case.
            Boolean initResult = (Boolean) result;
            Logger.d(TAG, "execute result, initResult: " + initResult);
            loading = false;
            if (callback != null && ItemUtils.isImageSelected()) {
                callback.onLoadProgress(100);
                callback.onLoadResult(initResult != null ? initResult : false);
            }

            callback = null;
        }
    }


    /**
     * Calls arrive in this order: onLoadStart from loadPhotoGrid, then onGridLoaded and progress
     * 15 from onPreExecute. Load progress follows, and progress 100 with the result come last.
     */
    public interface LoadCallback {
        void onLoadStart(int count);

        void onLoadProgress(int progress);

        void onLoadResult(boolean success);

        void onGridLoaded(boolean single);
    }

    /**
     * onSaveStart(false) is followed directly by onSaveResult with no progress beyond 0.
     * resultCode 0 means the file at savedPath is valid; the other codes come from savePhotoGrid
     * and saveWithFallback.
     */
    public interface SaveCallback {
        void onSaveStart(boolean saveWillStart);

        void onSaveProgress(int progress);

        void onSaveResult(int resultCode, String savedPath);
    }

}
