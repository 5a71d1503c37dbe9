/*
 * Applies a mirror effect index to the current item's mirror item and refreshes a BackgroundView2,
 * returning whether the effect was applied.
 */
package com.jalralin.collagemaker.presenter;

import com.jalralin.collagemaker.base.BaseImagePresenter;
import com.jalralin.collagemaker.mvp.view2.BackgroundView2;
import com.jalralin.collagemaker.photoproc.graphicsitems.MirrorImageItem;

public class Mirror3DPresenter extends BaseImagePresenter<BackgroundView2> {
    private MirrorImageItem mirrorItem;

    public Mirror3DPresenter() { }

    @Override
    public boolean onViewDestroyed() {
        return false;
    }

    @Override
    public String getTag() {
        return "Mirror3DPresenter";
    }

    public boolean applyMirror(int effect) {
        // Returns false for an invalid item, a null view or a negative effect; for example effect
        // 0 is set with a refresh and returns true.
        if (isCurrentItemValid() && view != null) {
            if (effect < 0) {
                return false;
            }
            mirrorItem = currentItem.getMirrorItem();
            mirrorItem.setEffect(effect, true);
            view.refresh();
            return true;
        }
        return false;
    }
}
