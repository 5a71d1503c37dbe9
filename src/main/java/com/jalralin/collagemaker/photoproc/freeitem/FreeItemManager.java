/*
 * One lazily built instance, reached through getInstance, carries the free collage between screens
 * until clear drops it. count follows whichever list changed last: setItems sets it from the
 * items, and the path methods set it from the paths. The two lists are kept apart, and only
 * removeImage edits both. Changes to either list set modified; reset and setModified clear it.
 */
package com.jalralin.collagemaker.photoproc.freeitem;

import android.net.Uri;

import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The free collage's state that outlives its screens: the picked photos and their paths, the
 * canvas ratio, the background, and the items kept while the canvas is rebuilt.
 */
public class FreeItemManager {
    private static FreeItemManager instance;

    private ArrayList<String> filePaths;
    private ArrayList<FreeImageItem> items = new ArrayList<>();
    private int count;
    private float ratio = 1.0f;
    private boolean fullScreen;
    private FreeBackgroundItem backgroundItem;
    private List<GraphicItem> savedItems;
    private boolean restoreItems;
    private boolean modified;
    private boolean needReload;

    private FreeItemManager() {
    }

    /**
     * Synchronized so two threads calling at once cannot each build an instance.
     */
    public static synchronized FreeItemManager getInstance() {
        if (instance == null) {
            instance = new FreeItemManager();
        }
        return instance;
    }

    /**
     * Drops all state; the next getInstance starts afresh.
     */
    public static synchronized void clear() {
        // A reference taken earlier still points at the old instance and keeps its state.
        instance = null;
    }

    /**
     * Back to a fresh canvas: square, not full screen, no kept items, a new background.
     */
    public void reset() {
        // Paths, items, count and restoreItems are left as they are; only the canvas layout,
        // background, kept items and the two flags go.
        ratio = 1.0f;
        fullScreen = false;
        backgroundItem = null;
        savedItems = null;
        modified = false;
        needReload = false;
    }

    public synchronized FreeBackgroundItem getBackgroundItem() {
        if (backgroundItem == null) {
            backgroundItem = new FreeBackgroundItem();
        }
        return backgroundItem;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** With more than one photo, each is drawn in its frame. */
    public boolean isMultiMode() {
        // For example, a count of 1 gives false and 2 gives true; 0 also gives false.
        return count > 1;
    }

    public ArrayList<FreeImageItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<FreeImageItem> items) {
        // null is taken as an empty list, so count becomes 0 and getItems never returns null
        // afterwards.
        this.items = items != null ? items : new ArrayList<FreeImageItem>();
        count = this.items.size();
        modified = true;
    }

    /** The paths in picking order; null when none were set. */
    public ArrayList<String> getFilePaths() {
        return filePaths;
    }

    public void setFilePaths(List<String> paths) {
        // Copied, so later changes to the caller's list do not reach the manager. null clears the
        // paths but leaves count alone.
        filePaths = paths != null ? new ArrayList<>(paths) : null;
    }

    public void addFilePaths(ArrayList<String> paths) {
        if (filePaths == null) {
            filePaths = new ArrayList<>();
        }
        // paths must not be null. Duplicates are kept, and count becomes the path count: two
        // stored and three added gives 5.
        filePaths.addAll(paths);
        count = filePaths.size();
        modified = true;
    }

    public void removeFilePath(String path) {
        // remove drops only the first equal path; count and modified change only when one was
        // found.
        if (filePaths != null && filePaths.remove(path)) {
            count = filePaths.size();
            modified = true;
        }
    }

    /**
     * Forgets the photo behind uri, both its path and its item.
     */
    public void removeImage(Uri uri) {
        if (uri == null) {
            return;
        }
        String path = uri.getPath();
        // count is taken from the paths here; removing items below does not change it.
        removeFilePath(path);
        Iterator<FreeImageItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            FreeImageItem item = iterator.next();
            // Every item whose path matches goes, unlike the path list, where only the first copy
            // is removed.
            if (item != null && path != null && path.equals(item.getFilePath())) {
                iterator.remove();
            }
        }
    }

    /** Width over height of the canvas. */
    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    /** True when the canvas takes the whole screen instead of a ratio. */
    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /** True puts the canvas back to its default layout: square, not full screen. */
    public void setUseDefaultLayout(boolean useDefaultLayout) {
        // false leaves ratio and fullScreen unchanged.
        if (useDefaultLayout) {
            ratio = 1.0f;
            fullScreen = false;
        }
    }

    public List<GraphicItem> getSavedItems() {
        return savedItems;
    }

    public void setSavedItems(List<GraphicItem> savedItems) {
        this.savedItems = savedItems;
    }

    public boolean isRestoreItems() {
        return restoreItems;
    }

    public void setRestoreItems(boolean restoreItems) {
        this.restoreItems = restoreItems;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public void setNeedReload(boolean needReload) {
        this.needReload = needReload;
    }
}
