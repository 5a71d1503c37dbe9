/*
 * Lists sticker packs from CloudStoreManager as a store page and, when the arguments name a pack,
 * opens that pack's detail page on top of the list. onCreate fills the list through setItems, or
 * asks the manager to load store data when its sticker list is empty; onStoreChanged then retries
 * the automatic opening once store 0 has loaded. The source string, saved and restored under
 * "mFrom", decides which sticker type setItems keeps, so it must be set before onCreate runs for
 * the first filtering to use it. useItem sends a chosen pack either back to a StoreActivity or to
 * the sticker and tattoo panels.
 */
package com.jalralin.collagemaker.store;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.c_2;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.collagemaker.activity.MainActivity;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.StickerFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.TattooFragment;
import com.jalralin.collagemaker.store.items.StickerPackItem;
import com.jalralin.collagemaker.store.items.StoreItem;
import com.jalralin.collagemaker.util.ViewUtils;

import java.util.List;

import photocollage.photoeditor.photocollageeditos.R;

public class StoreStickerFragment extends BaseStoreFragment {
    private String autoShowName;
    private String fromSource = "";

    // Opens the detail page of the item named in the arguments, once.
    private void openAutoShowItem() {
        if (autoShowName != null && this.items != null) {
            FragmentActivity activity = this.getActivity();
            if (activity == null) {
                return;
            }

            for (StoreItem storeItem : this.items) {
                // The match ignores case, so "Pack" and "pack" both open the same item.
                if (storeItem.packageName.equalsIgnoreCase(this.autoShowName)) {
                    // Clearing the name and the arguments stops onViewCreated, after a view
                    // rebuild, and onStoreChanged, after a later load, from opening the detail
                    // page again.
                    this.autoShowName = null;
                    if (this.getArguments() != null) {
                        this.getArguments().remove("STORE_FROM");
                        this.getArguments().remove("STORE_AUTOSHOW_NAME");
                    }
                    FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.q, R.anim.r, R.anim.q, R.anim.r);
                    StickerDetailFragment fragment = new StickerDetailFragment();
                    // The detail page always gets MainActivity's simple name as its source,
                    // whichever activity hosts this list.
                    fragment.setStoreItem(storeItem, false, false, MainActivity.class.getSimpleName());
                    // add, not replace, keeps the list under the detail page, and the back stack
                    // entry lets Back remove just the detail page.
                    fragmentTransaction.add(R.id.lg, fragment, StickerDetailFragment.class.getName());
                    fragmentTransaction.addToBackStack((String) null);
                    fragmentTransaction.commit();
                    return;
                }
            }
        }
    }

    @Override
    protected void useItem(StoreItem storeItem) {
        // Inside StoreActivity the chosen pack is handed to the activity; otherwise both editor
        // panels that exist get the package name and this store screen is removed.
        if (this.getActivity() instanceof StoreActivity) {
            ((StoreActivity) this.getActivity()).finishWithStoreItem(storeItem);
        } else {
            StickerFragment stickerFragment = c_2.findScreen((AppCompatActivity) this.getActivity(), StickerFragment.class);

            if (stickerFragment != null) {
                stickerFragment.selectStickerPanel(storeItem.packageName);
            }

            TattooFragment tattooFragment = c_2.findScreen((AppCompatActivity) this.getActivity(), TattooFragment.class);

            if (tattooFragment != null) {
                tattooFragment.selectPanelByName(storeItem.packageName);
            }

            c_2.removeScreen((AppCompatActivity) getActivity(), StoreStickerFragment.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The source is restored before loadItems and setItems run, so the restored filter applies
        // to the reloaded list.
        if (savedInstanceState != null && savedInstanceState.containsKey("mFrom")) {
            this.fromSource = savedInstanceState.getString("mFrom", "");
        }
        List<StoreItem> list = this.loadItems();

        // An empty list is not passed to setItems here; the shown refresh on store change is
        // onStoreChanged.
        if (list.isEmpty()) {
            CloudStoreManager cloudStoreManager = CloudStoreManager.getInstance();
            cloudStoreManager.loadStoreData();
        } else {
            this.setItems(list);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("mFrom", this.fromSource);
    }

    @Override
    protected int getHeaderHeight() {
        return DimensionUtils.dpToPx(this.getContext(), 15.0F);
    }

    @Override
    protected List<StoreItem> loadItems() {
        CloudStoreManager cloudStoreManager = CloudStoreManager.getInstance();
        List<StoreItem> stickerList = cloudStoreManager.getStickerList();
        return stickerList;
    }

    @Override
    protected StoreDetailBaseFragment createDetailFragment() {
        return new StickerDetailFragment();
    }

    /**
     * Sets the source that setItems filters on.
     */
    public void setFromSource(String val) {
        this.fromSource = val;
    }

    @Override
    protected int getItemTopMargin() {
        return DimensionUtils.dpToPx(getContext(), 20.0f);
    }

    @Override
    protected int getItemLayoutRes(int viewType) {
        return R.layout.e1;
    }

    @Override
    protected int getHeaderCount() {
        return 2;
    }

    // Keeps only the sticker type that the opening editor can use.
    @Override
    protected void setItems(List<StoreItem> items) {
        this.items.clear();
        for (StoreItem item : items) {
            // Items with activeType -1 are dropped whatever the source.
            if (item.activeType == -1) {
                continue;
            }
            // With source "StickerFragment" only stickerType 1 stays, with "TattooFragment" only
            // type 2, and with any other value, including the default "", every remaining item
            // stays; the casts need each item to be a StickerPackItem in the first two cases.
            if (fromSource.equals("StickerFragment")) {
                if (((StickerPackItem) item).stickerType == 1) {
                    this.items.add(item);
                }
            } else if (fromSource.equals("TattooFragment")) {
                if (((StickerPackItem) item).stickerType == 2) {
                    this.items.add(item);
                }
            } else {
                this.items.add(item);
            }
        }
    }

    @Override
    protected void bindPriceLabel(TextView priceLabel, int price) {
        ViewUtils.setVisibleOrGone(priceLabel, true);
        // The price is formatted into string pe, and the label is made visible first.
        ViewUtils.setTextIfNotEmpty(priceLabel, this.getString(R.string.pe, price));
    }

    @Override
    protected String getScreenName() {
        return "StoreStickerFragment";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The name is kept even when the list is still null, so onStoreChanged can open it
            // after loading.
            autoShowName = bundle.getString("STORE_AUTOSHOW_NAME");
        }
        // Without items the title is not set and the automatic opening waits for onStoreChanged.
        if (items == null) {
            return;
        }
        titleView.setText(R.string.pf);
        ViewUtils.capitalizeFirstLetter(this.titleView, getContext());
        openAutoShowItem();
    }

    @Override
    public void onStoreChanged(int storeId, boolean success) {
        super.onStoreChanged(storeId, success);
        // Only a successful update of store 0 triggers the automatic opening.
        if (storeId == 0) {
            if (success && this.items != null) {
                this.openAutoShowItem();
            }
        }
    }
}
