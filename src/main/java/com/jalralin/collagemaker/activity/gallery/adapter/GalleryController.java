/*
 * A singleton shared by every gallery view: views register as listeners, call loadMedia, and
 * receive onLoadStart followed by their own copy of the grouped photos. Each scan runs on
 * ThreadPool.BACKGROUND_EXECUTOR, is stamped with a scanId and posts its result back through
 * mainHandler, where it is dropped unless it is still the newest. deliver also picks
 * selectedFolder, a static that views read through getSelectedFolder, starting from the folder
 * remembered in AppPreferences.
 */
package com.jalralin.collagemaker.activity.gallery.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.jalralin.baseutils.file.Logger;
import com.jalralin.baseutils.thread.ThreadPool;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.MediaFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

/**
 * Scans the device's photos in the background and hands them to the gallery views grouped by
 * folder. Every group starts with the camera cell at index 0; "/Recent" holds every photo, newest
 * first, and "/Google Photos" is an empty entry that opens the Google Photos picker. The last
 * result is kept, so a new load shows it at once (a preload at start makes the gallery open
 * full) and replaces it when its own scan ends.
 */
public class GalleryController {

    /**
     * Told when a scan starts and given its grouped result; all calls come on the main thread.
     */
    public interface GalleryChangeListener {
        /**
         * Called at the start of every loadMedia, before any cached result is handed out.
         */
        void onLoadStart();

        /**
         * Each call gets a fresh map and fresh lists, ordered by FOLDER_ORDER.
         */
        void setGroups(TreeMap<String, List<MediaFileInfo>> groups);

        void onPageChanged(int page);
    }

    private static final String TAG = "GalleryController";
    /**
     * "/Recent" comes first, so a gallery with no remembered folder opens it, then
     * "/Google Photos", then the folders by path.
     */
    private static final Comparator<String> FOLDER_ORDER = new Comparator<String>() {
        // Example: "/Recent" against "/DCIM" compares ranks 0 and 2, so "/Recent" sorts first; two
        // ordinary folders such as "/a/x" and "/a/y" fall through to String.compareTo.
        @Override
        public int compare(String a, String b) {
            int rankA = rank(a);
            int rankB = rank(b);
            return rankA != rankB ? Integer.compare(rankA, rankB) : a.compareTo(b);
        }

        private int rank(String folder) {
            if ("/Recent".equals(folder)) {
                return 0;
            }
            return "/Google Photos".equals(folder) ? 1 : 2;
        }
    };
    /**
     * Made lazily under the class lock in getInstance and never reset.
     */
    private static GalleryController instance;
    /**
     * The folder the gallery showed with the last result handed out; cleared when the gallery
     * views let go of the controller, so a new view never opens a folder it has no groups for.
     */
    private static String selectedFolder;

    /**
     * Posts scan results to the main thread, where the id check and deliver run.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * addListener refuses duplicates; loadMedia and deliver iterate over a copy, so a callback may
     * change the list.
     */
    private final List<GalleryChangeListener> listeners = new ArrayList<>();
    /**
     * The newest result passed to deliver, kept even when no listener was attached, so a later
     * loadMedia can show it at once.
     */
    private TreeMap<String, List<MediaFileInfo>> lastGroups;
    /** Bumped by every new scan and by cancelScan, so a stale scan's result is dropped. */
    private int scanId;

    private GalleryController() {
    }

    /**
     * The shared controller; a non-null listener is registered as addListener would.
     */
    public static synchronized GalleryController getInstance(GalleryChangeListener listener) {
        if (instance == null) {
            instance = new GalleryController();
        }
        if (listener != null) {
            instance.addListener(listener);
        }
        return instance;
    }

    public static boolean hasSelectedFolder() {
        return !TextUtils.isEmpty(selectedFolder);
    }

    public static String getSelectedFolder() {
        return selectedFolder;
    }

