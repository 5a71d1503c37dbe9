/*
 * An eraser panel for the selected custom sticker. Two tabs set the presenter's erase mode on or
 * off, a seek bar sets the brush size and previews it on the activity's EraserPreView, and the
 * activity's undo layout gives undo and redo. On view creation it closes if no sticker is
 * selected. Otherwise it puts the item view into edit touch mode, selects the first tab, shows the
 * undo controls and sets the starting brush. onDestroyView reverses these steps: it unlocks and
 * saves the sticker, detaches and hides the undo controls, and turns off touch editing.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.widget.EraserPreView;
import com.jalralin.collagemaker.activity.widget.SeekBarWithTextView;
import com.jalralin.collagemaker.presenter.ImageCustomStickerEraserPresenter;
import com.jalralin.collagemaker.mvp.view2.ElementView;
import com.jalralin.collagemaker.util.ToastUtils;
import com.jalralin.collagemaker.util.ViewUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.CustomStickerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditos.R;

public class ImageCustomStickerEraserFragment
        extends BaseImageAttachFragment<ElementView, ImageCustomStickerEraserPresenter>
        implements ElementView, SeekBarWithTextView.OnSeekChangeListener, View.OnClickListener {
    private EraserPreView eraserPreView;
    private View undoLayout;
    /**
     * Each tab is a LinearLayout whose child 0 shows the selected state and whose child 1 is its
     * TextView label. The layout's id is the key that selectTab matches against.
     */
    private ArrayList<LinearLayout> tabLayouts = new ArrayList<>();

    @Override
    protected String getLogTag() {
        return "ImageCustomStickerEraserFragment";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.c0;
    }

    /**
     * The argument is a view id, not an index. The tab with that id is marked selected and colored
     * ch, and every other tab gets color l7.
     */
    private void selectTab(int i) {
        for (LinearLayout layout : tabLayouts) {
            layout.getChildAt(0).setSelected(layout.getId() == i);
            ((TextView) layout.getChildAt(1)).setTextColor(appContext.getResources()
                    .getColor(layout.getId() == i ? R.color.ch
                            : R.color.l7));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CustomStickerItem item = ItemUtils.getSelectedShapeItem();
        // Runs only when a sticker is still selected. The ImageEditActivity calls are skipped for
        // any other host activity.
        if (item != null) {
            item.setMatrixLocked(false);
            item.saveState();
            showProgress(1);
            if (activity instanceof ImageEditActivity) {
                ((ImageEditActivity) activity).setLocked(true);
                ((ImageEditActivity) activity).setFlipped(true);
            }
        }
        // Detaching undo and redo stops those activity-owned buttons from calling this fragment
        // after its view is gone. Hiding the layout then removes them from screen.
        if (undoLayout != null) {
            undoLayout.findViewById(R.id.ip).setOnClickListener(null);
            undoLayout.findViewById(R.id.io).setOnClickListener(null);
            undoLayout.setVisibility(View.GONE);
        }

        ItemView itemView = findItemView();
        if (itemView != null) {
            itemView.setTouchEnabled(false);
            itemView.setInEditMode2(false);
            // Scale mode is turned back on only when ItemUtils.isCollageMode7 holds, even though
            // onViewCreated switched it off for every mode.
            if (ItemUtils.isCollageMode7())
                itemView.setScaleMode(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CustomStickerItem item = ItemUtils.getSelectedShapeItem();

        // Without a selected sticker the panel closes at once and reports the state. None of the
        // setup below runs, so no brush is set and no undo controls appear.
        if (item == null) {
            closeScreen(ImageCustomStickerEraserFragment.class);
            ToastUtils.reportException(new IllegalStateException("CustomStickerItem is null!!"));
            return;
        }
        ItemView mCurItemView = findItemView();
        if (mCurItemView != null) {
            mCurItemView.setTouchEnabled(true);
            mCurItemView.setScaleMode(false);
            mCurItemView.setInEditMode2(true);
        }

        tabLayouts.add((LinearLayout) view.findViewById(R.id.eo));
        tabLayouts.add((LinearLayout) view.findViewById(R.id.e7));
        // R.id.eo starts as the highlighted tab, and clicking it sets erase mode on.
        selectTab(R.id.eo);
        if (isViewReady() && activity != null) {

            // If the activity has no undo layout, the failed lookup is caught and logged, and the
            // panel keeps working without undo and redo.
            try {
                undoLayout = activity.findViewById(R.id.iq);
                undoLayout.findViewById(R.id.ip).setOnClickListener(this);
                undoLayout.findViewById(R.id.io).setOnClickListener(this);
                undoLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                Logger.log("ImageCustomStickerEraserFragment", "showUndoLayout e = " + e);
                e.printStackTrace();
            }
        }

        eraserPreView = activity.findViewById(R.id.yx);
        SeekBarWithTextView seekBar = view.findViewById(R.id.jj);
        seekBar.setSeekListener(this);
        // The starting values agree with the seek-bar mapping: 50 / 100 × 20 + 5 gives a brush
        // size of 15.
        seekBar.setValue(50);
        item.setBrushSize(15.0F);
    }

    @Override
    public void onStopDrag(SeekBarWithTextView jSeekBar) {
        // The preview is visible only while dragging: onStartDrag shows it and this hides it.
        ViewUtils.setVisibleOrGone(eraserPreView, false);
    }

    @Override
    protected Rect createMaxDisplayRect(final int width, final int height) {
        // Keeps the same 180 dp bottom reservation as the other edit panels.
        return new Rect(0, 0, width, height
                - DimensionUtils.dpToPx(appContext, 180));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dz:
                closeScreen(ImageCustomStickerEraserFragment.class);
                break;
            case R.id.eo:
                selectTab(v.getId());
                presenter.setEraseMode(true);
                break;
            case R.id.e7:
                selectTab(v.getId());
                presenter.setEraseMode(false);
                break;
            // R.id.io and R.id.ip live in the activity's undo layout and get this listener in
            // onViewCreated. R.id.dz, R.id.eo and R.id.e7 are wired through the view binding.
            case R.id.io:
                presenter.redo();
                break;
            case R.id.ip:
                presenter.undo();
                break;
            default:
                break;
        }
    }

    @Override
    protected ImageCustomStickerEraserPresenter createPresenter() {
        return new ImageCustomStickerEraserPresenter();
    }

    @Override
    public void onProgressChanged3(SeekBarWithTextView jSeekBar, int i, boolean z) {
        CustomStickerItem stickerItem = ItemUtils.getSelectedShapeItem();
        if (stickerItem != null && z && stickerItem.isMatrixLocked()
                && eraserPreView != null) {
            int indexProgress = jSeekBar.getValue();
            float sizeProgress = indexProgress / 100f * 20f + 5f;
            eraserPreView.setPreviewSize(DimensionUtils.dpToPx(appContext, sizeProgress));
            stickerItem.setBrushSize(sizeProgress);
            showProgress(1);
        }
    }

    @Override
    public void onStartDrag(SeekBarWithTextView jSeekBar) {
        CustomStickerItem stickerItem = ItemUtils.getSelectedShapeItem();
        if (stickerItem != null && stickerItem.isMatrixLocked() && eraserPreView != null) {
            eraserPreView.setVisibility(View.VISIBLE);
            int indexProgress = jSeekBar.getValue();
            float sizeProgress = indexProgress / 100f * 20f + 5f;
            float preSize = DimensionUtils.dpToPx(appContext, sizeProgress);
            eraserPreView.setPreviewSize(preSize);
        }
    }
}
