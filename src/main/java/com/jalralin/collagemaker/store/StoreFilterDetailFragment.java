/*
 * Detail page for a filter pack; its use action hands the pack to the screen that hosts the store.
 * In StoreActivity the pack becomes the activity result. Otherwise this detail and the filter
 * store list are removed. Then MainActivity opens the pack, or the image edit or free screen
 * selects it by package name in its filter fragment and also in the custom sticker filter
 * fragment. restoreExtras rebuilds the pack as an EncryptedPackItem from saved JSON.
 */
package com.jalralin.collagemaker.store;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.c_2;

import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.MainActivity;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeFilterFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageCustomStickerFilterFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageFilterFragment;
import com.jalralin.collagemaker.store.items.EncryptedPackItem;
import com.jalralin.collagemaker.util.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreFilterDetailFragment extends StoreDetailBaseFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    void useItem() {
        ViewUtils.logSelectContent(CollageMakerApplication.getInstance(), "Click_Use", "FilterDetail");
        // StoreActivity finishes as a whole, so the removals below matter only for the other
        // hosts.
        if (getActivity() instanceof StoreActivity) {
            ((StoreActivity)getActivity()).finishWithStoreItem(storeBean);
        } else {
            // Removed before the filter fragments are told to select, so those fragments are shown
            // next.
            c_2.removeScreen((AppCompatActivity) getActivity(), StoreFilterDetailFragment.class);
            c_2.removeScreen((AppCompatActivity) getActivity(), FilterStoreFragment.class);
            if (getActivity() instanceof MainActivity) {
                ((MainActivity)getActivity()).openStoreItem(storeBean);
            } else if (getActivity() instanceof ImageEditActivity) {
                ImageFilterFragment imageFilterFragment = c_2.findScreen((AppCompatActivity) getActivity(), ImageFilterFragment.class);
                // The image filter fragment is updated only when visible. The custom sticker
                // filter fragment below is updated whenever it exists, so both can receive the
                // same name.
                if (imageFilterFragment != null && imageFilterFragment.isVisible()) {
                    imageFilterFragment.selectFilterByName(storeBean.packageName);
                }
                ImageCustomStickerFilterFragment imageCustomStickerFilterFragment = c_2.findScreen((AppCompatActivity) getActivity(), ImageCustomStickerFilterFragment.class);
                if (imageCustomStickerFilterFragment != null) {
                    imageCustomStickerFilterFragment.selectFilterByName(storeBean.packageName);
                }
            } else if (getActivity() instanceof ImageFreeActivity) {
                // Same pattern for the free screen: the visible free filter fragment first, then
                // any custom sticker filter fragment.
                FreeFilterFragment freeFilterFragment = c_2.findScreen((AppCompatActivity) getActivity(), FreeFilterFragment.class);
                if (freeFilterFragment != null && freeFilterFragment.isVisible()) {
                    freeFilterFragment.selectFilterByName(storeBean.packageName);
                }
                ImageCustomStickerFilterFragment imageCustomStickerFilterFragment = c_2.findScreen((AppCompatActivity) getActivity(), ImageCustomStickerFilterFragment.class);
                if (imageCustomStickerFilterFragment != null) {
                    imageCustomStickerFilterFragment.selectFilterByName(storeBean.packageName);
                }

            }
        }
    }

    @Override
    int updateSystemUi() {
        return 1;
    }

    @Override
    protected String getLogTag() {
        return "StoreFilterDetailFragment";
    }

    @Override
    void restoreExtras(Bundle savedInstanceState) {
        try {
            // Keeps a storeBean that is already set; a null or empty saved string restores
            // nothing.
            if (savedInstanceState != null && storeBean == null) {
                String storeBeanStr = savedInstanceState.getString("mStoreBean");
                if (!TextUtils.isEmpty(storeBeanStr)) {
                    Logger.d("StoreFilterDetailFragment", "restore storeFilterBean from bundle");
                    // Parsed as an EncryptedPackItem, where the background detail uses a plain
                    // PackItem.
                    storeBean = EncryptedPackItem.fromJson(new JSONObject(storeBeanStr));
                }
            }
        } catch (JSONException e) {
            // On malformed JSON only a log is written, and storeBean may stay null.
            e.printStackTrace();
            Logger.d("StoreFilterDetailFragment", "restore storeFilterBean occur exception");
        }

    }
}
