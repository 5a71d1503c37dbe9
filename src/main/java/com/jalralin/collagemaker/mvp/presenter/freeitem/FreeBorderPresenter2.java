/*
 * Turns a border slider value into the shared FreeItemManager's ratio and full-screen flag for the
 * free-layout screen, then asks the activity to reload its items; isEnabled always reports false.
 */
package com.jalralin.collagemaker.mvp.presenter.freeitem;

import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.view.StickerView;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemManager;

public class FreeBorderPresenter2 extends FreeItemBasePresenter<StickerView>{
    /**
     * Holds the simple class name, which getTag returns.
     */
    private final String tag = FreeBorderPresenter2.class.getSimpleName();

    public FreeBorderPresenter2(ImageFreeActivity imageFreeActivity) {
        super(imageFreeActivity);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public String getTag() {
        return tag;
    }

    /**
     * A ratio of exactly 0 means full screen. The ratio is stored either way, then the items
     * reload.
     */
    public void onBorderChanged(float progress) {
        // The comparison is exact, so only a value of exactly 0.0 sets full screen, and any small
        // positive value such as 0.01 does not.
        FreeItemManager.getInstance().setFullScreen(progress == 0.0f);
        FreeItemManager.getInstance().setRatio(progress);
        activity.loadFreeItems(false);
    }
}
