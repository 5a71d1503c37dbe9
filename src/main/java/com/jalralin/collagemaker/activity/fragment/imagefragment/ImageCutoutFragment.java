/*
 * Runs the cut-out editing screen for the selected collage image: it hands that image's bitmap and
 * matrix to a CutoutEditorView, then drives the editor from a seek bar, two mode buttons, a shape
 * list and undo, redo, brush, next and cancel buttons. Most controls are views owned by the
 * activity, so onViewCreated looks them up and wires listeners, and onDestroyView unwires them and
 * resets their state. State flows back in as bus events that enable undo/redo, mark the brush as
 * saved, restore the controls or close the screen. The Next path switches the editor mode on a
 * worker thread and then opens ImageCutoutBgFragment.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.c_2;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.file.ClickUtils;
import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.ItemClickHelper;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.adapter.ImageResourceAdapter;
import com.jalralin.collagemaker.activity.adapter.SpacingItemDecoration2;
import com.jalralin.collagemaker.activity.fragment.commonfragment.ConfirmDiscardFragment;
import com.jalralin.collagemaker.activity.widget.EraserPreView;
import com.jalralin.collagemaker.activity.widget.NewFeatureHintView;
import com.jalralin.collagemaker.activity.widget.XSeekBarWithTextView;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.storage.AppStorage;
import com.jalralin.collagemaker.args.BoolArgs;
import com.jalralin.collagemaker.args.ClipArgs;
import com.jalralin.collagemaker.args.DefaultArgs;
import com.jalralin.collagemaker.args.IntArgs;
import com.jalralin.collagemaker.presenter.ImageCutoutPresenter2;
import com.jalralin.collagemaker.mvp.view2.StickerView;
import com.jalralin.collagemaker.util.CutoutUtils;
import com.jalralin.collagemaker.util.ToastUtils;
import com.jalralin.collagemaker.util.ViewUtils;
import com.jalralin.collagemaker.photoproc.editorview.CutoutEditorView;
import com.jalralin.collagemaker.photoproc.graphicsitems.CutoutItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import photocollage.photoeditor.photocollageeditos.R;

/**
 * Acts as its own view, click listener, seek bar listener and CutoutItem listener and callback, so
 * every control routes into this one instance.
 */
public class ImageCutoutFragment extends BaseImageAttachFragment<StickerView, ImageCutoutPresenter2> implements StickerView, View.OnClickListener, XSeekBarWithTextView.SeekListener, XSeekBarWithTextView.ModeChangeListener, XSeekBarWithTextView.ToggleListener, CutoutItem.CutoutItemListener, CutoutItem.CutoutItemCallback {

    LinearLayout mBtnCutout;
    LinearLayout mBtnShape;

    private View nextButton;
    private AppCompatImageView cancelButton;
    private AppCompatImageView brushButton;
    private XSeekBarWithTextView seekBar;
    private AppCompatImageView secondaryButton;
    private AppCompatImageView tertiaryButton;
    private AppCompatImageView redoButton;
    private AppCompatImageView undoButton;
    private AppCompatImageView resetButton;
    private View seekBarContainer;
    private NewFeatureHintView featureHintView;
    private View animatedView;
    private EraserPreView eraserPreView;
    private View featherLayout;
    private ObjectAnimator animator;
    private View cutoutLayout;
    private View bottomPanel;
    RecyclerView mRecyclerView;

    private CutoutEditorView editorView;

    /**
     * Holds the view id of the selected mode button (R.id.eg or R.id.fv), not a 0/1 editor mode;
     * setupControls converts it.
     */
    private int currentMode;
    /**
     * Seek bar value for eraser size (toggle state 0); default 50 gives 40 dp through the 5 + 70 ×
     * p / 100 formula.
     */
    private int progressSize = 50;
    /**
     * Seek bar value for feather (toggle state 1); passed straight to the editor.
     */
    private int featherProgress = 18;
    /**
     * Toggle state captured when Next opens the background screen, so setupControls can show the
     * matching value on return.
     */
    private int savedProgress;

    private ArrayList<LinearLayout> modeButtons = new ArrayList<>();
    private ImageResourceAdapter adapter;

    private int selectedIndex;
    private boolean pendingHint;
    /**
     * Flipped by onToggle and reapplied to the editor in onActivityCreated.
     */
    private boolean isInverted;

