/*
 * Hosts three tabs (ratio, border and background), each backed by a child fragment placed in
 * container R.id.m0. Only one child is shown at a time. onViewCreated picks the starting tab from
 * the "FRAGMENT_TAG" argument and routes it through onClickView, which also handles later taps
 * from the bound tab buttons. onClickView restyles the three buttons and indicators, then creates
 * or reveals the chosen child and hides the other two. A tap on the optional R.id.kz view removes
 * this screen, and saving state records the collage image count and the selected template.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.c_2;
import androidx.fragment.app.Fragment;

import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.appdata.AppDataBundles;
import com.jalralin.collagemaker.mvp.presenter.freeitem.FreeEditPresenter;
import com.jalralin.collagemaker.view.MosaicBrushView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.util.ViewUtils;

import photocollage.photoeditor.photocollageeditos.R;

public class FreeBgRatioBorderFragment extends BaseFreeFragment<MosaicBrushView, FreeEditPresenter> implements View.OnClickListener {
  /**
   * Tab buttons and their selection indicators are assigned by
   * FreeBgRatioBorderFragment_ViewBinding before onViewCreated runs.
   */
  TextView mBtnBackground;
  TextView mBtnBorder;
  TextView mBtnRatio;
  View mSelectedRatio;
  View mSelectedBorder;
  View mSelectedBackground;

  /**
   * Defaults to the background list's simple name, so the background tab opens when no arguments
   * are given.
   */
  private String currentTag = FreeBgListFragment.class.getSimpleName();

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Making the root clickable lets it consume touches, so taps on empty areas of the panel do
    // not reach views underneath.
    view.setClickable(true);

    ViewUtils.setTextUppercase(mBtnRatio, appContext);
    ViewUtils.setTextUppercase(mBtnBorder, appContext);
    ViewUtils.setTextUppercase(mBtnBackground, appContext);

    if (getArguments() != null) {
      // If the bundle lacks the key, currentTag becomes null; equalsIgnoreCase(null) returns false
      // for both checks below, so the background tab opens.
      currentTag = getArguments().getString("FRAGMENT_TAG");
    }

    // Open the tab requested by the caller; background is the default.
    if (FreeRatioFragment.class.getSimpleName().equalsIgnoreCase(currentTag)) {
      onClickView(mBtnRatio);
    } else if (FreeBorderFragment.class.getSimpleName().equalsIgnoreCase(currentTag)) {
      onClickView(mBtnBorder);
    } else {
      onClickView(mBtnBackground);
    }

    // R.id.kz is wired only when the layout contains it; onClick acts on that id alone.
    View view1 = view.findViewById(R.id.kz);
    if (view1 != null) {
      view1.setOnClickListener(FreeBgRatioBorderFragment.this);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    AppDataBundles.putCollageImageCount(outState, ItemUtils.getCollageImageCount());

    GridContainerItem item = ItemUtils.getSelectedCollage();

    // Stores 0 as the template when no collage is selected.
    AppDataBundles.putSelectedTemplate(outState, item != null ? item.getSelectedTemplate() : 0);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.kz) {
      c_2.removeScreen(activity, FreeBgRatioBorderFragment.class);
    }
  }

  /**
   * Expects one of the three tab buttons, matched by identity; any other view falls through every
   * branch and nothing changes.
   */
  public void onClickView(final View view) {
    if (view == mBtnRatio) {
      final boolean isShown = c_2.isChildShown(getChildFragmentManager(), FreeRatioFragment.class);
      // Re-tapping the active tab returns here, leaving fonts, alpha and children untouched.
      if (isShown) return;

      // Active tab gets the medium font, alpha 1.0 and a visible indicator. The other two get the
      // regular font, alpha 0.4 and a hidden indicator.
      ViewUtils.setRobotoMediumFont(appContext, mBtnRatio);
      ViewUtils.setRobotoRegularFont(appContext, mBtnBorder);
      ViewUtils.setRobotoRegularFont(appContext, mBtnBackground);
      ViewUtils.setVisibleOrGone(mSelectedRatio, true);
      ViewUtils.setVisibleOrGone(mSelectedBorder, false);
      ViewUtils.setVisibleOrGone(mSelectedBackground, false);

      if (mBtnRatio != null) mBtnRatio.setAlpha(1.0f);
      if (mBtnBorder != null) mBtnBorder.setAlpha(0.4f);
      if (mBtnBackground != null) mBtnBackground.setAlpha(0.4f);
      // The child is looked up by its class name as tag and reused if found, so its state survives
      // tab switches; otherwise a new instance is added to R.id.m0.
      if (getChildFragmentManager().findFragmentByTag(FreeRatioFragment.class.getName()) == null) {
        Fragment f = new FreeRatioFragment();
        c_2.addChild(getChildFragmentManager(), f,
            FreeRatioFragment.class, R.id.m0);
      } else {
        c_2.setChildShown(getChildFragmentManager(),
            FreeRatioFragment.class, true);
      }
      // The other two children are hidden, not removed, so switching back reuses them.
      c_2.setChildShown(getChildFragmentManager(), FreeBorderFragment.class, false);
      c_2.setChildShown(getChildFragmentManager(), FreeBgListFragment.class, false);
    } else if (view == mBtnBorder) {
      final boolean isShown = c_2.isChildShown(getChildFragmentManager(), FreeBorderFragment.class);
      if (isShown) return;
      ViewUtils.setRobotoRegularFont(appContext, mBtnRatio);
      ViewUtils.setRobotoMediumFont(appContext, mBtnBorder);
      ViewUtils.setRobotoRegularFont(appContext, mBtnBackground);
      ViewUtils.setVisibleOrGone(mSelectedRatio, false);
      ViewUtils.setVisibleOrGone(mSelectedBorder, true);
      ViewUtils.setVisibleOrGone(mSelectedBackground, false);

      if (mBtnRatio != null) mBtnRatio.setAlpha(0.4f);
      if (mBtnBorder != null) mBtnBorder.setAlpha(1.0f);
      if (mBtnBackground != null) mBtnBackground.setAlpha(0.4f);

      if (getChildFragmentManager().findFragmentByTag(FreeBorderFragment.class.getName()) == null) {
        c_2.addChild(getChildFragmentManager(), new FreeBorderFragment(),
            FreeBorderFragment.class, R.id.m0);
      } else {
        c_2.setChildShown(getChildFragmentManager(),
            FreeBorderFragment.class, true);
      }
      c_2.setChildShown(getChildFragmentManager(), FreeRatioFragment.class, false);
      c_2.setChildShown(getChildFragmentManager(), FreeBgListFragment.class, false);
    } else if (view == mBtnBackground) {
      final boolean isShown = c_2.isChildShown(getChildFragmentManager(), FreeBgListFragment.class);
      if (isShown) return;
      ViewUtils.setRobotoRegularFont(appContext, mBtnRatio);
      ViewUtils.setRobotoRegularFont(appContext, mBtnBorder);
      ViewUtils.setRobotoMediumFont(appContext, mBtnBackground);
      ViewUtils.setVisibleOrGone(mSelectedRatio, false);
      ViewUtils.setVisibleOrGone(mSelectedBorder, false);
      ViewUtils.setVisibleOrGone(mSelectedBackground, true);

      if (mBtnRatio != null) mBtnRatio.setAlpha(0.4f);
      if (mBtnBorder != null) mBtnBorder.setAlpha(0.4f);
      if (mBtnBackground != null) mBtnBackground.setAlpha(1.0f);
      // FROM_LAYOUT=true reaches the background list only when it is first created; a reused
      // instance keeps the arguments it was given then.
      Bundle bundle = new Bundle();
      bundle.putBoolean("FROM_LAYOUT", true);
      if (getChildFragmentManager().findFragmentByTag(FreeBgListFragment.class.getName()) == null) {
        Fragment f = new FreeBgListFragment();
        f.setArguments(bundle);
        c_2.addChild(getChildFragmentManager(), f,
            FreeBgListFragment.class, R.id.m0);
      } else {
        c_2.setChildShown(getChildFragmentManager(),
            FreeBgListFragment.class, true);
      }
      c_2.setChildShown(getChildFragmentManager(), FreeBorderFragment.class, false);
      c_2.setChildShown(getChildFragmentManager(), FreeRatioFragment.class, false);
    }
  }

  @Override
  protected FreeEditPresenter createPresenter() {
    // The cast fails with ClassCastException if this fragment is hosted by any activity other than
    // ImageFreeActivity.
    return new FreeEditPresenter((ImageFreeActivity) getActivity());
  }

  @Override
  protected String getLogTag() {
    return "FreeBgRatioFreeBorderFragment";
  }

  @Override
  protected int getLayoutId() {
    return R.layout.cc;
  }
}
