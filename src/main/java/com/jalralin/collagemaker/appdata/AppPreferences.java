/*
 * Reads and writes app settings in one private SharedPreferences file named "collagemaker",
 * obtained through getPreferences, which the getters and direct writers here call again on each
 * use. Background, colour, blur and pattern settings are split three ways by the single flag and
 * ItemUtils.isFrameLayout(): a collage key, a frame key and a single-image key, several of them
 * with the current mode appended. Writes go either through a direct edit().apply() or through the
 * LayoutInflaterUtils put helpers. onUpgrade migrates data stored by earlier version codes. It
 * batches most changes into one editor that it applies at the end, and it copies resource folders
 * on a ThreadPool worker.
 */
package com.jalralin.collagemaker.appdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.thread.ThreadPool;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.helper.SavePathHelper;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.store.CloudStoreManager;

import common.app.base.util.LayoutInflaterUtils;

import photocollage.photoeditor.photocollageeditos.R;

/**
 * Static accessors over the "collagemaker" preferences file. Many keys get a suffix from
 * AppConfig.getMode(), so single, frame and collage settings are kept apart per layout.
 */
public class AppPreferences {

    /**
     * Returns 0 when nothing has been stored. For 0, onUpgrade skips the version-5 block, takes
     * the default branch of its switch and runs only the cleanup for versions up to 20.
     */
    public static int getCollageVersionCode(Context context) {
        return getPreferences(context).getInt("CollageVersionCode", 0);
    }

    public static boolean getHasDeniedStorageAccess(Context context) {
        return getPreferences(context).getBoolean("HasDeniedStorageAccess", false);
    }

    public static boolean isNewDownloadUser(Context context) {
        return getPreferences(context).getBoolean("NewDownloadUser", false);
    }

    public static boolean isRated(Context context) {
        return getPreferences(context).getBoolean("isRated", false);
    }

