/*
 * Lets the background presenter read the shown image's path and rectangle, and set a new image
 * with or without a loading indicator.
 */
package com.jalralin.collagemaker.mvp.view2;

import android.graphics.Rect;
import android.net.Uri;

import com.jalralin.collagemaker.presenter.ImageBackgroundPresenter;

/**
 * The background screens.
 */
public interface ImageView2 extends BaseMvpView<ImageBackgroundPresenter> {
    Rect getImageRect();

    String getImagePath();

    void setImageUri(Uri uri, boolean showLoading);
}
