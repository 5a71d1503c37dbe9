/*
 * Lets the user pick one of 23 3D mirror styles for the grid item being edited, as a strip of
 * bordered buttons with captions, and passes each choice to a Mirror3DPresenter. currentIndex is
 * the shared state: onViewCreated loads it from the item, onClickView replaces it,
 * refreshDisplaySize sends it again and onDestroyView stores it back. Highlighting works by list
 * position, and position n in buttonList and textViewList is field M(n+1), so the lists must be
 * filled in onViewCreated before any click is handled. The image area is the full display minus a
 * bottom strip of 180 dp.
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
import com.jalralin.collagemaker.mvp.view2.BackgroundView2;
import com.jalralin.collagemaker.presenter.Mirror3DPresenter;

import java.util.ArrayList;
import java.util.Arrays;

import photocollage.photoeditor.photocollageeditos.R;

public class Mirror3DFragment
  extends BaseImageAttachFragment<BackgroundView2, Mirror3DPresenter>
  implements BackgroundView2
{
  /**
   * Mirror style index passed to the presenter; it usually equals the list position of the
   * highlighted button, with 0 to 22 covering the 23 buttons.
   */
  int currentIndex;

  /**
   * Each mBtn3D_Mn button is added to buttonList at position n-1 in onViewCreated, so M1 is
   * position 0 and M23 is position 22.
   */
  ImageBorderView mBtn3D_M1;

  ImageBorderView mBtn3D_M10;

  ImageBorderView mBtn3D_M11;

  ImageBorderView mBtn3D_M12;

  ImageBorderView mBtn3D_M13;

  ImageBorderView mBtn3D_M14;

  ImageBorderView mBtn3D_M15;

  ImageBorderView mBtn3D_M16;

  ImageBorderView mBtn3D_M17;

  ImageBorderView mBtn3D_M18;

  ImageBorderView mBtn3D_M19;

  ImageBorderView mBtn3D_M2;

  ImageBorderView mBtn3D_M20;

  ImageBorderView mBtn3D_M21;

  ImageBorderView mBtn3D_M22;

  ImageBorderView mBtn3D_M23;

  ImageBorderView mBtn3D_M3;

  ImageBorderView mBtn3D_M4;

  ImageBorderView mBtn3D_M5;

  ImageBorderView mBtn3D_M6;

  ImageBorderView mBtn3D_M7;

  ImageBorderView mBtn3D_M8;

  ImageBorderView mBtn3D_M9;

  AppCompatImageView mNewIcon;

  /**
   * Used only to post the scroll task when the restored index is past 3.
   */
  HorizontalScrollView mScrollList;

  /**
   * Each mTv3D_Mn caption sits at position n-1 in textViewList, so it lines up with the button at
   * the same position.
   */
  TextView mTv3D_M1;

  TextView mTv3D_M10;

  TextView mTv3D_M11;

  TextView mTv3D_M12;

  TextView mTv3D_M13;

  TextView mTv3D_M14;

  TextView mTv3D_M15;

  TextView mTv3D_M16;

  TextView mTv3D_M17;

  TextView mTv3D_M18;

  TextView mTv3D_M19;

  TextView mTv3D_M2;

  TextView mTv3D_M20;

  TextView mTv3D_M21;

  TextView mTv3D_M22;

  TextView mTv3D_M23;

  TextView mTv3D_M3;

  TextView mTv3D_M4;

  TextView mTv3D_M5;

  TextView mTv3D_M6;

  TextView mTv3D_M7;

  TextView mTv3D_M8;

  TextView mTv3D_M9;
  /**
   * Filled once per onViewCreated call; onClickView indexes it directly, so it must hold all 23
   * buttons before a click.
   */
  private ArrayList<ImageBorderView> buttonList = new ArrayList();
  private ArrayList<TextView> textViewList = new ArrayList();

  @Override
  protected Rect createMaxDisplayRect(int paramInt1, int paramInt2)
  {
    // Keeps the full width but takes 180 dp off the height. If dpToPx yields 540 for this context,
    // a 1080 by 2000 area gives Rect(0, 0, 1080, 1460).
    return new Rect(0, 0, paramInt1, paramInt2 - DimensionUtils.dpToPx(this.appContext, 180.0F));
  }

  public void onClickView(View paramView)
  {
    // Clicks go through only when ClickUtils allows them, the user is not VIP and the view is
    // ready; otherwise neither the index nor the highlight changes.
    if ((ClickUtils.isClickAllowed("sclick:button-click")) && (!isVip()) && (isViewReady()))
    {
      // Reset first, so an id that matches no case keeps index 0 for the presenter.
      this.currentIndex = 0;
      // Preset to 21 because the od case sets only currentIndex and relies on this value for its
      // highlight position.
      int i = 21;
      switch (paramView.getId())
      {
      case R.id.o0:
        this.currentIndex = 0;
        i = 0;
        break;
      case R.id.o1:
        this.currentIndex = 9;
        i = 9;
        break;
      case R.id.o2:
        this.currentIndex = 10;
        i = 10;
        break;
      case R.id.o3:
        this.currentIndex = 11;
        i = 11;
        break;
      case R.id.o4:
        this.currentIndex = 12;
        i = 12;
        break;
      case R.id.o5:
        this.currentIndex = 13;
        i = 13;
        break;
      case R.id.o6:
        this.currentIndex = 14;
        i = 14;
        break;
      case R.id.o7:
        this.currentIndex = 15;
        i = 15;
        break;
      case R.id.o8:
        this.currentIndex = 16;
        i = 16;
        break;
      case R.id.o9:
        this.currentIndex = 17;
        i = 17;
        break;
      case R.id.o_:
        this.currentIndex = 18;
        i = 18;
        break;
      // oa sets index 1 and then takes the default branch to get position 1. An unlisted id also
      // gets position 1 but keeps index 0 from the reset.
      case R.id.oa:
        this.currentIndex = 1;
        // falls through: shares the default button index
      default:
        i = 1;
        break;
      case R.id.ob:
        this.currentIndex = 19;
        i = 19;
        break;
      case R.id.oc:
        this.currentIndex = 20;
        i = 20;
        break;
      // No assignment to i here, so the preset 21 is used and mBtn3D_M22 is highlighted.
      case R.id.od:
        this.currentIndex = 21;
        break;
      case R.id.oe:
        this.currentIndex = 22;
        i = 22;
        break;
      case R.id.of:
        this.currentIndex = 2;
        i = 2;
        break;
      case R.id.og:
        this.currentIndex = 3;
        i = 3;
        break;
      case R.id.oh:
        this.currentIndex = 4;
        i = 4;
        break;
      case R.id.oi:
        this.currentIndex = 5;
        i = 5;
        break;
      case R.id.oj:
        this.currentIndex = 6;
        i = 6;
        break;
      case R.id.ok:
        this.currentIndex = 7;
        i = 7;
        break;
      case R.id.ol:
        this.currentIndex = 8;
        i = 8;
        break;
      }
      // The new index goes to the presenter before the highlight changes, and it is applied again
      // even when it equals the previous choice.
      this.presenter.applyMirror(this.currentIndex);
      // Position i maps to field M(i+1). For example, R.id.o1 sets i to 9, which selects
      // mBtn3D_M10.
      View selectedButton = this.buttonList.get(i);
      for (ImageBorderView localImageBorderView : this.buttonList)
      {
        // Buttons are compared by reference, so exactly one border is turned on and the previous
        // one is cleared in the same pass.
        localImageBorderView.setBorderSelected(localImageBorderView == selectedButton);
      }
      View selectedText = this.textViewList.get(i);
      for (TextView localTextView : this.textViewList)
      {
        if (localTextView == selectedText)
        {
          // The selected caption gets color l7 and every other caption gets k8, which also resets
          // the previously chosen one.
          LayoutInflaterUtils.setTextColor(this.appContext, R.color.l7, localTextView);
          continue;
        }
        LayoutInflaterUtils.setTextColor(this.appContext, R.color.k8, localTextView);
      }
    }
  }

  @Override
  public void onDestroyView()
  {
    // The base class is torn down first, and only after that is the index copied to the item, if
    // one is set.
    super.onDestroyView();
    // The last chosen index is written back to the item when the view goes away. getMirror3DType
    // reads it back the next time the view is created.
    if (this.gridItem != null)
      this.gridItem.setMirror3DType(this.currentIndex);
  }

  @Override
  public void onViewCreated(View paramView, Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
    // The array order sets the position-to-field mapping that onClickView and the switch below
    // depend on. Reordering it would highlight the wrong buttons.
    this.buttonList.addAll(Arrays.asList(new ImageBorderView[] { this.mBtn3D_M1, this.mBtn3D_M2, this.mBtn3D_M3, this.mBtn3D_M4, this.mBtn3D_M5, this.mBtn3D_M6, this.mBtn3D_M7, this.mBtn3D_M8, this.mBtn3D_M9, this.mBtn3D_M10, this.mBtn3D_M11, this.mBtn3D_M12, this.mBtn3D_M13, this.mBtn3D_M14, this.mBtn3D_M15, this.mBtn3D_M16, this.mBtn3D_M17, this.mBtn3D_M18, this.mBtn3D_M19, this.mBtn3D_M20, this.mBtn3D_M21, this.mBtn3D_M22, this.mBtn3D_M23 }));
    this.textViewList.addAll(Arrays.asList(new TextView[] { this.mTv3D_M1, this.mTv3D_M2, this.mTv3D_M3, this.mTv3D_M4, this.mTv3D_M5, this.mTv3D_M6, this.mTv3D_M7, this.mTv3D_M8, this.mTv3D_M9, this.mTv3D_M10, this.mTv3D_M11, this.mTv3D_M12, this.mTv3D_M13, this.mTv3D_M14, this.mTv3D_M15, this.mTv3D_M16, this.mTv3D_M17, this.mTv3D_M18, this.mTv3D_M19, this.mTv3D_M20, this.mTv3D_M21, this.mTv3D_M22, this.mTv3D_M23 }));
    // If the item is not ready, nothing is highlighted and the presenter gets no call, so
    // currentIndex keeps its previous value, which is 0 for a new fragment.
    if (!isItemEditReady())
    {
      Logger.d("Mirror3DFragment", "initView return");
    }
    else
    {
      // The stored type decides both the initial highlight and what is sent to the presenter.
      this.currentIndex = this.gridItem.getMirror3DType();
      switch (this.currentIndex)
      {
      // Each case turns on one border and one caption, l7, with no reset of the others. This
      // relies on the views starting unselected.
      case 0:
        this.mBtn3D_M1.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(this.appContext, R.color.l7, this.mTv3D_M1);
        break;
      case 1:
        this.mBtn3D_M2.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(this.appContext, R.color.l7, this.mTv3D_M2);
        break;
      case 2:
        this.mBtn3D_M3.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(this.appContext, R.color.l7, this.mTv3D_M3);
        break;
      case 3:
        this.mBtn3D_M4.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(this.appContext, R.color.l7, this.mTv3D_M4);
        break;
      case 4:
        this.mBtn3D_M5.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(this.appContext, R.color.l7, this.mTv3D_M5);
        break;
      case 5:
        this.mBtn3D_M6.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(this.appContext, R.color.l7, this.mTv3D_M6);
        break;
      case 6:
        this.mBtn3D_M7.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(this.appContext, R.color.l7, this.mTv3D_M7);
        break;
      case 7:
        this.mBtn3D_M8.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(this.appContext, R.color.l7, this.mTv3D_M8);
        break;
      case 8:
        this.mBtn3D_M9.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(this.appContext, R.color.l7, this.mTv3D_M9);
        break;
      case 9:
        this.mBtn3D_M10.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(this.appContext, R.color.l7, this.mTv3D_M10);
        break;
      case 10:
        this.mBtn3D_M11.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(this.appContext, R.color.l7, this.mTv3D_M11);
        break;
      case 11:
        this.mBtn3D_M12.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(this.appContext, R.color.l7, this.mTv3D_M12);
        break;
      case 12:
        this.mBtn3D_M13.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(this.appContext, R.color.l7, this.mTv3D_M13);
        break;
      case 13:
        this.mBtn3D_M14.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(this.appContext, R.color.l7, this.mTv3D_M14);
        break;
      case 14:
        this.mBtn3D_M15.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(this.appContext, R.color.l7, this.mTv3D_M15);
        break;
      case 15:
        this.mBtn3D_M16.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(this.appContext, R.color.l7, this.mTv3D_M16);
        break;
      case 16:
        this.mBtn3D_M17.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(this.appContext, R.color.l7, this.mTv3D_M17);
        break;
      case 17:
        this.mBtn3D_M18.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(this.appContext, R.color.l7, this.mTv3D_M18);
        break;
      case 18:
        this.mBtn3D_M19.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(this.appContext, R.color.l7, this.mTv3D_M19);
        break;
      case 19:
        this.mBtn3D_M20.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(this.appContext, R.color.l7, this.mTv3D_M20);
        break;
      case 20:
        this.mBtn3D_M21.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(this.appContext, R.color.l7, this.mTv3D_M21);
        break;
      case 21:
        this.mBtn3D_M22.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(this.appContext, R.color.l7, this.mTv3D_M22);
        break;
      case 22:
        this.mBtn3D_M23.setBorderSelected(true);
        LayoutInflaterUtils.setTextColor(this.appContext, R.color.l7, this.mTv3D_M23);
        break;
      // A stored value outside 0 to 22 highlights nothing, but it is still passed to applyMirror
      // below.
      default:
        break;
      }
      this.presenter.applyMirror(this.currentIndex);
      // items past the first few are off screen, so scroll the list to them
      if (this.currentIndex > 3)
        this.mScrollList.post(new Mirror3DScrollTask(this));
    }
  }

  public void refreshDisplaySize()
  {
    // Sends the unchanged index to the presenter again and leaves the button and caption
    // highlights as they are.
    this.presenter.applyMirror(this.currentIndex);
  }

  @Override
  protected int getLayoutId()
  {
    return R.layout.co;
  }

  @Override
  protected String getLogTag()
  {
    return "Mirror3DFragment";
  }

  @Override
  protected Mirror3DPresenter createPresenter()
  {
    // A new presenter is built on each call; this fragment keeps no presenter of its own beyond
    // the inherited field.
    return new Mirror3DPresenter();
  }
}
