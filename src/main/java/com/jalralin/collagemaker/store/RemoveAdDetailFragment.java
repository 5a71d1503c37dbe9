/*
 * Shows the remove-ads sale page and starts the purchase of the removeads product. The title,
 * description and button price text come from the store info's salePage texts for the device
 * language, falling back to English and then to string resources. updatePurchaseButton switches
 * the button between a buy state and a disabled state with a check icon, depending on c_2.h. It
 * runs at view creation and again on every shared preference change, which also refreshes every
 * BaseStoreFragment adapter.
 */
package com.jalralin.collagemaker.store;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.c_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.fragment.base.ImageEditBaseFragment;
import com.jalralin.collagemaker.store.items.SaleText;
import com.jalralin.collagemaker.store.items.StoreItem;
import com.jalralin.collagemaker.util.ToastUtils;

import java.util.List;

import photocollage.photoeditor.photocollageeditos.R;

public class RemoveAdDetailFragment extends ImageEditBaseFragment
        implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Assigned in onViewCreated; updatePurchaseButton returns early while it is still null.
     */
    private TextView purchaseButton;

    private AppCompatImageView checkIcon;

    @Override
    protected String getLogTag() {
        return "StoreRemoveAdDetailFragment";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cy;
    }

    /**
     * Both views are found in onViewCreated before the first call, so checking purchaseButton
     * alone also covers checkIcon.
     */
    private void updatePurchaseButton() {
        if (purchaseButton == null) {
            return;
        }
        // When c_2.h returns true, the button loses its text and listener and is disabled, and the
        // check icon is shown instead.
        if (c_2.h(CollageMakerApplication.getAppContext())) {
            purchaseButton.setText(null);
            purchaseButton.setOnClickListener(null);
            purchaseButton.setEnabled(false);
            checkIcon.setVisibility(View.VISIBLE);
        } else {
            checkIcon.setVisibility(View.GONE);
            StoreItem item = CloudStoreManager.getInstance().getStoreInfo();
            String localTitle = null;
            if (null != item) {
                if (null != item.salePage) {
                    // The device-language buttonTitle is tried first, and English replaces it only
                    // when it is empty or missing; with no salePage at all, localTitle stays null.
                    SaleText localText = item.salePage.textMap.get(DimensionUtils.getLanguage(getActivity()));
                    SaleText englishText = item.salePage.textMap.get("en");
                    if (null != localText) {
                        localTitle = localText.buttonTitle;
                    }
                    if (TextUtils.isEmpty(localTitle) && null != englishText) {
                        localTitle = englishText.buttonTitle;
                    }
                }
            }
            // The chosen title, or the fixed "$2.99" text, is the default passed to getPriceText
            // for the removeads product id, and the result fills the R.string.md format.
            String price = TextUtils.isEmpty(localTitle) ? "$2.99" : localTitle;
            purchaseButton
                    .setText(getString(R.string.md,
                            CloudStoreManager.getInstance()
                                    .getPriceText("photocollage.photoeditor.photocollageeditos" +
                                                    ".removeads", price,
                                            false)));
            purchaseButton.setOnClickListener(this);
            purchaseButton.setEnabled(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Called with this fragment as the view goes away, mirroring the c_2.a call made with it
        // in onViewCreated.
        c_2.b(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        StoreItem item = CloudStoreManager.getInstance().getStoreInfo();
        String localTitle = null;
        String localDes = null;
        if (null != item) {
            if (null != item.salePage) {
                SaleText localText = item.salePage.textMap.get(DimensionUtils.getLanguage(view.getContext()));
                SaleText englishText = item.salePage.textMap.get("en");
                if (null != localText) {
                    localTitle = localText.title;
                    localDes = localText.description;
                }
                // Title and description fall back to English separately, so a local entry with a
                // title but an empty description shows the local title with the English
                // description.
                if (TextUtils.isEmpty(localTitle) && null != englishText) {
                    localTitle = englishText.title;
                }
                if (TextUtils.isEmpty(localDes) && null != englishText) {
                    localDes = englishText.description;
                }
            }
        }

        // The string resources mc and me are the last fallback, used when neither language
        // supplied text or there is no store info.
        if (TextUtils.isEmpty(localTitle)) {
            localTitle = getString(R.string.mc);
        }
        if (TextUtils.isEmpty(localDes)) {
            localDes = getString(R.string.me);
        }

        purchaseButton = (TextView) view.findViewById(R.id.e8);
        checkIcon = (AppCompatImageView) view.findViewById(R.id.mr);

        // Runs only after both views are found, since it returns early on a null button.
        updatePurchaseButton();

        TextView textDes = (TextView) view.findViewById(R.id.a2d);
        TextView textTitle = (TextView) view.findViewById(R.id.a3t);
        final AppCompatImageView banner = (AppCompatImageView) view.findViewById(R.id.p8);
        // Queued on the view's message queue; the height is the screen width times 0.54933333, so
        // a screen 1080 px wide gives 593 px.
        banner.post(new Runnable() {
            @Override
            public void run() {
                try {
                    int height =
                            (int) (DimensionUtils.getScreenWidth(CollageMakerApplication.getAppContext()) * 0.54933333F);
                    banner.getLayoutParams().height = height;
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.reportException(e);
                }
            }
        });
        textTitle.setText(localTitle);
        textDes.setText(localDes);

        view.findViewById(R.id.e1).setOnClickListener(this);
        c_2.a((SharedPreferences.OnSharedPreferenceChangeListener) this);
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive after detachment, or while the activity is finishing, are ignored.
        if (!isAdded() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        switch (v.getId()) {
            case R.id.e1:
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // An enter animation of 0 means none; R.anim.r plays as this fragment is removed.
                ft.setCustomAnimations(0, R.anim.r);
                ft.remove(this);
                ft.commit();
                break;
            case R.id.e8:
                CloudStoreManager.getInstance()
                        .buy(getActivity(), "photocollage.photoeditor.photocollageeditos.removeads");
                break;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Logger.d(getLogTag(), "onSharedPreferenceChanged key = " + key);
        boolean isAdd = "photocollage.photoeditor.photocollageeditos.removeads"
                .equals(key);
        // refreshed on every preference change, whatever the key
        if (isAdd || true) {
            updatePurchaseButton();

            List<Fragment> fragmentList = getActivity().getSupportFragmentManager().getFragments();
            // Only fragments directly in the activity's support fragment manager are visited;
            // store fragments nested as children are not refreshed.
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof BaseStoreFragment) {
                    ((BaseStoreFragment) fragment).refreshAdapter();
                }
            }
        }
    }
}
