/*
 * Runs the sticker picker panel: a ViewPager of sticker tabs described by five parallel lists,
 * with two fixed tabs followed by one tab per cloud sticker pack. onViewCreated fills the lists,
 * attaches the pager and tab indicator, picks the start page and registers with CloudStoreManager.
 * onStoreChanged and onDownloadSuccess rebuild the lists and refresh the pager when packs change.
 * onResume hides the selected collage item and calls ItemUtils.applyToTextItems(false).
 * onDestroyView undoes that, unregisters both listeners and saves the recent stickers.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.app.c_2;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.adapter.StickerPagerAdapter;
import com.jalralin.collagemaker.activity.widget.HorizontalTabPageIndicator;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.model.stickermodel.BaseStickerModel;
import com.jalralin.collagemaker.model.stickermodel.StickerHandler;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.StoreStickerFragment;
import com.jalralin.collagemaker.store.items.StickerPackItem;
import com.jalralin.collagemaker.util.ViewUtils;

import photocollage.photoeditor.photocollageeditos.R;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StickerFragment extends BaseStickerPanel
    implements HorizontalTabPageIndicator.OnTabSelectListener,
        CloudStoreManager.DownloadListener,
        CloudStoreManager.StoreChangeListener {

  ViewGroup mTopTabLayout;

  HorizontalTabPageIndicator mPageIndicator;

  AppCompatImageButton mBtnApply;

  ViewPager mViewPager;

  /**
   * Key of the last recorded tab; starting as "Unknown" lets updateCurrentTab tell whether any tab
   * has been recorded yet.
   */
  private String currentTab = "Unknown";

  /**
   * True only for the duration of the adapter's notifyDataSetChanged call in onDownloadSuccess,
   * and false at every other time.
   */
  public boolean isUpdatingPanels = false;

  @Override
  protected String getLogTag() {
    return "StickerFragment";
  }

  @Override
  protected int getLayoutId() {
    return R.layout.cv;
  }

  @Override
  protected String getStickerName(int position) {
    // Every position maps to the same name, the preference key that onDestroyView writes the
    // recent stickers under.
    return "RecentSticker";
  }

  /**
   * "Apply", "Cancel" and "Return" are stored only while no tab has been recorded, and any other
   * name always replaces currentTab. For example, "Cutout" stays "Cutout" after "Apply", but
   * "Unknown" becomes "Apply".
   */
  private void updateCurrentTab(String name) {
    if (name.equals("Apply") || name.equals("Cancel") || name.equals("Return")) {
      if (currentTab.equals("Unknown")) {
        currentTab = name;
      }

    } else {
      currentTab = name;
    }
  }

  /**
   * Rebuilds the five parallel lists from scratch; they must stay equal in length because each
   * index describes one pager tab. Packs with stickerType 2, and packs whose packageName is
   * already a key, are skipped, so a duplicated pack yields a single tab.
   */
  protected void updateTabSeekBar() {
    stickerItems.clear();
    stickerLabels.clear();
    stickerKeys.clear();
    stickerFlags.clear();
    stickerNewFlags.clear();

    stickerItems.add(R.drawable.p6);
    stickerLabels.add("CutoutStickerPanel");
    stickerKeys.add("EMOJI");
    stickerFlags.add(false);
    stickerNewFlags.add(false);

    stickerItems.add(R.drawable.a6j);
    stickerLabels.add("TwitterStickerPanel");
    stickerKeys.add("Cutout");
    stickerFlags.add(false);
    stickerNewFlags.add(false);

    final List<StickerPackItem> stickerList =
        CloudStoreManager.getInstance().getBgItems();
    for (StickerPackItem item : stickerList) {
      if (item.stickerType == 2) {
        continue;
      }
      if (stickerKeys.contains(item.packageName)) {
        continue;
      }
      // Records the index the pack is about to take (the list size before adding). With two fixed
      // tabs, the first accepted pack gets 2, which selectStickerPanel later uses to jump to it.
      CloudStoreManager.getInstance().setStickerPosition(item, stickerLabels.size());
      stickerItems.add(c_2.a(item));
      stickerLabels.add("CloudStickerPanel");
      stickerKeys.add(item.packageName);
      stickerFlags.add(false);
      stickerNewFlags.add(item.isVisible());
    }

    Logger.debug("StickerFragment", "BaseStickerPanel.sStickerPanelLabel = " + stickerKeys.size());

  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Unregistering both listeners stops CloudStoreManager from calling back into a fragment whose
    // views are gone.
    CloudStoreManager.getInstance().removeDownloadListener(this);
    CloudStoreManager.getInstance().removeStoreChangeListener(this);

    View infinite = activity.findViewById(R.id.t_);
    if (infinite != null) {
      // The cast requires the R.id.t_ view to sit in a FrameLayout; otherwise a ClassCastException
      // is thrown.
      FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) infinite.getLayoutParams();
      lp.setMargins(0, 0, 0, 0);
      infinite.setLayoutParams(lp);
    }

    // The steps below reverse what onResume set up: touch off, selected collage item visible
    // again, applyToTextItems(true), then a refresh.
    if (itemView != null) {
      itemView.setTouchEnabled(false);
    }

    GridContainerItem gridContainerItem =
        (GridContainerItem) ItemHolder.getInstance().selectedCollageItem;
    if (gridContainerItem != null) {
      gridContainerItem.setVisible(true);
    }
    ItemUtils.applyToTextItems(true);
    refreshView();

    Context context = this.context;
    // Recent stickers are saved before StickerHandler.clearBitmapCache() runs; if encoding throws, the
    // stored preference is left as it was.
    ArrayList<String> recentStickers = StickerHandler.getRecentUriStrings();
    try {
      String str = DimensionUtils.encode((Serializable) recentStickers);
      AppPreferences.getPreferences(context).edit().putString("RecentSticker", str).apply();
    } catch (IOException e) {
      e.printStackTrace();
    }

    StickerHandler.clearBitmapCache();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every resume: touch on, selected collage item hidden, and applyToTextItems(false),
    // the reverse of the end of onDestroyView.
    if (itemView != null) {
      itemView.setTouchEnabled(true);
    }

    // The cast assumes selectedCollageItem is either null or a GridContainerItem.
    GridContainerItem gridContainerItem =
        ((GridContainerItem) ItemHolder.getInstance().selectedCollageItem);
    if (gridContainerItem != null) {
      gridContainerItem.setVisible(false);
    }

    ItemUtils.applyToTextItems(false);
  }

  @Override
  public void onDownloadSuccess(String key) {
    // Ignores calls that arrive before the views exist or after they are unbound, and downloads of
    // packs that already have a tab.
    if (mViewPager == null) {
      return;
    }
    if (stickerKeys.contains(key)) {
      return;
    }

    // Clamps the current page into range and remembers its key so the same tab can be reselected
    // after the rebuild. With no keys the clamp gives -1, but then the remembered key stays empty
    // and pos is not used.
    int pos = mViewPager.getCurrentItem();
    if (pos >= stickerKeys.size()) {
      pos = stickerKeys.size() - 1;
    } else if (pos < 0) {
      pos = 0;
    }

    String stickerKey = "";
    if (!stickerKeys.isEmpty()) {
      stickerKey = stickerKeys.get(pos);
    }

    stickerItems.clear();
    stickerLabels.clear();
    stickerKeys.clear();
    stickerFlags.clear();
    stickerNewFlags.clear();

    // Two fixed entries precede the cloud packs here, so the first pack is recorded at
    // position 2.
    stickerItems.add(R.drawable.p6);
    stickerLabels.add("CutoutStickerPanel");
    stickerKeys.add("EMOJI");
    stickerFlags.add(false);
    stickerNewFlags.add(false);

    stickerItems.add(R.drawable.a6j);
    stickerLabels.add("TwitterStickerPanel");
    stickerKeys.add("Cutout");
    stickerFlags.add(false);
    stickerNewFlags.add(false);

    // pos becomes the new index of the remembered key, but only when a cloud pack matches, so a
    // remembered fixed tab or a vanished pack leads to page 0. For example, keys [EMOJI, Cutout,
    // packA, packB] on page 3, with packC now listed first, give [EMOJI, Cutout, packC, packA,
    // packB] and pos 4, still packB.
    pos = 0;
    final List<StickerPackItem> stickerList =
        CloudStoreManager.getInstance().getBgItems();
    for (StickerPackItem item : stickerList) {
      if (item.stickerType == 2) {
        continue;
      }
      if (stickerKeys.contains(item.packageName)) {
        continue;
      }
      if (TextUtils.equals(item.packageName, stickerKey)) {
        pos = stickerLabels.size();
      }
      CloudStoreManager.getInstance().setStickerPosition(item, stickerLabels.size());
      stickerItems.add(c_2.a(item));
      stickerLabels.add("CloudStickerPanel");
      stickerKeys.add(item.packageName);
      stickerFlags.add(false);
      stickerNewFlags.add(item.isVisible());
    }

    // ViewPager clamps setCurrentItem to the adapter's count, so the adapter must learn of the new
    // lists before the page is set; the indicator is refreshed afterwards.
    isUpdatingPanels = true;
    mViewPager.getAdapter().notifyDataSetChanged();
    isUpdatingPanels = false;

    // false skips the scroll animation, so the rebuilt pager is shown already on the kept tab.
    mViewPager.setCurrentItem(pos, false);
    mPageIndicator.notifyDataSetChanged();
    mPageIndicator.setCurrentItem(pos);
  }

  public void selectStickerPanel(String key) {
    if (mViewPager != null) {
      // Uses the position that setStickerPosition recorded during the last list rebuild, and does
      // nothing before the view is bound.
      mViewPager.setCurrentItem(CloudStoreManager.getInstance().getStickerPosition(key));
    }
  }

  @Override
  protected BaseStickerModel getStickerModel(int index) {
    final List<BaseStickerModel> stickers = StickerHandler.getStickers();
    // Returns null instead of throwing when the list is missing or the index is out of range, so
    // callers must handle null.
    return (stickers == null || index < 0 || index >= stickers.size()) ? null : stickers.get(index);
  }

  public void onClickBtnApply() {
    c_2.removeScreen(activity, StickerFragment.class);
    Logger.debug("TesterLog-Sticker", "点击应用贴纸按钮");
    ViewUtils.logSelectContent(context, "Click_Sticker", "Apply");
  }

  public void onTabSelected(int newPosition) {
    Logger.debug(
        "TesterLog-Sticker", "点击Tab切换贴纸页面：" + getStickerKey(newPosition));
  }

  @Override
  public void onViewCreated(View root, Bundle savedInstanceState) {
    super.onViewCreated(root, savedInstanceState);

    // The store listener is added only when reloadIfEmpty returns true; onStoreChanged removes it
    // after the first successful reload.
    if (CloudStoreManager.getInstance().reloadIfEmpty()) {
      CloudStoreManager.getInstance().addStoreChangeListener(this);
    }

    StickerPagerAdapter pagerAdapter = new StickerPagerAdapter(getChildFragmentManager(), 1);
    // The lists are filled before the adapter is attached, the same order onStoreChanged keeps by
    // rebuilding first and notifying afterwards.
    updateTabSeekBar();
    mViewPager.setAdapter(pagerAdapter);
    mViewPager.setOffscreenPageLimit(1);
    mPageIndicator.setViewPager(mViewPager);
    mPageIndicator.setOnTabSelectListener(this);

    Context context = CollageMakerApplication.getAppContext();
    // The start page is the last page saved by the page listener below. With nothing saved, it is
    // 0 when the stored collage version code is below 20 and 1 otherwise.
    int defaultPage = AppPreferences.getPreferences(context)
        .getInt("DefaultStickerPager", AppPreferences.getCollageVersionCode(context) < 20 ? 0 : 1);

    if (getArguments() != null) {
      // A store pack name passed in the arguments overrides the saved page with that pack's
      // recorded position.
      String autoShowName = getArguments().getString("STORE_AUTOSHOW_NAME");
      if (autoShowName != null) {
        defaultPage =
            CloudStoreManager.getInstance()
                .getStickerPosition(autoShowName);
      }
    }

    // Fall back to the first page when the saved page no longer exists
    mViewPager.setCurrentItem(updateSystemUi() <= defaultPage ? 0 : defaultPage);

    View storeButton = root.findViewById(R.id.g4);
    View tvStoreLabel = root.findViewById(R.id.w4);
    // The store button and its label are shown only when CloudStoreManager has stickers to list.
    if (CloudStoreManager.getInstance().getStickerList().isEmpty()) {
      storeButton.setVisibility(View.GONE);
      tvStoreLabel.setVisibility(View.GONE);
    } else {
      storeButton.setVisibility(View.VISIBLE);
      tvStoreLabel.setVisibility(View.VISIBLE);
      storeButton.setOnClickListener(
          view -> {
            ViewUtils.logSelectContent(this.context, "Click_Sticker", "Store");
            StoreStickerFragment fragment = new StoreStickerFragment();
            fragment.setFromSource("StickerFragment");
            // Opens the store in place of container R.id.lg with custom animations and adds it to
            // the back stack so Back returns here; this is skipped if the fragment is no longer
            // attached.
            if (getActivity() != null) {
              FragmentTransaction fragmentTransaction = getActivity()
                      .getSupportFragmentManager().beginTransaction();
              fragmentTransaction.setCustomAnimations(
                  R.anim.q, R.anim.r, R.anim.q, R.anim.r);
              fragmentTransaction.replace(
                  R.id.lg,
                  fragment,
                  StoreStickerFragment.class.getName());
              fragmentTransaction.addToBackStack((String) null);
              fragmentTransaction.commit();
            }
          });
    }

    mViewPager.addOnPageChangeListener(
        new ViewPager.OnPageChangeListener() {
          @Override
          public void onPageSelected(int position) {
            // Each page change records its key and saves the position, which onViewCreated reads
            // as the start page next time.
            updateCurrentTab(getStickerKey(position));
            AppPreferences.getPreferences(CollageMakerApplication.getAppContext())
                .edit()
                .putInt("DefaultStickerPager", position)
                .apply();
          }

          @Override
          public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
          }

          @Override
          public void onPageScrollStateChanged(int state) {
          }
        });
    // Registered only after the pager is set up, and removed again in onDestroyView.
    CloudStoreManager.getInstance().addDownloadListener(this);
  }

  @Override
  public void onStoreChanged(int result, boolean isSuccess) {
    Logger.debug("StickerFragment", "onStoreDataChanged : " + isSuccess);
    // Only result 0 with success triggers a rebuild; after any other call the listener stays
    // registered for a later notification.
    if (result != 0) {
      return;
    }
    if (!isSuccess) {
      return;
    }

    updateTabSeekBar();
    if (mViewPager != null && mViewPager.getAdapter() != null) {
      mViewPager.getAdapter().notifyDataSetChanged();
    }
    mPageIndicator.notifyDataSetChanged();
    // Removed after the first successful rebuild, so later store changes no longer reach this
    // fragment.
    CloudStoreManager.getInstance().removeStoreChangeListener(this);
  }

  @Override
  public void onDownloadStart(String key) {
  }

  @Override
  public void onDownloadFailed(String key) {
  }

  @Override
  public void onDownloadProgress(String key, int percent) {
  }
}
