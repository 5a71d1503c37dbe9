/*
 * Store list of background packs built on BaseStoreFragment, which calls the overrides here for
 * data, layout sizes, price labels and the detail page. Items come from CloudStoreManager's
 * background list; when that list is empty, a store data load starts instead. Using an item
 * removes this list and routes the pack's package name either to StoreActivity's result or to the
 * background list of the image edit or free screen.
 */
package com.jalralin.collagemaker.store;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.c_2;
import androidx.fragment.app.Fragment;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeBgListFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageBgListFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageCollageFragment;
import com.jalralin.collagemaker.store.items.StoreItem;
import com.jalralin.collagemaker.util.ViewUtils;

import java.util.List;

import photocollage.photoeditor.photocollageeditos.R;

public class StoreBgFragment extends BaseStoreFragment {

    @Override
    protected void useItem(StoreItem item) {
        // Removed before routing even inside StoreActivity, where finishWithStoreItem then closes
        // the activity anyway.
        c_2.removeScreen((AppCompatActivity) getActivity(), StoreBgFragment.class);
        if (getActivity() instanceof StoreActivity) {
            ((StoreActivity)getActivity()).finishWithStoreItem(item);
        } else if (getActivity() instanceof ImageEditActivity) {
            ImageCollageFragment imageCollageFragment = c_2.findScreen((AppCompatActivity) getActivity(), ImageCollageFragment.class);
            // Within a visible collage screen, the background list is a child fragment found by
            // its class-name tag. Otherwise it is looked up at activity level, and a missing list
            // means no selection.
            if (imageCollageFragment != null && imageCollageFragment.isVisible()) {
                Fragment fM = imageCollageFragment.getChildFragmentManager().findFragmentByTag(ImageBgListFragment.class.getName());
                ImageBgListFragment imageBgListFragment = (ImageBgListFragment) fM;
                if (imageBgListFragment != null) {
                    imageBgListFragment.selectStoreItem(item.packageName);
                }
            } else {
                ImageBgListFragment imageBgListFragment = c_2.findScreen((AppCompatActivity) getActivity(), ImageBgListFragment.class);
                if (imageBgListFragment != null) {
                    imageBgListFragment.selectStoreItem(item.packageName);
                }
            }
        } else if (getActivity() instanceof ImageFreeActivity) {
            FreeBgListFragment freeBgFragment = c_2.findScreen((AppCompatActivity) getActivity(), FreeBgListFragment.class);
            // Only a visible free background list takes the selection.
            if (freeBgFragment != null && freeBgFragment.isVisible()) {
                freeBgFragment.selectBgByStoreName(item.packageName);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<StoreItem> storeItems = loadItems();
        // With no cached items the load is started and no items are set here, so the list starts
        // empty.
        if (storeItems.isEmpty()) {
            CloudStoreManager.getInstance().loadStoreData();
        } else {
            setItems(storeItems);
        }
    }

    @Override
    protected int getHeaderCount() {
        // Two header rows come before the store items, each getHeaderHeight pixels tall.
        return 2;
    }

    @Override
    protected int getHeaderHeight() {
        // 15 dp converted to pixels for the device's density, for example 30 px at a density of 2.
        return DimensionUtils.dpToPx(getContext(), 15.0F);
    }

    @Override
    protected List<StoreItem> loadItems() {
        return CloudStoreManager.getInstance().getBgList();
    }

    @Override
    protected StoreDetailBaseFragment createDetailFragment() {
        return new StoreBgDetailFragment();
    }

    @Override
    protected int getItemTopMargin() {
        // 20 dp in pixels, for example 40 px at a density of 2.
        return DimensionUtils.dpToPx(getContext(), 20.0F);
    }

    @Override
    protected void bindPriceLabel(TextView storeItemPriceLabel, int popCount) {
        // The label is always made visible and filled by formatting R.string.b6 with popCount.
        ViewUtils.setVisibleOrGone(storeItemPriceLabel, true);
        ViewUtils.setTextIfNotEmpty(storeItemPriceLabel, getString(R.string.b6, popCount));
    }

    @Override
    protected int getItemLayoutRes(int viewType) {
        // Every view type uses the same item layout.
        return R.layout.e1;
    }

    @Override
    protected String getScreenName() {
        return "StoreBgFragment";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // titleView is used right after super.onViewCreated, so it has to be set by then.
        titleView.setText(R.string.b3);
        ViewUtils.setAvenirBlackFont(getContext(), titleView);
    }

}
