/*
 * Replaces the image in one grid cell of the selected collage with the file at a given path,
 * loading it off the main thread and reporting the outcome to the callback. replaceItem first
 * checks the path, the item and the collage, and returns false with no state change if any check
 * fails. Otherwise it resets the gallery selection, starts the load and returns true at once. The
 * real result arrives later on the main thread through onReplaceResult, which gets true on success
 * and false on any error. The callback is cast to ImageGalleryPresenter at each use, so it must be
 * one.
 */
package com.jalralin.collagemaker.gesture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.presenter.ImageGalleryPresenter;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

import io.reactivex.functions.Action;

public class ItemReplaceHelper {

    /**
     * Typed as the marker interface but used only through casts to ImageGalleryPresenter.
     */
    private ItemReplaceCallback callback;
    /**
     * Taken from ItemUtils at construction; if it is null then, replaceItem tries ItemHolder's
     * selectedCollageItem.
     */
    private GridContainerItem gridContainer;

    private ItemReplaceHelper(Context context, ItemReplaceCallback callback) {
        // The context is only checked for null and is never stored.
        if (null == context || null == callback) {
            throw new IllegalArgumentException("context or callback may not be null");
        }
        this.callback = callback;
        this.gridContainer = ItemUtils.getSelectedCollage();
    }

    public static ItemReplaceHelper create(Context context, ItemReplaceCallback callback) {
        return new ItemReplaceHelper(context, callback);
    }

    @SuppressLint("CheckResult")
    public boolean replaceItem(GridImageItem item, String path) {
        // Empty paths and paths to missing files are rejected before any state changes.
        if (TextUtils.isEmpty(path) || !FileUtils.fileExists(path)) {
            Logger.log("ItemReplaceHelper", "processReplaceItem failed: path == null or file not exist");
            return false;
        }
        // The parameter is already typed GridImageItem, so this check only rejects a null item.
        if (!(item instanceof GridImageItem)) {
            Logger.log("ItemReplaceHelper", "processReplaceItem failed: item not a GridImageItem instance");
            return false;
        }
        if (this.gridContainer == null) {
            this.gridContainer = (GridContainerItem) ItemHolder.getInstance().selectedCollageItem;
        }
        if (this.gridContainer == null) {
            Logger.log("ItemReplaceHelper", "processReplaceItem failed: mGridContainerItem == null");
            return false;
        }

        ((ImageGalleryPresenter) callback).resetSelection();

        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<Boolean> emitter) {
                // Runs on the computation scheduler. The transform is kept only when the collage's
                // filter type equals the item's crop filter id. Rotation and both flips are reset
                // either way.
                item.update();
                if (gridContainer.getFilterType() == null
                        || !gridContainer.getFilterType().equals(item.getCropFilter().getId())) {
                    // 默认情况下替换图片后不再保持上一张图片的变换
                    item.resetTransform();
                }
                item.rotateDegree(0f);
                item.setHFlip(false);
                item.setVFlip(false);
                item.setOrgFileUri(FileUtils.toUri(path));

                // initResult stays false if initImage throws OutOfMemoryError, so the catch block
                // calls update, requests a GC and retries initImage once; an error in that retry
                // is not caught here.
                boolean initResult = false;
                try {
                    // 必须先替换路径 然后 initImage 之后完成加载显示的图片才是替换后的图片
                    gridContainer.replaceFilePath(path, item.getIndex());
                    initResult = item.initImage();
                    Logger.log("ItemReplaceHelper", "replace item init result: " + initResult);
                } catch (OutOfMemoryError e) {
                    item.update();
                    System.gc();
                    Logger.log("ItemReplaceHelper", DimensionUtils.getStackTraceString(e));
                    if (!initResult) {
                        initResult = item.initImage();
                    }
                    Logger.log("ItemReplaceHelper", "occur OOM but again load, initResult:" + initResult);
                }
                // The background source is refreshed only after a successful load. A failed load
                // emits an error instead of a value, and the error consumer turns it into
                // onReplaceResult(false).
                if (initResult) {
                    gridContainer.updateBackgroundSource();
                }
                if (!initResult) {
                    emitter.onError(new Exception("replace item init failed"));
                    return;
                }
                emitter.onNext(true);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object result) {
                // The emitter only ever sends true, so this branch reports success.
                Boolean success = (Boolean) result;
                ((ImageGalleryPresenter) callback).onReplaceResult(success);
            }
        }, new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object throwable) {
                // Any error, including a failed init, is reported as false.
                final Throwable t = (Throwable) throwable;
                ((ImageGalleryPresenter) callback).onReplaceResult(false);
            }
        }, new Action() {
            @Override
            public void run() {
            }
        });
        // True means the replacement was started, not that it succeeded.
        return true;
    }

    /**
     * Declares no methods; replaceItem casts implementations to ImageGalleryPresenter.
     */
    public interface ItemReplaceCallback {

    }

}
