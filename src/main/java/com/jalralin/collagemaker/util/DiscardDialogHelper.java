/*
 * Both discard paths release the graphic items through ItemUtils and then go home through
 * BaseActivity.PageNavigator. The free-layout path first clears ItemHolder's free items.
 */
package com.jalralin.collagemaker.util;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.jalralin.collagemaker.activity.BaseActivity;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

/**
 * Carries out a confirmed discard: the edit's items are dropped and the user goes back to the main
 * screen.
 */
public class DiscardDialogHelper {

    /**
     * Screen to navigate from when the editor passed in is null.
     */
    private final AppCompatActivity activity;

    public DiscardDialogHelper(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Drops the items of a grid, single or template edit.
     *
     * @param finish the editing screen is closed as well
     */
    public void discardEdit(AppCompatActivity editor, boolean finish) {
        ItemUtils.releaseItems();
        returnToHome(editor, finish);
    }

    /**
     * Drops the photos of a free-layout edit.
     *
     * @param finish the editing screen is closed as well
     */
    public void discardFreeEdit(ImageFreeActivity editor, boolean finish) {
        // Free items are deleted from the shared ItemHolder before ItemUtils releases the items.
        ItemHolder.getInstance().deleteFreeItems();
        ItemUtils.releaseItems();
        returnToHome(editor, finish);
    }

    private void returnToHome(Activity editor, boolean finish) {
        Activity target = editor != null ? editor : activity;
        if (target == null) {
            // With no screen at all, the items are still dropped but the page does not change.
            return;
        }
        new BaseActivity.PageNavigator().returnToHome(target, finish);
    }
}