    /**
     * Compares the stored version code with the installed one and migrates in three stages: a
     * one-time upgrade to version 5, a fall-through switch on the old version, and a cleanup for
     * any old version up to 20. Example: an old value of 3 with a current value of 12 runs all
     * three stages, while an old value of 0 runs only the cleanup.
     */
    public static void onUpgrade(Context context) {
        int oldVersion = getCollageVersionCode(context);
        // Installed version code, used only in the version-5 check below.
        int currentVersion = DimensionUtils.getVersionCode(context);
        Logger.debug("Preferences", "onUpgrade oldVersion = " + oldVersion);
        // One editor collects the puts and removals below so that they are applied together at the
        // end. Reads through getPreferences in the meantime still see the stored data from before
        // this upgrade, not these pending edits.
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // Runs only when the stored version code is from 1 to 4 and the installed version is 5 or
        // later.
        if (oldVersion > 0 && oldVersion < 5 && currentVersion >= 5) {
            editor.putBoolean("EnableMoreNew", true);
            // Writes into this same editor, so the converted background ids and modes are applied
            // together with everything else.
            migrateBackgroundSettings(editor);
            // Map the old stored language names to the current ones
            int languageIndex;
            // Reads the language through the application context, not the context passed in. An
            // empty or unrecognised value gives index -1, and the second switch then writes
            // nothing.
            switch (getLanguage(CollageMakerApplication.getAppContext())) {
                case "\u0939\u093f\u0902\u0926\u0940":
                    languageIndex = 1;
                    break;
                case "\u0420\u0443\u0441\u0441\u043a\u0438\u0439 \u044f\u0437\u044b\u043a":
                    languageIndex = 2;
                    break;
                case "ti\u1ebfng Vi\u1ec7t":
                    languageIndex = 5;
                    break;
                case "slovensk\u00fd jazyk":
                    languageIndex = 3;
                    break;
                case "Indonesia":
                    languageIndex = 4;
                    break;
                case "Espa\u00f1a":
                    languageIndex = 0;
                    break;
                default:
                    languageIndex = -1;
                    break;
            }

            // Stores the replacement name for the index chosen above. The index only links the two
            // switches and is never saved.
            switch (languageIndex) {
                case 0:
                    editor.putString("language", "Espa\u00f1ol");
                    break;
                case 1:
                    editor.putString("language", "\u0939\u093f\u0928\u094d\u0926\u0940");
                    break;
                case 2:
                    editor.putString("language", "\u0420\u0443\u0441\u0441\u043a\u0438\u0439");
                    break;
                case 3:
                    editor.putString("language", "Sloven\u010dina");
                    break;
                case 4:
                    editor.putString("language", "Bahasa Indonesia");
                    break;
                case 5:
                    editor.putString("language", "Ti\u1ebfng Vi\u1ec7t");
                    break;
                default:
                    break;
            }
        }

        // Each upgrade step falls through to the steps of the later versions
        switch (oldVersion) {
            // Example: an old version of 1 removes these two keys and then also runs every later
            // case down to moveResourceDirs, because no case before 11 ends with a break.
            case 1:
                editor.remove("FreeBgPatternType").remove("FreeBgPatternPos");
            case 2:
            case 3:
                editor.remove("EnabelPatternXmasNew");
            case 4:
                editor.remove("ShowUpdateDlgVersion").remove("enabledShowAnimCircle").remove("ShowAnimCircleVersion");
            case 5:
                // Reads BGPatternUri from the stored file, not from the pending editor, so it gets
                // the value from before this upgrade.
                String patternUri = getPreferences(context).getString("BGPatternUri", "");
                if (!TextUtils.isEmpty(patternUri)) {
                    // Copies the collage pattern into the two numbered single keys. The cleanup
                    // below removes BGPatternUri and the unnumbered SingleBGPatternUri but leaves
                    // these numbered copies.
                    editor.putString("SingleBGPatternUri1", patternUri).putString("SingleBGPatternUri2", patternUri);
                }
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                // Reached for old versions 1 to 11. The copy starts on a worker thread and may
                // still be running after onUpgrade returns.
                moveResourceDirs(context);
                break;
            default:
                break;
        }

        // Also true for an old value of 0, so a store with no version code gets the same cleanup
        // as a real upgrade.
        if (oldVersion <= 20) {
            editor.remove("FrameBackgroundID").remove("SingleBackgroundID").remove("BackgroundID").remove("BackgroundMode").remove("SingleBackgroundMode").remove("FrameBackgroundMode").remove("BGPatternUri").remove("SingleBGPatternUri").remove("FrameBGPatternUri").remove("FreeBgID").remove("FreeBgMode").remove("FreeBGPatternUri");
            editor.remove("SingleBackgroundMode1").remove("SingleBackgroundMode2").remove("SingleBackgroundMode16").remove("SingleBackgroundMode32");
            editor.remove("LocalBgPackageVersion");
            // This write goes through LayoutInflaterUtils, not through this editor, so it is stored
            // apart from the batched apply() below.
            setLocalBgPackageVersion(context, 0);

            // Clears the saved template drawables for picture counts 1 to 18, so
            // getTemplateDrawableId falls back to ImageLayoutUtils.
            for (int i = 1; i <= 18; ++i) {
                editor.remove("TemplateDrawableId_" + i);
            }

            // Called directly, outside the batched edits, and before editor.apply() below.
            CloudStoreManager.reset();
        }

        // Applies every batched change from all three stages in one asynchronous write.
        editor.apply();
    }

    public static boolean contains(Context context, String key) {
        return getPreferences(context).contains(key);
    }

    /**
     * With single set, a frame layout reads an unsuffixed frame key that defaults to "White", and
     * any other single layout reads a mode-suffixed key that defaults to "Blur". Otherwise the
     * collage key, defaulting to "White", is read.
     */
    public static String getBackgroundId(Context context, boolean single) {
        if (single) {
            if (ItemUtils.isFrameLayout()) {
                return getPreferences(context).getString("FrameBackgroundID", "White");
            }
            return getPreferences(context).getString(LayoutInflaterUtils.newBuilder("SingleBackgroundID").append(AppConfig.getMode()).toString(), "Blur");
        }
        return getPreferences(context).getString("BackgroundID", "White");
    }

