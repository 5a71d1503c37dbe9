/*
 * Template store screen: a tab pager of template pages under a top spacer sized to the notch, plus
 * a close button. The ad card with id 2 is shown in onViewCreated and hidden in onDestroyView, so
 * the two calls must stay paired. mTabLayout and mTopSpace are filled by the generated view
 * binding. Closing from MainActivity also resets the app mode before the fragment is removed.
 */
package com.jalralin.collagemaker.store;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.c_2;
import androidx.viewpager.widget.ViewPager;

import com.jalralin.baseutils.file.ClickUtils;
import com.jalralin.collagemaker.activity.MainActivity;
import com.jalralin.collagemaker.activity.adapter.TemplatePagerAdapter;
import com.jalralin.collagemaker.activity.fragment.base.ImageEditBaseFragment;
import com.jalralin.collagemaker.activity.widget.CustomTabLayout;
import com.jalralin.collagemaker.advertisement.card.AdCardManager;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;

import photocollage.photoeditor.photocollageeditos.R;

public class StoreTemplateFragment extends ImageEditBaseFragment implements View.OnClickListener {

    CustomTabLayout mTabLayout;
    View mTopSpace;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches showCard(2) in onViewCreated, so the card does not outlive this view.
        AdCardManager.getInstance().hideCard(Integer.valueOf(2));
    }

	@Override
	public String getLogTag() {
		return "StoreTemplateFragment";
	}
    @Override
    protected int getLayoutId() {
        return R.layout.d2;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mTopSpace != null) {
            // Done in onStart so the spacer height follows the current notch setting each time the
            // fragment starts. A null spacer is skipped.
            mTopSpace.getLayoutParams().height = AppPreferences.getNotchHeight(appContext);
            mTopSpace.requestLayout();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.ml).setOnClickListener(this);

        ViewPager mPager = (ViewPager) view.findViewById(R.id.z1);
        mPager.setAdapter(new TemplatePagerAdapter(activity, getChildFragmentManager()));
        if (getArguments() != null) {
            // Without arguments the pager stays on its first tab.
            mPager.setCurrentItem(getArguments().getInt("EXTRA_KEY_STORE_TAB", 0));
        }
        // mTabLayout must already be bound here; the tabs are built from the adapter's pages.
        mTabLayout.setupWithViewPager(mPager, true);

        AdCardManager.getInstance().showCard(2);
    }

    @Override
    public void onClick(View v) {
        // Ignores taps that ClickUtils rejects for this key, and taps that arrive after the
        // fragment is detached or while its activity is finishing.
        if(ClickUtils.isClickAllowed("sclick:button-click") && isAdded() && getActivity() != null && !getActivity().isFinishing()) {
            switch (v.getId()) {
                case R.id.ml:
                    if (getActivity() instanceof MainActivity) {
                        // Ends the current function (mode 0) before the store fragment closes.
                        AppConfig.setMode(0);
                    }
                    c_2.removeScreen((AppCompatActivity) getActivity(), StoreTemplateFragment.class);
                    break;
                default:
                    break;
            }
        }
    }
}
