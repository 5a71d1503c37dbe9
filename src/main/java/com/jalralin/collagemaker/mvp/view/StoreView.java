/*
 * View contract for the store screen. It covers loading and per-item download progress, product
 * and list display, purchase and restore results, VIP and ad state, and the title, retry and
 * empty-view toggles.
 */
package com.jalralin.collagemaker.mvp.view;

import com.jalralin.collagemaker.base.BaseImagePresenter;
import com.jalralin.collagemaker.store.items.CollagePackItem;

import java.util.ArrayList;

public interface StoreView<P extends BaseImagePresenter> extends NavigableView<P> {
    void showLoading();

    void showProgress(int percent);

    /**
     * position picks the list item; progress is that item's own value, separate from the overall
     * percent passed to showProgress.
     */
    void setItemProgress(int position, int progress);

    void showProduct(CollagePackItem productItem, ArrayList<String> uriList);

    void showProductList(ArrayList<String> infoList);

    void setSelectedTab(int tabPosition);

    void showPurchaseSuccess();

    void setPurchased(boolean visibleGone);

    void showError();

    void setRestoreEnabled(boolean enabled);

    boolean isVip();

    void setVipState(boolean result);

    void refresh();

    void setAdsEnabled(boolean enabled);

    void showRestoreDialog();

    void setBannerVisible(boolean visible);

    void clearCache();

    void hideKeyboard();

    void setTitleVisible(boolean visible);

    void showStoreTitle();

    void showRetry();

    void hideRetry();

    void showEmptyView();

    void hideEmptyView();

    void notifyDataChanged();
}
