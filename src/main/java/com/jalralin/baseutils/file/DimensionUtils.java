/*
 * Groups stateless static helpers that read from the given Context's resources, configuration,
 * package manager and content resolver. Nothing is cached between calls, so each result reflects
 * the current configuration. Unit conversion, locale tags, Uri access checks, float array parsing
 * and Base64 object serialisation are the parts with real logic.
 */
package com.jalralin.baseutils.file;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Locale;
import java.util.Set;

/**
 * Screen, resource and device helpers shared by the whole app: unit conversion, display facts,
 * resource lookups by name or id, and a few small debugging and serialising helpers.
 */
public class DimensionUtils {

    /**
     * Rounds to the nearest pixel; a positive dp never gives 0, so a hairline stays visible.
     */
    public static int dpToPx(Context context, float dp) {
        // Multiplies by the display density: 16 dp at density 2.625 gives 42.0, rounded to 42.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
        int result = Math.round(px);
        // 0.3 dp at density 1.0 rounds to 0 and is raised to 1; a negative dp is never raised.
        if (result == 0 && dp > 0) {
            result = 1;
        }
        return result;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        // Taken from the current metrics, so width and height swap when the device rotates.
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * True when the set holds this device's model name (Build.MODEL).
     */
    public static boolean containsDevice(Set<?> devices) {
        // Exact, case-sensitive match of the model string; a null set gives false.
        return devices != null && devices.contains(android.os.Build.MODEL);
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection()
                == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * A device whose smallest screen side is 600dp or more counts as a tablet.
     */
    public static boolean isTablet(Context context) {
        // smallestScreenWidthDp is the shorter side, so the answer does not change with rotation.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The language code of the current locale, such as "en" or "de".
     */
    public static String getLanguage(Context context) {
        Locale locale;
        // From Android N the first entry of the locale list, the user's top preference, is used;
        // older versions have only the single locale field.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        // A null locale falls back to the JVM default locale.
        return locale == null ? Locale.getDefault().getLanguage() : locale.getLanguage();
    }

    /**
     * The tag that localized store texts are keyed by: the language code, such as "en", with
     * the region added for Chinese, whose scripts differ by region ("zh-CN", "zh-TW").
     */
    public static String getLocaleTag(Context context) {
        String language = getLanguage(context);
        if ("zh".equals(language)) {
            // The region is read from the single locale field on every version; an empty country
            // gives plain "zh".
            Locale locale = context.getResources().getConfiguration().locale;
            String country = locale == null ? "" : locale.getCountry();
            return country.isEmpty() ? language : language + "-" + country;
        }
        return language;
    }

    public static boolean isExternalStorageAvailable(Context context) {
        // Mounted alone is not enough: the external cache directory must also resolve.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && context.getExternalCacheDir() != null;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Any successful lookup counts as installed; only NameNotFoundException means absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The app's versionCode, or 0 when the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * A build is a release build when the application is not marked debuggable.
     */
    public static boolean isReleaseBuild(Context context) {
        // FLAG_DEBUGGABLE is set for debuggable builds, so a cleared flag means release.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    /**
     * Checks that a Uri handed in from outside may be read: 0 when it can be opened, 1 when it
     * names a file inside this app's private data directory, 2 when it cannot be opened.
     */
    public static int checkUriAccess(Context context, Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            String path = uri.getPath();
            if (path == null) {
                return 2;
            }
            try {
                // Canonical paths resolve .. segments and symbolic links, so a path that reaches
                // the data directory only through them still gives 1.
                String canonical = new File(path).getCanonicalPath();
                String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
                if (canonical.startsWith(dataDir)) {
                    return 1;
                }
            } catch (IOException e) {
                // A path that cannot be canonicalised is refused with 2.
                return 2;
            }
        }
        // Every other case, including content Uris and files outside the data directory, is judged
        // by whether the resolver can open it.
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return in != null ? 0 : 2;
        } catch (Exception e) {
            // Any failure to open, such as a missing file or a denied permission, gives 2.
            return 2;
        } finally {
            // The stream serves only as a test and is closed at once.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * The id of the drawable with the given entry name, or 0 when there is none.
     */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * An android.resource://package/type/entry Uri for the resource id, or null when the id is
     * unknown.
     */
    public static Uri getResourceUri(Context context, int resId) {
        try {
            Resources resources = context.getResources();
            // The three name lookups each throw NotFoundException for an unknown id, which becomes
            // null below.
            return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                    + resources.getResourcePackageName(resId) + "/"
                    + resources.getResourceTypeName(resId) + "/"
                    + resources.getResourceEntryName(resId));
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public static int compare(int a, int b) {
        // Integer.compare avoids the overflow of a - b: for MIN_VALUE and 1, subtraction would
        // wrap to a positive number.
        return Integer.compare(a, b);
    }

    /**
     * Parses the text of Arrays.toString(float[]), such as "[1.0, 0.0]", back into the array;
     * null or "null" give null.
     */
    public static float[] parseFloatArray(String text) {
        if (text == null || "null".equals(text)) {
            return null;
        }
        String body = text.trim();
        // Brackets are optional, so "1.0, 2.0" parses the same as "[1.0, 2.0]".
        if (body.startsWith("[")) {
            body = body.substring(1);
        }
        if (body.endsWith("]")) {
            body = body.substring(0, body.length() - 1);
        }
        body = body.trim();
        // "[]" or "" gives an empty array, not null.
        if (body.isEmpty()) {
            return new float[0];
        }
        String[] parts = body.split(",");
        float[] values = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // Each part is trimmed and parsed, so "[1.5, -2.0]" gives {1.5f, -2.0f}; a malformed
            // or empty part throws NumberFormatException.
            values[i] = Float.parseFloat(parts[i].trim());
        }
        return values;
    }

    /**
     * Java-serialises the object and returns it as Base64 text, the form deserialize reads.
     */
    public static String encode(Serializable object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        try {
            out.writeObject(object);
        } finally {
            // Closing flushes the object stream's buffered data into bytes; reading the array
            // before that would give truncated data.
            out.close();
        }
        // NO_WRAP gives one line without breaks, which deserialize decodes with the same flag.
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    public static Object deserialize(String text) throws IOException, ClassNotFoundException {
        // Text that is not valid Base64 makes Base64.decode throw IllegalArgumentException; the
        // caller casts the returned object.
        byte[] data = Base64.decode(text, Base64.NO_WRAP);
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }

    public static String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    /**
     * Logs the current call stack, so a caller can see who set a bad value.
     */
    public static void dumpStack() {
        // The Throwable is only created, never thrown, to capture the current stack, which is
        // logged at debug level.
        Logger.debug("DimensionUtils", Log.getStackTraceString(new Throwable("call stack")));
    }
}
