/*
 * Renders the free-style collage into an image file on a background thread and records analytics
 * events about its content. save() logs the features in use, then starts a worker. The worker
 * calls saveImage, which opens an output file and allocates a bitmap scaled from the canvas size
 * to saveWidth. saveImage then fills the bitmap through drawFreeItems and compresses it. The
 * worker stores the result code and path for later reads and notifies the callback. If memory runs
 * out, the worker lowers saveWidth one step and posts a message to the handler, which calls save()
 * again.
 */
package com.jalralin.collagemaker.photoproc.freeitem;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.util.BitmapUtils;
import com.jalralin.collagemaker.util.CutoutUtils;
import com.jalralin.collagemaker.util.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import photocollage.photoeditor.photocollageeditos.R;

public class FreeSaveManager {
    /**
     * The handler runs a retried save() when it receives message 1.
     */
    protected Handler handler;
    private SaveCallback callback;
    private int canvasHeight;
    private int canvasWidth;
    /**
     * Holds the first element of saveImage's result. It is empty before any save finishes and
     * keeps its old value when a save ends in out-of-memory.
     */
    private String resultCode;
    /**
     * Set through setSaveWidth before save(). It is lowered step by step when rendering runs out
     * of memory.
     */
    private int saveWidth;
    /**
     * Written only when saveImage returns code "0". It keeps its previous value on failure.
     */
    private String savedPath;
    public Activity activity;