    /**
     * Chooses the same frame, single or collage key that getImageBgColor reads, so a colour
     * written here is found again under the same layout and mode.
     */
    public static void setImageBgColor(Context context, int color, boolean single) {
        if (single) {
            if (ItemUtils.isFrameLayout()) {
                getPreferences(context).edit().putInt(LayoutInflaterUtils.newBuilder("FrameImageBGColor").append(AppConfig.getMode()).toString(), color).apply();
            } else {
                getPreferences(context).edit().putInt(LayoutInflaterUtils.newBuilder("SingleImageBGColor").append(AppConfig.getMode()).toString(), color).apply();
            }
        } else {
            LayoutInflaterUtils.putInt(context, "ImageBGColor", color);
        }
    }

    /**
     * Blur-level keys have no mode suffix, so all modes of a frame layout share one level, and
     * likewise all modes of a single layout. getBgBlurLevel reads these same three keys.
     */
    public static void setBgBlurLevel(Context context, int level, boolean single) {
        if (single) {
            if (ItemUtils.isFrameLayout()) {
                LayoutInflaterUtils.putInt(context, "FrameBgBlurLevel", level);
            } else {
                LayoutInflaterUtils.putInt(context, "SingleBgBlurLevel", level);
            }
        } else {
            LayoutInflaterUtils.putInt(context, "imageBgBlurLevel", level);
        }
    }

    /**
     * Each of the three keys defaults to 1 when nothing is stored.
     */
    public static int getBgBlurLevel(Context context, boolean single) {
        if (single) {
            if (ItemUtils.isFrameLayout()) {
                return getPreferences(context).getInt("FrameBgBlurLevel", 1);
            }
            return getPreferences(context).getInt("SingleBgBlurLevel", 1);
        }
        return getPreferences(context).getInt("imageBgBlurLevel", 1);
    }

    /**
     * The key has only the mode suffix. The single flag changes just the default, 1 for single and
     * 2 otherwise, so once setImagePositionMode has written a value, both calls return it.
     */
    public static int getImagePositionMode(Context context, boolean single) {
        return getPreferences(context).getInt(LayoutInflaterUtils.newBuilder("imagePositionMode").append(AppConfig.getMode()).toString(), single ? 1 : 2);
    }

    public static void setSavedCount(Context context, int count) {
        LayoutInflaterUtils.putInt(context, "SavedCount", count);
    }

    /**
     * A null or empty font name is ignored, and the font stored earlier stays in place.
     */
    public static void setTextFont(Context context, String font) {
        if (!TextUtils.isEmpty(font)) {
            getPreferences(context).edit().putString("KEY_TEXT_FONT", font).apply();
        }
    }

    public static float getFreeFullScale(Context context) {
        return getPreferences(context).getFloat("FreeFullScale", 1.0F);
    }

    public static String getGpuModel(Context context) {
        return getPreferences(context).getString("gpuModel", "");
    }

    public static String getLanguage(Context context) {
        return getPreferences(context).getString("language", "");
    }

    public static void setFirstPhotoInterstitialFinished(Context context, boolean finished) {
        LayoutInflaterUtils.putBoolean(context, "isFirstPhotoInterstitialFinished", finished);
    }

    public static void setRated(Context context, boolean rated) {
        LayoutInflaterUtils.putBoolean(context, "isRated", rated);
    }

    public static int getNotchHeight(Context context) {
        return getPreferences(context).getInt("NotchHeight", 0);
    }

    public static int getOpenTime(Context context) {
        return getPreferences(context).getInt("OpenTime", 0);
    }

    public static int getPhotoSaveTimesSinceLastInterstitial(Context context) {
        return getPreferences(context).getInt("PhotoSaveTimesSinceLastInterstitial", 0);
    }

    public static int getPositionModeBeforeTattoo(Context context) {
        return getPreferences(context).getInt("PositionModeBeforeTattoo", 1);
    }

