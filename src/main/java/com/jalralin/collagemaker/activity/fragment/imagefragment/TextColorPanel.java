/*
 * Edits a text item's color through a horizontal color list, a text transparency seek bar, shadow
 * and outline switches, and an apply-to-all toggle. The toggle is shown only for styled text that
 * is being edited. onViewCreated builds the list and marks the item's current color. It then
 * attaches listeners that forward each change to ItemAttributePresenter and record color and
 * opacity under fixed keys. selectedColor holds the last color picked or loaded, and the
 * apply-to-all toggle writes it back to the item. applyItem reloads every control from another
 * TextItem without rebuilding the list.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.app.base.util.LayoutInflaterUtils;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.ItemClickListener;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.adapter.ColorSelectorAdapter;
import com.jalralin.collagemaker.activity.adapter.SpacingItemDecoration2;
import com.jalralin.collagemaker.activity.fragment.base.BaseMvpPanel;
import com.jalralin.collagemaker.presenter.ItemAttributePresenter;
import com.jalralin.collagemaker.mvp.view2.ColorPickerView;
import com.jalralin.collagemaker.util.ViewUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

import photocollage.photoeditor.photocollageeditos.R;

public class TextColorPanel extends BaseMvpPanel<ColorPickerView, ItemAttributePresenter> implements SeekBar.OnSeekBarChangeListener,
        ColorPickerView {

    RecyclerView mColorSelectorRv;
    SeekBar mOpacitySeekbar;
    TextView mTvOpacity;
    TextView mTvTextOpacity;
    TextView mTvTextColor;
    TextView mTvShadow;
    TextView mTvOutline;
    SwitchCompat mSwitchShadow;
    SwitchCompat mSwitchOutline;
    LinearLayout mTvApplyToAll;
    private ColorSelectorAdapter colorAdapter;
    private LinearLayoutManager layoutManager2;
    /**
     * Holds the last color loaded from the item or clicked in the list. The apply-to-all toggle
     * writes it to the item.
     */
    private int selectedColor;
    /**
     * Flipped by each tap on mTvApplyToAll. The item uses its editable only while this is false.
     */
    private boolean applyToAll = false;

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
        return R.layout.d5;
    }

    @Override
    protected String getLogTag() {
        return "TextColorPanel";
    }

    @Override
    protected ItemAttributePresenter createPresenter() {
        return new ItemAttributePresenter();
    }

    /**
     * Needs colorAdapter and layoutManager2 from onViewCreated; before then, the null check on
     * colorAdapter makes this do nothing. The offset of half the screen width puts the selected
     * swatch's start at mid screen, for example 540 px on a 1080 px wide screen.
     */
    protected void refreshDisplaySize() {
        TextItem item = ItemUtils.getSelectedTextItem();
        if (ItemUtils.isTextItem(item) && colorAdapter != null) {
            selectedColor = item.getTextColor();
            colorAdapter.setSelectedColor(ViewUtils.toHexColor(item.getTextColor()));
            layoutManager2.scrollToPositionWithOffset(colorAdapter.getSelectedPosition(), DimensionUtils.getScreenWidth(appContext) / 2);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewUtils.setRobotoMediumFont(appContext, mTvTextOpacity);
        ViewUtils.setRobotoMediumFont(appContext, mTvTextColor);
        ViewUtils.setRobotoMediumFont(appContext, mTvShadow);
        ViewUtils.setRobotoMediumFont(appContext, mTvOutline);
        ViewUtils.capitalizeFirstLetter(mTvTextOpacity, appContext);
        ViewUtils.capitalizeFirstLetter(mTvTextColor, appContext);
        ViewUtils.capitalizeFirstLetter(mTvShadow, appContext);
        ViewUtils.capitalizeFirstLetter(mTvOutline, appContext);

        layoutManager2 = new LinearLayoutManager(appContext, RecyclerView.HORIZONTAL, false);
        mColorSelectorRv.setLayoutManager(layoutManager2);
        mColorSelectorRv.addItemDecoration(new SpacingItemDecoration2(DimensionUtils.dpToPx(appContext, 15.0F), true));
        colorAdapter = new ColorSelectorAdapter(appContext, false);
        // The selection is set on the adapter before the adapter is attached, so the first layout
        // already shows the item's color.
        refreshDisplaySize();

        mColorSelectorRv.setAdapter(colorAdapter);

        // The listener is built with the RecyclerView it serves and is not stored in a field.
        new ItemClickListener(mColorSelectorRv) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                ColorSelectorAdapter.ColorViewHolder viewHolder = (ColorSelectorAdapter.ColorViewHolder) holder;
                if (viewHolder != null && viewHolder.getColorView() != null) {
                    // Color.parseColor throws IllegalArgumentException for a malformed code, so
                    // the adapter's codes must be valid color strings.
                    int c = Color.parseColor(viewHolder.getColorView().getColorCode());
                    selectedColor = c;
                    // The parsed color goes to presenter.setAlpha and is then recorded under
                    // KEY_TEXT_COLOR.
                    presenter.setAlpha(c);
                    colorAdapter.setSelectedPosition(position);
                    LayoutInflaterUtils.putInt(appContext, "KEY_TEXT_COLOR", c);
                }
            }
        };

        TextItem item = ItemUtils.getSelectedTextItem();
        // All listeners below are attached only when a text item is selected. Otherwise the seek
        // bar, switches and apply-to-all button do nothing.
        if (item != null) {
            int progress = item.getTextOpacityProgress();
            mOpacitySeekbar.setProgress(progress);
            mOpacitySeekbar.setOnSeekBarChangeListener(this);
            mTvOpacity.setText(String.format("%s%%", String.valueOf(100 - progress)));

            // Checked states are set before the listeners are attached, so loading them does not
            // call the presenter.
            mSwitchShadow.setChecked(item.isShadowEnabled());
            mSwitchOutline.setChecked(item.isOutlineEnabled());

            mSwitchShadow.setOnCheckedChangeListener((compoundButton, b) -> {
                Logger.d("TextColorPanel", "use Text Shadow : " + b);
                // The shadow switch calls presenter.setMirrored and the outline switch calls
                // presenter.setFlipped, each with the new checked state.
                presenter.setMirrored(b);
            });
            mSwitchOutline.setOnCheckedChangeListener((compoundButton, b) -> {
                Logger.d("TextColorPanel", "use Text Outline : " + b);
                presenter.setFlipped(b);
            });
            updateApplyVisibility(item);
            int gray = Color.parseColor("#B5B5B5");
            mTvApplyToAll.setOnClickListener(clicked -> {
                // Each tap flips applyToAll and recolors the button's children. These must be an
                // ImageView at index 0 and a TextView at index 1, and they switch between -1 and
                // gray.
                applyToAll = !applyToAll;
                ((ImageView) mTvApplyToAll.getChildAt(0)).setColorFilter(applyToAll ? -1 : gray);
                ((TextView) mTvApplyToAll.getChildAt(1)).setTextColor(applyToAll ? -1 : gray);
                TextItem item2 = ItemUtils.getSelectedTextItem();
                if (item2 != null) {
                    // When applying to all, the item stops using its editable and receives
                    // selectedColor as its text color before showLoading runs.
                    item2.setUseEditable(!applyToAll);
                    item2.setTextColor(selectedColor);
                }
                showLoading();
            });
        }
    }

    private void updateApplyVisibility(TextItem item) {
        if (item == null) return;
        boolean hasStyles = false;
        Editable editable = item.getEditable();
        if (editable != null) {
            // Scans the whole editable. The button is shown only when the editable holds at least
            // one ForegroundColorSpan and the item is editing.
            ForegroundColorSpan[] arr = editable.getSpans(0, editable.length(), ForegroundColorSpan.class);
            if (arr != null && arr.length > 0 && item.isEditing()) {
                hasStyles = true;
            }
        }
        ViewUtils.setVisibleOrGone(mTvApplyToAll, hasStyles);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are forwarded, and progress counts transparency, so 25 shows 75%. The
        // value is recorded under TextOpacityProgress and passed to presenter.setRotation.
        if (fromUser) {
            mTvOpacity.setText(String.format("%s%%", String.valueOf(100 - progress)));
            LayoutInflaterUtils.putInt(appContext, "TextOpacityProgress", progress);
            presenter.setRotation(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Logger.d("TextColorPanel", " change text opacity end : " + seekBar.getProgress());
    }

    /**
     * The switch listeners may already be attached here, so a changed checked state also reaches
     * the presenter. setProgress does not, because fromUser is false.
     */
    public void applyItem(TextItem item) {
        if (item != null) {
            refreshDisplaySize();
            int progress = item.getTextOpacityProgress();
            mOpacitySeekbar.setProgress(progress);
            mTvOpacity.setText(String.format("%s%%", String.valueOf(100 - progress)));
            mSwitchShadow.setChecked(item.isShadowEnabled());
            mSwitchOutline.setChecked(item.isOutlineEnabled());
            updateApplyVisibility(item);
        }
    }
}
