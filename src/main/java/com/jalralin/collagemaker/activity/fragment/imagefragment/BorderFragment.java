/*
 * Edits the collage's corner radius and cell spacing with two seek bars, each with its value shown
 * as a number beside it. refreshDisplaySize reads the current percentages from ItemUtils into the
 * bars, and onProgressChanged sends bar moves to ImageBorderPresenter. How spacing is scaled
 * depends on whether the current template is a shape layout, and grid templates hide the radius
 * row. The template is looked up from AppPreferences by image count on every refresh and on every
 * spacing move.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalralin.collagemaker.appdata.ShapeLayouts;
import com.jalralin.collagemaker.appdata.ImageLayoutUtils;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.presenter.ImageBorderPresenter;
import com.jalralin.collagemaker.mvp.view2.TextureView;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.util.ViewUtils;

import photocollage.photoeditor.photocollageeditos.R;

public class BorderFragment extends BaseImageAttachFragment<TextureView, ImageBorderPresenter>
        implements TextureView, SeekBar.OnSeekBarChangeListener {
    TextView mBorderLevel;
    SeekBar mBorderSeekbar;
    TextView mSpaceLevel;
    SeekBar mSpaceSeekbar;
    LinearLayout mBorderLayout;
    /**
     * Divisor for the plain spacing bar; it is also passed to the presenter along with the
     * progress.
     */
    protected float spaceScale = 10.0F;

    /**
     * Sizes are read back when the view is shown again, so the seek bars match values changed
     * elsewhere.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The bar is null before the layout is bound, so no refresh is attempted then.
        if (!hidden && this.mBorderSeekbar != null) {
            refreshDisplaySize();
        }
    }

    @Override
    protected String getLogTag() {
        return "BorderFragment";
    }

    @Override
    protected boolean shouldApplyDisplayScale() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewUtils.setRobotoRegularFont(appContext, this.mBorderLevel);
        ViewUtils.setRobotoRegularFont(appContext, this.mSpaceLevel);
        refreshDisplaySize();
        // Listeners are attached only after the first refresh, so loading the saved values does
        // not call the presenter; later refreshes do pass through onProgressChanged whenever a
        // bar's value changes, as manually is not checked.
        this.mBorderSeekbar.setOnSeekBarChangeListener(this);
        this.mSpaceSeekbar.setOnSeekBarChangeListener(this);

    }

    @Override
    protected ImageBorderPresenter createPresenter() {
        return new ImageBorderPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bu;
    }

    public void refreshDisplaySize() {
        int layoutId = AppPreferences.getTemplateDrawableId(this.appContext, ItemUtils.getCollageImageCount());
        boolean gridItem = ImageLayoutUtils.isGridLayout(layoutId);
        ViewUtils.setVisibleOrGone(this.mBorderLayout, !gridItem);
        if (!gridItem) {
            // Radius fraction to percent: 0.35 gives progress 35, shown as "35".
            int borderProgress = (int) (ItemUtils.getRadiusPercentage(this.appContext) * 100.0F);
            this.mBorderSeekbar.setProgress(borderProgress);
            this.mBorderLevel.setText(String.valueOf(borderProgress));
        }
        int spaceProgress;
        // Shape layouts show the spacing reversed on a 0..200 scale
        if (ShapeLayouts.hasLayouts(layoutId)) {
            // E.g. abnormity 0.25 gives 200 - 50 = progress 150, and onProgressChanged maps 150
            // back to 1 - 0.75 = 0.25; abnormity 1 gives 0 and abnormity 0 gives 200.
            spaceProgress = (int) (200.0F - (200.0F * ItemUtils.getAbnormityPercentage(this.appContext)));
        } else {
            // E.g. border 0.5 with spaceScale 10 gives 100 * 0.5 / 10 = progress 5; the cast
            // truncates any fraction.
            spaceProgress = (int) (100.0F * ItemUtils.getBorderPercentage(this.appContext) / this.spaceScale);
        }
        this.mSpaceSeekbar.setProgress(spaceProgress);
        this.mSpaceLevel.setText(String.valueOf(spaceProgress));

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int p, boolean manually) {
        if (seekBar == mBorderSeekbar) {
            mBorderLevel.setText(String.valueOf(p));
            // Progress 35 becomes a radius fraction of 0.35.
            presenter.setCornerRadius(p / 100f);
        } else if (seekBar == mSpaceSeekbar) {
            // Checked again on every move, so the same bar changes meaning when the template
            // changes.
            if (ShapeLayouts.hasLayouts(AppPreferences.getTemplateDrawableId(appContext, ItemUtils.getCollageImageCount()))) {
                mSpaceLevel.setText(String.valueOf(p));
                presenter.setAbnormityScale(1 - p / 200.f);
            } else {
                mSpaceLevel.setText(String.valueOf(p));
                // The raw progress and its divisor go to the presenter, which does the conversion.
                presenter.setBorderSize(p, spaceScale);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    protected boolean shouldShowHighlight() {
        return false;
    }

    @Override
    protected boolean isBottomMenuVisibleOnStart() {
        return true;
    }

    @Override
    protected boolean isToolbarVisibleOnStart() {
        return true;
    }

    @Override
    protected boolean isSecondaryBarVisibleOnStart() {
        return true;
    }

    @Override
    protected Rect createMaxDisplayRect(int width, int height) {
        // No maximum display rect is supplied.
        return null;
    }
}
