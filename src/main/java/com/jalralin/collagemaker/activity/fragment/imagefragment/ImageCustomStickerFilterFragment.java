/*
 * Drives the filter panel for the currently selected custom sticker item. The presenter calls
 * applyFilter with the item's filter index, property and thumbnail source, and that call builds or
 * refreshes the thumbnail adapter and wires item clicks. A click opens the filter store (last
 * item), reopens adjustment for the already selected item, starts a download of a missing asset,
 * or clones the item's property and applies it through onFilterChanged. Download callbacks and
 * shared-preference changes redraw the list and update the pending state kept in needsApply,
 * pendingFilterName and pendingFilterItem. Listeners registered in onViewCreated are removed in
 * onDestroyView.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.c_2;
import androidx.fragment.app.FragmentTransaction;

import com.jalralin.baseutils.cache.BitmapCache2;
import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.baseutils.file.ItemClickHelper;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.baseutils.file.ThreadUtils;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.adapter.FilterAdapter2;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.filter.model.FilterItem;
import com.jalralin.collagemaker.presenter.ImageFilterPresenter;
import com.jalralin.collagemaker.mvp.view2.FilterApplyView;
import com.jalralin.collagemaker.photoproc.graphicsitems.CustomStickerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.FilterStoreFragment;
import com.jalralin.collagemaker.store.items.StoreItem;
import com.jalralin.collagemaker.util.ViewUtils;
import com.google.android.material.tabs.TabLayout;

import common.app.base.util.LayoutInflaterUtils;

import photocollage.photoeditor.photocollageeditos.R;

import java.util.List;

public class ImageCustomStickerFilterFragment
    extends BaseImageAttachFragment<FilterApplyView, ImageFilterPresenter>
    implements FilterApplyView, CloudStoreManager.DownloadListener,
    SharedPreferences.OnSharedPreferenceChangeListener {

  /**
   * Set in onDestroyView and cleared in onViewCreated; onFilterStart reads it to keep the compare
   * button hidden once the view is gone.
   */
  private boolean viewDestroyed;
  /**
   * Created by the first applyFilter callback that has a non-empty filter list and null until
   * then, so every callback checks it before use.
   */
  private FilterAdapter2 filterAdapter;
  private TextView filterNameView;
  /**
   * The shape item selected at view creation or at the last change; onStickerChanged compares it
   * by identity with the current selection to detect a switch.
   */
  private CustomStickerItem currentGraphicItem;

  /**
   * True when the selected item reports paid and passes both checks in updatePendingFilter;
   * onClickBtnApply then runs its tab-dependent branch instead of removing the screen.
   */
  private boolean needsApply;
  /**
   * Package name of the pending store item; onSharedPreferenceChanged reacts when a changed key
   * equals it.
   */
  private String pendingFilterName;
  private StoreItem pendingFilterItem;
  /**
   * Taken from the STORE_AUTOSHOW_NAME argument, used once when the adapter is first built, then
   * cleared.
   */
  private String autoShowFilterName;

  /**
   * Shows the name label and restarts a one-second hide timer; removing the earlier callback first
   * keeps the label up for a full second after the last of several quick selections. "No Filter"
   * is matched case-insensitively and replaced by a string resource.
   */
  private void showFilterName(String filterName) {
    String name = filterName;
    if (filterName.equalsIgnoreCase("No Filter")) {
      name = ViewUtils.getStringById(getContext(), R.string.ff);
    }
    filterNameView.setText(name);
    filterNameView.setVisibility(View.VISIBLE);
    ThreadUtils.removeCallbacks(hideNameRunnable);
    ThreadUtils.postDelayed(hideNameRunnable, 1000L);
    Logger.d("TesterLog-Filter", "选取滤镜类型：" + name);
  }

  @Override
  protected String getLogTag() {
    return "ImageFilterFragment";
  }

  @Override
  protected int getLayoutId() {
    return R.layout.c9;
  }

  /**
   * Switches the presenter's original-image display only on a real change while isVip() is false,
   * so repeated calls with the same value do nothing.
   */
  @Override
  protected void onVisibilityChanged(boolean visible) {
    if (isComparing != visible
        && !isVip()) {
      isComparing = visible;
      presenter.setShowOriginal(visible);
    }
  }

  /**
   * Undoes onViewCreated: pending thumbnail tasks are cancelled, the presenter's filter and cache
   * are released, and the download listener is removed. viewDestroyed is set before the compare
   * button is hidden so a later onFilterStart keeps it hidden.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    Logger.d("ImageFilterFragment", "onDestroyView");
    if (activity instanceof ImageEditActivity) {
      ((ImageEditActivity) activity).setLocked(true);
      ((ImageEditActivity) activity).setFlipped(true);
    }
    hideProBanner();
    viewDestroyed = true;
    ViewUtils.setVisibleOrGone(compareImageView, false);
    if (filterAdapter != null) {
      filterAdapter.cancelPendingTasks();
    }
    presenter.destroyFilter();
    presenter.clearCache();
    CloudStoreManager.getInstance().removeDownloadListener(this);
    c_2.b(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    presenter.resumeFilter();
  }

  @Override
  public void onDownloadStart(String packageName) {
    // Only packages prefixed "filter_" concern this panel; the matching thumbnail is redrawn.
    if (filterAdapter != null && packageName != null && packageName.startsWith("filter_")) {
      int index = filterAdapter.indexOfFilter(packageName);
      filterAdapter.notifyItemChanged(index);
    }
  }

  /**
   * A package name ending in a digit stands for one filter: its thumbnail is redrawn and, if it is
   * still the selected item, the filter is applied now, finishing the click that started the
   * download. Any other "filter_" package rebuilds the whole list and its sections from
   * getFilters().
   */
  @Override
  public void onDownloadSuccess(String packageName) {
    LayoutInflaterUtils.log("downloadSuccess packageName = ", packageName, "ImageFilterFragment");
    if (filterAdapter == null || packageName == null || !packageName.startsWith("filter_")) {
      return;
    }

    if (FileUtils.endsWithDigit(packageName)) {
      int index = filterAdapter.indexOfFilter(packageName);
      if (index != -1) {
        // For sketch packages the cached thumbnail, keyed by tag prefix plus filter name, is
        // evicted so it is regenerated with the new asset.
        if (packageName.startsWith("filter_sketch")) {
          FilterItem filterItem = filterAdapter.getFilter(index);
          filterAdapter.getBitmapLoader().remove(filterAdapter.getTagPrefix() + filterItem.getFilterName());
        }

        filterAdapter.notifyItemChanged(index);
        if (index == filterAdapter.getSelectedIndex()) {
          Logger.d("ImageFilterFragment", "downloadSuccess apply filter");
          presetRecyclerView.smoothScrollToPosition(index);
          FilterItem filterItem = filterAdapter.getFilter(index);
          // Must run before selectedFilterIndex is overwritten, since it resets the previously
          // selected item's intensity to full.
          filterAdapter.getFilter(selectedFilterIndex).getFilterProperty().setIntensity(1.0F);
          selectedFilterIndex = index;
          adjustValues = filterItem.getFilterProperty();
          selectedSubIndex = 0;
          scrollToSelectedFilter();
          showFilterName(filterItem.getDisplayName());
          onFilterChanged();
        }
      }
    } else {
      filterAdapter.setFilters(getFilters());
      filterAdapter.buildSections();
      filterAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onDownloadProgress(String packageName, int progress) {
    // do nothing
  }

  @Override
  public void onDownloadFailed(String packageName) {
    if (filterAdapter == null || packageName == null || !packageName.startsWith("filter_")) return;
    int index = filterAdapter.indexOfFilter(packageName);
    filterAdapter.notifyItemChanged(index);
  }

  /**
   * Linear search on exact filter name; the first match wins and no match leaves the selection
   * unchanged. A match runs the click path's selection steps without its download check, and
   * adjustValues here is the item's own property object, not a clone.
   */
  public void selectFilterByName(String name) {
    if (filterAdapter != null && filterAdapter.getFilters() != null) {
      int selectedIndex = -1;
      for (int i = 0; i < filterAdapter.getFilters().size(); i++) {
        FilterItem filterItem = filterAdapter.getFilter(i);
        if (filterItem != null && TextUtils.equals(filterItem.getFilterName(), name)) {
          selectedIndex = i;
          break;
        }
      }

      if (selectedIndex != -1) {
        updatePendingFilter(filterAdapter.getFilter(selectedIndex));
        filterAdapter.setSelectedIndex(selectedIndex);
        layoutManager.scrollToPositionWithOffset(selectedIndex, itemSpacing);
        filterAdapter.getFilter(selectedFilterIndex).getFilterProperty()
            .setIntensity(1.0F);
        adjustValues = filterAdapter.getFilter(selectedIndex).getFilterProperty();
        selectedFilterIndex = selectedIndex;
        selectedSubIndex = 0;
        scrollToSelectedFilter();
        showFilterName(filterAdapter.getFilter(selectedFilterIndex).getDisplayName());
        onFilterChanged();
      }
    }
  }

  /**
   * The compare button shows only when a shape item is selected, its GPU filter has a filter set,
   * and the view still exists.
   */
  @Override
  public void onFilterStart() {
    CustomStickerItem shapeItem = ItemUtils.getSelectedShapeItem();
    ViewUtils.setVisibleOrGone(compareImageView, shapeItem != null && shapeItem.getGpuFilter().hasFilter() && !viewDestroyed);
  }

  @Override
  public void onFilterEnd() {
    ViewUtils.setVisibleOrGone(editLayoutView, true);
  }

  @Override
  protected void onAdjustChanged() {
  }

  /**
   * The presenter gets a clone of adjustValues rather than the shared object; if cloning throws,
   * nothing is applied.
   */
  @Override
  protected void onFilterChanged() {
    updatePresetAdapter();
    Logger.info("ImageFilterFragment", "updateFilter");
    try {
      presenter.applyFilter(selectedFilterIndex,
          (jp.co.cyberagent.android.gpuimage.property.FilterProperty) adjustValues.clone());
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }
  }

  /**
   * While an item is pending, tab 0 shows the banner with the store item and its count, and tab 1
   * just switches back to tab 0; otherwise c_2.removeScreen is called for this class.
   */
  public void onClickBtnApply() {
    if (needsApply) {
      switch (initialTab) {
        case 0:
          if (pendingFilterItem != null) {
            showProBanner(pendingFilterItem,
                getString(R.string.ex, pendingFilterItem.count));
          }
          break;

        case 1:
          initialTab = 0;
          ((TabLayout) panelContainer.findViewById(R.id.yk)).getTabAt(initialTab).select();
          break;
      }
    } else {
      Logger.d("TesterLog-Filter", "点击应用滤镜按钮");
      c_2.removeScreen(activity, ImageCustomStickerFilterFragment.class);
    }
  }

  /**
   * An item without a store item gets an empty package name. Pending state is set only when the
   * item reports paid and both checks pass; any other case clears it and hides the banner, so
   * picking a free item after a paid one leaves nothing pending.
   */
  private void updatePendingFilter(FilterItem filterItem) {
    String packageName = filterItem.getStoreItem() == null ? "" : filterItem.getStoreItem().packageName;
    if (filterItem.isPaid() && c_2.c(appContext, packageName) && !c_2.i(appContext)) {
      needsApply = true;
      pendingFilterName = packageName;
      pendingFilterItem = filterItem.getStoreItem();
    } else {
      needsApply = false;
      hideProBanner();
      pendingFilterName = null;
      pendingFilterItem = null;
    }
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // Android passes a null key when preferences are cleared; such calls are ignored.
    if (key == null) return;

    // Only the pending package key and "SubscribePro" are handled; other keys leave the panel
    // unchanged.
    if (TextUtils.equals(key, pendingFilterName)
        || TextUtils.equals(key, "SubscribePro")) {
      LayoutInflaterUtils.log("onSharedPreferenceChanged key = ", key, "ImageFilterFragment");

      if (!c_2.i(appContext) && c_2.c(appContext, key)) {
        if (TextUtils.equals("SubscribePro", key) && c_2.i(appContext)) {
          needsApply = false;
          if (isProBannerShown()) {
            presenter.isSelectionEnabled();
          } else {
            filterAdapter.notifyDataSetChanged();
          }
        }
      } else {
        needsApply = false;
        hideProBanner();
        if (filterAdapter != null) {
          filterAdapter.notifyDataSetChanged();
        }
      }
    }
  }

  @Override
  public void onViewStateRestored(Bundle savedState) {
    super.onViewStateRestored(savedState);
  }

  @Override
  public void onSaveInstanceState(Bundle savedState) {
    super.onSaveInstanceState(savedState);
  }

  /**
   * Copies the current adjusted intensity onto the selected item so its redrawn thumbnail matches.
   */
  @Override
  protected void onPanelShown() {
    filterAdapter.getFilter(selectedFilterIndex).getFilterProperty().setIntensity(adjustValues.getIntensity());
    filterAdapter.notifyItemChanged(selectedFilterIndex);
  }

  @Override
  protected void onPanelHidden() {
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    viewDestroyed = false;
    filterNameView = activity.findViewById(R.id.a2l);
    ImageView imageView = view.findViewById(R.id.dz);
    // Arguments are read before initViews so initialTab is already 1 when "Key.Adjust.Mode" is
    // true; the auto-show name waits until the adapter exists.
    if (getArguments() != null) {
      if (getArguments().getBoolean("Key.Adjust.Mode", false)) {
        initialTab = 1;
      }
      autoShowFilterName = getArguments().getString("STORE_AUTOSHOW_NAME");
    }
    initViews();
    // Stored so onStickerChanged can detect a later change of selection.
    currentGraphicItem = ItemUtils.getSelectedShapeItem();

    if (presenter != null) presenter.loadStickerFilter();
    onFilterStart();

    // Registered last and removed again in onDestroyView.
    CloudStoreManager.getInstance().addDownloadListener(this);
    c_2.a((SharedPreferences.OnSharedPreferenceChangeListener) this);
  }

  /**
   * Hides the label shown by showFilterName, skipping the work when the label or activity is gone
   * or finishing.
   */
  private Runnable hideNameRunnable = new Runnable() {
    @Override
    public void run() {
      if (filterNameView != null && activity != null && !activity.isFinishing()) {
        filterNameView.setVisibility(View.GONE);
      }
    }
  };

  @Override
  protected Rect createMaxDisplayRect(int width, int height) {
    // Reserves 180dp below the image; at density 3.0 a 1920px-tall area gives 1920 − 540 = 1380px.
    int maxHeight = height - DimensionUtils.dpToPx(appContext, 180.0F);
    return new Rect(0, 0, width, maxHeight);
  }

  /**
   * Acts only when the selected shape item differs from the stored one. If a filter is pending and
   * its check holds, the banner is hidden and applyFilterToItem runs for the previous item before
   * the reference moves on; then the new item's filter state is loaded.
   */
  public void onStickerChanged() {
    CustomStickerItem currentItem = ItemUtils.getSelectedShapeItem();
    if (currentGraphicItem != currentItem) {
      if (pendingFilterName != null
          && c_2.c(appContext, pendingFilterName)) {
        hideProBanner();
        pendingFilterName = null;
        presenter.applyFilterToItem(currentGraphicItem);
      }
      currentGraphicItem = ItemUtils.getSelectedShapeItem();
      if (presenter != null) presenter.loadStickerFilter();
      onFilterStart();
    }
  }

  @Override
  protected ImageFilterPresenter createPresenter() {
    return new ImageFilterPresenter();
  }

  /**
   * Presenter callback. The first call with a non-empty filter list builds the adapter, applies an
   * auto-show name or the one-time scroll, and installs the click handler; later calls only swap
   * bitmap, cache and tag prefix into the existing adapter and resync selection and seek bar. An
   * empty list on the first call leaves the adapter null.
   */
  @Override
  public void applyFilter(BitmapCache2 bitmapCache, String tagPrefix,
      int filterIndex, jp.co.cyberagent.android.gpuimage.property.FilterProperty filterProperty, Bitmap sourceBitmap) {
    this.selectedFilterIndex = filterIndex;
    this.adjustValues = filterProperty;
    if (filterAdapter == null) {
      Logger.d("ImageFilterFragment", "onCreateFilterThumbnailAdapter mAdapter = null");
      List<FilterItem> filters = getFilters();
      if (filters == null || filters.size() == 0)
        return;

      filterAdapter = new FilterAdapter2(appContext, filters, sourceBitmap,
          bitmapCache, tagPrefix);
      // selectedFilterIndex must be a valid index into the filter list here, or get throws.
      filterAdapter.getFilters().get(selectedFilterIndex).getFilterProperty()
          .setIntensity(adjustValues.getIntensity());
      presetRecyclerView.setAdapter(filterAdapter);
      // An auto-show name wins and also turns the move-to-new-filter preference off, so either
      // branch runs at most once until the preference is set again.
      if (!TextUtils.isEmpty(autoShowFilterName)) {
        selectFilterByName(autoShowFilterName);
        autoShowFilterName = null;
        if (getArguments() != null) getArguments().remove("STORE_AUTOSHOW_NAME");
        AppPreferences.setEnableMove2NewFilter(appContext, false);
      } else if (AppPreferences.isEnableMove2NewFilter(appContext) && !CloudStoreManager.getInstance().getVisibleFilters().isEmpty()) {
        final int newFilterIndex = 23;
        // Posted so the scroll runs after the new adapter is laid out.
        presetRecyclerView.post(() -> presetRecyclerView.smoothScrollToPosition(newFilterIndex));
        AppPreferences.setEnableMove2NewFilter(appContext, false);
      }
      updatePendingFilter(filterAdapter.getFilters().get(selectedFilterIndex));

      ItemClickHelper.from(presetRecyclerView).setOnItemClickListener((recyclerView, itemViewType,
          position, view) -> {
        // -1 means the click has no adapter position.
        if (position == -1) return;
        // the last item opens the filter store
        if (position == filterAdapter.getItemCount() - 1) {
          FragmentTransaction fm = getActivity().getSupportFragmentManager().beginTransaction();
          fm.setCustomAnimations(R.anim.q, R.anim.r, R.anim.q, R.anim.r);
          fm.replace(R.id.lg, new FilterStoreFragment(), FilterStoreFragment.class.getName());
          fm.addToBackStack((String) null);
          fm.commit();
          return;
        }

        // Tapping the selected item reopens the adjust panel, except item 0 unless the adapter
        // enables it.
        if (position == selectedFilterIndex) {
          if (position != 0 || filterAdapter.isFirstItemEnabled()) {
            refreshAdjustPanel();
          }
          return;
        }

        filterAdapter.setSelectedIndex(position);

        // Centers the tapped thumbnail: distance is child midpoint minus list midpoint, so a child
        // spanning 300–500 in a 1000px list scrolls by 400 − 500 = −100. Any failure, such as the
        // child not being attached, only skips centering.
        try {
          int first = layoutManager.findFirstVisibleItemPosition();
          View childView = presetRecyclerView.getChildAt(position - first);
          int l = childView.getRight() + childView.getLeft();
          l /= 2;
          int l2 = presetRecyclerView.getRight() - presetRecyclerView.getLeft();
          l2 /= 2;
          presetRecyclerView.smoothScrollBy(l - l2, 0);
        } catch (Exception e) {
          e.printStackTrace();
        }

        FilterItem selectedFilterItem = filterAdapter.getFilter(position);
        // Resets the old item before selectedFilterIndex changes below.
        filterAdapter.getFilter(selectedFilterIndex).getFilterProperty()
            .setIntensity(1.0F);
        updatePendingFilter(selectedFilterItem);

        // Sketch filters other than SK-2 need the overlay asset (getOverlayPath). Other store
        // filters need the LUT asset (getLutPath). If it is missing, a download starts and the
        // filter is applied later in onDownloadSuccess.
        if (selectedFilterItem.getFilterName().startsWith("SK-")
            && !selectedFilterItem.getFilterName().equals("SK-2")
            && !FileUtils.fileExists(selectedFilterItem.getFilterProperty().getOverlayPath())) {
          Logger.d("ImageFilterFragment", "onClickAdapter begin download");
          CloudStoreManager
              .getInstance()
              .downloadItemPart(selectedFilterItem.getStoreItem(),
                  selectedFilterItem.getPart());
        } else if (!selectedFilterItem.getFilterName().startsWith("SK-")
            && selectedFilterItem.getStoreItem() != null
            && !FileUtils.fileExists(selectedFilterItem.getFilterProperty().getLutPath())) {
          Logger.d("ImageFilterFragment", "onClickAdapter begin download");
          CloudStoreManager
              .getInstance()
              .downloadItemPart(selectedFilterItem.getStoreItem(),
                  selectedFilterItem.getPart());
        } else {
          try {
            // Cloned, so later adjustments edit the copy and not the list item's own property.
            adjustValues = (jp.co.cyberagent.android.gpuimage.property.FilterProperty) selectedFilterItem.getFilterProperty().clone();
            selectedFilterIndex = position;
            selectedSubIndex = 0;
            scrollToSelectedFilter();
            showFilterName(selectedFilterItem.getDisplayName());
            onFilterChanged();
          } catch (CloneNotSupportedException e) {
            e.printStackTrace();
          }
        }
      });
      filterAdapter.setSelectedIndex(selectedFilterIndex);
      updatePresetAdapter();
      layoutManager.scrollToPositionWithOffset(selectedFilterIndex,
          itemSpacing);
    } else {
      // Reuse path: tasks started for the old bitmap are cancelled before bitmap, tag prefix and
      // cache are replaced.
      filterAdapter.cancelPendingTasks();
      filterAdapter.setSourceBitmap(sourceBitmap);
      filterAdapter.setTagPrefix(tagPrefix);
      filterAdapter.setBitmapLoader(bitmapCache);
      filterAdapter.getFilters().get(selectedFilterIndex).getFilterProperty()
          .setIntensity(adjustValues.getIntensity());
      filterAdapter.setSelectedIndex(selectedFilterIndex);
      filterAdapter.notifyDataSetChanged();
      layoutManager.scrollToPositionWithOffset(selectedFilterIndex,
          itemSpacing);
      updatePresetAdapter();
      syncAdjustSeekBar();
    }
  }
}
