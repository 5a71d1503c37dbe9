/*
 * Runs the cutout-sticker editing screen. It binds views owned by the host activity (the
 * CutoutEditorView, apply/cancel, undo/redo, a shared seek bar, two tabs and a shape list) to this
 * fragment. In onActivityCreated it loads the image named by EXTRA_KEY_FILE_PATH on an io thread.
 * applyCutout hands the editor to the CutoutItem singleton, which saves and reports back through
 * onSaveFinished. On success the saved file either replaces the image of the selected
 * CustomStickerItem, when the fragment came from photo-on-photo, or becomes a new EmojiItem
 * sticker, and then the fragment closes itself. Brush size and feather share one seek bar, chosen
 * by its toggle state, and both values survive through the saved-instance bundle.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.c_2;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.file.ClickUtils;
import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.baseutils.file.ItemClickHelper;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.adapter.ImageResourceAdapter;
import com.jalralin.collagemaker.activity.adapter.SpacingItemDecoration2;
import com.jalralin.collagemaker.activity.fragment.commonfragment.ConfirmDiscardFragment;
import com.jalralin.collagemaker.activity.widget.EraserPreView;
import com.jalralin.collagemaker.activity.widget.XSeekBarWithTextView;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.storage.AppStorage;
import com.jalralin.collagemaker.args.DefaultArgs;
import com.jalralin.collagemaker.args.IntArgs;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.mvp.view2.FilterView;
import com.jalralin.collagemaker.photoproc.editorview.CutoutEditorView;
import com.jalralin.collagemaker.photoproc.graphicsitems.CustomStickerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.CutoutItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.presenter.ImageCutoutPresenter;
import com.jalralin.collagemaker.util.CutoutUtils;
import com.jalralin.collagemaker.util.ToastUtils;
import com.jalralin.collagemaker.util.ViewUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import photocollage.photoeditor.photocollageeditos.R;

/**
 * Acts as its own listener for clicks, seek-bar progress, mode and toggle changes, and CutoutItem
 * save callbacks. Every one of these registrations is undone in onDestroyView.
 */
