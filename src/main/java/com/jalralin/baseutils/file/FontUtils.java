/*
 * Returns a Typeface for a name, loading it once and then serving it from a static map that all
 * callers share. Names starting with "/" are read as files and all other names as assets of the
 * application context. A load that fails, or a path that is not a file, returns null and is not
 * stored, so the next call tries again.
 */
package com.jalralin.baseutils.file;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads typefaces by name: an absolute path is read from that file, any other name from the
 * app's assets. Loaded typefaces are kept, so each font is read only once.
 */
public class FontUtils {
    private static final Map<String, Typeface> cache = new HashMap<>();

    /**
     * The typeface for the asset name or file path, or null when it cannot be loaded.
     */
    public static Typeface getTypeface(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }
        // Lookup, load and store all happen under one lock, so two threads asking for the same
        // name never both load it.
        synchronized (cache) {
            Typeface typeface = cache.get(name);
            if (typeface == null) {
                try {
                    if (name.startsWith("/")) {
                        File file = new File(name);
                        if (file.isFile()) {
                            typeface = Typeface.createFromFile(file);
                        }
                    } else {
                        typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), name);
                    }
                } catch (RuntimeException e) {
                    Logger.error("FontUtils", "load font failed: " + name, e);
                }
                if (typeface != null) {
                    cache.put(name, typeface);
                }
            }
            return typeface;
        }
    }
}