    /**
     * Note the argument order: height comes before width.
     */
    public FreeSaveManager(Activity activity, int height, int width,
                           SaveCallback saveCallback) {
        this.resultCode = "";
        // The no-argument Handler constructor binds to the Looper of the thread that constructs
        // the manager. That thread must have a Looper, and retried saves run on it.
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: {
                        FreeSaveManager.this.save();
                        break;
                    }
                }
            }
        };
        this.activity = activity;
        this.canvasWidth = width;
        this.canvasHeight = height;
        this.callback = saveCallback;
    }

    /**
     * After this, progress and finish notifications are dropped, but a running save continues.
     */
    public void clearCallback() {
        this.callback = null;
    }

    /**
     * Logs analytics events describing the collage, reports 10 on the calling thread, then renders
     * and writes on a new thread. Results are read through getResultCode and getSavedPath after
     * onSaveFinished.
     */
    public void save() {
        FreeItemManager manager = FreeItemManager.getInstance();
        ViewUtils.logSelectContent(this.activity, "Save_Mode", "FreeStyle");
        if (AppConfig.fromShare) {
            ViewUtils.logSelectContent(this.activity, "Save_From_Share", "FreeStyle");
        }
        ViewUtils.logSelectContent(this.activity, "Save_Feature", "PhotoCount/" + manager.getCount());
        if (manager.isFullScreen()) {
            ViewUtils.logSelectContent(this.activity, "Save_Feature", "Ratio/Full");
        } else {
            ViewUtils.logSelectContent(this.activity, "Save_Feature", "Ratio/" + manager.getRatio());
        }
        // Emoji items give a material name from their sticker URI, and text items give one from
        // their font name. Items with a null name are skipped.
        for (final GraphicItem graphicItem : ItemUtils.getAllItems()) {
            String materialName = null;
            if (graphicItem instanceof EmojiItem) {
                materialName = androidx.core.app.c_2.materialName(((EmojiItem) graphicItem).getStickerUri().toString());
            } else if (graphicItem instanceof TextItem) {
                materialName = androidx.core.app.c_2.materialName(((TextItem) graphicItem).getFontName());
            }
            if (materialName != null) {
                ViewUtils.logSelectContent(this.activity, "Save_Feature_Material", materialName);
            }
        }
        // The background material id is logged only when a background item exists and a stored id
        // is present.
        if (FreeItemManager.getInstance().getBackgroundItem() != null) {
            final String freeBgId = AppPreferences.getFreeBgId(this.activity);
            if (freeBgId != null) {
                ViewUtils.logSelectContent(this.activity, "Save_Feature_Material", freeBgId);
            }
        }
        if (ItemHolder.getInstance().textItems.size() != 0) {
            ViewUtils.logSelectContent(this.activity, "Save_Feature", "Text");
        }
        if (ItemHolder.getInstance().emojiItems.size() != 0) {
            ViewUtils.logSelectContent(this.activity, "Save_Feature", "Emoji");
        }
        if (ItemUtils.hasFullWidthText()) {
            ViewUtils.logSelectContent(this.activity, "Save_Feature", "Snap");
        }
        if (ItemUtils.hasAnimatedText()) {
            ViewUtils.logSelectContent(this.activity, "Save_Feature", "Text/Alpha");
        }
        if (ItemUtils.hasShadowedText()) {
            ViewUtils.logSelectContent(this.activity, "Save_Feature", "Text/Background");
        }
        if (ItemUtils.hasOutlineText()) {
            ViewUtils.logSelectContent(this.activity, "Save_Feature", "Text/Outline");
        }
        if (ItemUtils.hasShadowEnabledText()) {
            ViewUtils.logSelectContent(this.activity, "Save_Feature", "Text/Shadow");
        }
        // The filter event is logged at most once, when any free item has a filter type other than
        // 0.
        for (FreeItem freeItem : ItemUtils.getFreeItems()) {
            if (freeItem.getFilter().getFilterType() != 0) {
                ViewUtils.logSelectContent(this.activity, "Save_Feature", "Filter");
                break;
            }
        }
        // This progress report runs on the caller's thread. All later reports and onSaveFinished
        // come from the worker thread, except on a retry, when save() itself runs on the handler's
        // thread.
        reportProgress(10);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupt only cuts this one-second pause short. The save still proceeds.
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    FreeSaveManager.this.reportProgress(15);
                    final FreeSaveManager saveManager = FreeSaveManager.this;
                    final int width = FreeSaveManager.this.saveWidth;
                    FreeSaveManager.this.getSaveFormat();
                    // Format 2 makes saveImage write JPEG. PNG is used only for 1.
                    final String[] saveImage = saveManager.saveImage(width, 2);
                    if (saveImage != null) {
                        FreeSaveManager.this.resultCode = saveImage[0];
                        // Success requires both code "0" and a non-empty path. Anything else is
                        // logged as a failure.
                        if (saveImage[0] == null || !saveImage[0].equals("0")) {
                            ViewUtils.logSelectContent(FreeSaveManager.this.activity, "Save_Result_Free", "Failed");
                        } else {
                            FreeSaveManager.this.savedPath = saveImage[1];
                            if (FreeSaveManager.this.savedPath == null || FreeSaveManager.this.savedPath.equals("")) {
                                ViewUtils.logSelectContent(FreeSaveManager.this.activity, "Save_Result_Free", "Failed");
                            } else {
                                ViewUtils.logSelectContent(FreeSaveManager.this.activity, "Save_Result_Free", "Success");
                            }
                        }
                    } else {
                        ViewUtils.logSelectContent(FreeSaveManager.this.activity, "Save_Result_Free", "Failed");
                    }
                    // The callback runs on this worker thread, so UI work in it must be posted to
                    // the main thread.
                    if (FreeSaveManager.this.callback != null) {
                        FreeSaveManager.this.callback.onSaveFinished();
                    }
                } catch (OutOfMemoryError e3) {
                    // Out-of-memory errors reach here from saveImage, which rethrows them after
                    // deleting the partial file.
                    Logger.log("FreeSaveManager", "oom when doSave");
                    System.gc();
                    System.gc();
                    // retry the save with the next smaller width
                    if (FreeSaveManager.this.saveWidth == 480) {
                        // The widths step down 2048, 1920, 1660, 1080, 1024, 720, 540, 480, 320.
                        // Each retry re-enters save() through the handler, so the analytics events
                        // are logged again.
                        FreeSaveManager.this.saveWidth = 320;
                        // Message 1 makes the handler call save() with the reduced width.
                        FreeSaveManager.this.handler.sendEmptyMessage(1);
                    } else if (FreeSaveManager.this.saveWidth == 540) {
                        FreeSaveManager.this.saveWidth = 480;
                        FreeSaveManager.this.handler.sendEmptyMessage(1);
                    } else if (FreeSaveManager.this.saveWidth == 720) {
                        FreeSaveManager.this.saveWidth = 540;
                        FreeSaveManager.this.handler.sendEmptyMessage(1);
                    } else if (FreeSaveManager.this.saveWidth == 1024) {
                        FreeSaveManager.this.saveWidth = 720;
                        FreeSaveManager.this.handler.sendEmptyMessage(1);
                    } else if (FreeSaveManager.this.saveWidth == 1080) {
                        FreeSaveManager.this.saveWidth = 1024;
                        FreeSaveManager.this.handler.sendEmptyMessage(1);
                    } else if (FreeSaveManager.this.saveWidth == 1660) {
                        FreeSaveManager.this.saveWidth = 1080;
                        FreeSaveManager.this.handler.sendEmptyMessage(1);
                    } else if (FreeSaveManager.this.saveWidth == 1920) {
                        FreeSaveManager.this.saveWidth = 1660;
                        FreeSaveManager.this.handler.sendEmptyMessage(1);
                    } else if (FreeSaveManager.this.saveWidth == 2048) {
                        FreeSaveManager.this.saveWidth = 1920;
                        FreeSaveManager.this.handler.sendEmptyMessage(1);
                    } else if (FreeSaveManager.this.saveWidth > 2048) {
                        // Any width above 2048 first drops straight to 2048. For example, 3000
                        // becomes 2048.
                        FreeSaveManager.this.saveWidth = 2048;
                        FreeSaveManager.this.handler.sendEmptyMessage(1);
                    } else if (FreeSaveManager.this.callback != null) {
                        // A width off the ladder, such as 320 or 1500, ends without retry.
                        // resultCode is left from before.
                        FreeSaveManager.this.callback.onSaveFinished();
                    }
                    e3.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * "0" means saved, "1" means the fallback file could not be created, "2" means the save folder
     * could not be made, "3" means no space left and "-1" means any other failure.
     */
    public String getResultCode() {
        return this.resultCode;
    }

    /**
     * The width is stored as given. The output height is derived from it in saveImage using the
     * canvas aspect ratio.
     */
    public void setSaveWidth(final int saveWidth) {
        Log.v("FreeSaveManager", "setSaveWidth : " + saveWidth);
        this.saveWidth = saveWidth;
    }

    public String getSavedPath() {
        return this.savedPath;
    }

    /**
     * Always 2, which saveImage treats as JPEG.
     */
    public int getSaveFormat() {
        return 2;
    }

    /**
     * Safe to call after clearCallback; it does nothing then.
     */
    private void reportProgress(final int n) {
        if (this.callback != null) {
            this.callback.onProgress(n);
        }
    }

    /**
     * Deletes the file at str if it exists. A null path or any exception is ignored apart from
     * printing.
     */
    private void deleteFile(final String str) {
        if (str != null) {
            try {
                final File file = new File(str);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Writes the rendered collage and returns a two-element array of {code, path}, with codes as
     * listed at getResultCode. Format n 1 means PNG; anything else means JPEG. Out-of-memory
     * errors are rethrown after the partial file is removed.
     */
    private String[] saveImage(final int saveWidth, final int n) {
        Bitmap bitmap = null;
        String saveImagePath = null;
        Exception exception;
        saving:
        {
            try {
                final String savePath = AppPreferences.savePath(this.activity);
                final File file = new File(savePath);
                if (!file.exists() && !file.mkdirs()) {
                    // On API 19, a folder that mkdirs could not create is retried through
                    // ExternalFileWriter and the content resolver.
                    if (Build.VERSION.SDK_INT == 19) {
                        final ExternalFileWriter externalFileWriter = new ExternalFileWriter(this.activity.getContentResolver(), file);
                        try {
                            externalFileWriter.createDirectory();
                        } catch (Exception ex3) {
                            ex3.printStackTrace();
                            // Code "2" carries the folder path that could not be created.
                            return new String[]{"2", savePath};
                        }
                    } else {
                        return new String[]{"2", savePath};
                    }
                }
                this.reportProgress(20);
                Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                if (n == 1) {
                    compressFormat = Bitmap.CompressFormat.PNG;
                }
                this.reportProgress(25);
                // The output path comes from CutoutUtils. createNewFile failing here is tolerated,
                // because the checks below choose another way to open the file.
                File file2 = new File(CutoutUtils.getSaveFilePath(this.activity, false));
                try {
                    file2.createNewFile();
                } catch (IOException ex2) {
                    ex2.printStackTrace();
                }
                saveImagePath = file2.getAbsolutePath();
                this.reportProgress(30);
                OutputStream outputStream;
                // A directly writable file gets a plain stream. Otherwise a stream is requested
                // from ExternalFileWriter.
                if (file2.isFile() && file2.canWrite()) {
                    outputStream = new FileOutputStream(file2);
                } else {
                    outputStream = null;
                    try {
                        outputStream = new ExternalFileWriter(this.activity.getContentResolver(), file2).openOutputStream();
                        if (outputStream == null) {
                            throw new IOException("4.4 IOException");
                        }
                    } catch (Exception ex5) {
                        ex5.printStackTrace();
                        // fall back to a folder on the external storage root
                        final String str = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Photo Collage";
                        file2 = new File(str, FileUtils.generateFileName("PhotoCollage_", ".jpg"));
                        try {
                            file2.createNewFile();
                        } catch (IOException ex6) {
                            ex6.printStackTrace();
                            // Code "1" returns the configured save folder, not the fallback path
                            // that failed.
                            return new String[]{"1", file.getAbsolutePath()};
                        }
                        // The fallback folder becomes the stored save path, so later saves go
                        // there too.
                        AppPreferences.setSavePath(this.activity, str);
                        if (outputStream != null) {
                            outputStream.flush();
                            outputStream.close();
                        }
                        outputStream = new FileOutputStream(file2);
                    }
                }
                // The scale maps canvas units to output pixels. For example, a 720x960 canvas
                // saved at 1080 gives 1.5 and a height of 1440.
                final float n2 = saveWidth / (float) this.canvasWidth;
                final int saveHeight = (int) (this.canvasHeight * n2);
                final Bitmap saveBitmap = BitmapUtils.createBitmap(saveWidth, saveHeight, FreeItemState.BITMAP_CONFIG);
                try {
                    // A null bitmap is thrown as OutOfMemoryError. The inner catch takes only
                    // Exception, so the error reaches the outer handler, which leads the worker to
                    // retry smaller.
                    if (saveBitmap == null) {
                        outputStream.close();
                        this.deleteFile(saveImagePath);
                        throw new OutOfMemoryError("save createBitmap oom mWidth:" + saveWidth + " mHeight:" + saveHeight);
                    }
                    this.reportProgress(32);
                    // drawFreeItems reports progress 35, and its item decoding can also throw
                    // out-of-memory errors on the same path.
                    this.drawFreeItems(n2, saveWidth, saveHeight, saveBitmap);
                    this.reportProgress(70);
                    // Quality 100 applies to JPEG; PNG ignores it.
                    saveBitmap.compress(compressFormat, 100, outputStream);
                    this.reportProgress(80);
                    outputStream.flush();
                    outputStream.close();
                    this.reportProgress(85);
                    if (!saveBitmap.isRecycled()) {
                        saveBitmap.recycle();
                    } else {
                        bitmap = saveBitmap;
                    }
                } catch (Exception ex4) {
                    // A drawing or compress exception closes the stream and removes the partial
                    // file before the error is mapped to a code.
                    try {
                        outputStream.close();
                    } catch (IOException ex7) {
                    }
                    this.deleteFile(file2.getAbsolutePath());
                    exception = ex4;
                    bitmap = saveBitmap;
                    // Leaves the labeled block and goes to the recycle and error mapping below,
                    // skipping the success return.
                    break saving;
                }
                this.reportProgress(90);
                return new String[]{"0", file2.getAbsolutePath()};
            } catch (Exception ex) {
                // Exceptions thrown before the output bitmap exists, such as a failed
                // FileOutputStream, end up here with bitmap still null.
                exception = ex;
            } catch (OutOfMemoryError ex) {
                // The partial file is removed before the error is rethrown with a fixed message
                // for the worker.
                this.deleteFile(saveImagePath);
                ex.printStackTrace();
                throw new OutOfMemoryError("do save oom");
            }
        }
        // Frees the output bitmap kept by the inner catch, if it is not already recycled.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        exception.printStackTrace();
        // Prefixing an empty string turns a null message into "null", so the check does not throw.
        if (("" + exception.getMessage()).contains("No space")) {
            return new String[]{"3", ""};
        }
        return new String[]{"-1", ""};
    }

    /**
     * Paints the background and every free item onto the output bitmap at the given scale. Items
     * are drawn in ItemHolder order, so later items cover earlier ones. An item that cannot be
     * decoded throws, which fails the whole save.
     */
    private void drawFreeItems(float scale, int width, int height, Bitmap bitmap) {
        Canvas canvas;
        FreeBackgroundItem freeBackgroundItem;
        List<GraphicItem> allItems;
        NinePatchDrawable ninePatchDrawable;
        FreeItemBase freeItemBase;
        BitmapFactory.Options options;
        Bitmap itemBitmap;
        int n4;
        int n5;
        Bitmap filteredBitmap;

        canvas = new Canvas(bitmap);
        // Flags 7 enable anti-aliasing, bitmap filtering and dithering for every draw on this
        // canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 7));
        freeBackgroundItem = FreeItemManager.getInstance().getBackgroundItem();
        if (freeBackgroundItem != null) {
            // The background is sized to the output and drawn first, then restoreState is called
            // on it after drawing.
            freeBackgroundItem.setSaveSize(bitmap.getWidth(), bitmap.getHeight(), scale);
            freeBackgroundItem.drawOnBitmap(bitmap);
            freeBackgroundItem.restoreState();
        }
        this.reportProgress(35);
        allItems = ItemHolder.getInstance().allItems;
        // One nine-patch frame drawable is shared by every item drawn in this pass.
        ninePatchDrawable = (NinePatchDrawable) this.activity.getResources().getDrawable(R.drawable.a61);
        for (int i = 0; i < allItems.size(); i++) {
            final GraphicItem obj = allItems.get(i);
            if (obj instanceof FreeItemBase) {
                // Sizes and offsets below are changed on the object returned by createCopy, not on
                // the listed item itself.
                freeItemBase = ((FreeItemBase) obj).createCopy(this.activity);
                if (freeItemBase instanceof FreeItem) {
                    options = new BitmapFactory.Options();
                    // Each photo is decoded at its on-screen width times the save scale. For
                    // example, 300 at scale 1.5 gives 450 pixels.
                    itemBitmap = FreeItemUtils.decodeItemBitmap(freeItemBase.imagePath, (int) (freeItemBase.displayWidth * scale), options, ((FreeItem) freeItemBase).getCropFilter());
                    // A failed decode stops all further drawing and fails the save.
                    if (itemBitmap == null) {
                        throw new IllegalStateException("decode item bitmap failed: " + freeItemBase.imagePath);
                    }
                    if (itemBitmap.isRecycled()) {
                        throw new IllegalStateException("item bitmap recycled: " + freeItemBase.imagePath);
                    }
                    n4 = itemBitmap.getWidth();
                    n5 = itemBitmap.getWidth();
                    if (n5 < n4) {
                        itemBitmap = FreeItemUtils.scaleBitmap(itemBitmap, (float) n4 / n5);
                        if (itemBitmap == null || itemBitmap.isRecycled()) {
                            throw new IllegalStateException("scale item bitmap failed: " + freeItemBase.imagePath);
                        }
                    }
                    // The item's filter is applied to the decoded bitmap. The filtered result is
                    // the bitmap drawn.
                    filteredBitmap = ((FreeItem) freeItemBase).getFilter().apply(itemBitmap);
                    ((FreeItem) freeItemBase).setSaving(true);
                    ((FreeItem) freeItemBase).setSaveScale(scale);
                    // The copy is given the output size so it lays itself out on the saved image
                    // instead of the screen.
                    freeItemBase.layoutHeight = height;
                    freeItemBase.layoutWidth = width;
                    // Offsets are in canvas units and are multiplied by the same scale as the
                    // bitmap.
                    freeItemBase.offsetX *= scale;
                    freeItemBase.offsetY *= scale;
                    ((FreeItem) freeItemBase).setFrameDrawable(ninePatchDrawable);
                    ((FreeItem) freeItemBase).setBitmap(filteredBitmap, options.inSampleSize, true);
                    freeItemBase.draw(canvas);
                    // The filtered bitmap is released right after drawing, so only one item's
                    // pixels are held at a time.
                    BitmapUtils.recycle(filteredBitmap);
                }
            } else {
                // Items that are not FreeItemBase are not drawn here. Each one except a
                // GridContainerItem is handed the output bitmap through setBitmap.
                if (!(obj instanceof GridContainerItem)) {
                    obj.setBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Receives progress values from 10 to 90. onSaveFinished fires once per finished attempt, not
     * while an out-of-memory retry is pending. Both are mostly called from the worker thread.
     */
    public interface SaveCallback {
        void onProgress(int p0);

        void onSaveFinished();
    }
}
