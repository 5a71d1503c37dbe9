/*
 * Turns a drawable resource id into text through DimensionUtils.getResourceUri, and maps a null
 * Uri to the empty string so callers can log or concatenate the result without a null check.
 */
package com.jalralin.baseutils.utils;

import android.content.Context;
import android.net.Uri;

import com.jalralin.baseutils.file.DimensionUtils;

/**
 * Small text helpers for logs and analytics.
 */
public class Utils {

    /**
     * The template drawable as an android.resource Uri string, whose last part is the
     * template's resource name; "" when the id is unknown.
     */
    public static String getTemplateRatio(Context context, int drawableId) {
        Uri uri = DimensionUtils.getResourceUri(context, drawableId);
        return uri == null ? "" : uri.toString();
    }
}
