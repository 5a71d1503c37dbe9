/*
 * Shows 21 mirror-layout choices, numbered 0 to 20, for the image of the current grid item, each
 * as a bordered button with a label. When the view is created, the button and label fields are
 * gathered into two parallel lists. The item's stored mirror type is then read, its button and
 * label are highlighted, and the presenter is asked to apply that type. A click turns a view id
 * into a type index, applies it through the presenter and restyles every button and label so that
 * only the chosen one stands out. When the view is destroyed, the chosen index is written back to
 * the grid item.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import common.app.base.util.LayoutInflaterUtils;

import com.jalralin.baseutils.file.ClickUtils;
import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.widget.ImageBorderView;
import com.jalralin.collagemaker.presenter.MirrorPresenter;
import com.jalralin.collagemaker.mvp.view2.SpaceView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;

import photocollage.photoeditor.photocollageeditos.R;

import java.util.ArrayList;
import java.util.Arrays;

public class Mirror2DFragment extends BaseImageAttachFragment<SpaceView, MirrorPresenter> implements SpaceView {

  ImageBorderView mBtn2D_M0;
  ImageBorderView mBtn2D_M1;
  ImageBorderView mBtn2D_M2;
  ImageBorderView mBtn2D_M3;
  ImageBorderView mBtn2D_M4;
  ImageBorderView mBtn2D_M5;
  ImageBorderView mBtn2D_M6;
  ImageBorderView mBtn2D_M7;
  ImageBorderView mBtn2D_M8;
  ImageBorderView mBtn2D_M9;
  ImageBorderView mBtn2D_M10;
  ImageBorderView mBtn2D_M11;
  ImageBorderView mBtn2D_M12;
  ImageBorderView mBtn2D_M13;
  ImageBorderView mBtn2D_M14;
  ImageBorderView mBtn2D_M15;
  ImageBorderView mBtn2D_M16;
  ImageBorderView mBtn2D_M17;
  ImageBorderView mBtn2D_M18;
  ImageBorderView mBtn2D_M19;
  ImageBorderView mBtn2D_M20;

  /**
   * The strip of choices; it gets a posted scroll task when the restored type is above 3.
   */
  HorizontalScrollView mScrollList;

  TextView mTv2D_M0;
  TextView mTv2D_M1;
  TextView mTv2D_M2;
  TextView mTv2D_M3;
  TextView mTv2D_M4;
  TextView mTv2D_M5;
  TextView mTv2D_M6;
  TextView mTv2D_M7;
  TextView mTv2D_M8;
  TextView mTv2D_M9;
  TextView mTv2D_M10;
  TextView mTv2D_M11;
  TextView mTv2D_M12;
  TextView mTv2D_M13;
  TextView mTv2D_M14;
  TextView mTv2D_M15;
  TextView mTv2D_M16;
  TextView mTv2D_M17;
  TextView mTv2D_M18;
  TextView mTv2D_M19;
  TextView mTv2D_M20;

  AppCompatImageView mNewIcon;

  /**
   * Filled in type order in onViewCreated, so position i holds the button for mirror type i;
   * onClickView depends on this to look up the view to highlight.
   */
  private ArrayList<ImageBorderView> mBtnList = new ArrayList<>();
  /**
   * Kept parallel to mBtnList, so position i holds the label for type i.
   */
  private ArrayList<TextView> mTvList = new ArrayList<>();

  /**
   * Mirror type currently shown. onDestroyView writes it back to the grid item through
   * setMirror2DType.
   */
  int selectedIndex;

  @Override
  protected int getLayoutId() {
    return R.layout.cn;
  }

  @Override
  protected String getLogTag() {
    return "Mirror2DFragment";
  }

  @Override
  protected MirrorPresenter createPresenter() {
    return new MirrorPresenter();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The base class can leave gridItem null, so the index is saved only when an item exists.
    if (gridItem != null) {
      gridItem.setMirror2DType(selectedIndex);
    }
  }

  @Override
  protected Rect createMaxDisplayRect(int width, int height) {
    height = height - DimensionUtils.dpToPx(
        appContext, 180.0F);
    return new Rect(0, 0, width, height);
  }

  /**
   * Reapplies the current type, so the presenter recomputes the display from selectedIndex.
   */
  public void refreshDisplaySize() {
    presenter.applyMirrorType(selectedIndex);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The lists are filled before the readiness check, so they are populated even when the method
    // returns early.
    mBtnList
        .addAll(Arrays.asList(mBtn2D_M0, mBtn2D_M1, mBtn2D_M2, mBtn2D_M3, mBtn2D_M4
            , mBtn2D_M5, mBtn2D_M6, mBtn2D_M7, mBtn2D_M8, mBtn2D_M9, mBtn2D_M10, mBtn2D_M11,
            mBtn2D_M12, mBtn2D_M13,
            mBtn2D_M14, mBtn2D_M15, mBtn2D_M16, mBtn2D_M17, mBtn2D_M18, mBtn2D_M19, mBtn2D_M20));
    mTvList.addAll(Arrays.asList(mTv2D_M0, mTv2D_M1, mTv2D_M2, mTv2D_M3, mTv2D_M4
        , mTv2D_M5, mTv2D_M6, mTv2D_M7, mTv2D_M8, mTv2D_M9, mTv2D_M10, mTv2D_M11,
        mTv2D_M12, mTv2D_M13,
        mTv2D_M14, mTv2D_M15, mTv2D_M16, mTv2D_M17, mTv2D_M18, mTv2D_M19, mTv2D_M20));

    // On this early return nothing is highlighted, the presenter is not called, and selectedIndex
    // keeps its previous value.
    if (!isItemEditReady()) {
      Logger.log("Mirror2DFragment", "initView return");
      return;
    }

    selectedIndex = gridItem.getMirror2DType();
    // -2 marks an item with no mirror type chosen yet. It falls back to type 1, and a task is
    // posted so that it runs after the current UI message has been handled.
    if (selectedIndex == -2) {
      selectedIndex = 1;
      mBtn2D_M1.post(new Mirror2DButtonClickTask(this));
    }
    // Only the matching button and label are set here, and the others keep their layout state. A
    // value outside 0 to 20 reaches default, so nothing is highlighted, but it is still passed to
    // the presenter below.
    switch (selectedIndex) {
      case 0:
        mBtn2D_M0.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(appContext, R.color.l7, mTv2D_M0);
        break;
      case 1:
        mBtn2D_M1.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(appContext, R.color.l7, mTv2D_M1);
        break;
      case 2:
        mBtn2D_M2.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(appContext, R.color.l7, mTv2D_M2);
        break;
      case 3:
        mBtn2D_M3.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(appContext, R.color.l7, mTv2D_M3);
        break;
      case 4:
        mBtn2D_M4.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(appContext, R.color.l7, mTv2D_M4);
        break;
      case 5:
        mBtn2D_M5.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(appContext, R.color.l7, mTv2D_M5);
        break;
      case 6:
        mBtn2D_M6.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(appContext, R.color.l7, mTv2D_M6);
        break;
      case 7:
        mBtn2D_M7.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(appContext, R.color.l7, mTv2D_M7);
        break;
      case 8:
        mBtn2D_M8.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(appContext, R.color.l7, mTv2D_M8);
        break;
      case 9:
        mBtn2D_M9.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(appContext, R.color.l7, mTv2D_M9);
        break;
      case 10:
        mBtn2D_M10.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(appContext, R.color.l7, mTv2D_M10);
        break;
      case 11:
        mBtn2D_M11.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(appContext, R.color.l7, mTv2D_M11);
        break;
      case 12:
        mBtn2D_M12.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(appContext, R.color.l7, mTv2D_M12);
        break;
      case 13:
        mBtn2D_M13.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(appContext, R.color.l7, mTv2D_M13);
        break;
      case 14:
        mBtn2D_M14.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(appContext, R.color.l7, mTv2D_M14);
        break;
      case 15:
        mBtn2D_M15.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(appContext, R.color.l7, mTv2D_M15);
        break;
      case 16:
        mBtn2D_M16.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(appContext, R.color.l7, mTv2D_M16);
        break;
      case 17:
        mBtn2D_M17.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(appContext, R.color.l7, mTv2D_M17);
        break;
      case 18:
        mBtn2D_M18.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(appContext, R.color.l7, mTv2D_M18);
        break;
      case 19:
        mBtn2D_M19.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(appContext, R.color.l7, mTv2D_M19);
        break;
      case 20:
        mBtn2D_M20.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(appContext, R.color.l7, mTv2D_M20);
        break;
      default:
        break;
    }

    presenter.applyMirrorType(selectedIndex);
    // Types 0 to 3 post no scroll task. Larger ones post one on the scroll view so that it runs
    // after layout.
    if (selectedIndex > 3) {
      mScrollList.post(new Mirror2DScrollTask(this));
    }
  }

  public void onClickView(View view) {
    // The click is ignored when the shared click throttle rejects it or when isVip() returns true.
    if (!ClickUtils.isClickAllowed("sclick:button-click") || isVip()) {
      return;
    }
    if (!isViewReady()) {
      return;
    }
    // Both start at 1, so an unmatched id and R.id.ng both give type 1. The ids do not follow the
    // type order: nh gives 10, ni gives 11, nr gives 2 and ns gives 20. Every branch keeps
    // selectedIndex and index equal.
    selectedIndex = 1;
    int index = 1;
    switch (view.getId()) {
      case R.id.nf:
        selectedIndex = 0;
        index = 0;
        break;
      case R.id.ng:
        selectedIndex = 1;
        break;
      case R.id.nr:
        selectedIndex = 2;
        index = 2;
        break;
      case R.id.nt:
        selectedIndex = 3;
        index = 3;
        break;
      case R.id.nu:
        selectedIndex = 4;
        index = 4;
        break;
      case R.id.nv:
        selectedIndex = 5;
        index = 5;
        break;
      case R.id.nw:
        selectedIndex = 6;
        index = 6;
        break;
      case R.id.nx:
        selectedIndex = 7;
        index = 7;
        break;
      case R.id.ny:
        selectedIndex = 8;
        index = 8;
        break;
      case R.id.nz:
        selectedIndex = 9;
        index = 9;
        break;
      case R.id.ni:
        selectedIndex = 11;
        index = 11;
        break;
      case R.id.nj:
        selectedIndex = 12;
        index = 12;
        break;
      case R.id.nh:
        selectedIndex = 10;
        index = 10;
        break;
      case R.id.nk:
        selectedIndex = 13;
        index = 13;
        break;
      case R.id.nl:
        selectedIndex = 14;
        index = 14;
        break;
      case R.id.nm:
        selectedIndex = 15;
        index = 15;
        break;
      case R.id.nn:
        selectedIndex = 16;
        index = 16;
        break;
      case R.id.no:
        selectedIndex = 17;
        index = 17;
        break;
      case R.id.np:
        selectedIndex = 18;
        index = 18;
        break;
      case R.id.nq:
        selectedIndex = 19;
        index = 19;
        break;
      case R.id.ns:
        selectedIndex = 20;
        index = 20;
        break;
    }
    // The presenter is updated before the views are restyled. The index must stay within 0 to 20,
    // or the list lookups below throw.
    presenter.applyMirrorType(selectedIndex);
    View viewButton = mBtnList.get(index);
    // Unlike the restore path in onViewCreated, this clears the border on every other button, so
    // the previous choice is deselected.
    for (ImageBorderView buttons : mBtnList) {
      buttons.setBorderSelected(buttons == viewButton);
    }
    TextView viewText = mTvList.get(index);
    for (TextView texts : mTvList) {
      // Color l7 marks the chosen label and k8 is used for all the others.
      LayoutInflaterUtils
          .setTextColor(appContext, texts == viewText ? R.color.l7 : R.color.k8, texts);
    }
  }
}
