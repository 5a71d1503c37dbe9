/*
 * Runs a brush screen where the user paints mosaic strokes on the selected image or erases them,
 * with one seek bar setting the brush size of whichever mode is active. It looks up the apply,
 * cancel, undo, redo, preview and touch views in the host activity, becomes their click listener,
 * registers on EventBus, and clears all of this in onDestroyView. The two modes keep separate
 * progress values, which are saved across recreation. Presenter events drive the undo and redo
 * state and the touch view. While the touch view is pressed, the presenter is put into mirror mode
 * and apply is blocked.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.jalralin.baseutils.file.ClickUtils;
import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.widget.EraserPreView;
import com.jalralin.collagemaker.activity.widget.XSeekBarWithTextView;
import com.jalralin.collagemaker.args.BoolArgs;
import com.jalralin.collagemaker.args.ClipArgs;
import com.jalralin.collagemaker.args.IntArgs;
import com.jalralin.collagemaker.callback.MaskItem;
import com.jalralin.collagemaker.presenter.MosaicBrushPresenter;
import com.jalralin.collagemaker.mvp.view2.BorderView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem2;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.MosaicBrushItem;
import com.jalralin.collagemaker.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import photocollage.photoeditor.photocollageeditos.R;

public class ImageMosaicBrushFragment extends BaseImageAttachFragment<BorderView, MosaicBrushPresenter>
        implements BorderView, View.OnClickListener, XSeekBarWithTextView.SeekListener {

    private AppCompatImageView mBtnCancel;
    private View mBtnApply;
    private AppCompatImageView mBtnUndo;
    private AppCompatImageView mBtnRedo;
    private EraserPreView mEraserPreView;
    /**
     * Set when the STORE_AUTOSHOW_NAME argument is present, and carried through saved state under
     * the key mFromNewFunctionGuide.
     */
    private boolean mAutoShow;
    private View mBottomContainer;
    /**
     * Chooses which progress field setBrushSize writes and which value the seek bar shows.
     */
    private boolean mIsEraserMode;

    /**
     * onClick checks this gate, so while it is false every button is ignored, the mode switches
     * included.
     */
    private boolean mOperationEnabled;
    private XSeekBarWithTextView mSeekBar;

    /**
     * Last seek value for each mode, on a 1 to 100 scale; the starting 50 maps to a 30dp brush.
     */
    private int mMosaicProgress = 50;
    private int mEraserProgress = 50;
    LinearLayout mBtnMosaic;
    LinearLayout mBtnEraser;
    /**
     * Holds both mode buttons so updateModeButtons can recolor them in one loop; it is filled in
     * onViewCreated.
     */
    private List<LinearLayout> mModeButtons = new ArrayList<>();
    private MaskItem mMosaicItem;
    private View mOptionsLayout;
    private View mTouchView;

    @Override
    protected int getLayoutId() {
        return R.layout.cq;
    }

    @Override
    protected boolean shouldShowHighlight() {
        return false;
    }

    @Override
    protected MosaicBrushPresenter createPresenter() {
        return new MosaicBrushPresenter(findItemView());
    }

    /**
     * Seek bar, apply and cancel always change together; callers set undo and redo separately.
     */
    private void setOperationEnabled(boolean enabled) {
        mOperationEnabled = enabled;
        mSeekBar.setControlsEnabled(mOperationEnabled);
        mBtnApply.setEnabled(mOperationEnabled);
        mBtnCancel.setEnabled(mOperationEnabled);
    }

    private void setBrushSize(int progress) {
        // Maps progress 1 to 100 linearly onto 10 to 50dp. For example, 50 gives 10 + 40 * 0.5 =
        // 30dp and 100 gives 50dp; the 100f keeps the division in float.
        float brushSize = 10 + 40 * (progress / 100f);
        float brushScale = DimensionUtils.dpToPx(appContext, brushSize);
        if (mIsEraserMode) {
            mEraserProgress = progress;
        } else {
            mMosaicProgress = progress;
        }
        // The progress is stored even without a preview view, but the presenter only receives the
        // new scale when the preview exists.
        if (mEraserPreView != null) {
            presenter.setBrushScale(brushScale);
            mEraserPreView.setPreviewSize(brushScale);
        }
    }

    /**
     * Locks editing by disabling every control and hiding the touch view; a later
     * setBorderVisible(false) enables them again.
     */
    @Override
    public void resetBorder() {
        setOperationEnabled(false);
        mBtnUndo.setEnabled(false);
        mBtnRedo.setEnabled(false);
        ViewUtils.setVisibleOrGone(mTouchView, false);
    }

    @Override
    public void setBorderVisible(boolean visible) {
        // Only hiding the border unlocks the controls; passing true leaves them as they are.
        if (!visible) {
            setOperationEnabled(true);
            mBtnUndo.setEnabled(true);
            mBtnRedo.setEnabled(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These views come from the activity and outlast this fragment's view, so they are left
        // enabled and reset before it goes.
        if (mBtnApply != null) {
            setOperationEnabled(true);
            mBtnUndo.setEnabled(false);
            mBtnRedo.setEnabled(false);
            mSeekBar.reset();
            mSeekBar.removeSeekListener(this);
        }
        ViewUtils.setVisibleOrGone(mEraserPreView, false);
        ViewUtils.setVisibleOrGone(mTouchView, false);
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
        ViewUtils.setVisibleOrGone(mBottomContainer, false);
        ViewUtils.setVisibleOrGone(mOptionsLayout, false);
        ViewUtils.setVisibleOrGone(mSeekBar, false);
        // Matches the registration at the end of onViewCreated.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once the presenter reports the brush saved, resuming closes this screen instead of
        // showing it again.
        if (presenter.isBrushSaved()) {
            closeScreen(ImageMosaicBrushFragment.class);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no editable item the screen removes itself and returns before any lookup or
        // EventBus registration, so all view fields stay null.
        if (!isItemEditReady()) {
            if (activity != null) {
                androidx.core.app.c_2.removeScreen(activity, ImageMosaicBrushFragment.class);
            }
            return;
        }
        if (savedInstanceState != null) {
            // Restored here so that the seek bar set up below starts at the saved mosaic value.
            mMosaicProgress = savedInstanceState.getInt("mProgressSize", 50);
            mEraserProgress = savedInstanceState.getInt("mEraserProgressSize", 50);
        }
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getString("STORE_AUTOSHOW_NAME") != null) {
            mAutoShow = true;
        }
        // Found through the activity rather than this fragment's view, because these controls sit
        // in the activity's layout.
        mBottomContainer = activity.findViewById(R.id.i0);
        mBtnCancel = activity.findViewById(R.id.ei);
        mBtnApply = activity.findViewById(R.id.eh);
        mOptionsLayout = activity.findViewById(R.id.pu);
        mBtnUndo = activity.findViewById(R.id.gb);
        mBtnRedo = activity.findViewById(R.id.ga);
        mEraserPreView = activity.findViewById(R.id.yx);
        ViewUtils.setVisibleOrGone(mOptionsLayout, true);
        ViewUtils.setVisibleOrGone(mBottomContainer, true);

        if (mBtnCancel != null) {
            mBtnCancel.setOnClickListener(this);
        }
        if (mBtnApply != null) {
            mBtnApply.setOnClickListener(this);
        }
        if (mBtnUndo != null) {
            mBtnUndo.setOnClickListener(this);
        }
        if (mBtnRedo != null) {
            mBtnRedo.setOnClickListener(this);
        }

        mEraserPreView = activity.findViewById(R.id.yx);
        mSeekBar = view.findViewById(R.id.jj);
        // The 1 to 100 range matches the progress scale that setBrushSize converts.
        mSeekBar.setRange(1, 100);
        ViewUtils.setVisibleOrGone(mSeekBar, true);
        // The screen starts in mosaic mode, so the mosaic progress is shown first.
        mSeekBar.setValue(mMosaicProgress);
        mSeekBar.addSeekListener(this);

        mTouchView = activity.findViewById(R.id.hk);
        if (mTouchView != null) {
            mTouchView.setOnTouchListener(null);
            // A press calls setMirror(true) and makes apply unclickable; release or cancel
            // reverses both. Every other action reports unhandled.
            mTouchView.setOnTouchListener((touchedView, event) -> {
                int actionCode = event.getAction();
                switch (actionCode) {
                    case MotionEvent.ACTION_DOWN:
                        if (presenter != null && mBtnApply != null) {
                            presenter.setMirror(true);
                            mBtnApply.setClickable(false);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (presenter != null && mBtnApply != null) {
                            presenter.setMirror(false);
                            mBtnApply.setClickable(true);
                        }
                        break;
                    default:
                        return false;
                }
                return true;
            });
        }

        setOperationEnabled(true);
        // Undo and redo stay off until an IntArgs event reports history.
        mBtnUndo.setEnabled(false);
        mBtnRedo.setEnabled(false);

        EventBus.getDefault().register(this);
        // One mask item serves both modes; mosaic and eraser differ only in the flag passed to
        // setBrushData.
        MaskItem mosaic = new MaskItem();
        mosaic.graphicItem = GraphicItem2.NORMAL;
        mosaic.name = "PACKAGE_NAME_MOSAIC_NORMAL";

        mMosaicItem = mosaic;

        mModeButtons.add(mBtnMosaic);
        mModeButtons.add(mBtnEraser);
        mBtnMosaic.setOnClickListener(this);
        mBtnEraser.setOnClickListener(this);
        // Highlights the mosaic button to match the initial mode.
        updateModeButtons(R.id.f9);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated and also pushes the restored size to the presenter through
        // setBrushSize, which onViewCreated does not do. The mSeekBar check skips this after the
        // early return.
        if (savedInstanceState != null && mSeekBar != null) {
            mEraserProgress = savedInstanceState.getInt("mEraserProgressSize", 50);
            mMosaicProgress = savedInstanceState.getInt("mProgressSize", 50);
            mAutoShow = savedInstanceState.getBoolean("mFromNewFunctionGuide");
            mSeekBar.setValue(mIsEraserMode ? mEraserProgress : mMosaicProgress);
            setBrushSize(mIsEraserMode ? mEraserProgress : mMosaicProgress);
        }
    }

    public void refreshDisplaySize() {
        presenter.closeBrush();
    }

    @Override
    public float getOpacity() {
        // An empty display rect yields 1.0 instead of a value computed from zero sizes.
        if (maxDisplaySize.isEmpty()) {
            return 1.0f;
        }
        // Returns width over (height minus twice dimension h0). For example, 1080 wide, 1500 high
        // and a 60px dimension give 1080 / 1380 ≈ 0.78.
        return ((float) maxDisplaySize.width())
                / ((float) maxDisplaySize.height()
                - 2 * appContext.getResources()
                .getDimension(R.dimen.h0));
    }

    @Override
    protected Rect createMaxDisplayRect(int width, int height) {
        // Reserves 135dp at the bottom. At density 3 a 1920px height loses 405px, leaving 1515.
        int maxHeight = height - DimensionUtils.dpToPx(appContext, 135.0F);
        return new Rect(0, 0, width, maxHeight);
    }

    @Override
    public void onClick(View v) {
        // Returns without action on a fast repeat click or when isVip() is true, then also when
        // the view is not ready or operations are disabled.
        if (isFastDoubleClick() || isVip()) {
            return;
        }
        if (!isViewReady()) {
            return;
        }
        if (!mOperationEnabled) {
            return;
        }

        switch (v.getId()) {
            case R.id.ei:
                Logger.log(getLogTag(), "点击MosaicBrush编辑页 Cancel按钮");
                presenter.closeBrush();
                break;
            case R.id.eh:
                Logger.log(getLogTag(), "点击MosaicBrush编辑页 Apply按钮");
                presenter.saveBrush();
                break;
            case R.id.gb:
                presenter.undo();
                break;
            case R.id.ga:
                presenter.redo();
                break;
            // The flag is set before setBrushSize so the eraser's progress field is written, and
            // the seek bar jumps to the eraser's last value.
            case R.id.eo:
                updateModeButtons(R.id.eo);
                mIsEraserMode = true;
                presenter.setBrushData(mMosaicItem, true);
                mSeekBar.setValue(mEraserProgress);
                setBrushSize(mEraserProgress);
                break;
            case R.id.f9:
                updateModeButtons(R.id.f9);
                mIsEraserMode = false;
                presenter.setBrushData(mMosaicItem, false);
                mSeekBar.setValue(mMosaicProgress);
                setBrushSize(mMosaicProgress);
                break;
        }
    }

    private boolean isFastDoubleClick() {
        // A click that ClickUtils refuses under this key counts as a fast double click.
        if (!ClickUtils.isClickAllowed("sclick:button-click")) {
            return true;
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // These keys match the reads in onViewCreated and onActivityCreated.
            outState.putInt("mProgressSize", mMosaicProgress);
            outState.putInt("mEraserProgressSize", mEraserProgress);
            outState.putBoolean("mFromNewFunctionGuide", mAutoShow);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object object) {
        // The mode encodes history: 0 means neither undo nor redo, 1 undo only, 2 redo only, 3
        // both; any other value leaves the buttons unchanged.
        if (object instanceof IntArgs) {
            IntArgs args = (IntArgs) object;
            switch (args.getMode()) {
                case 0:
                    mBtnUndo.setEnabled(false);
                    mBtnRedo.setEnabled(false);
                    break;
                case 1:
                    mBtnUndo.setEnabled(true);
                    mBtnRedo.setEnabled(false);
                    break;
                case 2:
                    mBtnUndo.setEnabled(false);
                    mBtnRedo.setEnabled(true);
                    break;
                case 3:
                    mBtnUndo.setEnabled(true);
                    mBtnRedo.setEnabled(true);
                    break;
            }

            GraphicItem selectedItem = ItemHolder.getInstance().getSelectedItem();
            MosaicBrushItem mosaicBrushItem = null;
            if (selectedItem instanceof MosaicBrushItem) {
                mosaicBrushItem = (MosaicBrushItem) selectedItem;
            }
            // With a brush item selected, the touch view shows only if it has strokes; otherwise
            // it follows whether undo is enabled.
            if (mosaicBrushItem != null) {
                ViewUtils.setVisibleOrGone(mTouchView, mosaicBrushItem.hasStrokes());
            } else {
                ViewUtils.setVisibleOrGone(mTouchView, mBtnUndo.isEnabled());
            }
        } else if (object instanceof BoolArgs) {
            BoolArgs args = (BoolArgs) object;
            if (args.flag) {
                androidx.core.app.c_2.i(appContext);
            }
        } else if (object instanceof ClipArgs) {
            ClipArgs args = (ClipArgs) object;
            // Only mode 5 affects this screen, where it toggles the main controls.
            if (args.getMode() == 5) {
                boolean enabled = args.isEnabled();
                setOperationEnabled(enabled);
            }
        }
    }

    @Override
    public void onProgressChanged2(XSeekBarWithTextView seekBar, int progress, boolean fromUser) {
        // Only user drags resize the brush; programmatic setValue calls do not, which is why the
        // mode switches call setBrushSize themselves.
        if (fromUser) {
            setBrushSize(progress);
        }
    }

    @Override
    public void onStartTracking(XSeekBarWithTextView seekBar) {
        // The preview appears only in toggle state 0, sized by the same 10 to 50dp formula from
        // the current value.
        if (seekBar.getToggleState() == 0) {
            if (mEraserPreView != null) {
                mEraserPreView.setVisibility(View.VISIBLE);
                float progress = (10 + 40 * (seekBar.getValue() / 100f));
                mEraserPreView.setPreviewSize(DimensionUtils.dpToPx(appContext, progress));
            }
        }
    }

    @Override
    public void onStopTracking(XSeekBarWithTextView seekBar) {
        // Hidden on release whatever the toggle state was.
        ViewUtils.setVisibleOrGone(mEraserPreView, false);
    }

    /**
     * The selected id gets color cr and the others k8. Each button's child 0 must be an ImageView
     * and child 1 a TextView, or the casts throw ClassCastException.
     */
    private void updateModeButtons(int selectedId) {
        int selectedColor = ContextCompat.getColor(appContext, R.color.cr);
        int unselectedColor = ContextCompat.getColor(appContext, R.color.k8);
        int color;
        int id;
        for (LinearLayout linearLayout : mModeButtons) {
            id = linearLayout.getId();
            color = (id == selectedId) ? selectedColor : unselectedColor;
            ((ImageView) linearLayout.getChildAt(0)).setColorFilter(color);
            ((TextView) linearLayout.getChildAt(1)).setTextColor(color);
        }
    }

}
