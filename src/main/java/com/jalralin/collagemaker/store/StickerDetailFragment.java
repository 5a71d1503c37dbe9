/*
 * Detail screen for a sticker pack. It hands the pack to StoreActivity, to MainActivity, or to the
 * sticker and tattoo panels of an editor, and it restores its pack from saved JSON. updateSystemUi
 * returns 0, unlike the font detail screen's 2.
 */
package com.jalralin.collagemaker.store;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.c_2;

import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.MainActivity;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.StickerFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.TattooFragment;
import com.jalralin.collagemaker.store.items.StickerPackItem;

import org.json.JSONException;
import org.json.JSONObject;

public class StickerDetailFragment extends StoreDetailBaseFragment {

    @Override
    protected String getLogTag() {
        return "StoreStickerDetailFragment";
    }

    @Override
    int updateSystemUi() {
        return 0;
    }

    @Override
    void useItem() {
        if (getActivity() instanceof StoreActivity) {
            ((StoreActivity) getActivity()).finishWithStoreItem(storeBean);
        } else if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).openStoreItem(storeBean);
        } else {
            // In the editor case, both store screens are removed first. Then each sticker or
            // tattoo fragment that is found gets the packageName, without the visibility check the
            // font screens use.
            c_2
                    .removeScreen((AppCompatActivity) getActivity(),
                            StickerDetailFragment.class);
            c_2
                    .removeScreen((AppCompatActivity) getActivity(),
                            StoreStickerFragment.class);

            StickerFragment stickerFragment = c_2
                    .findScreen((AppCompatActivity) getActivity(),
                            StickerFragment.class);
            if (null != stickerFragment) {
                stickerFragment.selectStickerPanel(storeBean.packageName);
            }

            TattooFragment tattooFragment = c_2
                    .findScreen((AppCompatActivity) getActivity(),
                            TattooFragment.class);
            if (null != tattooFragment) {
                tattooFragment.selectPanelByName(storeBean.packageName);
            }
        }
    }

    @Override
    void restoreExtras(Bundle savedInstanceState) {
        try {
            // The bean is rebuilt only when it is missing and the bundle holds a non-empty
            // "mStoreBean"; malformed JSON is logged and leaves it null.
            if (savedInstanceState != null && storeBean == null) {
                String bean = savedInstanceState.getString("mStoreBean");
                if (!TextUtils.isEmpty(bean)) {
                    Logger.d(getLogTag(), "restore storeStickerBean from bundle");
                    storeBean = StickerPackItem.fromJson(new JSONObject(bean));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.d(getLogTag(), "restore storeStickerBean occur exception");
        }
    }
}
