/*
 * run decodes the file with BitmapUtils.decodeSampledBitmap, turns it upright from its EXIF tag,
 * and then posts the bitmap to the UI thread to fill the views.
 */
package com.jalralin.collagemaker.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Decodes a saved picture off the main thread, shrunk to fit the given size, and shows it in the
 * thumbnail view and, when there is one, the preview view.
 */
class LoadImageRunnable implements Runnable {

    private final String path;
    private final int width;
    private final int height;
    private final Activity activity;
    private final ImageView thumbnailView;
    private final ImageView previewView;

    LoadImageRunnable(String path, int width, int height, Activity activity,
                      ImageView thumbnailView, ImageView previewView) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.activity = activity;
        this.thumbnailView = thumbnailView;
        this.previewView = previewView;
    }

    @Override
    public void run() {
        final Bitmap bitmap = BitmapUtils.decodeSampledBitmap(path, width, height,
                new BitmapFactory.Options());
        // An unreadable file leaves both views unchanged.
        if (bitmap == null) {
            return;
        }
        final Bitmap turned = BitmapUtils.rotateBitmap(bitmap, BitmapUtils.getExifRotation(path));
        // rotateBitmap returns the same object when there is no turn or when the turn fails, so
        // the decoded bitmap is recycled only when a new copy replaced it.
        if (turned != bitmap) {
            bitmap.recycle();
        }
        // Views may be changed only on the UI thread, so the setting is posted there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A closing screen gets nothing, and its views are left as they are.
                if (activity.isFinishing()) {
                    return;
                }
                // Both views show the same bitmap object.
                thumbnailView.setImageBitmap(turned);
                if (previewView != null) {
                    previewView.setImageBitmap(turned);
                }
            }
        });
    }
}
