/*
 * Two kinds of helpers: size math that turns an image item's sides into output pixel sizes, and
 * path builders. Most path builders ask buildSavePath for a new file name in a folder they create
 * when it is missing. Others return a fixed file that each call reuses. The folders are the user's
 * save path, named folders in the app's internal files dir through workDir, the cutout sticker dir
 * and the cache dir.
 */
package com.jalralin.collagemaker.util;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;

import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.photoproc.graphicsitems.ImageItem;
import com.jalralin.collagemaker.storage.AppStorage;

import java.io.File;

/**
 * Sizes a finished picture is saved at, and the files that saving, cutting out and brushing
 * write to.
 */
public class CutoutUtils {

    /**
     * Long sides tried when saving a collage, and widths when saving a brushed picture, largest
     * first; a failed size falls to the next.
     */
    public static final int[] SAVE_SIZES = {
            4096, 3840, 3600, 3264, 3072, 2880, 2560, 2400, 2160, 2048,
            1920, 1600, 1440, 1280, 1080, 960, 800, 720, 640, 480
    };

    private CutoutUtils() {
    }

    /**
     * The item's size, turned with it by a quarter turn, scaled so that its longer side is the
     * given length.
     */
    public static Point computeSize(ImageItem item, int longSide) {
        // A missing item, an empty side or a non-positive length gives null.
        if (item == null || item.getWidth() <= 0 || item.getHeight() <= 0 || longSide <= 0) {
            return null;
        }
        // A turn of 90 or 270 swaps the sides first: a 3000x2000 item at 90 becomes 2000x3000, and
        // longSide 1600 gives scale 0.533 and 1067x1600.
        boolean sideways = item.getDegree() % 180 != 0;
        float width = sideways ? item.getHeight() : item.getWidth();
        float height = sideways ? item.getWidth() : item.getHeight();
        float scale = longSide / Math.max(width, height);
        return new Point(Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)));
    }

    /** The item's size scaled to the given width. */
    public static Point getScaledSize(ImageItem item, int width) {
        if (item == null || item.getWidth() <= 0 || item.getHeight() <= 0 || width <= 0) {
            return null;
        }
        // Keeps the item's shape, with a height of at least 1: 4000x3000 at width 1080 gives 810.
        // Unlike computeSize, the item's turn is not considered here.
        int height = Math.max(1, Math.round(width * (float) item.getHeight() / item.getWidth()));
        return new Point(width, height);
    }

    /**
     * A new file name in the folder, starting with the prefix and stamped with the time.
     */
    public static String buildSavePath(String folder, String prefix, boolean png) {
        File dir = new File(folder);
        // The folder is created when it is missing, so callers may pass a folder that does not
        // exist yet.
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        // The prefix becomes the base name inside the folder, and png chooses between the .png and
        // .jpg extensions.
        return FileUtils.generateFileName(new File(dir, prefix).getAbsolutePath(), png ? ".png" : ".jpg");
    }

    /**
     * A new file for a brushed picture: in the output folder, or beside the source picture when
     * there is no output folder.
     */
    public static String createSavePath(String sourcePath, String outputDir, boolean png) {
        String folder = outputDir;
        // An empty or null output folder falls back to the source's parent folder; with neither,
        // the result is null.
        if (TextUtils.isEmpty(folder) && sourcePath != null) {
            File parent = new File(sourcePath).getParentFile();
            folder = parent == null ? null : parent.getAbsolutePath();
        }
        if (TextUtils.isEmpty(folder)) {
            return null;
        }
        return buildSavePath(folder, "Brush_", png);
    }

    /** A new file in the save folder for a finished collage. */
    public static String getSaveFilePath(Context context, boolean png) {
        // The folder comes from AppPreferences.savePath.
        return buildSavePath(AppPreferences.savePath(context), "PhotoCollage_", png);
    }

    /** The file the brushed picture of the selected photo is saved to. */
    public static String getCutoutInfo(Context context) {
        return buildSavePath(workDir(context, "brush"), "Brush_", true);
    }

    /** The file the mosaic-brushed picture of the selected photo is saved to. */
    public static String getTouchArea(Context context) {
        return buildSavePath(workDir(context, "mosaic"), "Mosaic_", true);
    }

    /** The picture a cutout over a new background starts from. */
    public static String getCutoutSourcePath(Context context) {
        // A fixed name, so each call gives the same file and a new source picture overwrites the
        // last.
        return new File(workDir(context, "cutout"), "source.png").getAbsolutePath();
    }

    /** The file a piece cut out for photo-on-photo is written to. */
    public static String getOutputPath(Context context) {
        return buildSavePath(workDir(context, "cutout"), "PhotoOnPhoto_", true);
    }

    /** A scratch file for a cutout that is not kept. */
    public static String getTempPath(Context context) {
        // Also a fixed name, in the cache dir, reused by every call.
        return new File(context.getCacheDir(), "cutout_temp.png").getAbsolutePath();
    }

    /** A new file among the stickers the user cut out, which the cutout sticker panel lists. */
    public static String getStickerSavePath(Context context) {
        return buildSavePath(AppStorage.getCutoutDir(context), "Sticker_", true);
    }

    /**
     * A named folder inside the app's internal files dir, created on first use; the brush, mosaic
     * and cutout files live in these folders.
     */
    private static String workDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
