/*
 * Binds the base image presenter to a ShapeView and adds nothing except a fixed tag string
 * returned by getTag.
 */
package com.jalralin.collagemaker.presenter;

import com.jalralin.collagemaker.base.BaseImagePresenter;
import com.jalralin.collagemaker.mvp.view2.ShapeView;

public class ImageCutoutBgPresenter extends BaseImagePresenter<ShapeView> {
  @Override
  public String getTag() {
    return "ImageCutoutBgPresenter";
  }
}
