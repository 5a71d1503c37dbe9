/*
 * Lets the user choose a text item's background from a row of solid color swatches, a row of
 * gradient swatches and a seek bar for background transparency. Clicks and drags go to
 * TextBackgroundPanelPresenter. textColor, selectedDrawable and selectedGradient remember the
 * current choice so updateSelection can mark the matching swatch. The swatches are built once in
 * onViewCreated; after that, applyItem and refreshOpacity reload the panel from a TextItem without
 * rebuilding it. Seek bar progress counts transparency, so the label shows 100 minus progress.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.c_2;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.fragment.base.BaseMvpPanel;
import com.jalralin.collagemaker.activity.widget.ColorSwatchView;
import com.jalralin.collagemaker.pattern.GradientPattern;
import com.jalralin.collagemaker.pattern.PatternManager;
import com.jalralin.collagemaker.pattern.PatternSource;
import com.jalralin.collagemaker.presenter.TextBackgroundPanelPresenter;
import com.jalralin.collagemaker.mvp.view2.AdjustView;
import com.jalralin.collagemaker.util.ViewUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.obrobex.funnyad.effects.LayoutParamsUtils;

import java.util.List;

import photocollage.photoeditor.photocollageeditos.R;

public class TextBackgroundPanel extends BaseMvpPanel<AdjustView, TextBackgroundPanelPresenter> implements
        AdjustView, SeekBar.OnSeekBarChangeListener {

    /**
     * Holds the clicked gradient drawable. Gradient swatches compare their own tag against it by
     * reference, not by equality.
     */
    private Drawable selectedDrawable;
    private int textColor;
    /**
     * Holds the gradient index read from a TextItem, or -1. It is used only by the next
     * updateSelection call, which resets it.
     */
    private int selectedGradient = -1;

    /**
     * Each entry becomes one solid-color swatch in this order. A click passes the value to the
     * presenter unchanged.
     */
    private static final int presetColors[] = {
            -20, -1, -16777216, -11645362, -4473925, -3465694, -42401, -47730,
            -169707, -20818, -17664, -6863, -3183, -10687283, -13119775, -13935696,
            -14526465, -7693057, -8181525, -1818113, -13618544, -7781889, -6148449, -9293282,
    };
    LinearLayout mColorLayout;
    LinearLayout mGradientLayout;
    SeekBar mOpacitySeekbar;
    TextView mTvOpacity;

    TextView mTvTextOpacity;
    TextView mTvTextBg;

    @Override
    protected boolean shouldShowToolbar() {
        return false;
    }

    @Override
    protected boolean shouldShowBottomMenu() {
        return false;
    }

    @Override
    protected boolean shouldApplyDisplayScale() {
        return false;
    }

    @Override
    protected boolean shouldShowSecondaryBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.d4;
    }

    @Override
    protected TextBackgroundPanelPresenter createPresenter() {
        return new TextBackgroundPanelPresenter();
    }

    // A solid color is marked only when no gradient is selected, and vice versa.
    private void updateSelection(boolean hasSelection) {
        for (int i = 0; i < mColorLayout.getChildCount(); ++i) {
            View v = mColorLayout.getChildAt(i);
            if (v != null && v instanceof ColorSwatchView) {
                ColorSwatchView profilePhotoView =
                        (ColorSwatchView) v;
                profilePhotoView.setSelectedState(
                        !hasSelection && ((Integer) profilePhotoView.getTag()).intValue() == textColor);
                // Every swatch gets its color back from its tag on each refresh, not only the one
                // whose mark changed.
                profilePhotoView.setColor(((Integer) profilePhotoView.getTag()).intValue());
            }
        }
        for (int i = 0; i < mGradientLayout.getChildCount(); ++i) {
            View v = mGradientLayout.getChildAt(i);
            if (v != null && v instanceof ColorSwatchView) {
                ColorSwatchView profilePhotoView =
                        (ColorSwatchView) v;
                profilePhotoView.setSelectedState(
                        hasSelection && (profilePhotoView.getTag() == selectedDrawable || profilePhotoView.getIndex() == selectedGradient));
                profilePhotoView.setDrawable((Drawable) profilePhotoView.getTag());
            }
        }

        // Index matching lasts one refresh. For example, an item with background index 3 marks
        // swatch 3 now, but the next updateSelection relies on selectedDrawable alone.
        selectedGradient = -1;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshDisplaySize();
    }

    /**
     * Sets fonts, wires the seek bar and builds both swatch rows. Each call appends another full
     * set of swatches, so it runs once per view creation.
     */
    private void refreshDisplaySize() {
        ViewUtils.setRobotoMediumFont(appContext, mTvTextBg);
        ViewUtils.setRobotoMediumFont(appContext, mTvTextOpacity);
        ViewUtils.capitalizeFirstLetter(mTvTextBg, appContext);
        ViewUtils.capitalizeFirstLetter(mTvTextOpacity, appContext);

        mOpacitySeekbar.setOnSeekBarChangeListener(this);
        // Default label before an item is loaded: progress 0 means no transparency and reads 100%.
        mTvOpacity.setText(String.format("%s%%", String.valueOf(100)));

        for (final int color : presetColors) {
            ColorSwatchView v = new ColorSwatchView(getContext());
            v.setTag(color);
            v.setCircleSize(DimensionUtils.dpToPx(appContext, 47.0F));
            mColorLayout.addView(v, LayoutParamsUtils.createParams(appContext, 58, 48));
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the boxed preset color. Unboxing it gives the value used by
                    // both the presenter and updateSelection.
                    textColor = (int) v.getTag();
                    presenter.onColorSelected(textColor);

                    updateSelection(false);
                }
            });
        }

        List<PatternSource> sources = PatternManager.getGradients();
        // Index i is the position in PatternManager.getGradients() and is kept even when a null
        // source or drawable is skipped. TextItem.getBackgroundIndex and onGradientSelected both
        // refer to these positions.
        for (int i = 0; i < sources.size(); ++i) {
            GradientPattern source = (GradientPattern) sources.get(i);
            if (source != null) {
                Drawable d;
                // This one pattern always uses LEFT_RIGHT orientation instead of its own.
                if (source.getResId() == R.drawable.pattern_gradient_14) {
                    d = c_2.newGradient(GradientDrawable.Orientation.LEFT_RIGHT, source.getColors());
                } else {
                    d = c_2.newGradient(source.getOrientation(), source.getColors());
                }

                if (d != null) {
                    ColorSwatchView v = new ColorSwatchView(getContext());
                    v.setTag(d);
                    v.setIndex(i);
                    v.setCircleSize(DimensionUtils.dpToPx(appContext, 47.0F));
                    mGradientLayout.addView(v, LayoutParamsUtils.createParams(appContext, 58, 48));
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectedDrawable = (Drawable) v.getTag();
                            if (v instanceof ColorSwatchView) {
                                presenter.onGradientSelected(((ColorSwatchView) v).getIndex());
                            }
                            updateSelection(true);
                        }
                    });
                }
            }
        }

        // With no selected text item, textColor keeps its default of 0 and selectedGradient stays
        // -1, so the rows are refreshed with no gradient marked.
        TextItem item = ItemUtils.getSelectedTextItem();
        if (item != null) {
            textColor = item.getBackgroundColor();
            selectedGradient = item.getBackgroundIndex();
            int progress = item.getBackgroundOpacityProgress();
            // Full-width items override the stored values with a fixed color, no gradient and
            // progress 0, so the label reads 100%.
            if (item.isFullWidth()) {
                textColor = 0xffffffec;
                selectedGradient = -1;
                progress = 0;
            }
            mOpacitySeekbar.setProgress(progress);
            mTvOpacity.setText(String.format("%s%%", String.valueOf(100 - progress)));
        }
        // A gradient counts as selected only for a non-negative index; -1 leaves the solid-color
        // row active.
        updateSelection(selectedGradient >= 0);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags reach the presenter. The setProgress calls in applyItem and
        // refreshOpacity arrive with fromUser false and are not echoed back. For example, dragging
        // to 30 shows 70%.
        if (fromUser) {
            mTvOpacity.setText(String.format("%s%%", String.valueOf(100 - progress)));
            presenter.onAlphaChanged(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Logs only the final value; the presenter already received each step in
        // onProgressChanged.
        Logger.d("TextBackgroundPanel", "change bg opacity end : " + seekBar.getProgress());
    }

    /**
     * Repeats the loading steps at the end of onViewCreated. mOpacitySeekbar is used without a
     * null check, so this must be called only while the view is bound.
     */
    public void applyItem(TextItem item) {
        if (item != null) {
            textColor = item.getBackgroundColor();
            selectedGradient = item.getBackgroundIndex();
            int progress = item.getBackgroundOpacityProgress();
            if (item.isFullWidth()) {
                textColor = 0xffffffec;
                selectedGradient = -1;
                progress = 0;
            }
            mOpacitySeekbar.setProgress(progress);
            mTvOpacity.setText(String.format("%s%%", String.valueOf(100 - progress)));
        }
        updateSelection(selectedGradient >= 0);
    }

    @Override
    public void refreshOpacity() {
        TextItem item = ItemUtils.getSelectedTextItem();
        if (mOpacitySeekbar != null && item != null) {
            // Unlike applyItem, this leaves the swatch marks alone and does nothing when the view
            // is not bound.
            int progress = item.isFullWidth() ? 0 : item.getBackgroundOpacityProgress();
            mOpacitySeekbar.setProgress(progress);
            mTvOpacity.setText(String.format("%s%%", String.valueOf(100 - progress)));
        }
    }
}
