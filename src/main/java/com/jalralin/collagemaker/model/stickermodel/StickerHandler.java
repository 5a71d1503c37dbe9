/*
 * Process-wide sticker state held in static fields: the built-in emoji list, a recent-URI list
 * kept newest first and capped at 40, and one shared bitmap cache. The static initializer runs on
 * first use of the class; it creates the cache, reloads recent URIs saved under the
 * "RecentSticker" preference, and builds the emoji list. Callers record use with addRecentUri,
 * persist it with saveRecent, and read models through getStickers and getRecentStickers, which
 * drops recent file URIs whose files are gone. The models call getStickerWidth for their cell
 * size, and getBitmap decodes bitmaps bounded to a square through the cache.
 */
package com.jalralin.collagemaker.model.stickermodel;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.jalralin.baseutils.cache.BitmapCache2;
import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.util.BitmapUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import photocollage.photoeditor.photocollageeditos.R;

public class StickerHandler {
    /**
     * Built once by the static initializer; getStickers returns this same list, not a copy.
     */
    private static final List<BaseStickerModel> stickers = new ArrayList<>();
    /**
     * Reused by getRecentStickers, which clears and refills it on each call, so a list a caller
     * got earlier changes on the next call.
     */
    private static final List<BaseStickerModel> recentStickers = new ArrayList<>();
    /**
     * Created in the static initializer before anything else, so getBitmap can use it without a
     * null check.
     */
    private static BitmapCache2 bitmapCache;
    /**
     * Newest first, with at most 40 entries; it is the source for getRecentStickers,
     * getRecentUriStrings and saveRecent.
     */
    private static final ArrayList<Uri> recentUris = new ArrayList<>();

