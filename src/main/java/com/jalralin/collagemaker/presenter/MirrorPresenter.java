/*
 * Looks up the collage's mirror item on each call and sets its effect to the chosen layout, then
 * marks the collage changed and asks the view to show loading.
 */
package com.jalralin.collagemaker.presenter;

import com.jalralin.collagemaker.base.BaseImagePresenter;
import com.jalralin.collagemaker.mvp.view2.SpaceView;
import com.jalralin.collagemaker.photoproc.graphicsitems.MirrorImageItem;

/**
 * Presenter of the 2D mirror screen: lays the photo out in one of the 21 mirror layouts (M0 to
 * M20) of the collage's mirror item.
 */
public class MirrorPresenter extends BaseImagePresenter<SpaceView> {

    @Override
    public String getTag() {
        return "MirrorPresenter";
    }

    /**
     * Shows the mirror layout with the given type; a negative type, a missing collage or a
     * detached view changes nothing.
     */
    public void applyMirrorType(int type) {
        if (type < 0 || view == null || !isCurrentItemValid()) {
            return;
        }
        MirrorImageItem mirrorItem = currentItem.getMirrorItem();
        if (mirrorItem == null) {
            return;
        }
        // Types above the last layout are passed on as they are; only negative ones are refused.
        mirrorItem.setEffect(type, false);
        currentItem.setChanged(true);
        // Reached only when the effect was set; every early return leaves the view as it was.
        view.showLoading();
    }
}
