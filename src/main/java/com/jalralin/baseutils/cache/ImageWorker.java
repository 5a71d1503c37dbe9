/*
 * Runs each image request through a memory lookup on the calling thread, a worker task for the
 * disk lookup and decode, and a post back to the main thread. The view's placeholder drawable
 * carries a weak link to its pending task. That link lets a newer request cancel an older one, and
 * lets a finished task check that it still owns the view before showing its bitmap. Subclasses
 * supply decodeBitmap and may install imageCache; with no cache, every request decodes.
 */
package com.jalralin.baseutils.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.jalralin.baseutils.file.Logger;
import com.jalralin.baseutils.thread.ThreadPool;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

/**
 * Loads bitmaps into ImageViews off the UI thread. A request first looks in the memory cache;
 * on a miss the view shows the loading image while a task on getExecutor() looks on disk, then
 * asks the subclass to decode, fills both caches and hands the bitmap to the view, unless the
 * view has been given another request meanwhile (as happens when list rows are recycled).
 */
public abstract class ImageWorker {
    private static final int FADE_IN_TIME = 200;

    protected final Context context;
    /**
     * Null until a subclass installs one; while it is null, nothing is cached and each load
     * decodes.
     */
    protected ImageCache imageCache;
    private int loadingResId;
    private boolean fadeInBitmap = true;
    /**
     * Bound to the main looper, so results reach views on the UI thread whichever thread decoded
     * them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected ImageWorker(Context context) {
        this.context = context;
    }

    /**
     * Per-request state handed to decodeBitmap; cancelled is set once the request's view has
     * moved on, so a slow decoder may stop early.
     */
    public static class LoadOptions {
        public volatile boolean cancelled;
    }

    /**
     * Decodes the data into a bitmap that fits within reqWidth x reqHeight; runs on a worker
     * thread. Returns null on failure.
     */
    protected abstract Bitmap decodeBitmap(Object data, int reqWidth, int reqHeight, LoadOptions options);

    protected Executor getExecutor() {
        return ThreadPool.BITMAP_EXECUTOR;
    }

    public void setFadeInBitmap(boolean fadeIn) {
        fadeInBitmap = fadeIn;
    }

    /**
     * The drawable or colour resource shown while an image loads.
     */
    public void setLoadingImage(int resId) {
        loadingResId = resId;
    }

    public void loadImage(Object data, ImageView imageView, int width, int height) {
        if (imageView == null) {
            return;
        }
        if (data == null) {
            // Cancelling first keeps a pending task from later overwriting the placeholder; this
            // placeholder carries no task.
            cancelWork(imageView);
            imageView.setImageDrawable(loadingDrawable(null));
            return;
        }
        // The size is part of the key, so one source at two sizes is cached twice, such as
        // "photo.jpg@200x200" and "photo.jpg@400x400".
        String key = String.valueOf(data) + "@" + width + "x" + height;
        Bitmap cached = imageCache != null ? imageCache.getFromMemory(key) : null;
        if (cached != null) {
            // A memory hit is shown at once, and any pending task for the view is cancelled so it
            // cannot replace the hit.
            cancelWork(imageView);
            imageView.setImageBitmap(cached);
            return;
        }
        LoadTask current = taskOf(imageView);
        if (current != null) {
            // The same request is already pending for this view, as when a row is bound twice, so
            // no second task starts.
            if (key.equals(current.key)) {
                return;
            }
            current.cancel();
        }
        LoadTask task = new LoadTask(data, key, imageView, width, height);
        // The placeholder is set before the task is queued, so when the task's result arrives the
        // view's drawable already points at it.
        imageView.setImageDrawable(loadingDrawable(task));
        getExecutor().execute(task);
    }

    private void cancelWork(ImageView imageView) {
        LoadTask task = taskOf(imageView);
        if (task != null) {
            task.cancel();
        }
    }

    private Drawable loadingDrawable(LoadTask task) {
        Drawable placeholder = null;
        if (loadingResId != 0) {
            try {
                // A missing or unusable resource falls back to the transparent placeholder instead
                // of failing the load.
                placeholder = ContextCompat.getDrawable(context, loadingResId);
            } catch (RuntimeException e) {
                placeholder = null;
            }
        }
        if (placeholder == null) {
            placeholder = new ColorDrawable(Color.TRANSPARENT);
        }
        return new LoadingDrawable(placeholder, task);
    }

    private static LoadTask taskOf(ImageView imageView) {
        // Once a bitmap is shown, the drawable is no longer a LoadingDrawable, so the view has no
        // pending task.
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof LoadingDrawable) {
            return ((LoadingDrawable) drawable).task();
        }
        return null;
    }

    private void show(ImageView imageView, Bitmap bitmap) {
        if (fadeInBitmap) {
            TransitionDrawable td = new TransitionDrawable(new Drawable[]{
                    new ColorDrawable(Color.TRANSPARENT),
                    new BitmapDrawable(context.getResources(), bitmap)});
            imageView.setImageDrawable(td);
            td.startTransition(FADE_IN_TIME);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    private final class LoadTask implements Runnable {
        final Object data;
        final String key;
        final int width;
        final int height;
        /**
         * Weak, so a queued task does not keep a closed screen's view alive.
         */
        final WeakReference<ImageView> viewRef;
        final LoadOptions options = new LoadOptions();

        LoadTask(Object data, String key, ImageView view, int width, int height) {
            this.data = data;
            this.key = key;
            this.width = width;
            this.height = height;
            this.viewRef = new WeakReference<>(view);
        }

        void cancel() {
            options.cancelled = true;
        }

        @Override
        public void run() {
            // A task cancelled before a worker picks it up does no I/O at all.
            if (options.cancelled) {
                return;
            }
            Bitmap bitmap = null;
            if (imageCache != null) {
                bitmap = imageCache.getFromDisk(key);
            }
            // Checked again after the disk read, so a cancel during it skips the decode.
            if (bitmap == null && !options.cancelled) {
                try {
                    bitmap = decodeBitmap(data, width, height, options);
                } catch (OutOfMemoryError e) {
                    Logger.error("ImageWorker", "decode failed", e);
                }
                if (bitmap != null && imageCache != null) {
                    // Only fresh decodes are written to disk; a disk hit is not rewritten.
                    imageCache.addToDisk(key, bitmap);
                }
            }
            if (bitmap != null && imageCache != null) {
                // Stored in memory even if cancelled meanwhile, so a later request for the same
                // key hits.
                imageCache.addToMemory(key, bitmap);
            }
            final Bitmap result = bitmap;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ImageView view = viewRef.get();
                    // Shown only if the view still exists, this task was not cancelled, the view's
                    // placeholder still names this very task, and there is a bitmap.
                    if (view != null && !options.cancelled && taskOf(view) == LoadTask.this
                            && result != null) {
                        show(view, result);
                    }
                }
            });
        }
    }

    /** The loading image, which also remembers the task that will replace it. */
    private static final class LoadingDrawable extends InsetDrawable {
        /**
         * Weak, so the placeholder does not keep a finished task alive; task() then returns null,
         * which taskOf reads as no pending task.
         */
        private final WeakReference<LoadTask> taskRef;

        LoadingDrawable(Drawable placeholder, LoadTask task) {
            super(placeholder, 0);
            taskRef = new WeakReference<>(task);
        }

        LoadTask task() {
            return taskRef.get();
        }
    }
}
