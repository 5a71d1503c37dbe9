package com.jalralin.collagemaker.store;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.c_2;
import androidx.fragment.app.Fragment;

import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.MainActivity;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeBgListFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageBgListFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageCollageFragment;
import com.jalralin.collagemaker.store.items.PackItem;
import com.jalralin.collagemaker.util.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreBgDetailFragment extends StoreDetailBaseFragment {

    @Override
    void updateTabSeekBar() {
        ViewUtils.logSelectContent(CollageMakerApplication.getInstance(), "Click_Use", "BgDetail");
        if (K() instanceof StoreActivity) {
            ((StoreActivity)K()).finishWithStoreItem(storeBean);
        } else {
            // Both store fragments are removed before the editor is updated, so the editor is on
            // top when it shows the selection.
            c_2.d((AppCompatActivity) K(), StoreBgDetailFragment.class);
            c_2.d((AppCompatActivity) K(), StoreBgFragment.class);
            if (K() instanceof MainActivity) {
                ((MainActivity)K()).openStoreItem(storeBean);
            } else if (K() instanceof ImageEditActivity) {
                ImageCollageFragment imageCollageFragment = c_2.a((AppCompatActivity) K(), ImageCollageFragment.class);
                // When the collage page is active, its background list is a child fragment, so it
                // is found through that fragment's child manager.
                if (imageCollageFragment != null && imageCollageFragment.x0()) {
                    Fragment fM = imageCollageFragment.T().a(ImageBgListFragment.class.getName());
                    ImageBgListFragment imageBgListFragment = (ImageBgListFragment) fM;
                    if (imageBgListFragment != null) {
                        imageBgListFragment.selectStoreItem(storeBean.packageName);
                    }
                } else {
                    ImageBgListFragment imageBgListFragment = c_2.a((AppCompatActivity) K(), ImageBgListFragment.class);
                    if (imageBgListFragment != null) {
                        imageBgListFragment.selectStoreItem(storeBean.packageName);
                    }
                }
            } else if (K() instanceof ImageFreeActivity) {
                FreeBgListFragment freeBgFragment = c_2.a((AppCompatActivity) K(), FreeBgListFragment.class);
                if (freeBgFragment != null && freeBgFragment.x0()) {
                    freeBgFragment.selectBgByStoreName(storeBean.packageName);
                }
            }
        }
    }

    @Override
    int updateSystemUi() {
        return 3;
    }

    @Override
    protected String getTag() {
        return "StoreBgDetailFragment";
    }

    @Override
    void restoreExtras(Bundle savedInstanceState) {
        try {
            // Only reloads from saved state when no item is set yet, so an item that is already
            // loaded is kept.
            if (savedInstanceState != null && storeBean == null) {
                String storeBeanStr = savedInstanceState.getString("mStoreBean");
                if (!TextUtils.isEmpty(storeBeanStr)) {
                    Logger.d("StoreBgDetailFragment", "restore storeBgBean from bundle");
                    // Bad JSON is caught below; storeBean then stays null.
                    storeBean = PackItem.fromJson(new JSONObject(storeBeanStr));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.d("StoreBgDetailFragment", "restore storeBgBean occur exception");
        }

    }

}
