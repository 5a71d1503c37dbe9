/*
 * Lets the text presenter set italic and pass the alignment, together with the text's line count,
 * to the screen.
 */
package com.jalralin.collagemaker.mvp.view2;

import android.text.Layout;

import com.jalralin.collagemaker.presenter.ImageTextPresenter;

/**
 * The text screen.
 */
public interface TextStyleView extends BaseMvpView<ImageTextPresenter> {
    void setItalic(boolean italic);

    void setAlignment(int lineCount, Layout.Alignment alignment);
}
