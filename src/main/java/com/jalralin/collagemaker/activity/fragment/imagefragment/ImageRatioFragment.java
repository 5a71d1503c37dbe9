/*
 * Lets the user pick a collage aspect ratio from a horizontal list and applies each pick at once.
 * Each pick is saved, turned into a rect inside maxDisplaySize and passed to the presenter. The
 * ratio and image position mode read on entry are kept so cancel can ask the presenter to restore
 * them, while apply keeps the last pick. Both paths end in refreshDisplaySize, which closes the
 * screen once, with a circular reveal hide when opened from the layout screen. mFromLayout, read
 * from the FROM_LAYOUT argument, also turns off the toolbar, background, bottom menu and display
 * scaling through the overridden flags.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.c_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.file.AnimationUtils2;
import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.adapter.SpacingItemDecoration2;
import com.jalralin.collagemaker.activity.adapter.TemplateAdapter2;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppDataBundles;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.presenter.RatioPresenter;
import com.jalralin.collagemaker.mvp.view2.DoodleView2;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.util.ViewUtils;

import photocollage.photoeditor.photocollageeditos.R;

public class ImageRatioFragment extends BaseImageAttachFragment<DoodleView2, RatioPresenter>
        implements DoodleView2, TemplateAdapter2.OnRatioChangeListener {
    @Override
    protected int getLayoutId() {
        return R.layout.ct;
    }

    @Override
    protected boolean isToolbarVisibleOnStart() {
        return true;
    }

    @Override
    protected boolean shouldShowBackground() {
        return !mFromLayout;
    }

    @Override
    protected boolean isDisplaySizeChangeEnabled() {
        return !mFromLayout;
    }

    @Override
    protected boolean shouldShowToolbar() {
        return !mFromLayout;
    }

    @Override
    protected RatioPresenter createPresenter() {
        return new RatioPresenter();
    }

    @Override
    protected Rect createMaxDisplayRect(int width, int height) {
        // Reserves 180dp at the bottom. At density 3 a 1920px height loses 540px, leaving 1380.
        int maxHeight = height - DimensionUtils.dpToPx(appContext, 180.0F);
        return new Rect(0, 0, width, maxHeight);
    }

    @Override
    protected boolean shouldShowBottomMenu() {
        return !mFromLayout;
    }

    @Override
    protected boolean isBottomMenuVisibleOnStart() {
        return true;
    }

    @Override
    protected boolean shouldApplyDisplayScale() {
        return !mFromLayout;
    }

    @Override
    protected boolean shouldShowSecondaryBar() {
        return !mFromLayout;
    }

    @Override
    protected boolean isSecondaryBarVisibleOnStart() {
        return true;
    }

    @Override
    protected String getLogTag() {
        return "ImageRatioFragment";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (itemView != null && !AppConfig.isPro()) {
            itemView.setInEditMode2(false);
        }
    }

    private TemplateAdapter2 mRatioAdapter;
    /**
     * Starts at -1 until onViewCreated loads the stored ratio. Picks never update it, so it holds
     * the value cancel restores.
     */
    private float mRatio = -1;

    private int mPreviousPositionMode = 0;
    private boolean mFromLayout = false;
    private int mCentreX;
    private int mCentreY;
    /**
     * Makes refreshDisplaySize act only once, so apply followed by cancel cannot close the screen
     * twice.
     */
    private boolean mIsApplied = false;

    RecyclerView mRatioRecyclerView;

    TextView mRatioTitle;

    View applyContainerLayout;

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        Logger.log("ImageRatioFragment", "onViewCreated: savedInstanceState=" + savedInstanceState);
        Logger.log("ImageRatioFragment", "isGridContainerItemValid=" + ItemUtils.isImageSelected());
        ViewUtils.setAvenirHeavyFont(appContext, mRatioTitle);
        ViewUtils.setVisibleOrGone(applyContainerLayout, false);
        // mRatio keeps this stored value even when the ratio handed to the adapter is replaced
        // below.
        float ratio = ItemUtils.loadTemplateRatio(appContext, ItemUtils.isCollageFlipped());
        mRatio = ratio;
        if (ItemUtils.isCollageMode7() && ItemUtils.isCollageFlipped()) {
            ImageItem imageItem = ItemUtils.getSelectedCollageImage();
            if (imageItem instanceof GridImageItem) {
                GridImageItem gridImageItem = (GridImageItem) imageItem;
                // In this case the selected grid image's own shape supplies the ratio: 600x400
                // gives 1.5, and the float casts stop it truncating to 1.
                ratio = (float) gridImageItem.getWidth() / (float) gridImageItem.getHeight();
            }
        }
        // Orientation 0 is horizontal, not reversed.
        mRatioRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
        mRatioRecyclerView.addItemDecoration(new SpacingItemDecoration2(DimensionUtils.dpToPx(appContext, 15.0F), DimensionUtils.dpToPx(appContext, 15.0F), DimensionUtils.dpToPx(appContext, 15.0F)));
        mRatioAdapter = new TemplateAdapter2(appContext, ratio);
        mRatioRecyclerView.setAdapter(mRatioAdapter);
        mRatioAdapter.setOnRatioChangeListener(this);
        mPreviousPositionMode = AppPreferences.getImagePositionMode(appContext,
                ItemUtils.isCollageFlipped());
        Bundle bundle = getArguments();
        if (bundle != null) {
            mFromLayout = bundle.getBoolean("FROM_LAYOUT", false);
            mCentreX = bundle.getInt("CENTRE_X");
            mCentreY = bundle.getInt("CENTRE_Y");
        }
        if (mFromLayout) {
            // Reveals from the centre point passed in the arguments, with a radius of the screen
            // height so it covers the view.
            AnimationUtils2.circularRevealShowAt(v, mCentreX, mCentreY, DimensionUtils.getScreenHeight(appContext));
        }
    }

    public void refreshDisplaySize() {
        if (mIsApplied) {
            return;
        }
        mIsApplied = true;
        if (mFromLayout) {
            AnimationUtils2.hideFragmentWithReveal(activity, this, mCentreX, mCentreY);
        } else {
            c_2.removeScreen(activity, ImageRatioFragment.class);
        }
    }

    private void applyRatio(float ratio) {
        ItemUtils.saveTemplateRatio(appContext, ratio, ItemUtils.isCollageFlipped());

        int margin = DimensionUtils.dpToPx(appContext, 30.0F);
        // The 30dp margin is passed as the bottom inset for fitting the ratio into maxDisplaySize.
        Rect targetRect = ViewUtils.computeAspectRectWithBottomInset(maxDisplaySize, ratio, margin);
        presenter.applyEditRect(targetRect);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The current value is the fallback, so the ratio loaded in onViewCreated survives when
        // nothing was saved.
        mRatio = AppDataBundles.restoreFloat(savedInstanceState, mRatio);
        int savePositionMode = mPreviousPositionMode;
        if (null != savedInstanceState) {
            savePositionMode = savedInstanceState.getInt("KEY_PREVIOUS_POSITION_MODE", savePositionMode);
        }
        Logger.log("ImageRatioBundle", "restorePreviousPositionModeValue=" + savePositionMode);
        mPreviousPositionMode = savePositionMode;

    }

    public void onClickBtnApply() {
        refreshDisplaySize();
    }

    public void onClickBtnCancel() {
        // Uses the entry mode and ratio, undoing picks that applyRatio has already saved.
        presenter.restorePosition(mPreviousPositionMode, mRatio, maxDisplaySize);
        refreshDisplaySize();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AppDataBundles.saveFloat(outState, mRatio);
        int savePositionMode = mPreviousPositionMode;
        Logger.log("ImageRatioBundle", "savePreviousPositionModeValue=" + savePositionMode);
        outState.putInt("KEY_PREVIOUS_POSITION_MODE", savePositionMode);
    }

    @Override
    public void onRatioChanged(int width, int height) {
        // The cast happens before dividing, so 4 and 3 give 1.333 rather than 1; a height of 0
        // gives Infinity or NaN instead of an exception.
        float ratio = (float) width / height;
        applyRatio(ratio);
    }

    @Override
    protected boolean shouldShowHighlight() {
        return false;
    }
}