public class StickerCutoutFragment extends BaseImageAttachFragment<FilterView, ImageCutoutPresenter> implements
        FilterView, View.OnClickListener, XSeekBarWithTextView.SeekListener, XSeekBarWithTextView.ModeChangeListener,
        XSeekBarWithTextView.ToggleListener, CutoutItem.CutoutItemListener, CutoutItem.CutoutItemCallback {
    /**
     * Tab containers; updateTabs expects child 0 to be an ImageView and child 1 a TextView.
     */
    LinearLayout mBtnCutout;
    LinearLayout mBtnShape;
    RecyclerView mRecyclerView;

    /**
     * Read from the arguments in onActivityCreated. It decides whether the selected shape item's
     * crop filter is applied on load, which save path is used, and whether the result replaces
     * that item or is added as a new sticker.
     */
    private boolean fromPhotoOnPhoto;
    /**
     * Brush size and feather defaults, 50 and 18. Restoring from the bundle uses the same numbers
     * as fallbacks.
     */
    private int mProgressSize = 50;
    private int mProgressFeather = 18;

    private AppCompatImageView undoButton;
    private AppCompatImageView redoButton;
    private View applyButton;
    private View cutoutPanel;
    private AppCompatImageView cancelButton;
    private View cutoutLayout;
    private CutoutEditorView cutoutEditorView;
    /**
     * Flipped on each toggle and passed to the editor both on load and on every toggle.
     */
    private boolean inverted;
    private ArrayList<LinearLayout> tabLayouts = new ArrayList<>();
    /**
     * Starts at 0, so selecting position 0 before any other shape sends nothing to the editor.
     */
    private int shapeIndex;
    private View bottomPanel;
    private XSeekBarWithTextView seekBar;
    private EraserPreView eraserPreview;
    private View overlayView;
    private AppCompatImageView leftButton;
    private AppCompatImageView rightButton;
    /**
     * While false, shape-list clicks are ignored and the list, seek bar, apply and cancel controls
     * are disabled.
     */
    private boolean controlsEnabled;
    /**
     * Set only when a selected shape item exists at load time, and used only on the photo-on-photo
     * path.
     */
    private ISCropFilter cropFilter = null;
    private ImageResourceAdapter adapter;

    @Override
    public String getFilePrefix() {
        return "PhotoCollage_";
    }

    @Override
    public String getSavePath() {
        return AppStorage.getCutoutDir(appContext);
    }

    private final ItemClickHelper.ItemClickListener mItemClickListener = new ItemClickHelper.ItemClickListener() {
        @Override
        public void onItemClick(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int position, View v) {

            // Position -1 means the click has no adapter position; it is dropped along with clicks
            // made while controls are disabled.
            if (position == -1 || !controlsEnabled || isVip()) {
                return;
            }

            if (adapter != null) {
                adapter.setSelectedPosition(position);
            }
            setShapeIndex(position);

        }
    };


    /**
     * Disabled during loading and saving, and re-enabled when a save finishes, whatever the
     * result.
     */
    private void setListEnabled(boolean enabled) {
        controlsEnabled = enabled;
        mRecyclerView.setEnabled(controlsEnabled);
        seekBar.setControlsEnabled(controlsEnabled);
        applyButton.setEnabled(controlsEnabled);
        cancelButton.setEnabled(controlsEnabled);
    }

    @Override
    protected boolean isToolbarVisibleOnStart() {
        return false;
    }

    @Override
    protected boolean shouldShowHighlight() {
        return false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleanup is skipped entirely when item editing is not ready.
        if (!isItemEditReady()) {
            return;
        }
        showEmptyView();
        clearCache();
        // hideRetry runs unless the collage is both flipped and in mode 7, and only outside edit
        // mode.
        if (!ItemUtils.isCollageFlipped() || !ItemUtils.isCollageMode7()) {
            if (!AppConfig.isEditMode()) {
                hideRetry();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // applyButton is non-null only after onViewCreated looked up the activity views, so it
        // marks that the shared seek bar and editor need resetting. They belong to the activity
        // and outlive this fragment's view.
        if (applyButton != null) {
            setListEnabled(true);
            redoButton.setEnabled(false);
            undoButton.setEnabled(false);
            seekBar.reset();
            seekBar.setToggleState(0);
            // Restores the 0 to 100 range; this fragment narrows it to 1 to 100 while shown.
            seekBar.setRange(0, 100);
            // Listeners are removed so the shared seek bar stops calling into a fragment whose
            // view is gone.
            seekBar.removeSeekListener(this);
            seekBar.removeModeListener(this);
            seekBar.removeToggleListener(this);
            cutoutEditorView.release();
            ViewUtils.setVisibleOrGone(cutoutEditorView, false);
        }
        clearCache();
        if (applyButton != null) {
            applyButton.setOnClickListener(null);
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
        if (undoButton != null) {
            undoButton.setOnClickListener(null);
        }
        if (leftButton != null) {
            leftButton.setOnClickListener(null);
        }
        if (rightButton != null) {
            rightButton.setOnClickListener(null);
        }
        ViewUtils.setVisibleOrGone(overlayView, false);
        ViewUtils.setVisibleOrGone(cutoutLayout, false);
        ViewUtils.setVisibleOrGone(cutoutPanel, false);
        ViewUtils.setVisibleOrGone(bottomPanel, false);
        // With a shape item still selected, the edit activity is put back into its locked and
        // flipped state.
        if (ItemUtils.getSelectedShapeItem() != null
                && activity instanceof ImageEditActivity) {
            ImageEditActivity pActivity = (ImageEditActivity) activity;
            pActivity.setLocked(true);
            pActivity.setFlipped(true);
        }
    }

    @Override
    protected String getLogTag() {
        return "StickerCutoutFragment";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.c2;
    }

    public void onCancel() {
        handleBack();
    }

    @Override
    public void onToggle() {
        // Each toggle inverts the editor's selection. The bar then shows the stored brush size,
        // e.g. 50, not the feather value.
        inverted = !inverted;
        setInverted(inverted);
        seekBar.setValue(mProgressSize);
    }

    @Override
    public float computeDisplayScale() {
        // Returns width over height, e.g. 1080 by 1500 gives 0.72. An empty rect yields 1, which
        // also avoids dividing by zero.
        if (maxDisplaySize.isEmpty()) {
            return 1;
        }
        return maxDisplaySize.width() / (float) maxDisplaySize.height() ;
    }

    public void setInverted(boolean inverted) {
        if (cutoutEditorView != null) {
            cutoutEditorView.setInverted(inverted);
        }
    }

    public void undo() {
        if (cutoutEditorView != null) {
            cutoutEditorView.undo();
        }
    }

    public void redo() {
        if (cutoutEditorView != null) {
            cutoutEditorView.redo();
        }
    }

    @Override
    protected Rect createMaxDisplayRect(int displayWidth, int displayHeight) {
        // Reserves room below the editor: height minus 145dp minus the rq dimension. At density 3
        // the 145dp alone takes 435px.
        return new Rect(
                0, 0, displayWidth,
                displayHeight - DimensionUtils.dpToPx(appContext, 145.0f)
                        - (int) (appContext.getResources().getDimension(R.dimen.rq)));
    }

    @Override
    protected ImageCutoutPresenter createPresenter() {
        return new ImageCutoutPresenter();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // A null bundle means a fresh start, so the field defaults stay and the seek bar keeps the
        // value set in onViewCreated.
        if (savedInstanceState != null) {
            mProgressSize = savedInstanceState.getInt("mProgressSize", 50);
            mProgressFeather = savedInstanceState.getInt("mProgressFeather", 18);
            seekBar.setValue(mProgressSize);
        }
    }

    public void setShapeIndex(int shapeIndex) {
        // Repeated selection of the current shape is not forwarded to the editor.
        if (cutoutEditorView != null && this.shapeIndex != shapeIndex) {
            cutoutEditorView.setShape(shapeIndex);
            this.shapeIndex = shapeIndex;
        }
    }

    /**
     * Returns false when the back press only closed an open child screen, and true when it opened
     * the discard confirmation. The discard screen is checked first, so a second back press
     * dismisses it rather than stacking another.
     */
    private boolean handleBack() {
        if (isScreenShown(ConfirmDiscardFragment.class)) {
            closeScreen(ConfirmDiscardFragment.class);
            return false;
        } else if (isScreenShown(ImageGalleryFragment.class)) {
            closeScreen(ImageGalleryFragment.class);
            // The gallery covers the bottom panel, so the panel is shown again when the gallery
            // closes.
            ViewUtils.setVisibleOrGone(bottomPanel, true);
            return false;
        }

        Bundle bundle = new Bundle();
        // Flags the confirmation screen as opened from a fragment.
        bundle.putBoolean("DISCARD_DIALOG_FROM_FRAGMENT", true);
        c_2.showScreen(activity, ConfirmDiscardFragment.class, bundle,
                R.id.le,
                true, true);
        return true;
    }

    /**
     * Returns the editor's own result, or false without an editor. onClick maps the eg tab to mode
     * 0 and the fv tab to mode 1.
     */
    public boolean setEditorMode(int mode) {
        if (cutoutEditorView != null) {
            return cutoutEditorView.setMode(mode);
        }
        return false;
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        // Only the start of loading is handled here: controls and undo/redo are disabled. Nothing
        // changes when loading ends.
        if (loading) {
            setListEnabled(false);
            redoButton.setEnabled(false);
            undoButton.setEnabled(false);
            showError();
            setLoadingVisible(false);
        }
    }

    public void setFeather(int size) {
        if (cutoutEditorView != null) {
            cutoutEditorView.setFeather(size);
        }
    }

    @Override
    public void onModeChanged(int mode) {
        // Mode 0 shows the brush size on the shared bar; any other mode shows feather.
        seekBar.setValue(mode == 0 ? mProgressSize : mProgressFeather);
    }

    private void updateTabs(int clickResId) {
        // The clicked tab gets the cr colour on both icon and label, and every other tab gets cq.
        final int colorAccent = ContextCompat.getColor(appContext, R.color.cr);
        final int gray = ContextCompat.getColor(appContext, R.color.cq);
        for (LinearLayout ll : tabLayouts) {
            ((ImageView) ll.getChildAt(0)).setColorFilter(ll.getId() == clickResId ? colorAccent : gray);
            ((TextView) ll.getChildAt(1)).setTextColor(ll.getId() == clickResId ? colorAccent : gray);
        }
        // The eg tab shows the brush panel and seek bar. Any other id shows the shape list
        // instead.
        if (clickResId == R.id.eg) {
            ViewUtils.setVisibleOrGone(cutoutPanel, true);
            // INVISIBLE keeps the list's layout space, so the panels above do not shift when tabs
            // switch.
            ViewUtils.setVisibilityIfChanged(mRecyclerView, View.INVISIBLE);
            ViewUtils.setVisibleOrGone(bottomPanel, true);
        } else {
            ViewUtils.setVisibleOrGone(cutoutPanel, false);
            ViewUtils.setVisibilityIfChanged(mRecyclerView, View.VISIBLE);
            ViewUtils.setVisibleOrGone(bottomPanel, false);
        }
        seekBar.setRightLabelVisible(false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restoring here as well as in onViewStateRestored lets setValue below start from the
        // saved size.
        if (savedInstanceState != null) {
            mProgressSize = savedInstanceState.getInt("mProgressSize", 50);
            mProgressFeather = savedInstanceState.getInt("mProgressFeather", 18);
        }
        adapter = new ImageResourceAdapter(appContext);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new SpacingItemDecoration2(DimensionUtils.dpToPx(appContext, 5), true));
        // Orientation 0 is horizontal, not reversed.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
        ItemClickHelper.from(mRecyclerView).setOnItemClickListener(mItemClickListener);

        // These views live in the activity layout, not in this fragment's inflated layout.
        cutoutLayout = this.activity.findViewById(R.id.i0);
        cancelButton = (AppCompatImageView) this.activity.findViewById(R.id.ei);
        applyButton = this.activity.findViewById(R.id.eh);
        cutoutPanel = this.activity.findViewById(R.id.pu);
        redoButton = (AppCompatImageView) this.activity.findViewById(R.id.gb);
        undoButton = (AppCompatImageView) this.activity.findViewById(R.id.ga);
        cutoutEditorView = this.activity.findViewById(R.id.i1);
        eraserPreview = this.activity.findViewById(R.id.yx);

        ViewUtils.setVisibleOrGone(cutoutLayout, true);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(this);
        }
        if (applyButton != null) {
            applyButton.setOnClickListener(this);
        }
        if (redoButton != null) {
            redoButton.setOnClickListener(this);
        }
        ViewUtils.setVisibleOrGone(cutoutPanel, true);
        if (undoButton != null) {
            undoButton.setOnClickListener(this);
        }

        // Appended on each view creation; updateTabs recolours every entry.
        tabLayouts.addAll(Arrays.asList(mBtnCutout, mBtnShape));
        eraserPreview = this.activity.findViewById(R.id.yx);
        bottomPanel = this.activity.findViewById(R.id.pt);
        seekBar = this.activity.findViewById(R.id.j1);
        ViewUtils.setVisibleOrGone(bottomPanel, true);
        // The panel's layout params differ by host activity, so each case casts to its parent's
        // type before setting the 65dp bottom margin.
        if (this.activity instanceof ImageEditActivity) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bottomPanel.getLayoutParams();
            layoutParams.bottomMargin = DimensionUtils.dpToPx(this.activity, 65);
        } else if (this.activity instanceof ImageFreeActivity) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomPanel.getLayoutParams();
            layoutParams.bottomMargin = DimensionUtils.dpToPx(this.activity, 65);
        }
        seekBar.setLabelValues(R.string.q8, R.string.di);
        seekBar.setToggleImages(R.drawable.dg, R.drawable.cf);
        // The minimum is 1, so the brush size never reaches 0.
        seekBar.setRange(1, 100);
        seekBar.setValue(mProgressSize);
        seekBar.addSeekListener(this);
        seekBar.addModeListener(this);
        seekBar.addToggleListener(this);
        // The screen always opens on the brush tab, matching setEditorMode(0) after the image
        // loads.
        updateTabs(R.id.eg);
        setListEnabled(true);
        // Undo and redo stay off until an IntArgs event reports history.
        redoButton.setEnabled(false);
        undoButton.setEnabled(false);
    }

    public void setEraserSize(float size) {
        if (cutoutEditorView != null) {
            cutoutEditorView.setEraserSize(size);
        }
    }

    @Override
    public void onStartTracking(XSeekBarWithTextView seekBar) {
        // The bar is ignored while the background screen is shown on top.
        if (isScreenShown(ImageCutoutBgFragment.class)) {
            return;
        }
        if (seekBar.getToggleState() == 0) {
            if (eraserPreview != null) {
                eraserPreview.setVisibility(View.VISIBLE);
                // Maps 0 to 100 onto 5 to 75dp, e.g. value 50 gives 50/100*70+5 = 40dp, and the
                // minimum of 1 gives 5.7dp.
                float previewSize = seekBar.getValue() / 100f * 70f + 5f;
                eraserPreview.setPreviewSize(DimensionUtils.dpToPx(appContext, previewSize));
            }
        }
    }



    @Override
    public void onClick(View v) {
        // Clicks are throttled under the "sclick:button-click" key, and dropped when isVip() is
        // true or the view is not ready.
        if (!ClickUtils.isClickAllowed("sclick:button-click") || isVip() || !isViewReady()) {
            return;
        }
        // Cancel and apply return right away; the tab, undo and redo cases break.
        switch (v.getId()) {
            case R.id.ei:
                Logger.info("StickerCutoutFragment", "点击Cutout Sticker编辑页 Cancel按钮");
                handleBack();
                return;
            case R.id.eh:
                Logger.info("StickerCutoutFragment", "点击Cutout Sticker编辑页 Apply按钮");
                applyCutout();
                return;
            case R.id.eg:
                Logger.info("StickerCutoutFragment", "点击Cutout Sticker编辑页底部菜单: Cutout");
                setEditorMode(0);
                updateTabs(R.id.eg);
                break;
            case R.id.fv:
                Logger.info("StickerCutoutFragment", "点击Cutout Sticker编辑页底部菜单: Shape");
                setEditorMode(1);
                updateTabs(R.id.fv);
                break;
            case R.id.gb:
                redo();
                break;
            case R.id.ga:
                undo();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match those read back in onViewCreated and onViewStateRestored.
        if (outState != null) {
            outState.putInt("mProgressSize", mProgressSize);
            outState.putInt("mProgressFeather", mProgressFeather);
        }
    }

    /**
     * Delivered on the main thread, so the buttons can be changed directly.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object obj) {
        if (obj instanceof IntArgs) {
            // The mode carries two flags. 0 disables both buttons, 1 enables redo only, 2 enables
            // undo only, and 3 enables both.
            switch (((IntArgs) obj).getMode()) {
                case 0:
                    redoButton.setEnabled(false);
                    undoButton.setEnabled(false);
                    break;
                case 1:
                    redoButton.setEnabled(true);
                    undoButton.setEnabled(false);
                    break;
                case 2:
                    redoButton.setEnabled(false);
                    undoButton.setEnabled(true);
                    break;
                case 3:
                    redoButton.setEnabled(true);
                    undoButton.setEnabled(true);
                    break;
                default:
                    break;
            }
        } else if (obj instanceof DefaultArgs) {
            // A DefaultArgs event clears the item cache and closes this screen.
            ItemUtils.clearItemsCache();
            closeScreen(StickerCutoutFragment.class);
        }
    }

    @Override
    public void onProgressChanged2(XSeekBarWithTextView seekBar, int progress, boolean fromUser) {
        if (isScreenShown(ImageCutoutBgFragment.class)) {
            return;
        }
        // Programmatic setValue calls, such as tab or toggle switches, arrive with fromUser false
        // and leave the stored values alone.
        if (fromUser) {
            if (seekBar.getToggleState() == 0) {
                // Uses the same 5 to 75dp mapping as onStartTracking, converted to px. Progress 50
                // gives 40dp, which at density 3 is 120px and is used for both the brush and its
                // preview.
                float previewSize = DimensionUtils.dpToPx(appContext, progress / 100f * 70f + 5f);
                mProgressSize = progress;
                if (eraserPreview != null) {
                    setEraserSize(previewSize);
                    eraserPreview.setPreviewSize(previewSize);
                }
            } else if (seekBar.getToggleState() == 1) {
                // Feather is passed on as the raw 1 to 100 progress, not converted to px.
                mProgressFeather = progress;
                setFeather(progress);
            }
        }
    }


    @Override
    public void onStopTracking(XSeekBarWithTextView seekBar) {
        // Hides the preview that onStartTracking showed.
        ViewUtils.setVisibleOrGone(eraserPreview, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!isItemEditReady()) {
            return;
        }
        final Bundle arguments = getArguments();

        String filePath = null;
        if (arguments != null) {
            filePath = arguments.getString("EXTRA_KEY_FILE_PATH");
            fromPhotoOnPhoto = arguments.getBoolean("isFromPhotoOnPhoto");
        }

        // Without a path there is nothing to edit, so the screen closes itself.
        if (filePath == null) {
            Logger.info("StickerCutoutFragment", "onActivityCreated, path = null");
            closeScreen(StickerCutoutFragment.class);
            return;
        }
        showError();

        final Rect rect = ViewUtils.getScreenRect(appContext, true);
        // Falls back to the screen rect when the display bounds have not been computed yet.
        final int width = maxDisplaySize.isEmpty() ? rect.width() : maxDisplaySize.width();
        final int height = maxDisplaySize.isEmpty() ? rect.width() : maxDisplaySize.height();
        final String finalFilePath = filePath;
        // load the source image off the main thread, then show the editor
        Observable
                .create((io.reactivex.ObservableOnSubscribe<Boolean>) emitter -> {
                    cutoutEditorView.setEditable(true);
                    cutoutEditorView.setViewWidth(width);
                    cutoutEditorView.setViewHeight(height);
                    cutoutEditorView.setInverted(inverted);
                    boolean success;
                    // The selected shape's crop filter is captured here, but only the
                    // photo-on-photo branch passes it to the editor.
                    final CustomStickerItem customItem = ItemUtils.getSelectedShapeItem();
                    if (customItem != null) {
                        cropFilter = customItem.getCropFilter();
                    }

                    if (fromPhotoOnPhoto) {
                        success = cutoutEditorView.loadImage(FileUtils.toUri(finalFilePath), cropFilter);
                    } else {
                        success = cutoutEditorView.loadImage(FileUtils.toUri(finalFilePath), null);
                    }

                    // The editor starts in mode 0, matching the brush tab chosen in onViewCreated.
                    setEditorMode(0);
                    // The emitter always completes after onNext, so the completion callback below
                    // also runs after a failed load.
                    emitter.onNext(success);
                    emitter.onComplete();
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A failed load logs, then asks for garbage collection and clears Glide's
                    // memory cache.
                    if (!result) {
                        Logger.info("StickerCutoutFragment", "setOrgImageUri: fail");
                        System.gc();
                        com.bumptech.glide.Glide.get(CollageMakerApplication.getInstance()).clearMemory();
                    }
                }, throwable -> {
                    // On an exception the completion callback does not run, so the screen closes
                    // here instead.
                    Logger.info("StickerCutoutFragment", "setOrgImageUri: exception: " + throwable);
                    showPurchaseSuccess();
                    closeScreen(StickerCutoutFragment.class);
                }, () -> {
                    // The editor is made visible only if this screen is still shown when loading
                    // finishes.
                    if (isScreenShown(StickerCutoutFragment.class)) {
                        ViewUtils.setVisibleOrGone(cutoutEditorView, true);
                        showPurchaseSuccess();
                    }
                });
        // These run as soon as the load is subscribed, before the image is ready.
        showRestoreDialog();
        hideKeyboard();
        hideEmptyView();
    }

    public boolean applyCutout() {
        // Returns false without starting a save when editing is not ready or there is no editor.
        if (!isItemEditReady() || cutoutEditorView == null) {
            return false;
        }
        setLoadingVisible(false);
        // The item cache is cleared only on the new-sticker path.
        if (!fromPhotoOnPhoto) {
            ItemUtils.clearItemsCache();
        }
        setRestoreEnabled(false);
        final CutoutItem item = CutoutItem.getInstance(appContext);
        // Photo-on-photo output goes to the output path; a new sticker is saved to the temp path
        // first.
        if (fromPhotoOnPhoto) {
            item.setPhotoOnPhoto(true);
            item.setSavePath(CutoutUtils.getOutputPath(appContext));
        } else {
            item.setPhotoOnPhoto(false);
            item.setSavePath(CutoutUtils.getTempPath(appContext));
        }
        item.setEditorView(cutoutEditorView);
        item.setAutoApply(false);
        item.setSaveMode(3);
        // This fragment is passed as both listener and callback, so results arrive in
        // onSaveFinished.
        item.start(this, this);
        return true;
    }

    @Override
    public void onSaveFinished(int result, String path) {
        // Result 0 means success; any other value shows the nm toast and keeps the screen open.
        Logger.info("StickerCutoutFragment", "onFinishSavedBrush result = " + result);
        showPurchaseSuccess();
        setLoadingVisible(true);
        setListEnabled(true);
        redoButton.setEnabled(true);
        undoButton.setEnabled(true);
        // Detaches the editor from the CutoutItem singleton, so it no longer references this
        // fragment's view.
        CutoutItem.getInstance(appContext).setEditorView((CutoutEditorView) null);
        if (result == 0) {
            if (fromPhotoOnPhoto) {
                final Uri uri = FileUtils.toUri(path);
                // A path that gives no Uri leaves the shape item unchanged, yet the screen still
                // closes.
                if (uri != null) {
                    final CustomStickerItem customItem = ItemUtils.getSelectedShapeItem();
                    if (customItem != null) {
                        customItem.setImageUri(uri);
                        customItem.reloadBitmap(true);
                    }
                }

            } else {
                // The new sticker is loaded at scale 0.35.
                addSticker("CutoutSticker", FileUtils.toUri(path), 0.35f);
            }

            showLoading();


            closeScreen(StickerCutoutFragment.class);
        } else {
            ToastUtils.showToast(ToastUtils.getString(R.string.nm), Toast.LENGTH_LONG);
        }
    }


    /**
     * Always returns the new item. It is added to ItemHolder and selected only when a Uri is given
     * and its image loads.
     */
    protected EmojiItem addSticker(String title, Uri uri, float ScaleFactor) {
        Logger.info("TesterLog-Sticker", "点击选取贴纸:" + title);
        EmojiItem curItem = new EmojiItem();
        Rect rect = PhotoGridManager.getCanvasRect();
        int canvasWidth = rect.width();
        int canvasHeight = rect.height();
        int layoutWidth = canvasWidth;
        int layoutHeight = canvasHeight;
        // In collage mode 7 the layout box is fitted to the selected image's aspect inside the
        // canvas. For a 1000x800 canvas (1.25) and a 600x300 image (2.0), the height becomes
        // 1000/2 = 500. At rotation 90 the ratio is 0.5, so the width becomes 800*0.5 = 400.
        if (ItemUtils.isCollageMode7()) {
            GridImageItem currentItem = ItemUtils.getSelectedCollageImage();
            if (currentItem instanceof GridImageItem) {
                float widthRatio = 0;
                // A quarter-turn rotation swaps the sides, so the ratio is taken as height over
                // width.
                if (currentItem.getRotation() % 180 != 0) {
                    widthRatio = currentItem.getHeight() / (float) currentItem.getWidth();
                } else {
                    widthRatio = currentItem.getWidth() / (float) currentItem.getHeight();
                }
                if (widthRatio > layoutWidth / (float) layoutHeight) {
                    layoutHeight = (int) (layoutWidth / widthRatio);
                } else {
                    layoutWidth = (int) (layoutHeight * widthRatio);
                }
            }
        }
        curItem.setLayoutWidth(layoutWidth);
        curItem.setLayoutHeight(layoutHeight);
        if (uri != null) {
            if (curItem.loadImage(uri, ScaleFactor)) {
                curItem.saveState();
                ItemHolder.getInstance().addItem(curItem);
                // The new sticker becomes the only selected item.
                ItemHolder.getInstance().deselectAll();
                ItemHolder.getInstance().selectItem(curItem);
                if (ItemUtils.isCollageFlipped()) {
                    curItem.setEnabled(true);
                    List<GraphicItem> items = ItemUtils.getEmojiItems();
                    items.indexOf(curItem);
                }
                ItemUtils.setSelectedItemFlipped(true);
                showLoading();
            }
        }

        return curItem;
    }


    @Override
    protected Rect computeDisplayRect(float displayScale) {
        // Fits the display scale inside maxDisplaySize with no bottom inset, since
        // createMaxDisplayRect has already reserved the panel space.
        return ViewUtils.computeAspectRectWithBottomInset(maxDisplaySize, displayScale, 0);
    }
}
