package com.jalralin.collagemaker.mvp.view2;

/**
 * View of the result screens that show the saved picture.
 */
public interface TattooView {
}
