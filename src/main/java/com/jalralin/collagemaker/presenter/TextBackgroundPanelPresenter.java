/*
 * Applies background colour, gradient and opacity choices from an AdjustView panel to the text
 * item selected in ItemHolder. Each handler does nothing unless that item passes
 * ItemUtils.isTextItem. For the colour and gradient handlers, a full-width item is switched to
 * type 2, text style 2 is stored and the layout is refreshed before the view redraws.
 */
package com.jalralin.collagemaker.presenter;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.core.app.c_2;

import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.pattern.GradientPattern;
import com.jalralin.collagemaker.pattern.PatternManager;
import com.jalralin.collagemaker.base.BasePanelPresenter;
import com.jalralin.collagemaker.mvp.view2.AdjustView;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;

import photocollage.photoeditor.photocollageeditos.R;

public class TextBackgroundPanelPresenter extends BasePanelPresenter<AdjustView> {
    public void onColorSelected(final int color) {
        Logger.log("TextBackgroundPanelPresenter", "onSelectedColorChanged : " + color);
        TextItem textItem = ItemHolder.getInstance().getSelectedTextItem();
        if (ItemUtils.isTextItem(textItem)) {
            // The colour is set before the full-width check. refreshOpacity runs only in that
            // branch, while refresh runs for every text item.
            textItem.setBackgroundColor(color);
            if (textItem.isFullWidth()) {
                AppPreferences.setTextStyle(mContext, 2);
                textItem.setType(2);
                textItem.refreshLayout();
                view.refreshOpacity();
            }
            view.refresh();
        }
    }

    public void onGradientSelected(int pattern) {
        Logger.log("TextBackgroundPanelPresenter", "onSelectedGradientChanged : " + pattern);
        final TextItem item = ItemHolder.getInstance().getSelectedTextItem();
        if (ItemUtils.isTextItem(item)) {
            GradientPattern model = PatternManager.getGradient(pattern);
            if (model == null) {
                Logger.log("TextBackgroundPanelPresenter", "onSelectedGradientChanged failed: model == null");
                return;
            }
            // Pattern gradient 14 always gets a LEFT_RIGHT orientation instead of its stored one;
            // every other pattern uses its own orientation.
            Drawable drawable = (model.getResId() == R.drawable.pattern_gradient_14) ?
                    c_2.newGradient(GradientDrawable.Orientation.LEFT_RIGHT,
                    model.getColors()) : c_2.newGradient(model.getOrientation(),
                    model.getColors());
            // A missing pattern or a null drawable returns before the full-width switch, so the
            // item is left as it was.
            if (drawable == null) {
                Logger.log("TextBackgroundPanelPresenter", "onSelectedGradientChanged failed: drawable == null");
                return;
            }
            if (item.isFullWidth()) {
                AppPreferences.setTextStyle(mContext, 2);
                item.setType(2);
                item.refreshLayout();
                view.refreshOpacity();
            }
            // The drawable and its pattern index are set together, after any type switch.
            item.setBackground(drawable);
            item.setBackgroundIndex(pattern);
            view.refresh();
        }
    }

    public void onAlphaChanged(int progress) {
        TextItem item = ItemHolder.getInstance().getSelectedTextItem();
        if (ItemUtils.isTextItem(item)) {
            // The progress value is passed on unchanged, with no range check here.
            item.setBackgroundOpacity(progress);
            view.refresh();
        }
    }
}