    /**
     * Set once Next is tapped; while true, onDestroy skips restoring the collage image because the
     * background screen takes over.
     */
    private boolean addBg;
    private boolean fromNewFunctionGuide;
    private boolean isInteractive;
    /**
     * True after a successful brush save or a BoolArgs event; while true the brush button does
     * nothing.
     */
    private boolean brushSaved;
    private boolean showBackgroundView;
    private ItemClickHelper.ItemClickListener itemClickListener = new ItemClickHelper.ItemClickListener() {
        @Override
        public void onItemClick(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int position, View v) {
            // Ignores -1 (no adapter position) and taps made while controls are disabled during a
            // brush save or when isVip() is true.
            if (position != -1 && ImageCutoutFragment.this.isInteractive && !ImageCutoutFragment.this.isVip()) {
                if (adapter != null) {
                    adapter.setSelectedPosition(position);
                }
                setSelectedIndex(position);
            }
        }
    };

    /**
     * isInteractive is the shared gate: the shape list listener and the brush click both read it,
     * and startCutoutEdit clears it until onSaveFinished sets it again.
     */
    private void setControlsEnabled(boolean enabled) {
        isInteractive = enabled;
        mRecyclerView.setEnabled(isInteractive);
        seekBar.setControlsEnabled(isInteractive);
        nextButton.setEnabled(isInteractive);
        cancelButton.setEnabled(isInteractive);
    }

    /**
     * Resuming is skipped once the "New_Feature_3" preference is true; pausing has no such check.
     * After startCutoutEdit nulls featureHintView, both branches do nothing.
     */
    private void setFeatureHintVisible(boolean visible) {
        if (visible) {
            if (featureHintView != null && !AppPreferences.getPreferences(appContext).getBoolean("New_Feature_3", false)) {
                featureHintView.resume();
            }
            return;
        }
        if (featureHintView != null) {
            featureHintView.pause();
        }
    }

