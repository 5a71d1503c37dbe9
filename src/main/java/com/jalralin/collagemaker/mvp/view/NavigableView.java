/*
 * View contract for screens that open, close and query fragment screens by class, and that toggle
 * loading and button states.
 */
package com.jalralin.collagemaker.mvp.view;

import android.os.Bundle;

import com.jalralin.collagemaker.base.BasePresenter;

public interface NavigableView<P extends BasePresenter> extends BaseView<P> {

    void closeScreen(Class fragmentClass);

    void openScreenWithArgs(Class fragmentClass, Bundle args, boolean needAnim, boolean needOpenFlag, boolean openReplace);

    /**
     * Opens screen with the provided fragment class.
     *
     * @param fragmentClass - class of fragment to be opened
     * @param args          - bundle of arguments for the fragment
     */
    void openScreenForResult(Class fragmentClass, Bundle args, int requestCode, boolean isAddToBackStack, boolean checkState);

    /**
     * Lets a presenter check whether a fragment of the given class is shown before acting on it.
     */
    boolean isScreenShown(Class fragmentClass);

    void setLoadingVisible(boolean visible);

    void setButtonsEnabled(boolean enable);
}
