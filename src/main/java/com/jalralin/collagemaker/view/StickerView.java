package com.jalralin.collagemaker.view;

import com.jalralin.collagemaker.mvp.presenter.freeitem.FreeBorderPresenter2;
import com.jalralin.collagemaker.mvp.view.ActionView;

/**
 * View of the free-mode ratio screen that FreeBorderPresenter2 drives.
 */
public interface StickerView extends ActionView<FreeBorderPresenter2> {
}
