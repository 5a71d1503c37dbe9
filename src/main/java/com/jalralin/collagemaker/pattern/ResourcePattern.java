/*
 * Pattern backed by a drawable resource: its Uri is built from resId, and equality compares only
 * resId.
 */
package com.jalralin.collagemaker.pattern;

import android.net.Uri;

import com.jalralin.baseutils.file.DimensionUtils;

public class ResourcePattern extends PatternSource {

    protected int resId;
    /**
     * Starts empty and nothing in this class changes it, so hashCode stays non-null.
     */
    protected String key = "";

    @Override
    public int getSourceType() {
        return PatternManager.getThumbSize();
    }

    @Override
    public Uri getUri() {
        // Ignores mUri and builds the Uri from resId and the stored context each call.
        return DimensionUtils.getResourceUri(mContext, resId);
    }

    public int getResId() {
        return resId;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ResourcePattern)) {
            return false;
        }
        // Two patterns with the same resId are equal, whatever their key or subclass.
        return resId == ((ResourcePattern) obj).resId;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
