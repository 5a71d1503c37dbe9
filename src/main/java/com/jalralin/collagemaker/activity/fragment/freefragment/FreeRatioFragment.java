/*
 * Lets the user pick an aspect ratio for the free layout from a horizontal TemplateAdapter2 strip.
 * Each pick is written to AppPreferences and sent to FreeBorderPresenter2 at once. mRatio keeps
 * the ratio that was in force when the panel opened, so cancel can write it back. Apply and cancel
 * both end in updateTabSeekBar, which plays a reveal-hide animation around the centre point passed
 * in the fragment arguments.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.file.AnimationUtils2;
import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.adapter.SpacingItemDecoration2;
import com.jalralin.collagemaker.activity.adapter.TemplateAdapter2;
import com.jalralin.collagemaker.appdata.AppDataBundles;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.mvp.presenter.freeitem.FreeBorderPresenter2;
import com.jalralin.collagemaker.view.StickerView;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemManager;
import com.jalralin.collagemaker.util.ViewUtils;

import photocollage.photoeditor.photocollageeditos.R;

public class FreeRatioFragment extends BaseFreeFragment<StickerView, FreeBorderPresenter2> implements StickerView, TemplateAdapter2.OnRatioChangeListener {

    /**
     * Ratio at opening, with 0 standing for full screen. It stays -1 until onViewCreated runs, and
     * it is kept in instance state so cancel still works after recreation.
     */
    private float mRatio = -1f;
    private int centreX;
    private int centreY;
    /**
     * Set on the first close and never cleared, so repeated apply or cancel taps start only one
     * hide animation.
     */
    private boolean mIsApplying = false;
    /**
     * Package-private so FreeRatioFragment_ViewBinding can assign these views.
     */
    RecyclerView mRatioRecyclerView;
    TextView mRatioTitle;
    RelativeLayout mTitleBar;

    @Override
    protected String getLogTag() {
        return "FreeRatioFragment";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ct;
    }

    public void updateTabSeekBar() {
        if (mIsApplying) {
            return;
        }
        mIsApplying = true;
        AnimationUtils2.hideFragmentWithReveal(activity, this, centreX, centreY);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.debug("FreeRatioFragment", "onViewCreated: savedInstanceState=" + savedInstanceState);


        ViewUtils.setVisibleOrGone(mTitleBar, false);
        ViewUtils.setAvenirHeavyFont(appContext, mRatioTitle);

        LinearLayout.LayoutParams rvLayoutParams = (LinearLayout.LayoutParams) mRatioRecyclerView.getLayoutParams();
        rvLayoutParams.height = DimensionUtils.dpToPx(appContext, 89f);
        rvLayoutParams.bottomMargin = DimensionUtils.dpToPx(appContext, 20f);
        mRatioRecyclerView.setLayoutParams(rvLayoutParams);

        float ratio = FreeItemManager.getInstance().getRatio();
        // Full-screen mode is passed to the adapter as a ratio of 0, whatever ratio is stored.
        if (FreeItemManager.getInstance().isFullScreen()) {
            ratio = 0f;
        }
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, not reversed.
        mRatioRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
        int dp = DimensionUtils.dpToPx(appContext, 15f);
        mRatioRecyclerView.addItemDecoration(new SpacingItemDecoration2(dp, dp, dp));
        TemplateAdapter2 adapter = new TemplateAdapter2(appContext, ratio, true, (ImageFreeActivity) activity);
        mRatioRecyclerView.setAdapter(adapter);
        adapter.setOnRatioChangeListener(this);
        mRatio = ratio;
        // Without arguments the animation centre stays at (0, 0).
        if (getArguments() != null) {
            centreX = getArguments().getInt("CENTRE_X");
            centreY = getArguments().getInt("CENTRE_Y");
        }
    }

    @Override
    public void onRatioChanged(int width, int height) {
        // Float division keeps the fraction: a 3 by 4 choice gives 0.75. A height of 0 would give
        // Infinity.
        float ratio = width / (((float) height));
        AppPreferences.setFreeRatio(appContext, ratio);
        presenter.onBorderChanged(ratio);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AppDataBundles.saveRatio(outState, mRatio);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        mRatio = AppDataBundles.restoreRatio(savedInstanceState, mRatio);
    }

    @Override
    protected FreeBorderPresenter2 createPresenter() {
        return new FreeBorderPresenter2((ImageFreeActivity) getActivity());
    }

    public void onClickBtnApply() {
        updateTabSeekBar();
    }

    public void onClickBtnCancel() {
        // Writes the ratio from opening back to both the preference and the presenter, undoing any
        // picks made in this panel.
        AppPreferences.setFreeRatio(appContext, mRatio);
        presenter.onBorderChanged(mRatio);
        updateTabSeekBar();
    }
}
