/*
 * Contract between the filter presenter and the custom sticker's filter screen: the presenter
 * hands over what to filter and brackets the work with a start call and an end call.
 */
package com.jalralin.collagemaker.mvp.view2;

import android.graphics.Bitmap;

import com.jalralin.baseutils.cache.BitmapCache2;
import com.jalralin.collagemaker.presenter.ImageFilterPresenter;

import jp.co.cyberagent.android.gpuimage.property.FilterProperty;

/**
 * The filter screen of a custom sticker.
 */
public interface FilterApplyView extends BaseMvpView<ImageFilterPresenter> {
    void applyFilter(BitmapCache2 bitmapCache, String tagPrefix, int filterIndex,
                     FilterProperty filterProperty, Bitmap sourceBitmap);

    void onFilterStart();

    void onFilterEnd();
}
