/*
 * Wraps a single public Uri; mode stays at the base default of -1.
 */
package com.jalralin.collagemaker.args;

import android.net.Uri;

public class UriArgs extends BaseArgs {

    public Uri uri;

    public UriArgs(Uri uri) {
        this.uri = uri;
    }
}
