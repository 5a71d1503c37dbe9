/*
 * Base for pattern sources: each holds an optional Uri and the application context, and subclasses
 * define getSourceType.
 */
package com.jalralin.collagemaker.pattern;

import android.content.Context;
import android.net.Uri;

import com.jalralin.collagemaker.activity.CollageMakerApplication;

public abstract class PatternSource {

    protected Uri mUri;
    /**
     * Captured once per instance from the application context at construction time.
     */
    protected Context mContext = CollageMakerApplication.getAppContext();

    public Uri getUri() {
        return mUri;
    }

    public abstract int getSourceType();
}
