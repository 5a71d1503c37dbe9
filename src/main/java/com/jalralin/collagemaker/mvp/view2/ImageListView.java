/*
 * Lets the gallery presenter hand the screen either one image path or a whole list of paths to
 * show.
 */
package com.jalralin.collagemaker.mvp.view2;

import com.jalralin.collagemaker.presenter.ImageGalleryPresenter;

import java.util.ArrayList;

/**
 * The gallery screen inside the editor.
 */
public interface ImageListView extends BaseMvpView<ImageGalleryPresenter> {
    void showImage(String path);

    void showImages(ArrayList<String> imagePathList);
}
