/*
 * Tattoo editing screen over an image that drives a TattooPresenter through buttons and one seek
 * bar. The seek bar edits either eraser size or opacity, depending on the mode. onViewCreated
 * finds the undo, redo and confirm controls and the eraser preview in the host activity, wires
 * their clicks to this fragment, puts the item view into tattoo edit mode and applies the current
 * mode; onDestroyView reverses these steps. setEraserMode keeps the mode flag, the presenter, the
 * seek bar value and the button colours in step with the selected sticker item. The eraser flag
 * survives recreation through the instance state bundle.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.jalralin.baseutils.file.ClickUtils;
import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.collagemaker.activity.fragment.imagefragment.BaseImageAttachFragment;
import com.jalralin.collagemaker.activity.widget.CustomToast;
import com.jalralin.collagemaker.activity.widget.EraserPreView;
import com.jalralin.collagemaker.activity.widget.SeekBarWithTextView;
import com.jalralin.collagemaker.presenter.TattooPresenter;
import com.jalralin.collagemaker.mvp.view2.CropView;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiStickerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.jalralin.collagemaker.util.ViewUtils;

import photocollage.photoeditor.photocollageeditos.R;

public class ImageTattooFragment extends BaseImageAttachFragment<CropView, TattooPresenter> implements CropView,
        View.OnClickListener, SeekBarWithTextView.OnSeekChangeListener {

    AppCompatImageView mBtnAdd;
    LinearLayout mBtnEraser;
    LinearLayout mBtnOpacity;

    /**
     * One 0..100 control shared by eraser size and opacity; what it edits follows mEnableEraser.
     */
    SeekBarWithTextView mSeekBar;

    /**
     * Time in ms of the last hint toast, which refreshDisplaySize uses to detect a repeat request
     * within 3 s.
     */
    private long mLastToastTime = 0;
    /**
     * True while the seek bar edits eraser size and false while it edits opacity; it is saved in
     * and restored from the bundle.
     */
    private boolean mEnableEraser;
    private EraserPreView mEraserPreView;

    /**
     * These views belong to the host activity rather than this fragment's layout, so each may be
     * null; onDestroyView hides the layouts and detaches the listeners.
     */
    private View mLayoutSeekBar;
    private View mBtnUndo;
    private View mBtnRedo;

    private View mLayoutConfirm;
    private TextView mBtnCancel;
    private TextView mBtnApply;

    /**
     * Tells the presenter the mode and shows the seek bar layout only in eraser mode. With a
     * selected sticker item, it enables the controls, loads the seek bar from that item, and tints
     * the active button blue and the other white; without one, it disables the controls, zeroes
     * the bar and greys out both buttons.
     */
    private void setEraserMode(boolean eraser) {
        mEnableEraser = eraser;
        presenter.setEraserEnabled(eraser);
        ViewUtils.setVisibleOrGone(mLayoutSeekBar, eraser);
        // The value text is shown only in opacity mode.
        mSeekBar.setTextVisible(!eraser);
        EmojiStickerItem item = ItemUtils.getSelectedStickerItem();
        if (item != null) {
            mBtnEraser.setEnabled(true);
            mBtnOpacity.setEnabled(true);
            mSeekBar.setSeekBarEnabled(true);
            // eraser size 15..60 and alpha 0..1 are both mapped onto a 0..100 seek bar
            int progress = eraser ? (int) ((item.getBrushSize() - 15) * 100f / 45f) :
                    100 - (int) (item.getAlpha() * 100f);
            mSeekBar.setValue(progress);
            ((ImageView) (mBtnEraser.getChildAt(0))).setColorFilter(eraser ?
                    Color.rgb(42, 203, 234) : Color.rgb(255, 255, 255));
            ((TextView) mBtnEraser.getChildAt(1)).setTextColor(
                    getResources().getColor(eraser ? R.color.cg : R.color.l7));
            ((ImageView) (mBtnOpacity.getChildAt(0))).setColorFilter(eraser ?
                    Color.rgb(255, 255, 255) : Color.rgb(42, 203, 234));
            ((TextView) mBtnOpacity.getChildAt(1)).setTextColor(
                    getResources().getColor(eraser ? R.color.l7 : R.color.cg));
        } else { // no Tattoo
            mBtnEraser.setEnabled(false);
            mBtnOpacity.setEnabled(false);
            mSeekBar.setSeekBarEnabled(false);
            mSeekBar.setValue(0);
            ((ImageView) (mBtnEraser.getChildAt(0))).setColorFilter(Color.rgb(72, 72, 72));
            ((TextView) mBtnEraser.getChildAt(1)).setTextColor(
                    getResources().getColor(R.color.k_));
            ((ImageView) (mBtnOpacity.getChildAt(0))).setColorFilter(Color.rgb(72, 72, 72));
            ((TextView) mBtnOpacity.getChildAt(1)).setTextColor(
                    getResources().getColor(R.color.k_));
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.d0;
    }

    @Override
    protected String getLogTag() {
        return "ImageTattooFragment";
    }

    @Override
    protected boolean isToolbarVisibleOnStart() {
        return true;
    }

    @Override
    protected boolean shouldShowHighlight() {
        return false;
    }

    @Override
    protected Rect createMaxDisplayRect(int width, int height) {
        // Reserves 252.5 dp at the bottom; for example, at a density of 2 that is 505 px, so a
        // height of 1920 leaves a rect 1415 px tall.
        return new Rect(0, 0, width, height - DimensionUtils.dpToPx(appContext, 252.5f));
    }
    @Override
    protected TattooPresenter createPresenter() {
        return new TattooPresenter();
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        if (mLayoutConfirm != null) {
            // Only clickability follows the loading flag; visibility is set in onViewCreated and
            // onDestroyView.
            mLayoutConfirm.setClickable(visible);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Turns tattoo editing off on the item view, undoing the setup at the end of
        // onViewCreated.
        ItemView tattooView = findItemView();
        if (tattooView != null) {
            tattooView.setInEditMode2(false);
            tattooView.setTattooSelectable(false);
            tattooView.setTattooTouchable(false);
            tattooView.setTattooFrameVisible(false);
        }
        // Detaches listeners from the activity-owned buttons, so they no longer call into this
        // fragment after its view is gone.
        if (mBtnApply != null) {
            mBtnApply.setOnClickListener(null);
        }
        if (mBtnCancel != null) {
            mBtnCancel.setOnClickListener(null);
        }
        if (mBtnUndo != null) {
            mBtnUndo.setOnClickListener(null);
        }
        if (mBtnRedo != null) {
            mBtnRedo.setOnClickListener(null);
        }
        ViewUtils.setVisibleOrGone(mLayoutSeekBar, false);
        ViewUtils.setVisibleOrGone(mLayoutConfirm, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the mode before setEraserMode applies it further down.
            mEnableEraser = savedInstanceState.getBoolean("mEnableEraser", false);
        }
        // Looked up on the activity, because these controls sit outside this fragment's own
        // layout.
        mEraserPreView = activity.findViewById(R.id.yx);

        mLayoutSeekBar = activity.findViewById(R.id.iq);
        mBtnUndo = activity.findViewById(R.id.ip);
        mBtnRedo = activity.findViewById(R.id.io);
        ViewUtils.setVisibleOrGone(mLayoutSeekBar, true);
        if (mBtnUndo != null) {
            mBtnUndo.setOnClickListener(this);
        }
        if (mBtnRedo != null) {
            mBtnRedo.setOnClickListener(this);
        }
        mLayoutConfirm = activity.findViewById(R.id.yz);
        ViewUtils.setVisibleOrGone(mLayoutConfirm, true);
        mBtnCancel = activity.findViewById(R.id.g8);
        mBtnApply = activity.findViewById(R.id.g7);
        ViewUtils.capitalizeFirstLetter(mBtnCancel, appContext);
        ViewUtils.capitalizeFirstLetter(mBtnApply, appContext);
        if (mBtnCancel != null) {
            mBtnCancel.setOnClickListener(this);
        }
        if (mBtnApply != null) {
            mBtnApply.setOnClickListener(this);
        }

        mSeekBar.setThumbResource(R.drawable.c0);
        // Starts at 0; setEraserMode below overwrites the value when a sticker item is selected.
        mSeekBar.setValue(0);
        mSeekBar.setSeekListener(this);
        if (mBtnEraser != null) {
            mBtnEraser.setOnClickListener(this);
        }
        if (mBtnOpacity != null) {
            mBtnOpacity.setOnClickListener(this);
        }
        if (mBtnAdd != null) {
            mBtnAdd.setOnClickListener(this);
        }
        // Runs after the listeners are attached, so the seek bar and buttons match the restored
        // mode.
        setEraserMode(mEnableEraser);
        ItemView tattooView = findItemView();
        if (tattooView != null) {
            tattooView.setInEditMode2(true);
            tattooView.setTattooSelectable(true);
            tattooView.setTattooTouchable(true);
            tattooView.setTattooFrameVisible(true);
        }
    }

    @Override
    public void onStopDrag(SeekBarWithTextView seekBar) {
        // Hides the preview that onStartDrag showed.
        ViewUtils.setVisibleOrGone(mEraserPreView, false);
    }

    // a second request within 3 seconds cancels, otherwise a hint is shown
    public void refreshDisplaySize() {
        // For example, a request 2 s after the toast cancels, while one 4 s after shows the hint
        // again and restarts the window. A cancel does not update mLastToastTime.
        if (System.currentTimeMillis() - mLastToastTime < 3000) {
            presenter.cancelTattoo();
        } else {
            mLastToastTime = System.currentTimeMillis();
            CustomToast.makeText(appContext, R.string.ee, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void refreshCrop() {
        // Forces opacity mode and disables the add button.
        setEraserMode(false);
        mBtnAdd.setEnabled(false);
    }

    public void showOpacityMode() {
        setEraserMode(false);
    }

    /**
     * Reattaches cancel and apply; in this class only onDestroyView detaches them.
     */
    public void restoreClickListeners() {
        if (mBtnCancel != null) {
            mBtnCancel.setOnClickListener(this);
        }
        if (mBtnApply != null) {
            mBtnApply.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored when throttled, while the edit layout is locked, or when not added.
        if (!ClickUtils.isClickAllowed("sclick:button-click")
                || isVip()
                || !isAdded()) {
            return;
        }
        // The ids map as follows: ds adds, g9 switches to eraser mode, g_ switches to opacity
        // mode, ip undoes, io redoes, g8 cancels and g7 applies. Each case logs a select-content
        // event before acting.
        switch (view.getId()) {
            case R.id.ds:
                ViewUtils.logSelectContent(getContext(), "Click_Image_Tattoo", "Add");
                presenter.addTattoo();
                break;
            case R.id.g9:
                ViewUtils.logSelectContent(getContext(), "Click_Image_Tattoo", "Eraser");
                setEraserMode(true);
                break;
            case R.id.g_:
                ViewUtils.logSelectContent(getContext(), "Click_Image_Tattoo", "Opacity");
                setEraserMode(false);
                break;
            case R.id.ip:
                ViewUtils.logSelectContent(getContext(), "Click_Image_Tattoo", "Undo");
                presenter.undo();
                break;
            case R.id.io:
                ViewUtils.logSelectContent(getContext(), "Click_Image_Tattoo", "Redo");
                presenter.redo();
                break;
            case R.id.g8:
                ViewUtils.logSelectContent(getContext(), "Click_Image_Tattoo", "Cancel");
                presenter.cancelTattoo();
                break;
            case R.id.g7:
                ViewUtils.logSelectContent(getContext(), "Click_Image_Tattoo", "Apply");
                presenter.applyTattoo();
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged3(SeekBarWithTextView seekBar, int progress, boolean fromUser) {
        // Only changes reported with fromUser true reach the preview or the presenter.
        if (fromUser) {
            if (mEnableEraser) {
                if (mEraserPreView != null) {
                    // Inverse of the mapping in setEraserMode; for example, progress 50 gives 0.5
                    // * 45 + 15 = 37.5, within 15..60. The presenter gets the size only when the
                    // preview view exists.
                    float value = progress / 100f * 45f + 15;
                    mEraserPreView.setPreviewSize(value);
                    presenter.setEraserSize(value);
                }
            } else {
                // Progress 70 gives alpha 0.3, so dragging right makes the tattoo more
                // transparent.
                presenter.setTattooAlpha((100 - progress) / 100f);
            }
        }
    }

    @Override
    public void onStartDrag(SeekBarWithTextView seekBar) {
        // Shows the preview at the current size as soon as the drag starts, before the first
        // progress change.
        if (mEnableEraser && mEraserPreView != null) {
            mEraserPreView.setVisibility(View.VISIBLE);
            float value = seekBar.getValue() / 100f * 45f + 15;
            mEraserPreView.setPreviewSize(value);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Read back in onViewCreated under the same key.
            outState.putBoolean("mEnableEraser", mEnableEraser);
        }
    }
}
