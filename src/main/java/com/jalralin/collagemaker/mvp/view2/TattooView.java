/*
 * Two calls: open the body sticker panel, and ask whether it shows.
 */
package com.jalralin.collagemaker.mvp.view2;

/**
 * The result screens, which can show the body sticker panel over the saved picture.
 */
public interface TattooView {
    void showTattooPanel();

    boolean isTattooVisible();
}
