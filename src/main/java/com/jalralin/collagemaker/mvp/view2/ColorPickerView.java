package com.jalralin.collagemaker.mvp.view2;

import com.jalralin.collagemaker.mvp.view.FreeItemView2;
import com.jalralin.collagemaker.presenter.ItemAttributePresenter;

/**
 * View of the screen that ItemAttributePresenter drives.
 */
public interface ColorPickerView extends FreeItemView2<ItemAttributePresenter> {
}
