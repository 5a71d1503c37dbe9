/*
 * Lists filter packs from CloudStoreManager in the shared store grid and sends a chosen pack back
 * to the screen that opened the store. On creation it reads the cached filter list; if that list
 * is empty, it starts a store data load instead of setting items. createDetailFragment supplies a
 * StoreFilterDetailFragment as the detail screen. useItem hands the pack to StoreActivity, or
 * passes its packageName to the filter panels of the edit or free-layout activity.
 */
package com.jalralin.collagemaker.store;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.c_2;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeFilterFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageCustomStickerFilterFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageFilterFragment;
import com.jalralin.collagemaker.store.items.StoreItem;
import com.jalralin.collagemaker.util.ViewUtils;

import java.util.List;

import photocollage.photoeditor.photocollageeditos.R;

public class FilterStoreFragment extends BaseStoreFragment {

    @Override
    protected int getHeaderCount() {
        return 2;
    }

    @Override
    protected String getScreenName() {
        return "StoreFilterFragment";
    }

    @Override
    protected int getItemLayoutRes(int position) {
        // Every position uses the same item layout, unlike the font store, which gives position 0
        // a layout of its own.
        return R.layout.e1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the cached list is empty, setItems is not called here and only a store data load is
        // started; a non-empty list goes straight to setItems.
        List<StoreItem> storeList = loadItems();
        if (storeList.isEmpty()) {
            CloudStoreManager.getInstance().loadStoreData();
        } else {
            setItems(storeList);
        }
    }

    @Override
    protected int getHeaderHeight() {
        return DimensionUtils.dpToPx(getContext(), 15f);
    }

    @Override
    protected List<StoreItem> loadItems() {
        return CloudStoreManager.getInstance().getFilterList();
    }

    @Override
    protected StoreDetailBaseFragment createDetailFragment() {
        return new StoreFilterDetailFragment();
    }

    @Override
    protected void useItem(StoreItem lastPackBean) {
        // c_2.removeScreen is called for this class before any branch runs, so it happens even for
        // an activity that matches none of the three types below.
        c_2.removeScreen((AppCompatActivity) getActivity(), FilterStoreFragment.class);

        if (getActivity() instanceof StoreActivity) {
            ((StoreActivity) getActivity()).finishWithStoreItem(lastPackBean);

        } else if (getActivity() instanceof ImageEditActivity) {
            // Both the filter panel and the custom sticker filter panel are looked up, so each one
            // that is present receives the same packageName.
            ImageFilterFragment imageFilterFragment = c_2
                .findScreen((AppCompatActivity) getActivity(),
                    ImageFilterFragment.class);
            // The filter panel is updated only when it is non-null and isVisible() is true; the custom
            // sticker filter panel below is checked only for null.
            if (null != imageFilterFragment && imageFilterFragment.isVisible()) {
                imageFilterFragment.selectFilterByName(lastPackBean.packageName);
            }
            ImageCustomStickerFilterFragment cusFragment = c_2
                .findScreen((AppCompatActivity) getActivity(),
                    ImageCustomStickerFilterFragment.class);
            if (null != cusFragment) {
                cusFragment.selectFilterByName(lastPackBean.packageName);
            }
        } else if (getActivity() instanceof ImageFreeActivity) {
            // The free-layout path mirrors the edit path, with FreeFilterFragment in place of
            // ImageFilterFragment.
            FreeFilterFragment fragment = c_2
                .findScreen((AppCompatActivity) getActivity(),
                    FreeFilterFragment.class);
            if (null != fragment && fragment.isVisible()) {
                fragment.selectFilterByName(lastPackBean.packageName);
            }
            ImageCustomStickerFilterFragment cusFragment = c_2
                .findScreen((AppCompatActivity) getActivity(),
                    ImageCustomStickerFilterFragment.class);
            if (null != cusFragment) {
                cusFragment.selectFilterByName(lastPackBean.packageName);
            }
        }
    }

    @Override
    protected int getItemTopMargin() {
        return DimensionUtils.dpToPx(getContext(), 20f);
    }

    @Override
    protected void bindPriceLabel(TextView viewPrice, int itemPrice) {
        // Filter items always show a price: the label is made visible and filled from the
        // R.string.ex format with itemPrice, whereas the font store hides it.
        ViewUtils.setVisibleOrGone(viewPrice, true);
        ViewUtils.setTextIfNotEmpty(viewPrice,
            getString(R.string.ex, itemPrice));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView.setText(R.string.ev);
        ViewUtils.capitalizeFirstLetter(titleView, getContext());
    }
}
