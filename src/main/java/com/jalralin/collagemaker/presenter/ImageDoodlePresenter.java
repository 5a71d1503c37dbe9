/*
 * Drives one doodle item found through ItemUtils.getDoodleItem. startDoodle creates it on first
 * use, registers it with the ItemHolder and makes it the sole selection; the other methods change
 * its paint, visibility or history. The setters return false when no doodle item exists.
 * clearDoodle, undo and redo still call view.showLoading in that case.
 */
package com.jalralin.collagemaker.presenter;

import com.jalralin.collagemaker.base.BaseImagePresenter;
import com.jalralin.collagemaker.mvp.view2.FrameView;
import com.jalralin.collagemaker.photoproc.graphicsitems.DoodleItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

/**
 * Presenter for drawing; the doodle item is the one returned by getDoodleItem.
 */
public class ImageDoodlePresenter extends BaseImagePresenter<FrameView> {

  @Override
  public String getTag() {
    return "ImageDoodlePresenter";
  }

  @Override
  public boolean onViewDestroyed() {
    return false;
  }

  public boolean setDoodleWidth(final float width) {
    DoodleItem currentItem = ItemUtils.getDoodleItem();
    if (currentItem != null) {
      currentItem.setPaintWidth(width);
      return true;
    }
    return false;
  }

  public boolean setDoodleVisible(final boolean visible) {
    DoodleItem currentItem = ItemUtils.getDoodleItem();
    if (currentItem != null) {
      currentItem.setDrawingVisible(visible);
      return true;
    }
    return false;
  }

  public void clearDoodle() {
    DoodleItem currentItem = ItemUtils.getDoodleItem();
    if (currentItem != null) {
      currentItem.clear();
    }
    // Runs even without an item, so the view refreshes either way.
    view.showLoading();
  }

  /**
   * It returns false when there is no item or undo returns -1, and it always renders.
   */
  public boolean undo() {
    DoodleItem currentItem = ItemUtils.getDoodleItem();
    boolean result = currentItem != null && currentItem.undo() != -1;
    view.showLoading();
    return result;
  }

  public boolean redo() {
    DoodleItem currentItem = ItemUtils.getDoodleItem();
    // Same contract as undo: false when there is no item or redo reports -1.
    boolean result = currentItem != null && currentItem.redo() != -1;
    view.showLoading();
    return result;
  }

  public boolean setDoodleColor(final int color) {
    DoodleItem currentItem = ItemUtils.getDoodleItem();
    if (currentItem != null) {
      currentItem.setPaintColor(color);
      return true;
    }
    return false;
  }

  public boolean startDoodle(final int color, final int width) {
    DoodleItem doodleItem = ItemUtils.getDoodleItem();
    // Color and width only seed a new item. An existing item keeps its paint, so setDoodleColor or
    // setDoodleWidth are needed to change it.
    if (doodleItem == null) {
      doodleItem = new DoodleItem();
      doodleItem.setInitColor(color);
      doodleItem.setInitWidth(width);
      doodleItem.initPaint();
      ItemHolder.getInstance().addItem(doodleItem);
    }
    doodleItem.startDrawing();
    // Deselecting first leaves the doodle as the only selected item.
    ItemHolder.getInstance().deselectAll();
    ItemHolder.getInstance().selectItem(doodleItem);
    return true;
  }
}
