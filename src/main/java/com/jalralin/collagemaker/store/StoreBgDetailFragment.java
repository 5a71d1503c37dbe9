/*
 * Detail page for a background pack; its use action delivers the pack to whichever screen hosts
 * the store. Inside StoreActivity the pack goes back as the activity result. Elsewhere the detail
 * and background list fragments are removed first. Then MainActivity opens the pack,
 * ImageEditActivity selects it in its background list, and ImageFreeActivity selects it in the
 * free background list. restoreExtras rebuilds the pack from saved JSON when the fragment is
 * recreated without one.
 */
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
    void useItem() {
        ViewUtils.logSelectContent(CollageMakerApplication.getInstance(), "Click_Use", "BgDetail");
        // StoreActivity closes as a whole, so no fragments are removed on this path.
        if (getActivity() instanceof StoreActivity) {
            ((StoreActivity)getActivity()).finishWithStoreItem(storeBean);
        } else {
            // Both screens are removed before the target list is told to select the pack, so the
            // list is what the user sees next.
            c_2.removeScreen((AppCompatActivity) getActivity(), StoreBgDetailFragment.class);
            c_2.removeScreen((AppCompatActivity) getActivity(), StoreBgFragment.class);
            if (getActivity() instanceof MainActivity) {
                ((MainActivity)getActivity()).openStoreItem(storeBean);
            } else if (getActivity() instanceof ImageEditActivity) {
                ImageCollageFragment imageCollageFragment = c_2.findScreen((AppCompatActivity) getActivity(), ImageCollageFragment.class);
                // When the collage screen is showing, its background list lives in its child
                // fragment manager under its class name. It is looked up there instead of at
                // activity level.
                if (imageCollageFragment != null && imageCollageFragment.isVisible()) {
                    Fragment fM = imageCollageFragment.getChildFragmentManager().findFragmentByTag(ImageBgListFragment.class.getName());
                    ImageBgListFragment imageBgListFragment = (ImageBgListFragment) fM;
                    if (imageBgListFragment != null) {
                        imageBgListFragment.selectStoreItem(storeBean.packageName);
                    }
                } else {
                    ImageBgListFragment imageBgListFragment = c_2.findScreen((AppCompatActivity) getActivity(), ImageBgListFragment.class);
                    if (imageBgListFragment != null) {
                        imageBgListFragment.selectStoreItem(storeBean.packageName);
                    }
                }
            } else if (getActivity() instanceof ImageFreeActivity) {
                FreeBgListFragment freeBgFragment = c_2.findScreen((AppCompatActivity) getActivity(), FreeBgListFragment.class);
                // A free background list that exists but is hidden is skipped and gets no
                // selection.
                if (freeBgFragment != null && freeBgFragment.isVisible()) {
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
    protected String getLogTag() {
        return "StoreBgDetailFragment";
    }

    @Override
    void restoreExtras(Bundle savedInstanceState) {
        try {
            // A storeBean that is already set wins over the saved copy. Nothing is restored when
            // the saved string is null or empty.
            if (savedInstanceState != null && storeBean == null) {
                String storeBeanStr = savedInstanceState.getString("mStoreBean");
                if (!TextUtils.isEmpty(storeBeanStr)) {
                    Logger.d("StoreBgDetailFragment", "restore storeBgBean from bundle");
                    storeBean = PackItem.fromJson(new JSONObject(storeBeanStr));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.d("StoreBgDetailFragment", "restore storeBgBean occur exception");
        }

    }

}
