package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.net.Uri;
import android.text.TextUtils;

import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.util.ToastUtils;
import com.jalralin.collagemaker.util.ViewUtils;

/**
 * Turns a gallery URI into a local file URI off the UI thread, then updates the fragment on the UI
 * thread. The custom flags are read twice, once here and once on the UI thread, so a change in
 * between can split the two branches.
 */
class LoadPhotoThread extends Thread {
    final Uri sourceUri;
    final ImageBgListFragment fragment;

    LoadPhotoThread(ImageBgListFragment fragment, Uri uri) {
        this.fragment = fragment;
        sourceUri = uri;
    }

    @Override
    public void run() {
        try {
            final String path = ToastUtils.getLocalPath(fragment.appContext, sourceUri);
            // An unresolvable path drops the pick silently, with no loading or error UI change.
            if (TextUtils.isEmpty(path)) {
                return;
            }
            final Uri uri = FileUtils.toUri(path);
            fragment.gridItem.setCustomBackgroundUri(uri);
            // A picked custom background switches the grid to mode 2 with id "Custom". Any other
            // pick becomes the blur-source image.
            if (TextUtils.equals(fragment.customType, "Custom") && fragment.customPicked) {
                fragment.gridItem.setBackgroundMode(2);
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
                        fragment.backgroundAdapter.c();
                    }
                    fragment.gridItem.getBackgroundItem().refresh();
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