    public static int getRateCount(Context context) {
        return getPreferences(context).getInt("getRateCount", 0);
    }

    /**
     * Returns null, not an empty string, when no folder has been stored.
     */
    public static String getRecentPhotoFolder(Context context) {
        return getPreferences(context).getString("RecentPhotoFolder", null);
    }

    /**
     * Returns the stored path only when the key exists and FileUtils accepts it as a valid
     * directory; otherwise it returns the SavePathHelper default. A stored path that has stopped
     * being valid is therefore ignored, but it is not removed.
     */
    public static String savePath(Context context) {
        if (getPreferences(context).contains("savePath")) {
            String path = getPreferences(context).getString("savePath", null);
            if (FileUtils.isValidDirectory(path)) {
                return path;
            }
        }

        return SavePathHelper.getDefaultSavePath();
    }

    public static int getSavedCount(Context context) {
        return getPreferences(context).getInt("SavedCount", 0);
    }

    /**
     * When the given context throws NullPointerException, for example because it is null, this
     * falls back to the application context. Mode 0 is Context.MODE_PRIVATE. Returns null if both
     * lookups fail.
     */
    public static SharedPreferences getPreferences(Context context) {
        SharedPreferences preferences = null;

        try {
            preferences = context.getSharedPreferences("collagemaker", 0);
        } catch (NullPointerException e) {
            e.printStackTrace();

            try {
                preferences = CollageMakerApplication.getAppContext().getSharedPreferences("collagemaker", 0);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            if (preferences == null) {
                Logger.debug("PreferenceException", "getSharedPreferences return null," + context);
            }
        }

        return preferences;
    }

    /**
     * Same key and default as the non-frame single branch of getBackgroundId, but with no frame
     * check.
     */
    public static String getSingleBackgroundId(Context context) {
        return getPreferences(context).getString(LayoutInflaterUtils.newBuilder("SingleBackgroundID").append(AppConfig.getMode()).toString(), "Blur");
    }

    /**
     * The default of 2 matches the non-frame single branch of getBackgroundMode.
     */
    public static int getSingleBackgroundMode(Context context) {
        return getPreferences(context).getInt(LayoutInflaterUtils.newBuilder("SingleBackgroundMode").append(AppConfig.getMode()).toString(), 2);
    }

    /**
     * Reads the key that setImageBgColor writes for a non-frame single layout, or -1 when it is
     * unset.
     */
    public static int getSingleImageBgColor(Context context) {
        return getPreferences(context).getInt(LayoutInflaterUtils.newBuilder("SingleImageBGColor").append(AppConfig.getMode()).toString(), -1);
    }

    /**
     * Returns an empty string when no uuid has been stored.
     */
    public static String getUuid(Context context) {
        return getPreferences(context).getString("uuid", "");
    }

    /**
     * Converts the old collage, single 1, single 2 and free background modes into id and mode
     * pairs through modeToBackground, and writes both parts into the caller's editor. Does nothing
     * if the application context is null. Example: a stored BackgroundMode of 32 becomes
     * BackgroundID "White" with BackgroundMode 4.
     */
    private static void migrateBackgroundSettings(SharedPreferences.Editor editor) {
        Context context = CollageMakerApplication.getAppContext();
        if (context != null) {
            Pair<Integer, String> background = modeToBackground(getPreferences(context).getInt("BackgroundMode", 2), "Blur", 2);
            editor.putString("BackgroundID", background.second);
            editor.putInt("BackgroundMode", background.first);
            background = modeToBackground(getPreferences(context).getInt("SingleBackgroundMode1", 2), "Blur", 2);
            editor.putString("SingleBackgroundID1", background.second);
            editor.putInt("SingleBackgroundMode1", background.first);
            background = modeToBackground(getPreferences(context).getInt("SingleBackgroundMode2", 2), "Blur", 2);
            editor.putString("SingleBackgroundID2", background.second);
            editor.putInt("SingleBackgroundMode2", background.first);
            // The free background has its own defaults. An unset mode is read as 512, which gives
            // "H1" with mode 16, and an unrecognised mode keeps "H1" with the default mode 16.
            background = modeToBackground(getPreferences(context).getInt("FreeBgMode", 512), "H1", 16);
            editor.putString("FreeBgID", background.second);
            editor.putInt("FreeBgMode", background.first);
        }
    }

    public static void setRecentPhotoFolder(Context context, String folder) {
        getPreferences(context).edit().putString("RecentPhotoFolder", folder).apply();
    }

    /**
     * The path is stored without a check; savePath tests the directory when the value is read.
     */
    public static void setSavePath(Context context, String path) {
        getPreferences(context).edit().putString("savePath", path).apply();
    }

    public static void setEnableMove2NewFilter(Context context, boolean enable) {
        LayoutInflaterUtils.putBoolean(context, "EnableMove2NewFilter", enable);
    }

    public static void setEnableShowProCelebrate(Context context, boolean enable) {
        LayoutInflaterUtils.putBoolean(context, "EnableShowProCelebrate", enable);
    }

    public static void setHasDeniedStorageAccess(Context context, boolean denied) {
        LayoutInflaterUtils.putBoolean(context, "HasDeniedStorageAccess", denied);
    }

    public static int getMaskShapeIndex(Context context) {
        return getPreferences(context).getInt("MaskShapeIndex", 0);
    }

    public static float getMaskShapeScale(Context context) {
        return getPreferences(context).getFloat("MaskShapeScale", 1.0F);
    }

    public static void setPhotoSaveTimesSinceLastInterstitial(Context context, int times) {
        LayoutInflaterUtils.putInt(context, "PhotoSaveTimesSinceLastInterstitial", times);
    }

    /**
     * A layout-specific key falls back to the shared PatternGradientPosition value and then to -1.
     * Example: on a frame layout with no frame value stored and a stored collage position of 3,
     * this returns 3.
     */
    public static int getPatternGradientPosition(Context context, boolean single) {
        if (single) {
            if (ItemUtils.isFrameLayout()) {
                return getPreferences(context).getInt(LayoutInflaterUtils.newBuilder("FramePatternGradientPosition").append(AppConfig.getMode()).toString(),
                        getPreferences(context).getInt("PatternGradientPosition", -1));
            }
            return getPreferences(context).getInt(LayoutInflaterUtils.newBuilder("SinglePatternGradientPosition").append(AppConfig.getMode()).toString(),
                    getPreferences(context).getInt("PatternGradientPosition", -1));
        }
        return getPreferences(context).getInt("PatternGradientPosition", -1);
    }

    /**
     * Uses the pattern_h1_08 resource URI when no free pattern string is stored. That default URI
     * is built on every call, even when a stored value is returned.
     */
    public static Uri getFreeBgPatternUri(Context context) {
        String uriString = getPreferences(context).getString("FreeBGPatternUri", "");
        Uri defaultUri = DimensionUtils.getResourceUri(context, R.drawable.pattern_h1_08);
        return !TextUtils.isEmpty(uriString) ? Uri.parse(uriString) : defaultUri;
    }

    /**
     * Returns 0 when no first entry time has been stored.
     */
    public static long getFirstEnterTime(Context context) {
        return getPreferences(context).getLong("FirstEnterTime", 0L);
    }

    /**
     * Stores under "TemplateDrawableId_" plus the count, the same prefix that onUpgrade clears for
     * counts 1 to 18.
     */
    public static void setTemplateDrawableId(Context context, int count, int id) {
        Logger.debug("Preferences", "setTemplateDrawableId count = " + count + ", id = " + id);
        getPreferences(context).edit().putInt("TemplateDrawableId_" + count, id).apply();
    }

    /**
     * The frame and collage keys default to 4, and the mode-suffixed single key defaults to 2.
     */
    public static int getBackgroundMode(Context context, boolean single) {
        if (single) {
            if (ItemUtils.isFrameLayout()) {
                return getPreferences(context).getInt("FrameBackgroundMode", 4);
            }
            return getPreferences(context).getInt(LayoutInflaterUtils.newBuilder("SingleBackgroundMode").append(AppConfig.getMode()).toString(), 2);
        }
        return getPreferences(context).getInt("BackgroundMode", 4);
    }

    /**
     * All three keys default to -1 when unset.
     */
    public static int getImageBgColor(Context context, boolean single) {
        if (single) {
            if (ItemUtils.isFrameLayout()) {
                return getPreferences(context).getInt(LayoutInflaterUtils.newBuilder("FrameImageBGColor").append(AppConfig.getMode()).toString(), -1);
            }
            return getPreferences(context).getInt(LayoutInflaterUtils.newBuilder("SingleImageBGColor").append(AppConfig.getMode()).toString(), -1);
        }
        return getPreferences(context).getInt("ImageBGColor", -1);
    }

    /**
     * Frame and single positions are written under mode-suffixed keys, which
     * getPatternGradientPosition reads before falling back to the collage key that the last branch
     * writes.
     */
    public static void setPatternGradientPosition(Context context, int position, boolean single) {
        if (single) {
            if (ItemUtils.isFrameLayout()) {
                getPreferences(context).edit().putInt(LayoutInflaterUtils.newBuilder("FramePatternGradientPosition").append(AppConfig.getMode()).toString(), position).apply();
            } else {
                getPreferences(context).edit().putInt(LayoutInflaterUtils.newBuilder("SinglePatternGradientPosition").append(AppConfig.getMode()).toString(), position).apply();
            }
        } else {
            LayoutInflaterUtils.putInt(context, "PatternGradientPosition", position);
        }
    }

    public static void setTextStyle(Context context, int style) {
        LayoutInflaterUtils.putInt(context, "TextStyle", style);
    }

    public static void setFreeBgMode(Context context, int mode) {
        LayoutInflaterUtils.putInt(context, "FreeBgMode", mode);
    }

    public static void setEnableBgNewMark(Context context, boolean enable) {
        LayoutInflaterUtils.putBoolean(context, "EnableBgNewMark", enable);
    }

    public static void setTargetZoomScale(Context context, float scale) {
        getPreferences(context).edit().putFloat("TargetZoomScale", scale).apply();
    }

    public static boolean isEnableHighResolution(Context context) {
        return getPreferences(context).getBoolean("EnableHighResolution", false);
    }

    public static void setFreeBlurLevel(Context context, int level) {
        LayoutInflaterUtils.putInt(context, "FreeBlurLevel", level);
    }

    /**
     * This same mode-suffixed key serves both values of the single flag in getImagePositionMode.
     */
    public static void setImagePositionMode(Context context, int mode) {
        getPreferences(context).edit().putInt(LayoutInflaterUtils.newBuilder("imagePositionMode").append(AppConfig.getMode()).toString(), mode).apply();
    }

    public static void setFreeBgId(Context context, String id) {
        getPreferences(context).edit().putString("FreeBgID", id).apply();
    }

    /**
     * The key is "EnableAdType" followed by the type, so any type that was never stored counts as
     * enabled.
     */
    public static boolean isEnableAdType(Context context, String type) {
        return getPreferences(context).getBoolean("EnableAdType" + type, true);
    }

    public static boolean isEnableMove2NewFilter(Context context) {
        return getPreferences(context).getBoolean("EnableMove2NewFilter", true);
    }

    public static boolean isEnableShowProCelebrate(Context context) {
        return getPreferences(context).getBoolean("EnableShowProCelebrate", true);
    }

    public static void setLocalBgPackageVersion(Context context, int version) {
        LayoutInflaterUtils.putInt(context, "LocalBgPackageVersion", version);
    }

    /**
     * Keeps one flag per layout number, stored under "EnableShowLayoutNewMark" followed by that
     * number.
     */
    public static void setEnableShowLayoutNewMark(Context context, int layout, boolean enable) {
        getPreferences(context).edit().putBoolean("EnableShowLayoutNewMark" + layout, enable).apply();
    }

    /**
     * A per-name counter stored under the name followed by "CardShowTimes", 0 when unset.
     * setCardShowTimes writes the same key.
     */
    public static int getCardShowTimes(Context context, String name) {
        return getPreferences(context).getInt(name + "CardShowTimes", 0);
    }

    /**
     * A per-name counter stored under the name followed by "EditShowTimes", 0 when unset.
     * setEditShowTimes writes the same key.
     */
    public static int getEditShowTimes(Context context, String name) {
        return getPreferences(context).getInt(name + "EditShowTimes", 0);
    }

    /**
     * Returns -1 when no banner height has been stored.
     */
    public static int getBannerHeight(Context context) {
        return getPreferences(context).getInt("BannerHeight", -1);
    }

    /**
     * Returns "Color" when no free background id is stored.
     */
    public static String getFreeBgId(Context context) {
        return getPreferences(context).getString("FreeBgID", "Color");
    }

    public static void setEditShowTimes(Context context, String name, int times) {
        getPreferences(context).edit().putInt(name + "EditShowTimes", times).apply();
    }

    // Converts an old background mode flag into the new mode and background id
    private static Pair<Integer, String> modeToBackground(int mode, String id, int defaultMode) {
        // Every recognised flag other than 1, 2 and 32 keeps mode 16 and changes only the id.
        // Example: 8 gives mode 16 with "B1", while an unrecognised value such as 3 keeps the id
        // passed in and uses defaultMode.
        int newMode = 16;
        switch (mode) {
            case 1:
                id = "Color";
                newMode = 1;
                break;
            case 2:
                id = "Blur";
                newMode = 2;
                break;
            case 4:
                id = "A1";
                break;
            case 8:
                id = "B1";
                break;
            case 16:
                id = "C1";
                break;
            case 32:
                id = "White";
                newMode = 4;
                break;
            case 64:
                id = "G1";
                break;
            case 128:
                id = "E1";
                break;
            case 256:
                id = "F1";
                break;
            case 512:
                id = "H1";
                break;
            case 1024:
                id = "Emoji";
                break;
            case 2048:
                id = "Ornaments";
                break;
            case 4096:
                id = "Halloween";
                break;
            case 8192:
                id = "Thanksgiving";
                break;
            case 16384:
                id = "Xmas";
                break;
            case 32768:
                id = "Emoji2";
                break;
            default:
                newMode = defaultMode;
                break;
        }

        return new Pair<>(newMode, id);
    }

    // Moves downloaded resources from the old save path to the root directory
    private static void moveResourceDirs(Context context) {
        // savePath returns the default path when the stored one is missing or is not a valid
        // directory, and in that case the default is also the copy source here.
        final String oldPath = savePath(context);
        // Skips the copy when the source is already the root directory, because source and target
        // would be the same folders.
        if (!TextUtils.equals(oldPath, StorageDirs.rootDir)) {
            // The four folder copies run on a pool thread, so onUpgrade does not wait for them.
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // Each source is oldPath plus a hidden folder name, built with
                    // LayoutInflaterUtils.append, and is copied to the same folder name under
                    // StorageDirs.rootDir.
                    FileUtils.copyRecursively(LayoutInflaterUtils.append(new StringBuilder(), oldPath, "/.sticker"), StorageDirs.rootDir + "/.sticker");
                    FileUtils.copyRecursively(LayoutInflaterUtils.append(new StringBuilder(), oldPath, "/.bg"), StorageDirs.rootDir + "/.bg");
                    FileUtils.copyRecursively(LayoutInflaterUtils.append(new StringBuilder(), oldPath, "/.font"), StorageDirs.rootDir + "/.font");
                    FileUtils.copyRecursively(LayoutInflaterUtils.append(new StringBuilder(), oldPath, "/.filter"), StorageDirs.rootDir + "/.filter");
                }
            });
        }
    }

    /**
     * A null URI is ignored, so the pattern stored earlier stays in place.
     */
    public static void setBgPatternUri(Context context, Uri uri, boolean single) {
        if (uri != null) {
            if (single) {
                if (ItemUtils.isFrameLayout()) {
                    getPreferences(context).edit().putString(LayoutInflaterUtils.newBuilder("FrameBGPatternUri").append(AppConfig.getMode()).toString(), uri.toString()).apply();
                } else {
                    getPreferences(context).edit().putString(LayoutInflaterUtils.newBuilder("SingleBGPatternUri").append(AppConfig.getMode()).toString(), uri.toString()).apply();
                }
            } else {
                getPreferences(context).edit().putString("BGPatternUri", uri.toString()).apply();
            }
        }
    }

    /**
     * Reads the same three keys that setBgPatternUri writes. An empty or missing string gives the
     * pattern_basic_001 resource URI instead.
     */
    public static Uri getBgPatternUri(Context context, boolean single) {
        String uriString;
        if (single) {
            if (ItemUtils.isFrameLayout()) {
                uriString = getPreferences(context).getString(LayoutInflaterUtils.newBuilder("FrameBGPatternUri").append(AppConfig.getMode()).toString(), "");
            } else {
                uriString = getPreferences(context).getString(LayoutInflaterUtils.newBuilder("SingleBGPatternUri").append(AppConfig.getMode()).toString(), "");
            }
        } else {
            uriString = getPreferences(context).getString("BGPatternUri", "");
        }
        Uri defaultUri = DimensionUtils.getResourceUri(context, R.drawable.pattern_basic_001);
        return !TextUtils.isEmpty(uriString) ? Uri.parse(uriString) : defaultUri;
    }

    /**
     * The frame key has no mode suffix while the single key does, matching the keys
     * getBackgroundId reads.
     */
    public static void setBackgroundId(Context context, String id, boolean single) {
        if (single) {
            if (ItemUtils.isFrameLayout()) {
                getPreferences(context).edit().putString("FrameBackgroundID", id).apply();
            } else {
                getPreferences(context).edit().putString(LayoutInflaterUtils.newBuilder("SingleBackgroundID").append(AppConfig.getMode()).toString(), id).apply();
            }
        } else {
            getPreferences(context).edit().putString("BackgroundID", id).apply();
        }
    }

    /**
     * Writes the same frame, single and collage keys that getBackgroundMode reads.
     */
    public static void setBackgroundMode(Context context, int mode, boolean single) {
        if (single) {
            if (ItemUtils.isFrameLayout()) {
                LayoutInflaterUtils.putInt(context, "FrameBackgroundMode", mode);
            } else {
                getPreferences(context).edit().putInt(LayoutInflaterUtils.newBuilder("SingleBackgroundMode").append(AppConfig.getMode()).toString(), mode).apply();
            }
        } else {
            LayoutInflaterUtils.putInt(context, "BackgroundMode", mode);
        }
    }

    /**
     * The mode and the colour are written by two separate edits, each applied on its own.
     */
    public static void setBackgroundBeforeFrame(Context context, int mode, int color) {
        getPreferences(context).edit().putInt("BackgroundModeBeforeFrame", mode).apply();
        getPreferences(context).edit().putInt("BackgroundColorBeforeFrame", color).apply();
    }

    public static int getTemplateDrawableId(Context context, int count) {
        // A count that was never stored falls back to the default drawable for that count from
        // ImageLayoutUtils.
        return getPreferences(context).getInt(LayoutInflaterUtils.concat("TemplateDrawableId_", count), ImageLayoutUtils.getLayoutDrawableId(count));
    }

    public static void setFreeRatio(Context context, float ratio) {
        getPreferences(context).edit().putFloat("FreeRatio", ratio).apply();
    }

    public static void setFreeBgPatternUri(Context context, Uri uri) {
        getPreferences(context).edit().putString("FreeBGPatternUri", uri.toString()).apply();
    }

    public static void setCardShowTimes(Context context, String name, int times) {
        getPreferences(context).edit().putInt(name + "CardShowTimes", times).apply();
    }
}
