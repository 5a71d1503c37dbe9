/*
 * Runs the filter editing screen for a collage photo, with a horizontal strip of filter thumbnails
 * from FilterAdapter2 and the inherited adjust panel, backed by ImageFilterPresenter2. The
 * presenter calls applyMask to build or refresh the strip. Taps, name lookups and finished
 * downloads then pick a filter: they reset the previous filter's intensity to 1.0, set
 * selectedFilterIndex and adjustValues, and end in onFilterChanged, which hands a clone to the
 * presenter. Paid filters can be previewed, but needPay, previewFilterName and storeBean mark them
 * so that Apply shows a purchase banner instead of closing. Store download events are listened for
 * between onViewCreated and onDestroyView.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.cache.BitmapCache2;
import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.baseutils.file.ItemClickHelper;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.baseutils.file.ThreadUtils;
import com.jalralin.collagemaker.activity.adapter.FilterAdapter2;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.filter.model.FilterItem;
import com.jalralin.collagemaker.presenter.ImageFilterPresenter2;
import com.jalralin.collagemaker.mvp.view2.MaskView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.FilterStoreFragment;
import com.jalralin.collagemaker.store.items.StoreItem;
import com.jalralin.collagemaker.util.ViewUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.property.FilterProperty;
import photocollage.photoeditor.photocollageeditos.R;

public class ImageFilterFragment
        extends BaseImageAttachFragment<MaskView, ImageFilterPresenter2>
        implements MaskView, CloudStoreManager.DownloadListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Created by the first applyMask call and null until then, which is why several callbacks
     * return early on null.
     */
    private FilterAdapter2 filterAdapter;
    /**
     * Package name of a paid filter being previewed while locked, otherwise null; kept across
     * state save and restore.
     */
    private String previewFilterName;
    /**
     * True while the shown filter is a locked paid one; Apply then shows the purchase banner
     * rather than closing.
     */
    private boolean needPay;
    /**
     * Store entry of the previewed paid filter, used for the banner text; null when nothing needs
     * paying.
     */
    private StoreItem storeBean;
    /**
     * Grid item selected when the screen opened or was last synced, compared by reference in
     * syncSelectedItem to detect a new selection.
     */
    private GridImageItem currentItemState;
    private TextView filterNameText;
    /**
     * Filter name from the arguments to select automatically once the adapter exists; cleared
     * after one use.
     */
    private String autoShowName;

    /**
     * Hides the name label a second after showFilterName; it checks the activity because the
     * delayed post can run after the screen has gone.
     */
    private Runnable hideNameRunnable = new Runnable() {
        @Override
        public void run() {
            if (filterNameText != null && activity != null && !activity.isFinishing()) {
                filterNameText.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Set in onDestroyView so that onMaskStart keeps the compare button hidden once the view is
     * gone.
     */
    private boolean viewDestroyed;

    @Override
    protected String getLogTag() {
        return "ImageFilterFragment";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.c9;
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        // Skips when the state is unchanged, so the presenter is told only on a real toggle, and
        // also skips while isVip() is true.
        if (isComparing == visible || isVip())
            return;
        isComparing = visible;
        presenter.showOriginal(isComparing);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        Logger.info("ImageFilterFragment", "onDestroyView");

        // Re-enables the swapping that onViewCreated locked for the life of this screen.
        ItemView itemView = findItemView();
        if (itemView != null) {
            itemView.setLockedSwap(false);
        }

        needPay = false;
        hideProBanner();
        viewDestroyed = true;
        if (gridItem != null) {
            gridItem.setItemsInteractive(false);
        }
        ViewUtils.setVisibleOrGone(compareImageView, false);
        // Presenter and adapter resources are released only if applyMask ever built the adapter.
        if (filterAdapter != null && presenter != null) {
            presenter.releaseFilter();
            filterAdapter.cancelPendingTasks();
            presenter.clearCache();
        }

        // Removes the download listener added in onViewCreated so store callbacks stop reaching a
        // destroyed view.
        CloudStoreManager.getInstance().removeDownloadListener(this);
        androidx.core.app.c_2.b(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (gridItem != null) {
            // Re-prepares the presenter's filter on each resume, but only when a grid item exists,
            // matching the guard in onViewCreated.
            presenter.prepareFilter();
        }
    }

    @Override
    protected Rect createMaxDisplayRect(int width, int height) {
        // Reserves 180 dp at the bottom for the panel; for a 1080x1920 area where 180 dp converts
        // to 540 px, the rect is 0,0,1080,1380.
        return new Rect(0, 0, width,
                height - DimensionUtils.dpToPx(appContext, 180f));
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the paid-preview state written by onSaveInstanceState under the same keys.
            previewFilterName = savedInstanceState.getString("mPreviewFilterName");
            needPay = savedInstanceState.getBoolean("mNeedPay");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putString("mPreviewFilterName", previewFilterName);
            outState.putBoolean("mNeedPay", needPay);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no grid item nothing is set up: no listeners, no swap lock, no filter restore.
        if (gridItem == null) {
            return;
        }
        ViewUtils.logUserEvent(appContext, "Filter编辑页显示");
        GridContainerItem container = ItemUtils.getSelectedCollage();
        currentItemState = container != null && container.selected ? container.getSelectedItem() : null;
        ItemView itemView = findItemView();
        if (itemView != null) {
            itemView.setLockedSwap(true);
        }
        viewDestroyed = false;
        filterNameText = (TextView) activity.findViewById(R.id.a2l);
        if (getArguments() != null) {
            // Adjust mode opens on tab 1; this must come before restoreFilterFromItem, which reads
            // initialTab.
            if (getArguments().getBoolean("Key.Adjust.Mode", false)) {
                initialTab = 1;
            }
            autoShowName = getArguments().getString("STORE_AUTOSHOW_NAME");
        }
        initViews();
        restoreFilterFromItem();
        if (gridItem != null) {
            gridItem.saveState();
            gridItem.setItemsInteractive(ItemUtils.isCollageFlipped());
        }
        CloudStoreManager.getInstance().addDownloadListener(this);
        androidx.core.app.c_2.a((SharedPreferences.OnSharedPreferenceChangeListener) this);
    }

    /**
     * Has three outcomes. An open adjust panel is hidden and onPanelShown is run. A previewed
     * filter for which c_2.c returns true is dropped through resetFilter. Otherwise the screen is
     * removed.
     */
    public void refreshDisplaySize() {
        if (ViewUtils.isViewShown(adjustPanel)) {
            hideAdjustPanel();
            onPanelShown();
        } else if (previewFilterName != null && androidx.core.app.c_2.c(appContext, previewFilterName)) {
            resetFilter();
        } else {
            androidx.core.app.c_2.removeScreen(activity, ImageFilterFragment.class);
        }
    }

    /**
     * Reacts to a change of the selected grid item.
     */
    public void syncSelectedItem() {
        // Ignored while ItemUtils.isCollageFlipped() is true.
        if (ItemUtils.isCollageFlipped()) {
            return;
        }
        GridContainerItem container = ItemUtils.getSelectedCollage();
        GridImageItem newItemState = (container != null && container.selected) ?
                container.getSelectedItem() : null;

        // Reference comparison, so reselecting the same item does nothing; currentItemState is
        // updated last because restoreFilter needs the previous item.
        if (currentItemState != newItemState) {
            if (previewFilterName != null && androidx.core.app.c_2.c(appContext, previewFilterName)) {
                needPay = false;
                previewFilterName = null;
                hideProBanner();
                // The preview was never paid for, so the previous item gets its own filter back
                // instead of keeping the preview.
                presenter.restoreFilter(currentItemState);
            } else {
                restoreFilterFromItem();
                onMaskStart();
            }
            currentItemState = newItemState;
        }
    }

    /**
     * Only on tab 1 are adjustValues and the seek bars loaded from the image's GPU filter, taken
     * from the mirror item in edit mode; the presenter reloads the filter either way.
     */
    public void restoreFilterFromItem() {
        if (initialTab == 1) {
            ImageItem item = ItemUtils.getSelectedCollageImage();
            if (AppConfig.isEditMode()) {
                item = ItemUtils.getCollageMirror();
            }

            if (item != null && item.getGpuFilter() != null) {
                adjustValues = item.getGpuFilter().getFilterProperty();
                updateSeekBarValue();
            }
        }

        if (presenter != null) {
            presenter.loadFilter();
        }
    }

    /**
     * Linear search for the first filter whose name matches; with no match or no adapter, nothing
     * changes.
     */
    public void selectFilterByName(String name) {
        if (filterAdapter == null || filterAdapter.getFilters() == null) {
            return;
        }
        final int n = filterAdapter.getFilters().size();
        for (int i = 0; i < n; i++) {
            FilterItem item = filterAdapter.getFilter(i);
            if (item == null) continue;

            if (TextUtils.equals(item.getFilterName(), name)) {
                updateFilterState(item);

                filterAdapter.setSelectedIndex(i);
                layoutManager.scrollToPositionWithOffset(i, itemSpacing);

                // Read before selectedFilterIndex is reassigned so that the previously selected
                // filter's intensity returns to 1.0; after the assignment this would reset the new
                // filter instead.
                final FilterProperty oldProperty = filterAdapter.getFilter(
                        selectedFilterIndex).getFilterProperty();
                oldProperty.setIntensity(1.0f);

                adjustValues = item.getFilterProperty();
                selectedFilterIndex = i;
                selectedSubIndex = 0;

                scrollToSelectedFilter();
                showFilterName(item.getDisplayName());
                onFilterChanged();
                break;
            }
        }

    }

    public void onClickBtnApply() {
        Logger.info("TesterLog-Filter", "点击应用滤镜按钮");
        // A locked filter switches from tab 1 to tab 0 before the banner is shown.
        if (needPay) { // 点击应用时显示pro弹窗
            if (initialTab == 1) {
                initialTab = 0;
                TabLayout tabLayout = (TabLayout) panelContainer.findViewById(R.id.yk);
                tabLayout.getTabAt(initialTab).select();
            }
            Logger.info("ImageFilterFragment", "点击应用按钮时显示购买弹窗");
            if (storeBean != null) {
                // Without a store entry no banner can be built, so the preview is dropped and the
                // photo returns to no filter.
                String msg = getString(R.string.ex, storeBean.count);
                showProBanner(storeBean, msg);
            } else {
                Logger.info("ImageFilterFragment", "获取StoreBean失败，无法显示购买弹窗，应用原图");
                resetFilter();
            }
        } else {
            // Nothing to pay for, so Apply just closes the screen.
            androidx.core.app.c_2.removeScreen(activity, ImageFilterFragment.class);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // A change to the previewed filter's key closes the screen at once when c_2.c now returns
        // false for it.
        if (TextUtils.equals(s, previewFilterName)) {
            Logger.info("ImageFilterFragment", "onSharedPreferenceChanged key = " + s);
            if (!androidx.core.app.c_2.c(appContext, s)) { // unlocked
                androidx.core.app.c_2.removeScreenNow(activity, ImageFilterFragment.class);
            }
        } else {
            TextUtils.equals("SubscribePro", s);
            boolean isProUser = true;
            // For any other key the outcome hinges on c_2.i: if the banner is up, the screen
            // closes immediately; otherwise needPay is cleared and the thumbnails are redrawn.
            if (isProUser && androidx.core.app.c_2.i(appContext)) {
                if (isProBannerShown()) {
                    androidx.core.app.c_2.removeScreenNow(activity, ImageFilterFragment.class);
                } else {
                    needPay = false;
                    if (filterAdapter != null) {
                        filterAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    protected void onPanelShown() {
        // setLocked gets 0 while the panel is open, initialTab when it closes, and 1 from
        // onAdjustChanged.
        presenter.setLocked(0);

        // Copies the slider's current intensity into the selected thumbnail's property so its
        // preview matches.
        FilterItem lastFilterItem = filterAdapter.getFilter(selectedFilterIndex);
        lastFilterItem.getFilterProperty().setIntensity(adjustValues.getIntensity());
        filterAdapter.notifyItemChanged(selectedFilterIndex);
    }

    @Override
    protected void onPanelHidden() {
        presenter.setLocked(initialTab);
    }

    @Override
    public void onMaskStart() {
        // The compare button shows only when ItemUtils.isCollageFlipped() is true, the container
        // does not report all items filtered, and the view is alive. For example, when the collage
        // is not flipped, the button is hidden.
        boolean showCompare = true;
        if (ItemUtils.isCollageFlipped()) {
            GridContainerItem container = ItemUtils.getSelectedCollage();
            if ((container != null && container.areAllItemsFiltered()) || viewDestroyed) {
                showCompare = false;
            }
        } else {
            showCompare = false;
        }
        ViewUtils.setVisibleOrGone(compareImageView, showCompare);
    }

    @Override
    protected void onAdjustChanged() {
        presenter.setLocked(1);
    }

    @Override
    public void onMaskEnd() {
        ViewUtils.setVisibleOrGone(editLayoutView, true);
    }

    @Override
    protected void onFilterChanged() {
        // Refreshes the preset strip before the presenter reapplies the filter at
        // selectedFilterIndex.
        updatePresetAdapter();

        Logger.debug("ImageFilterFragment", "updateFilter");
        try {
            // A clone is passed so the presenter's copy is not changed by later seek bar edits to
            // adjustValues.
            presenter.applyFilter(selectedFilterIndex, (FilterProperty) adjustValues.clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownloadSuccess(String packageName) {
        Logger.info("ImageFilterFragment", "downloadSuccess packageName = " + packageName);
        if (filterAdapter == null)
            return;
        // Only "filter_" packages matter. A name that FileUtils.endsWithDigit accepts maps to one
        // thumbnail, which is redrawn and, if still selected, applied now that it is downloaded.
        // Any other name rebuilds the whole list and its sections from getFilters().
        if (packageName != null && packageName.startsWith("filter_")) {
            if (FileUtils.endsWithDigit(packageName)) {
                int index = filterAdapter.indexOfFilter(packageName);
                // indexOfFilter gives -1 when the package is not in the strip.
                if (index != -1) {
                    filterAdapter.notifyItemChanged(index);
                    if (index == filterAdapter.getSelectedIndex()) {
                        Logger.info("ImageFilterFragment", "downloadSuccess apply filter");
                        presetRecyclerView.smoothScrollToPosition(index);
                        final FilterItem lastItem = filterAdapter.getFilter(index);
                        // Same order as in selectFilterByName: the old selection's intensity is
                        // reset before the index moves.
                        final FilterProperty oldProperty = filterAdapter.getFilter(
                                selectedFilterIndex).getFilterProperty();
                        oldProperty.setIntensity(1.0f);

                        selectedFilterIndex = index;
                        adjustValues = lastItem.getFilterProperty();
                        selectedSubIndex = 0;
                        scrollToSelectedFilter();
                        showFilterName(lastItem.getDisplayName());
                        onFilterChanged();
                    }
                }
            } else {
                filterAdapter.setFilters(getFilters());
                filterAdapter.buildSections();
                filterAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDownloadProgress(String packageName, int progress) {

    }

    @Override
    public void onDownloadStart(String packageName) {
        if (filterAdapter == null)
            return;
        if (packageName != null && packageName.startsWith("filter_")) {
            int index = filterAdapter.indexOfFilter(packageName);
            filterAdapter.notifyItemChanged(index);
        }
    }

    @Override
    public void onDownloadFailed(String packageName) {
        if (filterAdapter == null)
            return;
        if (packageName != null && packageName.startsWith("filter_")) {
            int index = filterAdapter.indexOfFilter(packageName);
            filterAdapter.notifyItemChanged(index);
        }
    }

    /**
     * Drops any paid preview and returns to index 0 with a fresh FilterProperty; the old filter's
     * intensity is reset first because selectedFilterIndex still points at it.
     */
    private void resetFilter() {
        previewFilterName = null;
        needPay = false;
        hideProBanner();
        final FilterProperty oldProperty = filterAdapter.getFilter(selectedFilterIndex).getFilterProperty();
        oldProperty.setIntensity(1.0f);

        adjustValues = new FilterProperty();
        selectedFilterIndex = 0;
        selectedSubIndex = 0;
        filterAdapter.setSelectedIndex(selectedFilterIndex);
        layoutManager.scrollToPositionWithOffset(selectedFilterIndex, itemSpacing);

        scrollToSelectedFilter();
        updatePresetAdapter();
        syncAdjustSeekBar();
        // showFilterName swaps "No Filter" for the R.string.ko text.
        showFilterName("No Filter");
        onFilterChanged();
    }

    /**
     * Shows the name for 1000 ms, matching "No Filter" case-insensitively. Removing the pending
     * runnable first restarts the timer, so quick successive picks keep the label up a full second
     * after the last one.
     */
    private void showFilterName(final String filterName) {
        String showName = filterName;
        if (showName.equalsIgnoreCase("No Filter")) {
            showName = ViewUtils.getStringById(getContext(), R.string.ko);
        }
        filterNameText.setText(showName);
        filterNameText.setVisibility(View.VISIBLE);
        ThreadUtils.removeCallbacks(hideNameRunnable);
        ThreadUtils.postDelayed(hideNameRunnable, 1000L);
        Logger.info("TesterLog-Filter", "选取滤镜类型：" + showName);
    }

    /**
     * Called by the presenter with the thumbnail source and cache. The first call builds the
     * adapter, handles an auto-select name or a one-time scroll to new filters, and installs the
     * click handler. Later calls only swap the bitmap, tag prefix and cache into the existing
     * adapter and reselect.
     */
    @Override
    public void applyMask(BitmapCache2 bitmapCache, String tagPrefix, int
            selectedFilterIndex, FilterProperty filterProperty,
                          Bitmap sourceBitmap) {
        // The presenter's index and property become the fragment's selection before the adapter is
        // touched.
        this.selectedFilterIndex = selectedFilterIndex;
        this.adjustValues = filterProperty;
        if (filterAdapter == null) {
            Logger.info("ImageFilterFragment", "onCreateFilterThumbnailAdapter mAdapter = null");
            List<FilterItem> list = getFilters();
            // With no filters no adapter is built, so the next call tries again.
            if (list == null || list.size() == 0) {
                return;
            }
            filterAdapter = new FilterAdapter2(appContext, list, sourceBitmap, bitmapCache, tagPrefix);
            // The selected thumbnail starts with the presenter's intensity; the others keep their
            // own.
            filterAdapter.getFilters().get(this.selectedFilterIndex)
                    .getFilterProperty().setIntensity(this.adjustValues.getIntensity());
            presetRecyclerView.setAdapter(filterAdapter);

            // 表示选择filter
            if (!TextUtils.isEmpty(autoShowName)) {
                // The name is cleared from both the field and the arguments so a later rebuild
                // does not select it again, and the new-filter scroll flag is turned off.
                selectFilterByName(autoShowName);
                autoShowName = null;
                if (getArguments() != null) {
                    getArguments().remove("STORE_AUTOSHOW_NAME");
                }
                AppPreferences.setEnableMove2NewFilter(appContext, false);
            } else if (AppPreferences.isEnableMove2NewFilter(appContext) && !CloudStoreManager
                    .getInstance().getVisibleFilters().isEmpty()) {
                // Posted to the view's message queue so it runs after the adapter has been
                // attached.
                presetRecyclerView.post(new FilterScrollRunnable(this));
                AppPreferences.setEnableMove2NewFilter(appContext, false);
            }
            updateFilterState(filterAdapter.getFilters().get(this.selectedFilterIndex));
            ItemClickHelper.from(presetRecyclerView).setOnItemClickListener(new ItemClickHelper.ItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int position, View v) {
                    // -1 means the tap has no adapter position; it is ignored.
                    if (position == -1) {
                        return;
                    }

                    hideProBanner();

                    // The last cell is not a filter; it opens FilterStoreFragment on the back
                    // stack.
                    if (position == filterAdapter.getItemCount() - 1) {
                        Fragment fragment = ImageFilterFragment.this;
                        if (fragment.getActivity() != null) {
                            FragmentTransaction transaction = fragment.getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.setCustomAnimations(R.anim.q, R.anim.r,
                                    R.anim.q, R.anim.r);
                            transaction.replace(R.id.lg,
                                    new FilterStoreFragment(), FilterStoreFragment.class.getName());
                            transaction.addToBackStack((String) null);
                            transaction.commit();
                        }
                        return;
                    }
                    // Tapping the current filter opens the adjust panel instead, except for the
                    // first item unless isFirstItemEnabled.
                    if (position == selectedFilterIndex) {
                        if (position != 0 || filterAdapter.isFirstItemEnabled()) {
                            refreshAdjustPanel();
                        }
                        return;
                    }

                    filterAdapter.setSelectedIndex(position);

                    scrollToFilter(position);
                    final FilterItem item = filterAdapter.getFilter(position);

                    // 调色数值归一
                    final FilterProperty oldProperty = filterAdapter.getFilter(
                            selectedFilterIndex).getFilterProperty();
                    // Resets the outgoing filter's intensity; selectedFilterIndex has not yet
                    // moved to position.
                    oldProperty.setIntensity(1.0f);

                    updateFilterState(item);
                    // A store filter whose LUT file is missing is downloaded instead of applied,
                    // and onDownloadSuccess applies it if it is still selected. The payment state
                    // has already been updated by this point.
                    if (item.getStoreItem() != null && !FileUtils.
                            fileExists(item.getFilterProperty().getLutPath())) {
                        Logger.info("ImageFilterFragment", "onClickAdapter " + "begin download");
                        CloudStoreManager.getInstance().
                                downloadItem(item.getStoreItem(), item.isAutoDownload());
                    } else {
                        try {
                            // A clone, so later adjust edits do not alter the adapter's stored
                            // property for this filter.
                            ImageFilterFragment.this.adjustValues = (FilterProperty) item.getFilterProperty().clone();
                            ImageFilterFragment.this.selectedFilterIndex = position;
                            selectedSubIndex = 0;
                            scrollToSelectedFilter();
                            showFilterName(item.getDisplayName());
                            onFilterChanged();
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            filterAdapter.setSelectedIndex(this.selectedFilterIndex);
            updatePresetAdapter();
            layoutManager.scrollToPositionWithOffset(this.selectedFilterIndex, itemSpacing);
        } else {
            // Pending thumbnail work for the old source bitmap is cancelled before the new bitmap,
            // prefix and cache are set.
            filterAdapter.cancelPendingTasks();
            filterAdapter.setSourceBitmap(sourceBitmap);
            filterAdapter.setTagPrefix(tagPrefix);
            filterAdapter.setBitmapLoader(bitmapCache);
            // Skips the intensity copy when the presenter's index lies beyond the current list.
            if (filterAdapter.getFilters().size() > this.selectedFilterIndex)
                filterAdapter.getFilters().get(this.selectedFilterIndex)
                        .getFilterProperty().setIntensity(this.adjustValues.getIntensity());
            filterAdapter.setSelectedIndex(this.selectedFilterIndex);
            filterAdapter.notifyDataSetChanged();
            layoutManager.scrollToPositionWithOffset(this.selectedFilterIndex, itemSpacing);
            updatePresetAdapter();
            syncAdjustSeekBar();
        }
    }

    @Override
    protected ImageFilterPresenter2 createPresenter() {
        return new ImageFilterPresenter2();
    }

    private void updateFilterState(FilterItem item) {
        // needPay is set only for a paid item when c_2.c returns true for its package and c_2.i
        // returns false. Any other item clears the preview state and hides the banner.
        if (item.isPaid() && androidx.core.app.c_2.c(appContext, item.getStoreItem().packageName)
                && !androidx.core.app.c_2.i(appContext)) {
            needPay = true;
            previewFilterName = item.getStoreItem().packageName;
            storeBean = item.getStoreItem();
        } else {
            needPay = false;
            hideProBanner();
            previewFilterName = null;
            storeBean = null;
        }
    }

    private void scrollToFilter(int filterIndex) {
        try {
            int firstPostion = layoutManager.findFirstVisibleItemPosition();
            // RecyclerView children are only the visible cells, so the index is offset by the
            // first visible position. An off-screen target gives a null child; the exception is
            // caught and the strip does not scroll.
            View child = presetRecyclerView.getChildAt(filterIndex - firstPostion);
            int itemCenterX = (child.getRight() + child.getLeft()) / 2;
            int recyclerCenterX = (presetRecyclerView.getRight() - presetRecyclerView.getLeft()) / 2;

            // 点击位置在RecyclerView中央位置的右边或左边，计算出需要移动的距离
            int moveX = itemCenterX - recyclerCenterX;
            // Example: an item spanning 500 to 620 px has its centre at 560; in a 720 px wide
            // strip the centre is 360, so moveX is 200 and the strip scrolls 200 px to centre the
            // item.
            presetRecyclerView.smoothScrollBy(moveX, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
