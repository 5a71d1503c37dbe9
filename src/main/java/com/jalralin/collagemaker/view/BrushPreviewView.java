package com.jalralin.collagemaker.view;

import android.graphics.Bitmap;

import com.jalralin.baseutils.cache.BitmapCache2;
import com.jalralin.collagemaker.mvp.presenter.freeitem.FreeFilterPresenter;
import com.jalralin.collagemaker.mvp.view.ActionView;

import jp.co.cyberagent.android.gpuimage.property.FilterProperty;

/**
 * View of the free-mode filter screen that FreeFilterPresenter drives.
 */
public interface BrushPreviewView extends ActionView<FreeFilterPresenter> {
    /**
     * Shows the filter thumbnails of source, cached in bitmapCache under keys starting with
     * tagPrefix, with the saved filter marked.
     */
    void showBrushPreview(BitmapCache2 bitmapCache, String tagPrefix, int savedFilterType, FilterProperty savedFilterProperty, Bitmap source);

    /** Marks the saved filter in the list without rebuilding it. */
    void setBrush(int savedFilterType, FilterProperty savedFilterProperty);
}
