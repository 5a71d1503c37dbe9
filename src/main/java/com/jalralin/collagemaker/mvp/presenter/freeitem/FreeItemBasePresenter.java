/*
 * Base for the free-layout presenters. It holds the hosting activity, the selected collage item
 * and the shared background item, and fetches the activity's free-item panel on demand. Subclasses
 * call initFreeItemPanel before each use of freeItemPanel, because that field stays null or stale
 * until the call succeeds.
 */
package com.jalralin.collagemaker.mvp.presenter.freeitem;

import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.base.BasePresenter;
import com.jalralin.collagemaker.mvp.view.ActionView;
import com.jalralin.collagemaker.photoproc.freeitem.FreeBackgroundItem;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemLoader;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;

public abstract class FreeItemBasePresenter<V extends ActionView> extends BasePresenter<V> {
    protected ImageFreeActivity activity;

    protected GridContainerItem imageItem;
    protected FreeItemLoader freeItemPanel;
    protected FreeBackgroundItem itemState;

    /**
     * Both references are captured here. imageItem can be re-read through refreshImageItem, while
     * itemState keeps the instance taken now.
     */
    public FreeItemBasePresenter(ImageFreeActivity activity) {
        this.activity = activity;
        this.imageItem = (GridContainerItem) ItemHolder.getInstance().selectedCollageItem;
        this.itemState = FreeItemManager.getInstance().getBackgroundItem();
    }

    /**
     * Fetches the panel again on every call and returns false when the activity or its panel is
     * null.
     */
    protected boolean initFreeItemPanel() {
        if (activity == null) {
            return false;
        }

        freeItemPanel = activity.getFreeManager();

        return freeItemPanel != null;
    }

    public void refreshImageItem() {
        imageItem = (GridContainerItem) ItemHolder.getInstance().selectedCollageItem;
    }
}
