/*
 * Contract between the collage filter presenter and its screen: the presenter passes what to
 * filter, together with a cache and a tag prefix, and brackets the work with start and end calls.
 */
package com.jalralin.collagemaker.mvp.view2;

import android.graphics.Bitmap;

import com.jalralin.baseutils.cache.BitmapCache2;
import com.jalralin.collagemaker.presenter.ImageFilterPresenter2;

import jp.co.cyberagent.android.gpuimage.property.FilterProperty;

/**
 * The filter screen of the collage.
 */
public interface MaskView extends BaseMvpView<ImageFilterPresenter2> {
    void applyMask(BitmapCache2 bitmapCache, String tagPrefix, int filterIndex,
                   FilterProperty filterProperty, Bitmap sourceBitmap);

    void onMaskStart();

    void onMaskEnd();
}
