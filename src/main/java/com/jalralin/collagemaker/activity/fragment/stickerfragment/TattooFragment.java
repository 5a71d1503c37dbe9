/*
 * Tattoo sticker screen: it lists downloaded cloud sticker packs of stickerType 2 in a ViewPager,
 * one page per pack, and fills BaseStickerPanel's static lists so every page reads the same pack
 * data by index. On setup it builds those lists before creating the adapter, picks the start page
 * from the saved preference or a store package name, and listens to CloudStoreManager for
 * downloads and store reloads, rebuilding the lists while keeping the current pack in view. Apply
 * and cancel go to TattooPresenter; on teardown it unregisters, saves recent stickers and hands
 * the shared panel back to ImageTattooFragment when that screen is open.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.app.c_2;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.jalralin.baseutils.cache.BitmapCache2;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.adapter.StickerPagerAdapter;
import com.jalralin.collagemaker.activity.fragment.imagefragment.BaseImageAttachFragment;
import com.jalralin.collagemaker.activity.widget.HorizontalTabPageIndicator;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.mvp.presenter.TattooPresenter;
import com.jalralin.collagemaker.mvp.view.TattooPanelView;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.StoreStickerFragment;
import com.jalralin.collagemaker.store.items.StickerPackItem;
import com.jalralin.collagemaker.util.ViewUtils;
import com.jalralin.collagemaker.model.stickermodel.StickerHandler;

import photocollage.photoeditor.photocollageeditos.R;

import java.util.List;

public class TattooFragment extends BaseImageAttachFragment<TattooPanelView, TattooPresenter>
        implements TattooPanelView, ViewPager.OnPageChangeListener, View.OnClickListener,
        CloudStoreManager.DownloadListener, CloudStoreManager.StoreChangeListener {

    ViewPager mViewPager;
    AppCompatImageButton mBtnApply;
    HorizontalTabPageIndicator mPageIndicator;

    private View toolsView;
    private View tattooHintView;
    private View tattooPanelView;
    private TextView applyText;
    private TextView cancelText;

    /**
     * Activity-level item view, the same id that BaseStickerPanel looks up; its scale mode follows
     * setTitleVisible.
     */
    private ItemView itemView2;

    @Override
    protected String getLogTag() {
        return "TattooFragment";
    }

    @Override
    protected boolean shouldShowHighlight() {
        return false;
    }

    /**
     * Background and bottom menu are hidden while ImageTattooFragment is on screen, and shown
     * otherwise.
     */
    @Override
    protected boolean shouldShowBackground() {
        return !isScreenShown(ImageTattooFragment.class);
    }

    @Override
    protected boolean isToolbarVisibleOnStart() {
        return true;
    }

    @Override
    protected boolean isBottomMenuVisibleOnStart() {
        return !isScreenShown(ImageTattooFragment.class);
    }

    @Override
    protected boolean shouldShowBottomMenu() {
        return !isScreenShown(ImageTattooFragment.class);
    }

    @Override
    protected boolean isDisplaySizeChangeEnabled() {
        return false;
    }

    @Override
    protected boolean shouldApplyDisplayScale() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without item-edit state, the screen removes itself and setup stops here, so
        // toolsView, itemView2 and the panel views stay null.
        if (!isItemEditReady()) {
            if (activity != null) {
                c_2.removeScreen(activity, TattooFragment.class);
            }
            return;
        }

        // Listens for the store only when reloadIfEmpty reports a reload; onStoreChanged then
        // rebuilds the pages once and unregisters.
        if (CloudStoreManager.getInstance().reloadIfEmpty()) {
            CloudStoreManager.getInstance().addStoreChangeListener(this);
        }

        toolsView = activity.findViewById(R.id.d0);
        itemView2 = activity.findViewById(R.id.ne);

        // Must run before the adapter is set and before getStickerPosition below, because it fills
        // the lists the pages read and records each pack's page index.
        refreshDisplaySize();

        StickerPagerAdapter adapter = new StickerPagerAdapter(getChildFragmentManager(), 2);
        mViewPager.setAdapter(adapter);
        mPageIndicator.setViewPager(mViewPager);

        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(this);
        // Start page: the last page chosen, as saved by onPageSelected, unless the arguments name
        // a store package, which maps to that package's recorded page.
        int startPager = AppPreferences.getPreferences(CollageMakerApplication.getInstance()).getInt("DefaultBodyPager", 0);
        if (getArguments() != null) {
            String autoShowName = getArguments().getString("STORE_AUTOSHOW_NAME");
            if (autoShowName != null) {
                startPager = CloudStoreManager.getInstance().getStickerPosition(autoShowName);
            }
        }

        mViewPager.setCurrentItem(startPager);

        View applyButton = view.findViewById(R.id.dz);
        if (applyButton != null) {
            applyButton.setOnClickListener(this);
        }


        // The hint is hidden and the tattoo panel shown while this screen is up, and onDestroyView
        // sets them back. The cancel and apply labels are activity views, so this fragment takes
        // over their click handlers until teardown.
        tattooHintView = activity.findViewById(R.id.a0f);
        ViewUtils.setVisibleOrGone(tattooHintView, false);
        tattooPanelView = activity.findViewById(R.id.yz);
        cancelText = activity.findViewById(R.id.g8);
        applyText = activity.findViewById(R.id.g7);
        ViewUtils.setTextUppercase(cancelText, appContext);
        ViewUtils.setTextUppercase(applyText, appContext);
        if (cancelText != null) {
            cancelText.setOnClickListener(this);
        }
        if (applyText != null) {
            applyText.setOnClickListener(this);
        }
        ViewUtils.setVisibleOrGone(tattooPanelView, true);

        View storeBtn = view.findViewById(R.id.g4);
        View storeTipView = view.findViewById(R.id.w4);
        // The store entry appears only when the store has sticker items; a click replaces the
        // container with the store fragment and adds it to the back stack, so back returns here.
        if (!CloudStoreManager.getInstance().getStickerList().isEmpty()) {
            storeBtn.setVisibility(View.VISIBLE);
            storeTipView.setVisibility(View.VISIBLE);
            storeBtn.setOnClickListener(v -> {
                ViewUtils.logSelectContent(appContext, "Click_Tattoo", "Store");
                StoreStickerFragment storeStickerFragment = new StoreStickerFragment();
                storeStickerFragment.setFromSource("TattooFragment");
                FragmentTransaction transaction =
                        getActivity().getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.q, R.anim.r, R.anim.q, R.anim.r);
                transaction.replace(R.id.lg, storeStickerFragment, StoreStickerFragment.class.getName());
                transaction.addToBackStack((String) null);
                transaction.commit();
            });
        } else {
            storeBtn.setVisibility(View.GONE);
            storeTipView.setVisibility(View.GONE);
        }

        // Registered last and removed in onDestroyView, together with the store listener.
        CloudStoreManager.getInstance().addDownloadListener(this);
    }

    /**
     * Rebuilds the parallel lists from the store's background items, keeping stickerType 2 and
     * only the first item per package name. Each pack's position is recorded as the list size
     * before it is added, so it equals its page index: for items A (type 2), B (type 1), A again
     * and C (type 2), A gets 0 and C gets 1, while B and the second A are skipped. A pack is
     * marked new when activeType is 1 or 2.
     */
    protected void refreshDisplaySize() {
        BaseStickerPanel.stickerItems.clear();
        BaseStickerPanel.stickerLabels.clear();
        BaseStickerPanel.stickerKeys.clear();
        BaseStickerPanel.stickerFlags.clear();

        List<StickerPackItem> cloudStickerBgList = CloudStoreManager.getInstance().getBgItems();
        if (cloudStickerBgList.size() > 0) {
            for (StickerPackItem item : cloudStickerBgList) {
                if (item.stickerType != 2) {
                    continue;
                }
                if (!BaseStickerPanel.stickerKeys.contains(item.packageName)) {
                    CloudStoreManager.getInstance().setStickerPosition(item, BaseStickerPanel.stickerLabels.size());
                    BaseStickerPanel.stickerItems.add(c_2.a(item));
                    BaseStickerPanel.stickerLabels.add("CloudStickerPanel");
                    BaseStickerPanel.stickerKeys.add(item.packageName);
                    BaseStickerPanel.stickerFlags.add(false);
                    BaseStickerPanel.stickerNewFlags.add(item.activeType == 2 || item.activeType == 1);
                }
            }
        }
        Logger.debug("TattooFragment", "BaseStickerPanel.sStickerPanelLabel = " + BaseStickerPanel.stickerKeys.size());
    }

    /**
     * Saved so the next opening starts on this page.
     */
    @Override
    public void onPageSelected(int position) {
        AppPreferences.getPreferences(CollageMakerApplication.getInstance()).edit().putInt("DefaultBodyPager", position).apply();
    }

    @Override
    public void onDownloadStart(String key) {

    }

    @Override
    public void onDownloadProgress(String key, int percent) {

    }

    /**
     * Rebuilds the pages after a download while keeping the same pack selected. The current page
     * is first clamped into the key list, so page 3 with two keys reads key 1. That key's new
     * index becomes the page, and if the key is no longer listed the pager goes to page 0.
     */
    @Override
    public void onDownloadSuccess(String key) {
        if (mViewPager == null) {
            return;
        }
        int stickerIndex = mViewPager.getCurrentItem();
        if (stickerIndex >= BaseStickerPanel.stickerKeys.size()) {
            stickerIndex = BaseStickerPanel.stickerKeys.size() - 1;
        } else if (stickerIndex < 0) {
            stickerIndex = 0;
        }
        String title = !BaseStickerPanel.stickerKeys.isEmpty() ? BaseStickerPanel.stickerKeys.get(stickerIndex) : "";
        BaseStickerPanel.stickerItems.clear();
        BaseStickerPanel.stickerLabels.clear();
        BaseStickerPanel.stickerKeys.clear();
        BaseStickerPanel.stickerFlags.clear();
        int position = 0;
        for (StickerPackItem item : CloudStoreManager.getInstance().getBgItems()) {
            if (item.stickerType != 2) {
                continue;
            }
            if (!BaseStickerPanel.stickerKeys.contains(item.packageName)) {
                if (TextUtils.equals(item.packageName, title)) {
                    position = BaseStickerPanel.stickerLabels.size();
                }
                CloudStoreManager.getInstance().setStickerPosition(item, BaseStickerPanel.stickerLabels.size());
                BaseStickerPanel.stickerItems.add(c_2.a(item));
                BaseStickerPanel.stickerLabels.add("CloudStickerPanel");
                BaseStickerPanel.stickerKeys.add(item.packageName);
                BaseStickerPanel.stickerFlags.add(false);
                BaseStickerPanel.stickerNewFlags.add(item.activeType == 2 || item.activeType == 1);
            }
        }
        mViewPager.getAdapter().notifyDataSetChanged();
        // Jumps without animation, then moves the tab indicator to the same page.
        mViewPager.setCurrentItem(position, false);
        mPageIndicator.notifyDataSetChanged();
        mPageIndicator.setCurrentItem(position);
    }

    @Override
    public void onDownloadFailed(String key) {

    }

    /**
     * Hides the tools bar; hideRetry shows it again.
     */
    @Override
    public void showRestoreDialog() {
        ViewUtils.setVisibleOrGone(toolsView, false);
    }

    @Override
    public void setTitleVisible(boolean visible) {
        if (itemView2 != null) {
            itemView2.setScaleMode(visible);
        }
    }

    @Override
    public void hideRetry() {
        ViewUtils.setVisibleOrGone(toolsView, true);
    }

    /**
     * Unregisters both store listeners, stores the recent sticker list and empties the bitmap
     * cache. Click handlers on the shared apply and cancel labels are detached. If
     * ImageTattooFragment is open, the tattoo panel stays visible and that screen gets its opacity
     * mode and click listeners back; otherwise the panel is hidden and the hint is shown.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CloudStoreManager.getInstance().removeStoreChangeListener(this);
        CloudStoreManager.getInstance().removeDownloadListener(this);

        StickerHandler.saveRecent();
        BitmapCache2.getInstance(appContext).clear();
        if (applyText != null) {
            applyText.setOnClickListener(null);
        }
        if (cancelText != null) {
            cancelText.setOnClickListener(null);
        }
        boolean isTattoo = isScreenShown(ImageTattooFragment.class);
        ViewUtils.setVisibleOrGone(tattooPanelView, isTattoo);
        ViewUtils.setVisibleOrGone(tattooHintView, !isTattoo);

        if (isTattoo) {
            ImageTattooFragment fragment = c_2.findScreen(activity, ImageTattooFragment.class);
            if (fragment != null) {
                fragment.showOpacityMode();
                fragment.restoreClickListeners();
            }
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Maps a package name to the page index recorded by refreshDisplaySize; does nothing before
     * the views are bound.
     */
    public void selectPanelByName(String name) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(CloudStoreManager.getInstance().getStickerPosition(name));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.d1;
    }

    /**
     * The apply icon closes this screen and opens ImageTattooFragment only when a locked sticker
     * exists and that screen is not already shown. The Apply and Cancel labels log the click and
     * hand off to the presenter.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dz:
                closeScreen(TattooFragment.class);
                if (ItemUtils.hasLockedSticker() && !isScreenShown(ImageTattooFragment.class)) {
                    openScreenWithArgs(ImageTattooFragment.class, null, false, true, true);
                }
                return;
            case R.id.g7:
                ViewUtils.logSelectContent(getContext(), "Click_Tattoo", "Apply");
                presenter.onSaveClicked();
                return;
            case R.id.g8:
                ViewUtils.logSelectContent(getContext(), "Click_Tattoo", "Cancel");
                presenter.onCancel();
                return;
            default:
                return;
        }
    }

    @Override
    protected TattooPresenter createPresenter() {
        return new TattooPresenter();
    }

    /**
     * The panel is clickable only while loading, so during that time it takes touches itself.
     */
    @Override
    public void setLoadingVisible(boolean isLoading) {
        if (tattooPanelView != null) {
            tattooPanelView.setClickable(isLoading);
        }
    }

    @Override
    protected Rect createMaxDisplayRect(int maxWidth, int maxHeight) {
        return null;
    }

    /**
     * Acts only on a successful reload of category 0: rebuilds the lists, refreshes the pager and
     * indicator, then unregisters so later store changes are ignored.
     */
    @Override
    public void onStoreChanged(int category, boolean isSuccess) {
        if (category == 0 && isSuccess) {
            Logger.debug("TattooFragment", "onStoreDataChanged");
            refreshDisplaySize();
            mViewPager.getAdapter().notifyDataSetChanged();
            mPageIndicator.notifyDataSetChanged();
            CloudStoreManager.getInstance().removeStoreChangeListener(this);
        }
    }
}
