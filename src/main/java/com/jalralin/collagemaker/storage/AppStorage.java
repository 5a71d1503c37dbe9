/*
 * Builds every pack folder by joining StorageDirs.rootDir, a hidden folder per kind and the pack
 * name, and builds every catalogue address by joining ColorData.colorPrefix with a JSON file under
 * config/. getRootPath computes a root from a Context on its own instead, by asking the platform
 * for the app's files folder.
 */
package com.jalralin.collagemaker.storage;

import android.content.Context;

import java.io.File;

import com.jalralin.collagemaker.appdata.ColorData;
import com.jalralin.collagemaker.appdata.StorageDirs;

/**
 * Where the store's packs live on the device and where their catalogues are fetched from. The
 * resource root is the app's own files folder (StorageDirs.rootDir); each kind of pack has a
 * hidden folder there, with one sub folder per pack, and the cutout backgrounds lie in the root
 * itself.
 */
public class AppStorage {
    /**
     * Each catalogue address is ColorData.colorPrefix followed by config/ and the catalogue's JSON
     * file.
     */
    public static final String STICKER_CONFIG_URL = ColorData.colorPrefix + "config/sticker.json";
    public static final String BG_CONFIG_URL = ColorData.colorPrefix + "config/background.json";
    public static final String FONT_CONFIG_URL = ColorData.colorPrefix + "config/font.json";
    public static final String FILTER_CONFIG_URL = ColorData.colorPrefix + "config/filter.json";
    public static final String TEMPLATE_CONFIG_URL = ColorData.colorPrefix + "config/template.json";
    public static final String CUTOUT_BG_CONFIG_URL = ColorData.colorPrefix + "config/cutout_bg.json";
    public static final String UPDATE_CONFIG_URL = ColorData.colorPrefix + "config/update.json";

    private static String dir(String kind, String name) {
        // Example: getStickerDir("abc") gives rootDir followed by "/.sticker/abc".
        return StorageDirs.rootDir + "/" + kind + "/" + name;
    }

    public static String getStickerDir(String packageName) {
        return dir(".sticker", packageName);
    }

    public static String getBgDir(String packageName) {
        return dir(".bg", packageName);
    }

    public static String getFontDir(String packageName) {
        return dir(".font", packageName);
    }

    public static String getFilterDir(String packageName) {
        return dir(".filter", packageName);
    }

    /** Templates keep their frame, masks and icon in the frame folder. */
    public static String getTemplateDir(String packageName) {
        return dir(".frame", packageName);
    }

    /**
     * The resource root, ending with a separator: the app's folder on the external storage, or
     * its internal one when there is none.
     */
    public static String getRootPath(Context context) {
        // Null from getExternalFilesDir means no external storage, so the internal files folder is
        // used.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // The trailing separator lets callers append file names directly.
        return dir.getAbsolutePath() + "/";
    }

    /** The stickers the user cut out of photos. */
    public static String getCutoutDir(Context context) {
        // With an empty name the path ends in "/.cutout/", with a trailing separator.
        return dir(".cutout", "");
    }
}
