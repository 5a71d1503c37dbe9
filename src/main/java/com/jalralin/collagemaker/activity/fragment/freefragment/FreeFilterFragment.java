/*
 * Runs the filter panel for the selected free-layout item. It shows a strip of filter thumbnails
 * from FilterAdapter2, an intensity panel inherited from BaseFreeFragment, and a name label that
 * hides itself after a delay. The presenter hands over the item's saved filter through
 * showBrushPreview or setBrush. Taps then change selectedFilterIndex and adjustValues, and
 * onFilterChanged sends a copy back through presenter.applyFilter. A paid store filter sets
 * mNeedPay, mPreviewFilterName and mStoreBean, which the apply button, preference changes and item
 * switches check before the panel may close. The fragment subscribes to CloudStoreManager
 * downloads in onViewCreated and unsubscribes in onDestroyView.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.cache.BitmapCache2;
import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.baseutils.file.ItemClickHelper;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.adapter.FilterAdapter2;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.filter.model.FilterItem;
import com.jalralin.collagemaker.mvp.presenter.freeitem.FreeFilterPresenter;
import com.jalralin.collagemaker.view.BrushPreviewView;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItem;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.FilterStoreFragment;
import com.jalralin.collagemaker.store.items.StoreItem;
import com.jalralin.collagemaker.util.ViewUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.property.FilterProperty;
import photocollage.photoeditor.photocollageeditos.R;

public class FreeFilterFragment extends BaseFreeFragment<BrushPreviewView, FreeFilterPresenter> implements BrushPreviewView, CloudStoreManager.DownloadListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Built by the first showBrushPreview call. setBrush, the download callbacks and
     * selectFilterByName do nothing while it is null.
     */
    private FilterAdapter2 mAdapter;

    private TextView mFilterNameView;

    private View mTopBar;
    private View mBottomBar;
    /**
     * The item whose filter the panel last synced. onSelectedItemChanged compares it by reference,
     * and onFreeItemDetached clears it.
     */
    private FreeItem mCurrentItem;

    /**
     * True while the highlighted filter was flagged by updatePayState. The apply button and
     * updateTabSeekBar then show the pro banner instead of proceeding.
     */
    private boolean mNeedPay;
    /**
     * Package name of the flagged store filter, or null. It is also the preference key that
     * onSharedPreferenceChanged watches. It is kept in the instance-state bundle together with
     * mNeedPay.
     */
    private String mPreviewFilterName;

    /**
     * Store item shown in the banner. It is not saved in instance state, so after recreation with
     * mNeedPay restored it is null and the pay path falls back to resetToNoFilter.
     */
    private StoreItem mStoreBean;

    /**
     * Posted 1000 ms after each showFilterName call. It checks that the activity is still alive
     * because it can run after the fragment has closed.
     */
    private Runnable mHideNameRunnable = new Runnable() {
        @Override
        public void run() {
            if (mFilterNameView != null && activity != null && !activity.isFinishing()) {
                mFilterNameView.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected String getLogTag() {
        return "FreeFilterFragment";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.c9;
    }

    /**
     * Copies the slider intensity from adjustValues onto the selected thumbnail's own property and
     * redraws only that row, so the strip shows the current intensity. refreshStoreState also
     * calls this after hiding the adjust panel.
     */
    @Override
    protected void onPanelShown() {
        presenter.setFilterVisible(0);
        mAdapter.getFilter(this.selectedFilterIndex).getFilterProperty().setIntensity(this.adjustValues.getIntensity());
        mAdapter.notifyItemChanged(this.selectedFilterIndex);
    }

    @Override
    protected void onPanelHidden() {
        // Passes initialTab (0 or 1, the tab that was active) rather than a fixed mode.
        presenter.setFilterVisible(initialTab);
    }

    @Override
    protected void onAdjustChanged() {
        presenter.setFilterVisible(1);
    }

    @Override
    protected void onFilterChanged() {
        // Refreshes the strip before the apply call so the highlight and the applied filter stay
        // in step.
        updatePresetAdapter();
        Logger.info("FreeFilterFragment", "updateFilter");
        try {
            // Passes a clone so later slider edits to adjustValues do not mutate the state
            // already handed to the presenter. If cloning fails, the filter is simply not applied.
            presenter.applyFilter(this.selectedFilterIndex, (FilterProperty) adjustValues.clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the same pay check as onClickBtnApply without closing anything. It returns false and
     * shows the banner (or resets to no filter) when mNeedPay is set, otherwise true.
     */
    public boolean updateTabSeekBar() {
        if (mNeedPay) {
            // If the adjust tab (index 1) is showing, the TabLayout is switched back to tab 0 so
            // the banner appears over the filter strip.
            if (initialTab == 1) {
                initialTab = 0;
                ((TabLayout) panelContainer.findViewById(R.id.yk)).getTabAt(initialTab).select();
            }
            Logger.debug("FreeFilterFragment", "点击应用按钮时显示购买弹窗");
            if (mStoreBean != null) {
                showProBanner(mStoreBean,
                    getString(R.string.ex, mStoreBean.count));
                // The top and bottom bars stay invisible while the banner shows. Every path that
                // calls hideProBanner sets them visible again.
                ViewUtils.setVisibilityIfChanged(mTopBar, View.INVISIBLE);
                ViewUtils.setVisibilityIfChanged(mBottomBar, View.INVISIBLE);
            } else {
                Logger.debug("FreeFilterFragment", "获取StoreBean失败，无法显示购买弹窗，应用原图");
                resetToNoFilter();
            }
            return false;
        }

        return true;
    }

    /**
     * An open adjust panel is simply closed and the thumbnail intensity re-synced. Otherwise, when
     * c_2.c returns true for the pending preview filter, the selection reverts to no filter. In
     * every other case the call goes to c_2.removeScreen for this fragment class.
     */
    public void refreshStoreState() {
        if (ViewUtils.isViewShown(adjustPanel)) {
            hideAdjustPanel();
            onPanelShown();
        } else {
            if (mPreviewFilterName != null && androidx.core.app.c_2.c(appContext, mPreviewFilterName)) {
                resetToNoFilter();
            } else {
                androidx.core.app.c_2.removeScreen(activity, FreeFilterFragment.class);
            }
        }
    }

    /**
     * With a single item there is nothing to switch between, so the call returns at once.
     */
    public void onSelectedItemChanged() {
        if (FreeItemManager.getInstance().getCount() == 1) {
            return;
        }

        FreeItem freeItem = ItemUtils.getSelectedFreeItem();
        if (mCurrentItem != freeItem) {
            // Before moving to the new item, a pending paid preview is dropped and
            // presenter.restoreFilter is given the previous item. That is why mCurrentItem is
            // reassigned only at the end.
            if (mPreviewFilterName != null && androidx.core.app.c_2.c(appContext, mPreviewFilterName)) {
                mNeedPay = false;
                mPreviewFilterName = null;
                hideProBanner();
                ViewUtils.setVisibleOrGone(mTopBar, true);
                ViewUtils.setVisibleOrGone(mBottomBar, true);
                presenter.restoreFilter(mCurrentItem);
            }

            syncFilterWithItem();
            mCurrentItem = freeItem;
        }
    }

    /**
     * On the adjust tab (1), adjustValues is pointed at the selected item's own property object,
     * not a copy, and the sliders are moved to match. presenter.loadFilter runs on either tab once
     * the presenter exists.
     */
    public void syncFilterWithItem() {
        if (initialTab == 1) {
            final FreeItem freeItem = ItemUtils.getSelectedFreeItem();
            if (freeItem != null && freeItem.getFilter() != null) {
                adjustValues = freeItem.getFilter().getFilterProperty();
                updateSeekBarValue();

            }
        }

        if (presenter != null) {
            presenter.loadFilter();
        }
    }

    /**
     * Clears the pay state and restores the bars so they are not left invisible after the panel
     * goes away. The filter and thumbnail resources are released only when both the presenter and
     * the adapter exist.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.debug("FreeFilterFragment", "onDestroyView");

        mNeedPay = false;
        hideProBanner();
        ViewUtils.setVisibleOrGone(mTopBar, true);
        ViewUtils.setVisibleOrGone(mBottomBar, true);

        if (presenter != null && mAdapter != null) {
            presenter.releaseFilter();
            mAdapter.cancelPendingTasks();
            presenter.clearThumbnailCache();
        }

        // Unsubscribes so later download callbacks do not touch this fragment's destroyed views.
        CloudStoreManager.getInstance().removeDownloadListener(this);
        androidx.core.app.c_2.b(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.pauseFilter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewUtils.logUserEvent(appContext, "Filter编辑页显示");

        // Captured first so the next onSelectedItemChanged has a reference to compare against.
        mCurrentItem = ItemUtils.getSelectedFreeItem();
        // The bars and the name label are looked up on the activity, not on the fragment's view.
        mTopBar = activity.findViewById(R.id.l0);
        mBottomBar = activity.findViewById(R.id.la);
        initViews();
        mFilterNameView = (TextView) activity.findViewById(R.id.a2l);

        // Pulls the current item's filter into the panel. The presenter's response is what ends up
        // building the adapter in showBrushPreview.
        syncFilterWithItem();

        CloudStoreManager.getInstance().addDownloadListener(this);
        androidx.core.app.c_2.a((SharedPreferences.OnSharedPreferenceChangeListener) this);
    }

    /**
     * Drops the reference so a removed item is never passed to presenter.restoreFilter later.
     */
    public void onFreeItemDetached(FreeItem freeItem) {
        if (mCurrentItem == freeItem) {
            mCurrentItem = null;
        }
    }

    /**
     * Reverts to entry 0, which is shown as "No Filter". It clears the pay flags, installs a
     * default FilterProperty, scrolls back, refreshes the sliders and label, and applies the
     * result.
     */
    private void resetToNoFilter() {
        mPreviewFilterName = null;
        mNeedPay = false;
        hideProBanner();
        ViewUtils.setVisibleOrGone(mTopBar, true);
        ViewUtils.setVisibleOrGone(mBottomBar, true);
        // Runs while selectedFilterIndex still points at the old entry, so the old thumbnail, not
        // entry 0, is put back to full intensity.
        mAdapter.getFilter(selectedFilterIndex).getFilterProperty().setIntensity(1.0f);
        adjustValues = new FilterProperty();
        selectedFilterIndex = 0;
        selectedSubIndex = 0;
        mAdapter.setSelectedIndex(selectedFilterIndex);
        layoutManager.scrollToPositionWithOffset(selectedFilterIndex, itemSpacing);
        scrollToSelectedFilter();
        updatePresetAdapter();
        syncAdjustSeekBar();
        showFilterName("No Filter");
        onFilterChanged();
    }

    /**
     * getChildAt takes an index among the attached children, so the adapter position is offset by
     * the first visible position. For example, with first visible 5 and tapped 7, child 2 is used.
     * If its centre is at 600 and the strip is 800 wide (centre 400), the strip scrolls 200 px. A
     * position that is not attached gives a null child, and the caught exception leaves the strip
     * where it was.
     */
    private void smoothScrollToCenter(int position) {
        try {
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            View child = presetRecyclerView.getChildAt(position - firstVisible);
            int childCenter = (child.getRight() + child.getLeft()) / 2;
            int parentCenter = (presetRecyclerView.getRight() - presetRecyclerView.getLeft()) / 2;
            presetRecyclerView.smoothScrollBy(childCenter - parentCenter, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the three pay fields only when the filter isPaid, c_2.c returns true for its package
     * name, and c_2.i returns false. Any other filter clears them and hides the banner.
     */
    private void updatePayState(FilterItem filterItem) {
        if (filterItem.isPaid() && androidx.core.app.c_2.c(
            appContext, filterItem.getStoreItem().packageName)
            && !androidx.core.app.c_2.i(appContext)) {
            mNeedPay = true;
            mPreviewFilterName = filterItem.getStoreItem().packageName;
            mStoreBean = filterItem.getStoreItem();
        } else {
            mNeedPay = false;
            hideProBanner();
            ViewUtils.setVisibleOrGone(mTopBar, true);
            ViewUtils.setVisibleOrGone(mBottomBar, true);
            mPreviewFilterName = null;
            mStoreBean = null;
        }
    }

    /**
     * The saved filter type is used directly as the adapter index, and the saved property becomes
     * adjustValues without copying. The first call builds and wires the adapter. Later calls point
     * the existing adapter at the new source bitmap, cache and tag prefix, then redraw.
     */
    @Override
    public void showBrushPreview(BitmapCache2 bitmapCache, String tagPrefix, int savedFilterType, FilterProperty savedFilterProperty, Bitmap source) {
        selectedFilterIndex = savedFilterType;
        adjustValues = savedFilterProperty;
        if (mAdapter == null) {
            Logger.debug("FreeFilterFragment", "onCreateFilterThumbnailAdapter mAdapter = null");
            List<FilterItem> filters = getFilters();
            // An empty or null list leaves mAdapter null, so a later call tries to build it again.
            if (filters == null || filters.size() == 0)
                return;

            mAdapter = new FilterAdapter2(appContext, filters,
                    source, bitmapCache, tagPrefix);
            mAdapter.getFilters().get(selectedFilterIndex).getFilterProperty().setIntensity(
                    adjustValues.getIntensity());
            presetRecyclerView.setAdapter(mAdapter);
            // Runs once: the preference is turned off right after the scroll is queued. post lets
            // the scroll wait until the adapter is attached and laid out.
            if (AppPreferences.isEnableMove2NewFilter(appContext)
                    && !CloudStoreManager.getInstance().getVisibleFilters().isEmpty()) {
                presetRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        presetRecyclerView.smoothScrollToPosition(23);
                    }
                });
                AppPreferences.setEnableMove2NewFilter(appContext, false);
            }

            // Checks the restored selection so the apply button is gated even before any tap.
            updatePayState(mAdapter.getFilters().get(selectedFilterIndex));
            ItemClickHelper.from(presetRecyclerView).setOnItemClickListener(new ItemClickHelper.ItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, RecyclerView.ViewHolder holder, int position, View v) {
                    // -1 is RecyclerView.NO_POSITION, which a holder has when it is no longer
                    // bound to an item.
                    if (position == -1) {
                        return;
                    }

                    if (activity instanceof ImageFreeActivity && ((ImageFreeActivity)activity).isBusy()) {
                        return;
                    }

                    hideProBanner();
                    ViewUtils.setVisibleOrGone(mTopBar, true);
                    ViewUtils.setVisibleOrGone(mBottomBar, true);

                    // The last entry is not a filter. It opens FilterStoreFragment in container
                    // R.id.lg on the back stack, so Back returns to this strip.
                    if (position == mAdapter.getItemCount() - 1) {
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.anim.q, R.anim.r, R.anim.q, R.anim.r);
                        transaction.replace(R.id.lg, new FilterStoreFragment(), FilterStoreFragment.class.getName());
                        transaction.addToBackStack(null);
                        transaction.commit();

                        return;
                    }

                    // Tapping the current filter opens its intensity panel. Position 0
                    // does so only when the adapter enables the first item.
                    if (position == selectedFilterIndex) {
                        if (position != 0 || mAdapter.isFirstItemEnabled()) {
                            refreshAdjustPanel();
                        }

                        return;
                    }

                    // The highlight moves at once, even when the tapped filter still has to be
                    // downloaded.
                    mAdapter.setSelectedIndex(position);
                    smoothScrollToCenter(position);
                    FilterItem filterBean = mAdapter.getFilter(position);
                    // Resets the previously selected entry's intensity before selectedFilterIndex moves,
                    // so its thumbnail goes back to full intensity.
                    mAdapter.getFilter(selectedFilterIndex).getFilterProperty().setIntensity(1.0f);
                    // The pay state follows the tapped filter before the download check, so a paid
                    // filter still being fetched is already flagged.
                    updatePayState(filterBean);

                    if (filterBean.getStoreItem() != null) {
                        String filterPath = filterBean.getFilterProperty().getLutPath();
                        // A store filter whose file is absent is downloaded first. selectedFilterIndex
                        // stays unchanged here; onDownloadSuccess applies the filter if it is
                        // still highlighted.
                        if (!FileUtils.fileExists(filterPath)) {
                            Logger.debug("FreeFilterFragment", "onClickAdapter begin download");
                            CloudStoreManager.getInstance().downloadItem(
                                    filterBean.getStoreItem(),
                                    filterBean.isAutoDownload());
                            return;
                        }
                    }

                    try {
                        // A copy is taken so later slider changes do not alter the adapter's
                        // stored property or the thumbnail drawn from it.
                        adjustValues = (FilterProperty) filterBean.getFilterProperty().clone();
                        selectedFilterIndex = position;
                        selectedSubIndex = 0;
                        scrollToSelectedFilter();
                        showFilterName(filterBean.getDisplayName());
                        onFilterChanged();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }

            });
            mAdapter.setSelectedIndex(selectedFilterIndex);
            updatePresetAdapter();
            layoutManager.scrollToPositionWithOffset(selectedFilterIndex, itemSpacing);

        } else {
            // Queued thumbnail work for the previous source is cancelled before the new bitmap,
            // tag prefix and cache are installed.
            mAdapter.cancelPendingTasks();
            mAdapter.setSourceBitmap(source);
            mAdapter.setTagPrefix(tagPrefix);
            mAdapter.setBitmapLoader(bitmapCache);
            mAdapter.getFilters().get(selectedFilterIndex).getFilterProperty().setIntensity(
                    adjustValues.getIntensity());
            mAdapter.setSelectedIndex(selectedFilterIndex);
            mAdapter.notifyDataSetChanged();
            layoutManager.scrollToPositionWithOffset(selectedFilterIndex, itemSpacing);
            updatePresetAdapter();
            syncAdjustSeekBar();
        }
    }

    /**
     * Restores a saved filter on the existing adapter without changing its source bitmap. It is
     * ignored until showBrushPreview has built the adapter, and it uses plain scrollToPosition
     * instead of the offset scroll.
     */
    @Override
    public void setBrush(int savedFilterType, FilterProperty savedFilterProperty) {
        if (mAdapter != null) {
            selectedFilterIndex = savedFilterType;
            adjustValues = savedFilterProperty;
            mAdapter.getFilters().get(selectedFilterIndex).getFilterProperty().setIntensity(
                    adjustValues.getIntensity());
            mAdapter.setSelectedIndex(selectedFilterIndex);
            mAdapter.notifyDataSetChanged();
            presetRecyclerView.scrollToPosition(selectedFilterIndex);
            updatePresetAdapter();
            syncAdjustSeekBar();
        }
    }

    private void showFilterName(String name) {
        // The match is case-insensitive, and it swaps the English label for the localized string.
        if (name.equalsIgnoreCase("No Filter"))
            name = ViewUtils.getStringById(getContext(), R.string.ko);

        mFilterNameView.setText(name);
        mFilterNameView.setVisibility(View.VISIBLE);
        // Removing the pending hide first restarts the one-second timer on each call. For example,
        // taps at 0 ms and 700 ms hide the label at 1700 ms, not 1000 ms.
        mFilterNameView.removeCallbacks(mHideNameRunnable);
        mFilterNameView.postDelayed(mHideNameRunnable, 1000);
        Logger.debug("TesterLog-Filter", "选取滤镜类型：" + name);
    }

    /**
     * Called by the apply button bound in FreeFilterFragment_ViewBinding, and ignored while
     * ImageFreeActivity reports it is busy. The pay branch matches updateTabSeekBar. With nothing
     * to pay for, the call goes to c_2.removeScreen.
     */
    public void onClickBtnApply() {
        if (activity instanceof ImageFreeActivity && ((ImageFreeActivity)activity).isBusy()) {
            return;
        }

        if (mNeedPay) {
            if (initialTab == 1) {
                initialTab = 0;
                ((TabLayout) panelContainer.findViewById(R.id.yk)).getTabAt(initialTab).select();
            }
            Logger.debug("FreeFilterFragment", "点击应用按钮时显示购买弹窗");
            if (mStoreBean != null) {
                showProBanner(mStoreBean,
                    getString(R.string.ex, mStoreBean.count));
                ViewUtils.setVisibilityIfChanged(mTopBar, View.INVISIBLE);
                ViewUtils.setVisibilityIfChanged(mBottomBar, View.INVISIBLE);
            } else {
                Logger.debug("FreeFilterFragment", "获取StoreBean失败，无法显示购买弹窗，应用原图");
                resetToNoFilter();
            }

            return;
        }

        androidx.core.app.c_2.removeScreen(activity, FreeFilterFragment.class);
        Logger.debug("TesterLog-Filter", "点击应用滤镜按钮");
    }

    @Override
    protected FreeFilterPresenter createPresenter() {
        return new FreeFilterPresenter((ImageFreeActivity) getActivity());
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
        // TextUtils.equals treats two nulls as equal, so with no pending preview only a null key
        // enters this branch.
        if (TextUtils.equals(key, mPreviewFilterName)) {
            Logger.debug("FreeFilterFragment", "onSharedPreferenceChanged key = " + key);
            // If c_2.c still returns true for the pending filter, the panel stays as it is.
            // Otherwise the call goes to c_2.removeScreenNow.
            if (androidx.core.app.c_2.c(appContext, key)) {
                return;
            }

            androidx.core.app.c_2.removeScreenNow(activity, FreeFilterFragment.class);
            return;
        }

        // the key comparison does not gate the check below; any other key re-checks the pro state
        TextUtils.equals("SubscribePro", key);
        if (androidx.core.app.c_2.i(
            appContext)) {
            // When c_2.i returns true, an open banner leads to c_2.removeScreenNow. Otherwise the
            // pay flag is cleared and the strip is redrawn.
            if (isProBannerShown()) {
                androidx.core.app.c_2.removeScreenNow(activity, FreeFilterFragment.class);
            } else {
                mNeedPay = false;
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putString("mPreviewFilterName", mPreviewFilterName);
            outState.putBoolean("mNeedPay", mNeedPay);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            mPreviewFilterName = savedInstanceState.getString("mPreviewFilterName");
            mNeedPay = savedInstanceState.getBoolean("mNeedPay");
        }
    }

    @Override
    public void onDownloadStart(String packageName) {
        // Only filter_ packages affect this strip. The row is redrawn so it can show its download
        // state.
        if (mAdapter != null && packageName != null && packageName.startsWith("filter_")) {
            final int index = mAdapter.indexOfFilter(packageName);
            mAdapter.notifyItemChanged(index);
        }
    }

    /**
     * Progress is not shown in this panel.
     */
    @Override
    public void onDownloadProgress(String packageName, int progress) {
    }

    @Override
    public void onDownloadSuccess(String packageName) {
        Logger.debug("FreeFilterFragment", "downloadSuccess packageName = " + packageName);
        if (mAdapter != null && packageName != null && packageName.startsWith("filter_")) {
            // A package name ending in a digit refers to a single filter. Any other filter_
            // package rebuilds the whole list and its sections from getFilters.
            if (FileUtils.endsWithDigit(packageName)) {
                final int index = mAdapter.indexOfFilter(packageName);
                if (index != -1) {
                    mAdapter.notifyItemChanged(index);
                    // Completes a selection that a tap deferred until download, but only if that
                    // filter is still highlighted. Unlike the tap path, adjustValues takes the
                    // adapter's property directly, without copying.
                    if (index == mAdapter.getSelectedIndex()) {
                        Logger.debug("FreeFilterFragment", "downloadSuccess apply filter");
                        presetRecyclerView.smoothScrollToPosition(index);
                        FilterItem filterBean = mAdapter.getFilter(index);
                        // Runs before selectedFilterIndex changes so the previously applied entry
                        // goes back to full intensity.
                        mAdapter.getFilter(selectedFilterIndex).getFilterProperty().setIntensity(1.0f);
                        selectedFilterIndex = index;
                        adjustValues = filterBean.getFilterProperty();
                        selectedSubIndex = 0;
                        scrollToSelectedFilter();
                        showFilterName(filterBean.getDisplayName());
                        onFilterChanged();
                    }
                }
            } else {
                List<FilterItem> filters = getFilters();
                mAdapter.setFilters(filters);
                mAdapter.buildSections();
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDownloadFailed(String packageName) {
        if (mAdapter != null && packageName != null && packageName.startsWith("filter_")) {
            final int index = mAdapter.indexOfFilter(packageName);
            mAdapter.notifyItemChanged(index);
        }
    }

    /**
     * Linear search by getFilterName, and the first match wins. A name with no match changes
     * nothing. Unlike a tap, there is no download check, and the forced intensity of 1.0 is
     * written onto the adapter's own property.
     */
    public void selectFilterByName(String name) {
        if (mAdapter == null || mAdapter.getFilters() == null)
            return;

        for (int i = 0; i < mAdapter.getFilters().size(); i++) {
            FilterItem filterBean = mAdapter.getFilter(i);
            if (filterBean != null && TextUtils.equals(filterBean.getFilterName(), name)) {
                updatePayState(filterBean);

                mAdapter.setSelectedIndex(i);
                layoutManager.scrollToPositionWithOffset(i, itemSpacing);

                adjustValues = filterBean.getFilterProperty();

                // Keep the original filter intensity
                adjustValues.setIntensity(1.0f);

                selectedFilterIndex = i;
                selectedSubIndex = 0;

                scrollToSelectedFilter();

                showFilterName(filterBean.getDisplayName());
                onFilterChanged();
                return;
            }
        }
    }
}
