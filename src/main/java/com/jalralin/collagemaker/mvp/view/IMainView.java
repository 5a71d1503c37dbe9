/*
 * Implementations must switch to the main thread, since Android views change only there.
 */
package com.jalralin.collagemaker.mvp.view;

/**
 * The launcher screen: it shows and hides its progress overlay; both may be called from any
 * thread.
 */
public interface IMainView {
    void showLoading();

    void hideLoading();
}
