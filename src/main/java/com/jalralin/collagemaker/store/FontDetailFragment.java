/*
 * Detail screen for a single font pack. It sends the pack back to StoreActivity or, from the text
 * editor, scrolls the font panel to it. updateSystemUi returns 2, and restoreExtras rebuilds
 * storeBean from saved JSON when it is missing.
 */
package com.jalralin.collagemaker.store;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.c_2;

import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageTextFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.TextFontPanel;
import com.jalralin.collagemaker.store.items.TemplatePackItem;
import com.jalralin.collagemaker.util.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FontDetailFragment extends StoreDetailBaseFragment {

    @Override
    protected String getLogTag() {
        return "StoreFontDetailFragment";
    }

    @Override
    int updateSystemUi() {
        return 2;
    }

    @Override
    void useItem() {
        // The click is logged before either branch, so it is counted even when nothing else
        // happens.
        ViewUtils.logSelectContent(CollageMakerApplication.getAppContext(), "Click_Use", "FontDetail");
        if (getActivity() instanceof StoreActivity) {
            ((StoreActivity) getActivity()).finishWithStoreItem(storeBean);
        } else {
            // Outside StoreActivity, only a TemplatePackItem is handled; any other storeBean
            // leaves the screens in place.
            if (storeBean instanceof TemplatePackItem) {
                // Both the detail screen and the font list are removed before the font panel is
                // looked up. This is the reverse of FontStoreFragment.useItem, which scrolls first
                // and removes afterwards.
                c_2
                        .removeScreen((AppCompatActivity) getActivity(), FontDetailFragment.class);
                c_2
                        .removeScreen((AppCompatActivity) getActivity(), FontStoreFragment.class);

                ImageTextFragment imageTextFragment = c_2
                        .findScreen((AppCompatActivity) getActivity(),
                                ImageTextFragment.class);
                if (imageTextFragment != null && imageTextFragment.isVisible()) {
                    // TextFontPanel is a child of ImageTextFragment, found in its child fragment
                    // manager by the class name used as a tag, and only while the text fragment is
                    // visible.
                    TextFontPanel textFontPanel = (TextFontPanel) imageTextFragment.getChildFragmentManager()
                            .findFragmentByTag(TextFontPanel.class
                                    .getName());
                    if (textFontPanel != null) {
                        textFontPanel.scrollToFont(c_2
                                .fontPath((TemplatePackItem) storeBean));
                    }
                }
            }
        }
    }

    @Override
    void restoreExtras(Bundle savedInstanceState) {
        try {
            // Restoring runs only with a saved bundle and no current storeBean, so a bean that is
            // already set is never replaced; a missing or empty "mStoreBean" string leaves it
            // null.
            if (savedInstanceState != null && storeBean == null) {
                String bean = savedInstanceState.getString("mStoreBean");
                if (!TextUtils.isEmpty(bean)) {
                    Logger.d(getLogTag(), "restore storeFontBean from bundle");
                    storeBean = TemplatePackItem.fromJson(new JSONObject(
                            bean));
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is logged and swallowed, leaving storeBean null.
            e.printStackTrace();
            Logger.d(getLogTag(), "restore storeFontBean occur exception");
        }
    }
}
