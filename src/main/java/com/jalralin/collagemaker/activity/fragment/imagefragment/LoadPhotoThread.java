package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.net.Uri;
import android.text.TextUtils;

import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.util.ToastUtils;
import com.jalralin.collagemaker.util.ViewUtils;

/**
 * Turns the picked uri into a file path off the main thread, then updates the strip and preview on
 * the UI thread.
 *
 * For the background list, it turns a gallery URI into a local file URI off the UI thread, then
 * updates the fragment on the UI thread. The custom flags are read twice, once here and once on the
 * UI thread, so a change in between can split the two branches.
 */
class LoadPhotoThread extends Thread {
  final ImageBackgroundFragment fragment;
  final Uri uri;
  final Uri sourceUri;
  final ImageBgListFragment listFragment;

  LoadPhotoThread(ImageBackgroundFragment fragment, Uri uri) {
    super();
    this.fragment = fragment;
    this.uri = uri;
    this.sourceUri = null;
    this.listFragment = null;
  }

  LoadPhotoThread(ImageBgListFragment fragment, Uri uri) {
    this.fragment = null;
    this.uri = null;
    this.listFragment = fragment;
    sourceUri = uri;
  }

  @Override
  public void run() {
    if (listFragment != null) {
      runForList();
      return;
    }
    try {
      // An empty path ends the thread with no UI update.
      String path = FileUtils.getPathFromUri(fragment.appContext, uri);
      if (TextUtils.isEmpty(path)) {
        return;
      }
      Uri resolvedUri = FileUtils.toUri(path);
      fragment.gridItem.setBlurBackgroundUri(resolvedUri);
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

  private void runForList() {
    final ImageBgListFragment fragment = listFragment;
    try {
      final String path = ToastUtils.getLocalPath(fragment.appContext, sourceUri);
      // An unresolvable path drops the pick silently, with no loading or error UI change.
      if (TextUtils.isEmpty(path)) {
        return;
      }
      final Uri uri = FileUtils.toUri(path);
      fragment.gridItem.setBlurBackgroundUri(uri);
      // A picked custom background switches the grid to mode 2 with id "Custom". Any other
      // pick becomes the blur-source image.
      if (TextUtils.equals(fragment.customType, "Custom") && fragment.customPicked) {
        fragment.gridItem.setBackgroundOpacity(2);
        fragment.gridItem.getBackgroundItem().setBackgroundId("Custom", ItemUtils.isCollageFlipped());
      } else {
        fragment.selectedImageUri = uri;
      }
      fragment.activity.runOnUiThread(() -> {
        // Apply custom pattern background
        Logger.d("ImageBgListFragment", "onSelectPhoto");
        if (TextUtils.equals(fragment.customType, "Custom") && fragment.customPicked) {
          fragment.presenter.selectPattern(0);
          if (fragment.backgroundAdapter != null) {
            // Position 1 is assumed to be the "Custom" group in the list.
            fragment.backgroundAdapter.setSelectedPosition(1);
            fragment.backgroundAdapter.notifyDataSetChanged();
          }
          fragment.gridItem.getBackgroundItem().prepareBitmap();
          ViewUtils.setVisibleOrGone(fragment.mInnerBackgroundMenu, false);
        } else { // Blur selected photo
          if (fragment.thumbnailAdapter != null) {
            fragment.thumbnailAdapter.updateData(fragment.thumbnailBitmaps, 1, fragment.selectedImageUri);
          }
          fragment.updateFilterVisibility(uri);
        }
        fragment.showPurchaseSuccess();
        fragment.showLoading();
      });
    } catch (OutOfMemoryError e) {
      System.gc();
      e.printStackTrace();
    }
  }
}
