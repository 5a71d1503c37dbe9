/*
 * Collects the settings for a save through setters; start then copies them, hands the work to one
 * background thread and reports back on the main thread. The save path, source path and trim
 * choice are cleared by every start, while the other settings stay for later saves. The worker
 * asks the editor view for its mask or result bitmap, trims it when needed, writes it with
 * writePng and, after a good write, also writes the view's source bitmap. setEditorView must be
 * called before start, or start reports code 1 at once.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.jalralin.collagemaker.photoproc.editorview.CutoutEditorView;
import com.jalralin.collagemaker.util.BitmapUtils;
import com.jalralin.collagemaker.util.CutoutUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;

/**
 * Saves what the cutout editor made, off the main thread, as a PNG: the cut-out photo, or for
 * photo-on-photo only its mask. Save mode 1 is a collage photo, 2 a photo over a new background
 * (kept in the result), 3 a sticker (trimmed to its visible part). The outcome goes to the
 * listener: 0 on success, 1 with no editor, 2 with nothing to save, 3 when writing failed.
 */
public class CutoutItem {

    /** Where and under what name a result without a set path goes. */
    public interface CutoutItemCallback {
        String getSavePath();

        String getFilePrefix();
    }

    public interface CutoutItemListener {
        void onLoadingChanged(boolean loading);

        void onSaveFinished(int result, String path);
    }

    /**
     * Made lazily, once, under the class lock; the context passed to getInstance is not kept.
     */
    private static CutoutItem instance;

    /**
     * Carries the outcome of a save back to the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single worker thread, so a second start waits until the first save has written its files.
     */
    private final ExecutorService executor = AsyncTaskBase.createExecutor(1);
    private CutoutEditorView editorView;
    private String savePath;
    private String sourcePath;
    private boolean photoOnPhoto;
    private boolean keepBackground;
    /**
     * Null means not chosen for this save; start then derives trimming from saveMode.
     */
    private Boolean cropTransparent;
    private int saveMode = 1;
    private boolean autoApply;
    private boolean editable = true;
    private boolean operable = true;

    private CutoutItem() {
    }

    public static synchronized CutoutItem getInstance(Context context) {
        if (instance == null) {
            instance = new CutoutItem();
        }
        return instance;
    }

    public void setEditorView(CutoutEditorView editorView) {
        this.editorView = editorView;
    }

    /** The file of the next result; without one it goes where the callback says. */
    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    /** A file the uncut photo is also written to, so the cut can be made again later. */
    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void setPhotoOnPhoto(boolean photoOnPhoto) {
        this.photoOnPhoto = photoOnPhoto;
    }

    public void setKeepBackground(boolean keepBackground) {
        this.keepBackground = keepBackground;
    }

    /** Whether the result is trimmed to its visible part; by default only stickers are. */
    public void setCropTransparent(boolean cropTransparent) {
        this.cropTransparent = cropTransparent;
    }

    public void setSaveMode(int saveMode) {
        this.saveMode = saveMode;
    }

    /** With auto apply the editor is cleared after a good save. */
    public void setAutoApply(boolean autoApply) {
        this.autoApply = autoApply;
    }

    /** Whether the editor takes touches again after the save. */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /** Whether the editor takes touches while saving. */
    public void setOperable(boolean operable) {
        this.operable = operable;
    }

