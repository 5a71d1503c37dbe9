package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.net.Uri;
import android.text.TextUtils;

import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.util.ToastUtils;

/**
 * Turns the picked uri into a file path off the main thread, then updates the strip and preview on
 * the UI thread.
 */
class LoadPhotoThread extends Thread {
  final ImageBackgroundFragment fragment;
  final Uri uri;

  LoadPhotoThread(ImageBackgroundFragment fragment, Uri uri) {
    super();
    this.fragment = fragment;
    this.uri = uri;
  }

  @Override
  public void run() {
    try {
      // An empty path ends the thread with no UI update.
      String path = ToastUtils.getPathFromUri(fragment.context, uri);
      if (TextUtils.isEmpty(path)) {
        return;
      }
      Uri resolvedUri = FileUtils.toUri(path);
      fragment.gridItem.setCustomBackgroundUri(resolvedUri);
      fragment.photoUri = resolvedUri;
      // The fragment fields are written on this thread before the UI callback reads them.
      fragment.activity.runOnUiThread(() -> {
        Logger.d("ImageBackgroundFragment", "onSelectPhoto");
        if (fragment.thumbnailAdapter != null) {
          fragment.thumbnailAdapter.updateData(fragment.bitmaps, 1, fragment.photoUri);
        }
        fragment.setImageUri(resolvedUri, true);
        fragment.showPurchaseSuccess();
        fragment.showLoading();
      });
    } catch (OutOfMemoryError e) {
      System.gc();
      e.printStackTrace();
    }
  }
}