    static {
        // Runs first so the cache exists by the time any other static method is called.
        getBitmapCache(CollageMakerApplication.getAppContext());
        Context context = CollageMakerApplication.getAppContext();
        ArrayList<Uri> uris = new ArrayList<>();
        // Empty when nothing has been saved; the loop is then skipped and recentUris starts empty.
        String saved = AppPreferences.getPreferences(context).getString("RecentSticker", "");
        try {
            if (!TextUtils.isEmpty(saved)) {
                for (String s : (ArrayList<String>) DimensionUtils.deserialize(saved)) {
                    Uri uri = Uri.parse(s);
                    // File URIs are checked on disk: an existing file is kept, and a missing one
                    // has its path deleted and is dropped. Any other URI is kept without a check.
                    if (uri != null && FileUtils.isFileUriPath(uri.toString())) {
                        if (FileUtils.isExistingLocalUri(uri))
                            uris.add(uri);
                        else
                            FileUtils.deleteFile(FileUtils.uriToPath(uri));
                    } else
                        uris.add(uri);
                }
            }
        } catch (Exception e) {
            // A failure part way, such as unreadable saved data, is only logged, and URIs
            // collected before it are still added below.
            e.printStackTrace();
        }
        // The saved order is kept, so the newest-first order written by saveRecent comes back
        // unchanged.
        recentUris.addAll(uris);
        // The order of these calls is the display order of the built-in grid.
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.uj));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.uk));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.ul));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.um));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.un));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.uo));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.up));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.uq));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.ur));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.us));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.ut));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.uu));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.uv));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.uw));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.ux));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.uy));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.uz));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.v0));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.v1));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.v2));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.v3));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.v4));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.v5));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.v6));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.v7));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.v8));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.v9));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.v_));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.va));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.vb));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.vc));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.vd));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.ve));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.vf));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.vg));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.vh));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.vi));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.vk));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.vl));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.vm));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.vn));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.em));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.en));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.eo));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.ep));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.eq));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.er));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.es));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.et));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.eu));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.ev));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.ew));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.ex));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.ey));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.dm));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.dn));
        stickers.add(StickerModelFactory.createEmojiModel(2131230963));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.dp));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.dq));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.dr));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.ds));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.dt));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.du));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.dv));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.dw));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.dx));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.dy));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.dz));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.ty));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.tz));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.u0));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.u1));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.u2));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.u3));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.u4));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.u5));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.u6));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.u7));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.u8));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.u9));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.u_));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.ua));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.aa));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.ab));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.ac));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.ad));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.ae));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.af));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.ag));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.ah));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.ai));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.aj));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.ak));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.al));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.am));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.an));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.f1));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.f2));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.f3));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.f4));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.f5));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.f6));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.f7));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.f8));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.f9));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.f_));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.fa));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.fb));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.fc));
        stickers.add(StickerModelFactory.createEmojiModel(R.drawable.fd));
    }

    /**
     * Moves a URI that is already present to the front, or inserts a new one there, comparing with
     * Uri.equals. Only a new insert can grow the list; when it reaches 41 entries the oldest, at
     * index 40, is removed, so the cap stays at 40. Nothing is saved here, so call saveRecent to
     * persist.
     */
    public static void addRecentUri(Uri uri) {
        if (!recentUris.contains(uri))
            recentUris.add(0, uri);
        else {
            recentUris.remove(uri);
            recentUris.add(0, uri);
        }
        if (recentUris.size() > 40) {
            recentUris.remove(40);
        }
    }

    public static List<BaseStickerModel> getStickers() {
        return stickers;
    }

    public static ArrayList<String> getRecentUriStrings() {
        // Builds a fresh list on each call, in the same newest-first order as recentUris.
        ArrayList<String> arrayList = new ArrayList<>();
        for (Uri uri : recentUris) {
            arrayList.add(uri.toString());
        }
        return arrayList;
    }

    /**
     * Rebuilds the shared recentStickers list from recentUris, with one RecentStickerModel per URI
     * in newest-first order.
     */
    public static List<BaseStickerModel> getRecentStickers() {
        recentStickers.clear();
        final Iterator<Uri> iterator = recentUris.iterator();
        while (iterator.hasNext()) {
            Uri uri = iterator.next();
            // A file URI whose file is gone is removed from recentUris through the iterator, which
            // avoids a ConcurrentModificationException. Other URIs, including a null entry, get a
            // model without any check.
            if (uri != null && FileUtils.isFileUriPath(uri.toString())) {
                if (FileUtils.isExistingLocalUri(uri))
                    recentStickers.add(StickerModelFactory.createRecentModel(uri));
                else
                    iterator.remove();
            } else
                recentStickers.add(StickerModelFactory.createRecentModel(uri));
        }
        return recentStickers;
    }

    /**
     * Creates the single cache on the first call and ignores context on later calls.
     */
    public static BitmapCache2 getBitmapCache(Context context) {
        if (bitmapCache == null) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // The size is the app's memory class divided by 24: a class of 192 gives 8, and
            // anything under 24, such as 16, gives 0 and is raised to 1.
            int size = activityManager.getMemoryClass() / 24;
            if (size <= 0) {
                size = 1;
            }
            bitmapCache = new BitmapCache2(size);
        }
        return bitmapCache;
    }

    /**
     * Returns the grid cell width in pixels for a sticker type. Types 2, 9 and 11 take the display
     * width, subtract a side margin, split the rest into columns and subtract item spacing; types
     * 3 and 8 use a quarter of the screen width and type 1 a third. Any other type returns 0.
     */
    public static int getStickerWidth(int type) {
        if (type == 2) {
            Context mContext = CollageMakerApplication.getAppContext();
            int margin = DimensionUtils.dpToPx(mContext, 4) * 2;
            int width = DimensionUtils.getDisplayMetrics(mContext.getApplicationContext()).widthPixels;
            int space = DimensionUtils.dpToPx(mContext, 10) * 2;
            // Five columns: if dpToPx gives 12 for 4 dp and 30 for 10 dp, a 1080 px width gives
            // (1080 - 24) / 5 - 60 = 211 - 60 = 151, using integer division.
            return (width - margin) / 5 - (space);
        }
        if (type == 9) {
            Context mContext = CollageMakerApplication.getAppContext();
            int margin = DimensionUtils.dpToPx(mContext, 32) * 2;
            int width = DimensionUtils.getDisplayMetrics(mContext.getApplicationContext()).widthPixels;
            int space = DimensionUtils.dpToPx(mContext, 10) * 2;
            // Three columns with a wider margin: with 96 px for 32 dp and 30 px for 10 dp, (1080 -
            // 192) / 3 - 60 = 296 - 60 = 236.
            return (width - margin) / 3 - (space);
        }
        if (type == 11) {
            Context mContext = CollageMakerApplication.getAppContext();
            int margin = DimensionUtils.dpToPx(mContext, 32) * 2;
            int width = DimensionUtils.getDisplayMetrics(mContext.getApplicationContext()).widthPixels;
            int space = DimensionUtils.dpToPx(mContext, 10) * 2;
            // Same formula and result as type 9.
            return (width - margin) / 3 - (space);
        }
        if (type == 3 || type == 8) {
            int width = DimensionUtils.getScreenWidth(CollageMakerApplication.getAppContext());
            // A screen width of 1080 px gives 270.
            return width / 4;
        }

        if (type == 1) {
            int width = DimensionUtils.getScreenWidth(CollageMakerApplication.getAppContext());
            // A screen width of 1080 px gives 360.
            return width / 3;
        }
        return 0;
    }

    /**
     * Returns null for a null uri or a width of 0 or less, which includes any type that
     * getStickerWidth maps to 0. Bitmaps are cached under the URI's string form and decoded again
     * when the cached one is missing or fails BitmapUtils.isValid.
     */
    public static Bitmap getBitmap(Uri uri, int width) {
        if (uri == null || width <= 0) {
            return null;
        }

        Bitmap bmp = bitmapCache.get(uri.toString());
        if (!BitmapUtils.isValid(bmp)) {
            // The same width is passed for both bounds, so the decode targets a width-by-width
            // box.
            bmp = BitmapUtils.decodeScaled(CollageMakerApplication.getAppContext(), width, width, uri);
            // A failed decode is logged and not cached, so the next call tries to decode again.
            if (bmp == null) {
                Log.e("StickerHandler", "Get sticker bitmap is null");
            } else {
                bitmapCache.put(uri.toString(), bmp);
            }
        }
        return bmp;
    }

    /**
     * Stores the recent uris under "RecentSticker", in the serialized string form the static block
     * reads back. If encoding throws, the stored preference is left as it was.
     */
    public static void saveRecent() {
        Context context = CollageMakerApplication.getAppContext();
        try {
            String saved = DimensionUtils.encode(getRecentUriStrings());
            // SharedPreferences.apply updates the in-memory preferences at once and writes to disk
            // in the background, so this returns without waiting on storage.
            AppPreferences.getPreferences(context).edit().putString("RecentSticker", saved).apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void clearBitmapCache() {
        // The field is copied to a local before the null check, and the lock is held on that cache
        // object during the clear.
        BitmapCache2 cache = bitmapCache;
        if (cache != null) {
            synchronized (cache) {
                bitmapCache.clear();
            }
        }
    }
}
