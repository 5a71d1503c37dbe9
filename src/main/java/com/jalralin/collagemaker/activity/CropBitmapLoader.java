/*
 * Loads the crop screen's bitmap into its crop view, sending each UI step through the activity's
 * handler. If the activity is still alive and switchOrientation() returns true, a failure toast is
 * shown and the loading view is hidden. Otherwise the posted task checks the bitmap: a valid one
 * is set on the crop view, initialised, given a crop ratio of 0:0, and the loading view is hidden.
 */
package com.jalralin.collagemaker.activity;

import android.view.View;

import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.util.BitmapUtils;
import com.jalralin.collagemaker.util.ToastUtils;

import photocollage.photoeditor.photocollageeditos.R;

class CropBitmapLoader implements Runnable {

    final ImageCropActivity cropActivity;

    CropBitmapLoader(ImageCropActivity imageCropActivity) {
        this.cropActivity = imageCropActivity;
    }

    @Override
    public void run() {
        // isDestroyed is checked before anything is posted, so no toast or view update is queued
        // for a destroyed activity; when switchOrientation() returns true the method stops here.
        if (!cropActivity.isDestroyed && cropActivity.switchOrientation()) {
            cropActivity.handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(cropActivity, cropActivity.getString(R.string.kl));
                    cropActivity.hideLoading2();
                }
            });
            return;
        }

        if (!cropActivity.isDestroyed) {
            cropActivity.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (BitmapUtils.isValid(cropActivity.bitmap)) {
                        cropActivity.cropView.setImageBitmap(cropActivity.bitmap);
                        cropActivity.cropView.initBitmap(cropActivity.bitmap, true);
                        Logger.debug("ImageCropActivity", "Crop: load bitmap success");
                        cropActivity.setCropRatio(0, 0);
                        if (cropActivity.loadingView != null && cropActivity.loadingView.getVisibility() == View.VISIBLE) {
                            cropActivity.loadingView.setVisibility(View.GONE);
                        }
                        return;
                    }
                    Logger.debug("ImageCropActivity", "Crop: load bitmap failed");
                    ToastUtils.showToast(cropActivity, cropActivity.getString(R.string.kl));
                    cropActivity.hideLoading2();
                }
            });
        }
    }
}