    /**
     * Restores this screen's controls on returning from the background screen. It clears addBg,
     * maps currentMode back to an editor mode (R.id.fv → 1, anything else → 0), and shows the seek
     * bar value that matches savedProgress: 0 gives progressSize, otherwise featherProgress.
     */
    private void setupControls() {
        addBg = false;
        setFeatureHintVisible(true);
        setCutoutMode(currentMode == R.id.fv ? 1 : 0);
        ((FrameLayout.LayoutParams) seekBarContainer.getLayoutParams()).bottomMargin = DimensionUtils.dpToPx(activity, 65.0f);
        seekBar.setLabelValues(R.string.q8, R.string.di);
        seekBar.setToggleImages(R.drawable.dg, R.drawable.cf);
        seekBar.setRange(1, 100);
        ViewUtils.setVisibleOrGone(cutoutLayout, currentMode == R.id.eg);
        ViewUtils.setVisibleOrGone(seekBarContainer, currentMode == R.id.eg);
        // The feather controls are shown only on API 23 and later; selectMode applies the same
        // rule.
        ViewUtils.setVisibleOrGone(featherLayout, Build.VERSION.SDK_INT >= 23);
        seekBar.setToggleState(savedProgress);
        seekBar.setIconVisible(!isInverted);
        seekBar.setValue(savedProgress == 0 ? progressSize : featherProgress);
        cancelButton.setImageResource(R.drawable.q1);
        resetButton.setImageResource(R.drawable.q0);
        ViewUtils.setVisibleOrGone(brushButton, true);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(this);
        }
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }
    }

    /**
     * Closes only the top-most layer per call, checked in this order: the confirm dialog, then the
     * gallery, then the background screen, which is cancelled and this screen's controls restored.
     * Returns true only when it has opened the discard confirmation instead.
     */
    private boolean showDiscardDialog() {
        AppCompatActivity appCompatActivity;
        if (isScreenShown(ConfirmDiscardFragment.class)) {
            closeScreen(ConfirmDiscardFragment.class);
            return false;
        } else if (isScreenShown(ImageGalleryFragment.class)) {
            closeScreen(ImageGalleryFragment.class);
            ViewUtils.setVisibleOrGone(seekBarContainer, true);
            return false;
        } else if (isScreenShown(ImageCutoutBgFragment.class)) {
            appCompatActivity = activity;
            // The shown screen is found again through the activity so its cancelCutout can run
            // before this screen's controls are rebuilt.
            c_2.findScreen(appCompatActivity, ImageCutoutBgFragment.class).cancelCutout();
            setupControls();
            return false;
        } else {
            appCompatActivity = activity;
            Bundle args = new Bundle();
            args.putBoolean("DISCARD_DIALOG_FROM_FRAGMENT", true);
            c_2.showScreen(appCompatActivity, ConfirmDiscardFragment.class, args, R.id.le, true, true);
            return true;
        }
    }

    /**
     * Tints each mode button's icon and label by whether its id equals mode. This relies on every
     * button having an ImageView at child 0 and a TextView at child 1.
     */
    private void selectMode(int mode) {
        currentMode = mode;
        int colorSelect = ContextCompat.getColor(appContext, R.color.cr);
        int colorPrimary = ContextCompat.getColor(appContext, R.color.cq);
        Iterator it = modeButtons.iterator();
        while (it.hasNext()) {
            LinearLayout button = (LinearLayout) it.next();
            boolean isSelected = false;
            ((ImageView) button.getChildAt(0)).setColorFilter(button.getId() == mode ? colorSelect : colorPrimary);
            TextView textViewName = (TextView) button.getChildAt(1);
            if (button.getId() == mode) {
                isSelected = true;
            }
            textViewName.setTextColor(isSelected ? colorSelect : colorPrimary);
        }
        // The cut-out mode shows the brush and seek bar controls and hides the shape list.
        // INVISIBLE keeps the list's space in the layout, so the panel does not jump.
        if (mode == R.id.eg) {
            setFeatureHintVisible(pendingHint);
            ViewUtils.setVisibleOrGone(cutoutLayout, true);
            ViewUtils.setVisibilityIfChanged(mRecyclerView, View.INVISIBLE);
            ViewUtils.setVisibleOrGone(seekBarContainer, true);
            ViewUtils.setVisibleOrGone(featherLayout, Build.VERSION.SDK_INT >= 23);
        } else {
            setFeatureHintVisible(true);
            ViewUtils.setVisibleOrGone(cutoutLayout, false);
            ViewUtils.setVisibilityIfChanged(mRecyclerView, View.VISIBLE);
            ViewUtils.setVisibleOrGone(seekBarContainer, false);
            ViewUtils.setVisibleOrGone(featherLayout, false);
        }
        seekBar.setRightLabelVisible(false);
    }


    @Override
    public String getSavePath() {
        // The brush button saves the cut-out among the user's cut-out stickers.
        return AppStorage.getCutoutDir(appContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs cleanup only when the user left without going on to the background screen: it
        // clears caches, hides the retry view if the background view was showing, and re-centres
        // the selected collage image.
        if (isItemEditReady() && !addBg) {
            showEmptyView();
            clearCache();
            if (showBackgroundView) {
                hideRetry();
            }
            GridImageItem item = ItemUtils.getSelectedCollageImage();
            if (item != null) {
                item.restoreCenter();
            }
            AppPreferences.setTargetZoomScale(appContext, 0.1f);
            showProgress(1);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // nextButton is looked up only when onViewCreated gets past its early return, so this
        // check stands for all the activity views it sets up.
        if (nextButton != null) {
            setControlsEnabled(true);
            redoButton.setEnabled(false);
            undoButton.setEnabled(false);
            seekBar.reset();
            seekBar.setToggleState(0);
            seekBar.setRange(0, 100);
            // These activity-owned views outlive the fragment, so listeners are removed and range
            // and toggle are put back to 0..100 and state 0 for the next user of the seek bar.
            seekBar.removeSeekListener((XSeekBarWithTextView.SeekListener) this);
            seekBar.removeModeListener((XSeekBarWithTextView.ModeChangeListener) this);
            seekBar.removeToggleListener((XSeekBarWithTextView.ToggleListener) this);
            editorView.release();
            ViewUtils.setVisibleOrGone(editorView, false);
            resetButton.setImageResource(R.drawable.rx);
        }
        // A running animation is cancelled only while its view is shown.
        if (ViewUtils.isViewShown(animatedView) && animator != null && animator.isRunning()) {
            animator.cancel();
        }
        setFeatureHintVisible(false);
        if (brushButton != null) {
            brushButton.setOnClickListener(null);
        }
        if (nextButton != null) {
            nextButton.setOnClickListener(null);
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(null);
        }
        if (redoButton != null) {
            redoButton.setOnClickListener(null);
        }
        if (undoButton != null) {
            undoButton.setOnClickListener(null);
        }
        if (secondaryButton != null) {
            secondaryButton.setOnClickListener(null);
        }
        if (tertiaryButton != null) {
            tertiaryButton.setOnClickListener(null);
        }
        if (animatedView != null) {
            animatedView.setOnClickListener(null);
        }
        ViewUtils.setVisibleOrGone(featherLayout, false);
        ViewUtils.setVisibleOrGone(bottomPanel, false);
        ViewUtils.setVisibleOrGone(cutoutLayout, false);
        ViewUtils.setVisibleOrGone(brushButton, false);
        ViewUtils.setVisibleOrGone(seekBarContainer, false);
        clearCache();
    }


    @Override
    public void onToggle() {
        // Switching inversion puts the seek bar back on the eraser-size value.
        this.isInverted = !this.isInverted;
        setEditorInverted(this.isInverted);
        this.seekBar.setValue(this.progressSize);
    }


    /**
     * Divides the usable width by the height left after two margins of R.dimen.h0. For example, a
     * 1080 × 1600 rect with h0 = 40 px gives 1080 / 1520 ≈ 0.71; an empty rect gives 1.
     */
    @Override
    public float computeDisplayScale() {
        if (this.maxDisplaySize.isEmpty()) {
            return 1.0f;
        }
        return ((float) this.maxDisplaySize.width()) / (((float) this.maxDisplaySize.height()) - (((float) this.appContext.getResources().getDimensionPixelSize(R.dimen.h0)) * 2.0f));
    }

    public void setEditorInverted(boolean isInverted) {
        if (this.editorView != null) {
            this.editorView.setInverted(isInverted);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    public void undoCutout() {
        if (this.editorView != null) {
            this.editorView.undo();
        }
    }

    public void redoCutout() {
        if (this.editorView != null) {
            this.editorView.redo();
        }
    }


    /**
     * Reserves 145 dp for the bottom panels plus the status bar. On a 1920 px tall screen at
     * density 3 with a 72 px status bar, that leaves 1920 − 435 − 72 = 1413 px.
     */
    @Override
    protected Rect createMaxDisplayRect(int displayWidth, int displayHeight) {
        return new Rect(0, 0, displayWidth, (displayHeight - DimensionUtils.dpToPx(this.appContext, 145.0f)) - ViewUtils.getStatusBarHeight(this.appContext));
    }

    @Override
    protected ImageCutoutPresenter2 createPresenter() {
        return new ImageCutoutPresenter2();
    }

    @Override
    protected String getLogTag() {
        return "ImageCutoutFragment";
    }

    @Override
    protected boolean shouldShowHighlight() {
        return false;
    }

    @Override
    public void onViewStateRestored(Bundle data) {
        super.onViewStateRestored(data);
        // Reads the same keys that onSaveInstanceState writes, with the same defaults of 50 and
        // 18, and pushes the size value to the seek bar if it already exists.
        if (data != null) {
            this.addBg = data.getBoolean("mAddBg");
            this.progressSize = data.getInt("mProgressSize", 50);
            this.featherProgress = data.getInt("mProgressFeather", 18);
            this.fromNewFunctionGuide = data.getBoolean("mFromNewFunctionGuide");
            this.showBackgroundView = data.getBoolean("mIsShowBackgroundView");
            if (this.seekBar != null) {
                this.seekBar.setValue(this.progressSize);
            }
        }
    }

    public void onBackRequested() {
        showDiscardDialog();
    }

    @Override
    public String getFilePrefix() {
        return "PhotoCollage_";
    }

    @Override
    protected boolean isToolbarVisibleOnStart() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.c2;
    }

    /**
     * Returns false without side effects when the image or editor is not ready. Otherwise it
     * dismisses the hint for good, disables the controls and saves the collage state before
     * CutoutItem starts. The controls stay disabled until onSaveFinished runs.
     */
    public boolean startCutoutEdit() {
        if (!isItemEditReady() || editorView == null) {
            return false;
        }
        if (featureHintView != null) {
            featureHintView.dismiss();
            featureHintView = null;
        }
        setLoadingVisible(false);
        setControlsEnabled(false);
        ItemUtils.clearItemsCache();
        ItemUtils.getSelectedCollage().saveState();
        setRestoreEnabled(false);
        CutoutItem cutoutItem = CutoutItem.getInstance(appContext);
        cutoutItem.setSourcePath(CutoutUtils.getCutoutSourcePath(appContext));
        cutoutItem.setEditorView(editorView);
        cutoutItem.setCropTransparent(false);
        cutoutItem.setKeepBackground(false);
        // The cutout is saved in mode 1 without keeping the background and without cropping away
        // transparent areas. The result is reported back through onSaveFinished.
        cutoutItem.setSaveMode(1);
        cutoutItem.start(this, this);
        return true;
    }


    /**
     * Mode 0 shows the saved eraser size; any other mode shows the saved feather value.
     */
    @Override
    public void onModeChanged(int mode) {
        this.seekBar.setValue(mode == 0 ? this.progressSize : this.featherProgress);
    }

    public void setFeather(int feather) {
        if (this.editorView != null) {
            this.editorView.setFeather(feather);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks go through only when ClickUtils.isClickAllowed passes for this key, isVip() is
        // false and the fragment is attached.
        if (ClickUtils.isClickAllowed("sclick:button-click") && !isVip() && isAdded()) {
            switch (v.getId()) {
                case R.id.eg:
                    Logger.log("ImageCutoutFragment", "点击Cutout编辑页底部菜单: Cutout");
                    setCutoutMode(0);
                    selectMode(R.id.eg);
                    return;
                case R.id.eh:
                    Logger.log("ImageCutoutFragment", "点击Cutout编辑页 Next按钮");
                    // Setting addBg before anything else keeps onDestroy from restoring the image
                    // when this screen is later closed in favour of the background screen.
                    this.addBg = true;
                    setFeatureHintVisible(false);
                    ViewUtils.setVisibleOrGone(this.brushButton, false);
                    ViewUtils.setVisibleOrGone(this.cutoutLayout, false);
                    ViewUtils.setVisibleOrGone(this.featherLayout, false);
                    showError();
                    this.seekBar.setRightLabelVisible(false);
                    this.seekBar.setToggleState(0);
                    // Switch the editor to mode 2 in the background, then open the background screen on the main thread
                    Callable callable = () -> setCutoutMode(2);
                    io.reactivex.internal.functions.ObjectHelper.requireNonNull(callable, "supplier is null");
                    io.reactivex.plugins.RxJavaPlugins.onAssembly(new io.reactivex.internal.operators.observable.ObservableFromCallable(callable)).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe((io.reactivex.functions.Consumer<Boolean>) result -> {
                        showPurchaseSuccess();
                        // Records whether the seek bar was on size or feather, so setupControls
                        // can bring the same side back when the user returns.
                        savedProgress = seekBar.getToggleState();
                        Bundle args = new Bundle();
                        args.putBoolean("IsShowBackgroundView", showBackgroundView);
                        openScreenForResult(ImageCutoutBgFragment.class, args, R.id.de, true, true);
                    });
                    return;
                case R.id.ei:
                    Logger.log("ImageCutoutFragment", "点击Cutout编辑页 Cancel按钮");
                    showDiscardDialog();
                    return;
                case R.id.fs:
                    // Ignored once the brush result is saved or while a save is still running.
                    if (!this.brushSaved && this.isInteractive) {
                        startCutoutEdit();
                        return;
                    }
                    return;
                case R.id.fv:
                    Logger.log("ImageCutoutFragment", "点击Cutout编辑页底部菜单: Shape");
                    setCutoutMode(1);
                    selectMode(R.id.fv);
                    return;
                case R.id.ga:
                    undoCutout();
                    return;
                case R.id.gb:
                    redoCutout();
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object event) {
        // The IntArgs mode works as two bits: bit 0 enables redo and bit 1 enables undo. For
        // example, 2 enables undo only and 3 enables both.
        if (event instanceof IntArgs) {
            int status = ((IntArgs) event).getMode();
            switch (status) {
                case 0:
                    this.redoButton.setEnabled(false);
                    this.undoButton.setEnabled(false);
                    return;
                case 1:
                    this.redoButton.setEnabled(true);
                    this.undoButton.setEnabled(false);
                    return;
                case 2:
                    this.redoButton.setEnabled(false);
                    this.undoButton.setEnabled(true);
                    return;
                case 3:
                    this.redoButton.setEnabled(true);
                    this.undoButton.setEnabled(true);
                    return;
                default:
                    return;
            }
        } else if (event instanceof BoolArgs) {
            this.brushSaved = ((BoolArgs) event).flag;
            this.brushButton.setImageResource(this.brushSaved ? R.drawable.ha : R.drawable.h_);
        } else if (event instanceof ClipArgs) {
            ClipArgs args = (ClipArgs) event;
            if (args.isModeFour()) {
                setupControls();
            } else if (args.isEnabled()) {
                this.pendingHint = true;
                setFeatureHintVisible(true);
            }
        } else if (event instanceof DefaultArgs) {
            ItemUtils.clearItemsCache();
            closeScreen(ImageCutoutFragment.class);
        }
    }

    /**
     * A repeated index does nothing; selectedIndex starts at 0, so position 0 is treated as
     * already applied.
     */
    public void setSelectedIndex(int index) {
        if (this.editorView != null && this.selectedIndex != index) {
            this.editorView.setShape(index);
            this.selectedIndex = index;
        }
    }

    /**
     * Returns false when there is no editor; otherwise returns the editor's own result. The Next
     * path uses this as the Boolean delivered to its subscriber.
     */
    public boolean setCutoutMode(int mode) {
        return this.editorView != null && this.editorView.setMode(mode);
    }


    @Override
    public void onLoadingChanged(boolean result) {
        if (result) {
            showError();
            setLoadingVisible(false);
        }
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Without an editable image the screen removes itself before any view is looked up;
        // onDestroyView's null checks cover this case.
        if (!isItemEditReady()) {
            if (this.activity != null) {
                c_2.removeScreen(this.activity, ImageCutoutFragment.class);
            }
            return;
        }
        // Only these three values come back here. The guide and background-view flags are restored
        // in onViewStateRestored.
        if (savedInstanceState != null) {
            this.addBg = savedInstanceState.getBoolean("mAddBg");
            this.progressSize = savedInstanceState.getInt("mProgressSize", 50);
            this.featherProgress = savedInstanceState.getInt("mProgressFeather", 18);
        }
        // Any non-null STORE_AUTOSHOW_NAME argument marks the screen as opened from the
        // new-function guide.
        if (!(getArguments() == null || getArguments().getString("STORE_AUTOSHOW_NAME") == null)) {
            this.fromNewFunctionGuide = true;
        }
        this.showBackgroundView = isBackgroundViewVisible();
        this.adapter = new ImageResourceAdapter(this.appContext);
        this.mRecyclerView.setAdapter(this.adapter);
        this.mRecyclerView.addItemDecoration(new SpacingItemDecoration2(DimensionUtils.dpToPx(this.appContext, 5.0f), true));
        // Orientation 0 is horizontal, not reversed.
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
        ItemClickHelper.from(this.mRecyclerView).setOnItemClickListener(this.itemClickListener);
        this.bottomPanel = this.activity.findViewById(R.id.i0);
        this.cancelButton = (AppCompatImageView) this.activity.findViewById(R.id.ei);
        this.nextButton = this.activity.findViewById(R.id.eh);
        this.resetButton = (AppCompatImageView) this.activity.findViewById(R.id.oo);
        this.brushButton = (AppCompatImageView) this.activity.findViewById(R.id.fs);
        this.cutoutLayout = this.activity.findViewById(R.id.pu);
        this.redoButton = (AppCompatImageView) this.activity.findViewById(R.id.gb);
        this.undoButton = (AppCompatImageView) this.activity.findViewById(R.id.ga);
        this.editorView = (CutoutEditorView) this.activity.findViewById(R.id.i1);
        this.eraserPreView = (EraserPreView) this.activity.findViewById(R.id.yx);
        this.brushButton.setImageResource(R.drawable.h_);
        this.resetButton.setImageResource(R.drawable.q0);
        ViewUtils.setVisibleOrGone(this.bottomPanel, true);
        ViewUtils.setVisibleOrGone(this.brushButton, true);
        if (this.brushButton != null) {
            this.brushButton.setOnClickListener(this);
        }
        if (this.cancelButton != null) {
            this.cancelButton.setOnClickListener(this);
        }
        if (this.nextButton != null) {
            this.nextButton.setOnClickListener(this);
        }
        if (this.redoButton != null) {
            this.redoButton.setOnClickListener(this);
        }
        ViewUtils.setVisibleOrGone(this.cutoutLayout, true);
        if (this.undoButton != null) {
            this.undoButton.setOnClickListener(this);
        }
        // The mode buttons must be in this list before selectMode runs below, or nothing gets
        // tinted.
        this.modeButtons.addAll(Arrays.asList(new LinearLayout[]{mBtnCutout, mBtnShape}));

        this.eraserPreView = (EraserPreView) this.activity.findViewById(R.id.yx);
        this.seekBarContainer = this.activity.findViewById(R.id.pt);
        this.seekBar = (XSeekBarWithTextView) this.activity.findViewById(R.id.j1);
        ViewUtils.setVisibleOrGone(this.seekBarContainer, true);
        ((FrameLayout.LayoutParams) this.seekBarContainer.getLayoutParams()).bottomMargin = DimensionUtils.dpToPx(this.activity, 65.0f);
        this.seekBar.setLabelValues(R.string.q8, R.string.di);
        this.seekBar.setToggleImages(R.drawable.dg, R.drawable.cf);
        this.seekBar.setRange(1, 100);
        this.seekBar.setValue(this.progressSize);
        this.seekBar.addSeekListener((XSeekBarWithTextView.SeekListener) this);
        this.seekBar.addModeListener((XSeekBarWithTextView.ModeChangeListener) this);
        this.seekBar.addToggleListener((XSeekBarWithTextView.ToggleListener) this);
        // The screen always opens in cut-out mode, which also decides whether the hint, seek bar
        // and feather controls are visible.
        selectMode(R.id.eg);

        // The hint is built only while the "New_Feature_3" preference is unset, with 40 dp
        // margins; its arrow margin is set after layout through post.
        if (!AppPreferences.getPreferences(this.appContext).getBoolean("New_Feature_3", false)) {
            this.featureHintView = (NewFeatureHintView) this.activity.findViewById(R.id.a46);
            ((FrameLayout.LayoutParams) this.featureHintView.getLayoutParams()).gravity = 0;
            int margin = DimensionUtils.dpToPx(this.appContext, 40.0f);
            this.featureHintView.show(R.layout.ax, "New_Feature_3", getResources().getString(R.string.k6), 8388613, margin, margin, false);
            this.brushButton.post(() -> {
                int[] location = new int[2];
                this.brushButton.getLocationOnScreen(location);
                this.featureHintView.setArrowMargin(DimensionUtils.dpToPx(this.appContext, 41.0f));
            });
        }
        // Undo and redo start disabled until an IntArgs event reports history.
        setControlsEnabled(true);
        this.redoButton.setEnabled(false);
        this.undoButton.setEnabled(false);
    }


    public void setEraserSize(float size) {
        if (this.editorView != null) {
            this.editorView.setEraserSize(size);
        }
    }


    @Override
    public void onStartTracking(XSeekBarWithTextView seekBar) {
        if (!isScreenShown(ImageCutoutBgFragment.class)) {
            // The size preview appears only in eraser-size mode and only while the background
            // screen is not shown. At value 50 it is drawn at 5 + 70 × 0.5 = 40 dp.
            if (seekBar.getToggleState() == 0 && this.eraserPreView != null) {
                this.eraserPreView.setVisibility(View.VISIBLE);
                this.eraserPreView.setPreviewSize(DimensionUtils.dpToPx(this.appContext, (((float) seekBar.getValue()) / 100.0f) * 70.0f + 5.0f));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle data) {
        super.onSaveInstanceState(data);
        // Keys and defaults must match the reads in onViewCreated and onViewStateRestored.
        if (data != null) {
            data.putBoolean("mAddBg", this.addBg);
            data.putInt("mProgressSize", this.progressSize);
            data.putInt("mProgressFeather", this.featherProgress);
            data.putBoolean("mFromNewFunctionGuide", this.fromNewFunctionGuide);
            data.putBoolean("mIsShowBackgroundView", this.showBackgroundView);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isItemEditReady()) {
            Bitmap orgBmp;
            Matrix imageMatrix;
            // If the background screen is already attached, both screens are closed instead of
            // loading the editor again.
            if (c_2.isScreenAdded(this.activity, ImageCutoutBgFragment.class)) {
                closeScreen(ImageCutoutBgFragment.class);
                closeScreen(ImageCutoutFragment.class);
                return;
            }
            GridImageItem item = ItemUtils.getSelectedCollageImage();
            if (item != null) {
                orgBmp = item.getOrgBitmap();
                imageMatrix = item.getMatrix();
                if (AppConfig.isEditMode()) {
                    item.setPositionMode(1);
                }
                // The collage image is hidden with alpha 0 and deselected so that only the
                // editor's copy of it is visible while editing.
                item.setAlpha(0.0f);
                item.setSelected(false);
                item.setFocused(false);
                item.resetState();
                item.updateMatrixPoints();
            } else {
                orgBmp = null;
                imageMatrix = null;
            }
            // Closes the screen when the display size, bitmap or matrix is missing, since the
            // editor needs all three.
            if (this.displaySize == null || orgBmp == null || imageMatrix == null) {
                Logger.log("ImageCutoutFragment", "onActivityCreated, orgBmp = " + orgBmp + ", imageMatrix = " + imageMatrix);
                closeScreen(ImageCutoutFragment.class);
                return;
            }
            ViewUtils.setVisibleOrGone(this.editorView, true);
            // The editor's size, bitmap, inversion and matrix are all set before the starting mode
            // 0 is applied.
            this.editorView.setViewWidth(this.displaySize.width());
            this.editorView.setViewHeight(this.displaySize.height());
            this.editorView.setBitmap(orgBmp);
            this.editorView.setInverted(this.isInverted);
            this.editorView.setImageMatrix(imageMatrix);
            setCutoutMode(0);
            setTitleVisible(false);
            showRestoreDialog();
            hideKeyboard();
            hideEmptyView();
        }
    }

    @Override
    public void onProgressChanged2(XSeekBarWithTextView seekBar, int progress, boolean fromUser) {
        if (!isScreenShown(ImageCutoutBgFragment.class)) {
            // Only user drags are stored. Toggle state 0 maps progress to 5 + 70 × p / 100 dp (1 →
            // 5.7 dp, 100 → 75 dp); at density 2, p = 50 gives 80 px. State 1 stores the raw value
            // as feather.
            if (fromUser) {
                if (seekBar.getToggleState() == 0) {
                    float fp = DimensionUtils.dpToPx(this.appContext, (((float) progress) / 100.0f) * 70.0f + 5.0f);
                    this.progressSize = progress;
                    // The eraser size reaches the editor only when the preview view exists.
                    if (this.eraserPreView != null) {
                        setEraserSize(fp);
                        this.eraserPreView.setPreviewSize(fp);
                    }
                } else if (seekBar.getToggleState() == 1) {
                    this.featherProgress = progress;
                    setFeather(progress);
                }
            }
        }
    }

    @Override
    public void onStopTracking(XSeekBarWithTextView seekBar) {
        ViewUtils.setVisibleOrGone(this.eraserPreView, false);
    }

    @Override
    public void onSaveFinished(int resultCode, String resultMessage) {
        // Ignored if the fragment was detached while saving. Either way the controls are enabled
        // again; only result code 0 marks the brush as saved and swaps its icon.
        if (isAdded()) {
            Logger.log("ImageCutoutFragment", "onFinishSavedBrush result = " + resultCode);
            showPurchaseSuccess();
            setLoadingVisible(true);
            setControlsEnabled(true);
            if (resultCode == 0) {
                this.brushSaved = true;
                String message = getString(R.string.nq);
                // The success toast sits 25 dp below the middle of the screen: on a 1920 px tall
                // screen at density 3 that is 960 + 75 = 1035 px.
                int halfHeight = ViewUtils.getScreenRect(this.appContext, true).height() / 2;
                ToastUtils.showToastAt(message, 0, DimensionUtils.dpToPx(this.appContext, 25.0f) + halfHeight);
                this.brushButton.setImageResource(R.drawable.ha);
                return;
            }
            ToastUtils.showToast(ToastUtils.getString(R.string.nm), 1);
        }
    }
}
