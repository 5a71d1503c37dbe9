package com.jalralin.collagemaker.mvp.view;

/**
 * Root of the editor views; P is the presenter that drives the view.
 */
public interface BaseView<P> {
}
