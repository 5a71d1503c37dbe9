/*
 * rootDir is computed in the static initializer, so the application context must already be
 * available when anything first reads it.
 */
package com.jalralin.collagemaker.appdata;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.storage.AppStorage;

/**
 * The root folder that holds the downloaded resource folders (.sticker, .bg, .font, .filter),
 * as a path without a trailing slash; read once, when first used.
 */
public final class StorageDirs {
    public static final String rootDir = withoutTrailingSlash(
            AppStorage.getRootPath(CollageMakerApplication.getAppContext()));

    private StorageDirs() {
    }

    private static String withoutTrailingSlash(String path) {
        // Example: "/a/b//" becomes "/a/b", while "/" stays "/" and null stays null.
        while (path != null && path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }
}