    /**
     * Saves the editor's result. The paths set for this save are used once.
     */
    public void start(final CutoutItemListener listener, final CutoutItemCallback callback) {
        // Read once, so a view set while a save runs does not change which view that save uses.
        final CutoutEditorView view = editorView;
        if (view == null) {
            if (listener != null) {
                listener.onSaveFinished(1, null);
            }
            return;
        }
        // An explicit path wins; otherwise the callback builds one from its folder and prefix.
        // With neither, target stays null and the save ends with code 2.
        final String target = savePath != null ? savePath
                : callback != null ? CutoutUtils.buildSavePath(callback.getSavePath(), callback.getFilePrefix(), true) : null;
        final String source = sourcePath;
        final boolean maskOnly = photoOnPhoto;
        // Mode 2 always keeps the background, whatever setKeepBackground said.
        final boolean withBackground = keepBackground || saveMode == 2;
        // An explicit setCropTransparent choice overrides the mode: mode 3 with
        // setCropTransparent(false) is not trimmed, and mode 1 with true is.
        final boolean trim = cropTransparent != null ? cropTransparent : saveMode == 3;
        final boolean apply = autoApply;
        final boolean editableAfter = editable;
        // Cleared here, on the calling thread, so a second start without new setters falls back to
        // the callback's path and to mode-based trimming.
        savePath = null;
        sourcePath = null;
        cropTransparent = null;

        // The loading signal is sent synchronously; the early return for a missing view above
        // sends no loading signal at all.
        if (listener != null) {
            listener.onLoadingChanged(true);
        }
        // While saving, touches follow operable; editableAfter replaces this once the save is
        // reported.
        view.setEditable(operable);
        // The task reads only the final copies and the view, so setters called meanwhile affect
        // only the next save.
        executor.execute(() -> {
            int code = 0;
            // Mask-only saves ignore withBackground and are never trimmed.
            Bitmap result = maskOnly ? view.getMaskBitmap() : view.getResultBitmap(withBackground);
            if (result == null || target == null) {
                code = 2;
            } else {
                if (trim && !maskOnly) {
                    result = trimTransparent(result);
                }
                if (!writePng(result, target)) {
                    code = 3;
                }
                // Recycled whether or not writing worked; when trimmed, this is the cropped copy,
                // as the original was already recycled in trimTransparent.
                result.recycle();
                // The source copy is written only after a good save, and its own success or
                // failure never changes the result code.
                if (code == 0 && source != null && BitmapUtils.isValid(view.getSourceBitmap())) {
                    writePng(view.getSourceBitmap(), source);
                }
            }
            final int resultCode = code;
            // The listener hears loading end before the result, both on the main thread.
            mainHandler.post(() -> {
                view.setEditable(editableAfter);
                // The editor is cleared only after a successful save with auto apply on.
                if (apply && resultCode == 0) {
                    view.release();
                }
                if (listener != null) {
                    listener.onLoadingChanged(false);
                    listener.onSaveFinished(resultCode, resultCode == 0 ? target : null);
                }
            });
        });
    }

    /**
     * Returns false when the file cannot be opened or written, or when compress reports failure; a
     * failed mkdirs shows up as the stream failing to open.
     */
    private static boolean writePng(Bitmap bitmap, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The smallest part of bitmap that holds all its visible pixels; bitmap itself when it is all
     * visible or all clear.
     */
    private static Bitmap trimTransparent(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // One row buffer reused for every line keeps memory at w ints instead of a copy of the
        // whole image.
        int[] row = new int[w];
        // The start values lie outside the image, so the first visible pixel sets all four edges;
        // bottom stays -1 when no pixel is visible.
        int top = h, bottom = -1, left = w, right = -1;
        for (int y = 0; y < h; y++) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x++) {
                // Any alpha above zero counts as visible, so even a faint pixel keeps its row and
                // column.
                if (Color.alpha(row[x]) != 0) {
                    top = Math.min(top, y);
                    // Rows are visited top to bottom, so the last row holding a visible pixel is
                    // the bottom edge.
                    bottom = y;
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        if (bottom < 0 || (left == 0 && top == 0 && right == w - 1 && bottom == h - 1)) {
            return bitmap;
        }
        // Example: a 100x50 bitmap whose only visible pixels are at (10,5) and (20,30) gives left
        // 10, top 5, right 20 and bottom 30, so an 11x26 piece is cut starting at (10,5).
        Bitmap trimmed = Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
        // The caller gets only the new bitmap, so the original is freed here; when the original is
        // returned instead, nothing is recycled.
        bitmap.recycle();
        return trimmed;
    }
}
