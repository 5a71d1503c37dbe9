/*
 * Presenter for the border-width slider of free-layout items. It stores the slider value, applies
 * it to every free item at once, and then tells the view to dismiss its loading state.
 */
package com.jalralin.collagemaker.mvp.presenter.freeitem;

import common.app.base.util.LayoutInflaterUtils;

import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.view.TattooView;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

public class FreeBorderPresenter extends FreeItemBasePresenter<TattooView> {

    public FreeBorderPresenter(ImageFreeActivity activity) {
        super(activity);
    }

    @Override
    public String getTag() {
        return "FreeBorderPresenter";
    }

    /**
     * Skipped while the activity is finishing. The raw progress is stored, then divided by 100, so
     * a progress of 25 gives every item a border width of 0.25.
     */
    public void setBorderProgress(int progress) {
        if (!activity.isFinishing()) {
            LayoutInflaterUtils.putInt(mContext, "FreeBorderProgress", progress);
            int borderWidth = progress;
            float array = borderWidth / 100.0F;
            for (FreeItem item : ItemUtils.getFreeItems()) {
                item.setBorderWidth(array);
            }
            view.dismissLoading();
        }
    }

    public void release() {

    }

    @Override
    public boolean isAdEnabled() {
        return false;
    }
}
