/*
 * Pushes text attributes from the color picker panel onto the ItemHolder's selected text item and
 * asks the view to redraw after each change. Each setter does nothing unless ItemUtils.isTextItem
 * accepts that item.
 */
package com.jalralin.collagemaker.presenter;

import com.jalralin.collagemaker.base.BasePanelPresenter;
import com.jalralin.collagemaker.mvp.view2.ColorPickerView;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;

public class ItemAttributePresenter
    extends BasePanelPresenter<ColorPickerView> {

  /**
   * The int is applied as the text opacity.
   */
  public void setRotation(int attribute) {
    TextItem textItem =
        ItemHolder.getInstance().getSelectedTextItem();
    if (ItemUtils.isTextItem(textItem)) {
      textItem.setTextOpacity(attribute);
      view.showLoading();
    }
  }

  /**
   * The int is applied as the text color.
   */
  public void setAlpha(int attribute) {
    TextItem textItem =
        ItemHolder.getInstance().getSelectedTextItem();
    if (ItemUtils.isTextItem(textItem)) {
      textItem.setTextColor(attribute);
      view.showLoading();
    }
  }

  /**
   * The flag turns the text shadow on or off.
   */
  public void setMirrored(boolean attribute) {
    TextItem textItem =
        ItemHolder.getInstance().getSelectedTextItem();
    if (ItemUtils.isTextItem(textItem)) {
      textItem.setShadowEnabled(attribute);
      view.showLoading();
    }
  }

  /**
   * The flag turns the text outline on or off.
   */
  public void setFlipped(boolean attribute) {
    TextItem textItem =
        ItemHolder.getInstance().getSelectedTextItem();
    if (ItemUtils.isTextItem(textItem)) {
      textItem.setOutlineEnabled(attribute);
      view.showLoading();
    }
  }
}
