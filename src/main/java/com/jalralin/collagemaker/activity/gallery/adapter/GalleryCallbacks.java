/*
 * Empty listener interface nested in an otherwise empty one; it declares no callbacks.
 */
package com.jalralin.collagemaker.activity.gallery.adapter;

public interface GalleryCallbacks {
    public interface Listener {
    }
}