    public void addListener(GalleryChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Makes the given listener the only one; null detaches every listener.
     */
    public void setListener(GalleryChangeListener listener) {
        listeners.clear();
        selectedFolder = null;
        addListener(listener);
    }

    /**
     * Starts a scan of the photos of the given mime type ("image/*"). A scan already running is
     * replaced; the listeners hear onLoadStart, get the last result now if there is one, and
     * get the new groups when the scan ends.
     */
    public void loadMedia(final String mimeType) {
        // The id is fixed before the background work starts; a later loadMedia or cancelScan
        // raises scanId, and this scan's result is then dropped.
        final int id = ++scanId;
        for (GalleryChangeListener listener : new ArrayList<>(listeners)) {
            listener.onLoadStart();
        }
        final Context context = CollageMakerApplication.getAppContext();
        // Handed out synchronously, right after onLoadStart.
        if (lastGroups != null) {
            deliver(context, lastGroups);
        }
        ThreadPool.BACKGROUND_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // scan reads no field of the controller, so only the posted step below compares
                // against scanId.
                final TreeMap<String, List<MediaFileInfo>> groups = scan(context, mimeType);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: two loadMedia calls give ids 1 and 2; when scan 1 ends scanId
                        // is already 2, so its groups are thrown away and lastGroups stays as it
                        // was.
                        if (id != scanId) {
                            return;
                        }
                        deliver(context, groups);
                    }
                });
            }
        });
    }

    /**
     * Drops the result of a scan still running.
     */
    public void cancelScan() {
        // Raises scanId without starting anything, so the running scan's posted result fails the
        // id check.
        scanId++;
    }

    private void deliver(Context context, TreeMap<String, List<MediaFileInfo>> groups) {
        // Stored before the listener check, so a scan that ends with no view attached still
        // becomes the cached result.
        lastGroups = groups;
        if (groups == null || listeners.isEmpty()) {
            return;
        }
        String folder = AppPreferences.getRecentPhotoFolder(context);
        // The remembered folder wins only if this result has it; otherwise the first key is used,
        // which is "/Recent" for any scan result.
        if (TextUtils.isEmpty(folder) || !groups.containsKey(folder)) {
            folder = groups.isEmpty() ? null : groups.firstKey();
        }
        selectedFolder = folder;
        for (GalleryChangeListener listener : new ArrayList<>(listeners)) {
            // Each view gets its own copy, as the views edit the lists they are given.
            listener.setGroups(copyOf(groups));
        }
    }

    private static TreeMap<String, List<MediaFileInfo>> copyOf(TreeMap<String, List<MediaFileInfo>> groups) {
        TreeMap<String, List<MediaFileInfo>> copy = new TreeMap<>(FOLDER_ORDER);
        // The lists are copied but the MediaFileInfo items are shared, so a view that changes an
        // item changes it for every copy.
        for (String key : groups.keySet()) {
            copy.put(key, new ArrayList<>(groups.get(key)));
        }
        return copy;
    }

    /**
     * Reads the photos from the media store, newest first, and files each under its folder and
     * under "/Recent". Runs off the main thread.
     */
    private static TreeMap<String, List<MediaFileInfo>> scan(Context context, String mimeType) {
        TreeMap<String, List<MediaFileInfo>> groups = new TreeMap<>(FOLDER_ORDER);
        List<MediaFileInfo> recent = new ArrayList<>();
        // Every group, "/Recent" included, starts with its own camera cell at index 0.
        recent.add(createCameraItem());
        groups.put("/Recent", recent);
        // Both fixed entries exist even when the scan finds nothing or fails.
        groups.put("/Google Photos", new ArrayList<MediaFileInfo>());
        // With no context the result is only the two fixed entries.
        if (context == null) {
            return groups;
        }
        String selection = null;
        String[] selectionArgs = null;
        if (!TextUtils.isEmpty(mimeType) && !mimeType.endsWith("/*")) {
            selection = MediaStore.Images.Media.MIME_TYPE + "=?";
            selectionArgs = new String[]{mimeType};
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // Only the DATA column (the file path) is read, newest DATE_MODIFIED first, so
            // "/Recent" and each folder list come out newest first.
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, selection, selectionArgs,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            if (cursor == null) {
                return groups;
            }
            // getColumnIndex gives -1 for a missing column, and every row is then skipped as
            // having no path.
            int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                String path = dataColumn >= 0 ? cursor.getString(dataColumn) : null;
                // Rows whose file is gone, or is not a regular file, are skipped.
                if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
                    continue;
                }
                File parent = new File(path).getParentFile();
                // The folder key is the parent's absolute path; a path with no parent is its own
                // key.
                String folder = parent != null ? parent.getAbsolutePath() : path;
                List<MediaFileInfo> list = groups.get(folder);
                if (list == null) {
                    list = new ArrayList<>();
                    list.add(createCameraItem());
                    groups.put(folder, list);
                }
                MediaFileInfo info = new MediaFileInfo(path, 0);
                list.add(info);
                // The same MediaFileInfo goes into its folder's list and into "/Recent".
                recent.add(info);
            }
        } catch (RuntimeException e) {
            // A missing read permission or a failing provider leaves the groups empty.
            Logger.error(TAG, "scan failed", e);
        } finally {
            // Closed whether the loop ends normally or throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Photos read before a failure stay in the result.
        return groups;
    }

    /**
     * The cell that opens the camera; it has no file.
     */
    private static MediaFileInfo createCameraItem() {
        // Action type 1 is set on this item only; photo items keep whatever their constructor
        // gives.
        MediaFileInfo item = new MediaFileInfo("", 0);
        item.setActionType(1);
        return item;
    }
}
