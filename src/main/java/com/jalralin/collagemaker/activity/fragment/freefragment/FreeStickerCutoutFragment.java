/*
 * Runs a brush-and-shape cutout editor on the image whose path arrives in the arguments, driving a
 * CutoutEditorView and a shared seek bar that both live in the host activity's layout.
 * onActivityCreated sizes the editor to the screen and loads the image on an IO thread. The seek
 * bar sets either brush size or feather, depending on its toggle state, and the Cutout and Shape
 * menu entries switch the editor mode. Apply hands the editor to the CutoutItem instance, whose
 * onSaveFinished callback either adds the result as a sticker or, in the photo-on-photo flow, sets
 * it as a crop mask on the selected FreeItem. Undo and redo enablement arrives as IntArgs bus
 * events, and onDestroyView detaches the listeners and hides the activity views that this fragment
 * showed.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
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
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageCutoutBgFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageGalleryFragment;
import com.jalralin.collagemaker.activity.widget.EraserPreView;
import com.jalralin.collagemaker.activity.widget.XSeekBarWithTextView;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.args.DefaultArgs;
import com.jalralin.collagemaker.args.IntArgs;
import com.jalralin.collagemaker.mvp.presenter.freeitem.ImageCutoutPresenter;
import com.jalralin.collagemaker.view.RatioView;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.util.CutoutUtils;
import com.jalralin.collagemaker.util.ToastUtils;
import com.jalralin.collagemaker.util.ViewUtils;
import com.jalralin.collagemaker.photoproc.editorview.CutoutEditorView;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.CutoutItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import photocollage.photoeditor.photocollageeditos.R;

public class FreeStickerCutoutFragment extends BaseFreeFragment<RatioView, ImageCutoutPresenter> implements RatioView, View.OnClickListener,
        XSeekBarWithTextView.SeekListener, XSeekBarWithTextView.ModeChangeListener, XSeekBarWithTextView.ToggleListener, CutoutItem.CutoutItemListener, CutoutItem.CutoutItemCallback {
    private AppCompatImageView mCancelBtn;
    private View mApplyBtn;
    private AppCompatImageView mRedoBtn;
    private AppCompatImageView mUndoBtn;

    RecyclerView mRecyclerView;
    private ImageResourceAdapter mShapeAdapter;

    LinearLayout mBtnCutout;
    LinearLayout mBtnShape;

    private AppCompatImageView mBtnEraser, mBtnRestore;

    private CutoutEditorView mCutoutEditorView;
    private EraserPreView mEraserPreView;

    private View mProgressLayout;

    /**
     * Inversion flag flipped by onToggle. It is also applied to the editor before the image loads.
     */
    private boolean mIsInverted;
    private View mSeekBarLayout;
    private XSeekBarWithTextView mSeekBar;
    private View mBottomBar;
    private View mMenuContainer;
    private ArrayList<LinearLayout> mMenuLayouts = new ArrayList<>();
    private boolean mControlsEnabled;
    private ISCropFilter mCropFilter = null;
    /**
     * Last user-chosen seek value for the brush size (toggle state 0). It is restored when the
     * seek bar switches back to size mode and is kept across instance-state saves.
     */
    private int mSizeProgress = 50;
    /**
     * Last user-chosen seek value for feather (toggle state 1). It is paired with mSizeProgress so
     * that each mode keeps its own value.
     */
    private int mFeatherProgress = 18;
    /**
     * Starts at 0, so a first click on shape position 0 changes nothing, because selectShape skips
     * indexes equal to this one.
     */
    private int mSelectedShapeIndex;
    private boolean mIsFromPhotoOnPhoto;

    @Override
    public void onStartTracking(XSeekBarWithTextView seekbar) {
        // While the cutout background screen is open, the shared seek bar belongs to it, so this
        // fragment ignores the drag.
        if (isScreenShown(ImageCutoutBgFragment.class)) {
            return;
        }

        // The preview circle is only shown in size mode; in feather mode there is no brush size to
        // preview.
        if (seekbar.getToggleState() == 0) {
            if (mEraserPreView != null) {
                mEraserPreView.setVisibility(View.VISIBLE);
                // Maps the 1..100 seek range onto 5.7..75 dp. For example, the default 50 gives
                // 50/100*70+5 = 40 dp.
                float seekValue = ((float) seekbar.getValue() / 100.0f * 70 + 5);
                mEraserPreView.setPreviewSize(DimensionUtils.dpToPx(appContext, seekValue));
            }
        }
    }

    @Override
    public void onProgressChanged2(XSeekBarWithTextView seekbar, int progress, boolean fromUser) {
        if (isScreenShown(ImageCutoutBgFragment.class)) {
            return;
        }

        // Only user drags update state. Programmatic setValue calls from onModeChanged or
        // onToggle must not overwrite the stored values.
        if (fromUser) {
            if (seekbar.getToggleState() == 0) {
                // The same mapping as onStartTracking. Progress 20 gives 20/100*70+5 = 19 dp,
                // which is converted to pixels and used both as the eraser size and as the preview
                // size.
                float seekValue = ((float) progress / 100.0f * 70 + 5);
                float radius = DimensionUtils.dpToPx(appContext, seekValue);
                mSizeProgress = progress;
                // The brush radius is only pushed to the editor when the preview view exists,
                // because setBrushRadius sits inside this check.
                if (mEraserPreView != null) {
                    setBrushRadius(radius);
                    mEraserPreView.setPreviewSize(radius);
                }
            } else if (seekbar.getToggleState() == 1) {
                mFeatherProgress = progress;
                setFeather(progress);
            }
        }
    }

    @Override
    public void onStopTracking(XSeekBarWithTextView seekbar) {
        // Hides the preview circle as soon as the drag ends, in either mode.
        ViewUtils.setVisibleOrGone(mEraserPreView, false);
    }

    @Override
    public void onModeChanged(int mode) {
        // Mode 0 is size and any other mode is feather. The setValue call arrives with fromUser
        // false, so onProgressChanged2 does not overwrite the stored values.
        mSeekBar.setValue(mode == 0 ? mSizeProgress : mFeatherProgress);
    }

    @Override
    protected ImageCutoutPresenter createPresenter() {
        return new ImageCutoutPresenter((ImageFreeActivity) getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restores the per-mode seek values before the seek bar is configured below, so
        // setValue(mSizeProgress) shows the saved size.
        if (savedInstanceState != null) {
            mSizeProgress = savedInstanceState.getInt("mProgressSize", 50);
            mFeatherProgress = savedInstanceState.getInt("mProgressFeather", 18);
        }

        mShapeAdapter = new ImageResourceAdapter(appContext);
        mRecyclerView.setAdapter(mShapeAdapter);
        mRecyclerView.addItemDecoration(new SpacingItemDecoration2(DimensionUtils.dpToPx(appContext, 5.0f), true));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false));
        ItemClickHelper.from(mRecyclerView).setOnItemClickListener(mShapeItemClickListener);

        // These views belong to the activity, not to this fragment's layout. They stay alive after
        // the fragment is gone, which is why onDestroyView hides them and clears their listeners.
        mBottomBar = activity.findViewById(R.id.i0);
        mCancelBtn = activity.findViewById(R.id.ei);
        mApplyBtn = activity.findViewById(R.id.eh);
        mMenuContainer = activity.findViewById(R.id.pu);
        mRedoBtn = activity.findViewById(R.id.gb);
        mUndoBtn = activity.findViewById(R.id.ga);

        mCutoutEditorView = activity.findViewById(R.id.i1);
        mEraserPreView = activity.findViewById(R.id.yx);

        ViewUtils.setVisibleOrGone(mBottomBar, true);

        if (mCancelBtn != null) {
            mCancelBtn.setOnClickListener(this);
        }

        if (mApplyBtn != null) {
            mApplyBtn.setOnClickListener(this);
        }

        if (mRedoBtn != null) {
            mRedoBtn.setOnClickListener(this);
        }
        ViewUtils.setVisibleOrGone(mMenuContainer, true);
        if (mUndoBtn != null) {
            mUndoBtn.setOnClickListener(this);
        }
        // Menu order matters only for colouring: updateMenuSelection tints each of these layouts
        // by comparing its id.
        mMenuLayouts.addAll(Arrays.asList(mBtnCutout, mBtnShape));
        mEraserPreView = activity.findViewById(R.id.yx);
        mSeekBarLayout = activity.findViewById(R.id.pt);
        mSeekBar = activity.findViewById(R.id.j1);
        ViewUtils.setVisibleOrGone(mSeekBarLayout, true);
        // The seek bar's parent is a FrameLayout in the edit activity and a RelativeLayout in the
        // free activity, so the LayoutParams cast must match the host. Either way, the bar is
        // lifted 65 dp above the bottom.
        if (activity instanceof ImageEditActivity) {
            ((FrameLayout.LayoutParams) mSeekBarLayout.getLayoutParams()).bottomMargin = DimensionUtils.dpToPx(activity, 65.0f);
        } else if (activity instanceof ImageFreeActivity) {
            ((RelativeLayout.LayoutParams) mSeekBarLayout.getLayoutParams()).bottomMargin = DimensionUtils.dpToPx(activity, 65.0f);
        }
        mSeekBar.setLabelValues(R.string.q8, R.string.di);
        mSeekBar.setToggleImages(R.drawable.dg, R.drawable.cf);
        // The range starts at 1, so a brush size of 0 dp plus the offset can never be chosen. The
        // lowest value is the 5.7 dp computed above.
        mSeekBar.setRange(1, 100);
        mSeekBar.setValue(mSizeProgress);
        // The casts pick the overload for each listener interface, because this fragment
        // implements all three.
        mSeekBar.addSeekListener((XSeekBarWithTextView.SeekListener) this);
        mSeekBar.addModeListener((XSeekBarWithTextView.ModeChangeListener) this);
        mSeekBar.addToggleListener((XSeekBarWithTextView.ToggleListener) this);
        // Opens in Cutout mode: the seek bar is shown and the shape list is hidden.
        updateMenuSelection(R.id.eg);
        setControlsEnabled(true);
        // Undo and redo start disabled. They are only enabled later by IntArgs events from onEvent
        // or by onSaveFinished.
        mRedoBtn.setEnabled(false);
        mUndoBtn.setEnabled(false);

    }

    @Override
    public String getSavePath() {
        // Output folder comes from app preferences, not from the cutout save paths used by
        // applyCutout.
        return AppPreferences.savePath(appContext);
    }

    @Override
    public String getFilePrefix() {
        return "PhotoCollage_";
    }

    public void setBrushRadius(float radius) {
        if (mCutoutEditorView != null) {
            mCutoutEditorView.setEraserSize(radius);
        }
    }

    public void setFeather(int progress) {
        if (mCutoutEditorView != null) {
            mCutoutEditorView.setFeather(progress);
        }
    }

    public void selectShape(int index) {
        // Ignored before the editor view is found, and ignored when the index is already selected,
        // so repeated clicks on one shape don't re-run setShape.
        if (mCutoutEditorView != null && mSelectedShapeIndex != index) {
            mCutoutEditorView.setShape(index);
            mSelectedShapeIndex = index;
        }
    }

    private ItemClickHelper.ItemClickListener mShapeItemClickListener = new
            ItemClickHelper.ItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, RecyclerView.ViewHolder
                        viewHolder, int position, View v) {
                    // A position of -1 means the holder has no adapter position. Clicks are also
                    // dropped while controls are disabled during a save or while the loading hint
                    // is up.
                    if (position != -1 && mControlsEnabled && !isHintShown()) {
                        if (mShapeAdapter != null) {
                            mShapeAdapter.setSelectedPosition(position);
                        }
                        selectShape(position);
                    }
                }
            };

    @Override
    protected String getLogTag() {
        return "StickerCutoutFragment";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.c2;
    }

    /**
     * Returns false when the editor view is missing; otherwise it returns the editor's own result.
     * Mode 0 is used for Cutout and mode 1 for Shape in onClick.
     */
    public boolean setMode(int index) {
        if (mCutoutEditorView != null) {
            return mCutoutEditorView.setMode(index);
        }
        return false;
    }

    /**
     * Wired to the undo button (R.id.ga) in onClick.
     */
    public void undo() {
        if (mCutoutEditorView != null) {
            mCutoutEditorView.undo();
        }
    }

    public void redo() {
        if (mCutoutEditorView != null) {
            mCutoutEditorView.redo();
        }
    }

    /**
     * Configures the shared CutoutItem to save the editor's result. The outcome comes back through
     * onSaveFinished.
     */
    public boolean applyCutout() {
        // Returns false without side effects when the editor view is missing; otherwise it returns
        // true once the save has started, before any result is known.
        if (mCutoutEditorView == null) {
            return false;
        }
        setLoadingVisible(false);

        // The item cache is kept in the photo-on-photo flow, because the selected FreeItem is read
        // again in onSaveFinished.
        if (!mIsFromPhotoOnPhoto) {
            ItemUtils.clearItemsCache();
        }

        // The photo-on-photo flow writes to the cutout output path because its result becomes a
        // mask. The sticker flow writes to the sticker path because its result becomes an
        // EmojiItem.
        CutoutItem mCutoutItem = CutoutItem.getInstance(appContext);
        if (mIsFromPhotoOnPhoto) {
            mCutoutItem.setPhotoOnPhoto(true);
            mCutoutItem.setSavePath(CutoutUtils.getOutputPath(appContext));
        } else {
            mCutoutItem.setPhotoOnPhoto(false);
            mCutoutItem.setSavePath(CutoutUtils.getStickerSavePath(appContext));
        }
        mCutoutItem.setEditorView(mCutoutEditorView);
        mCutoutItem.setKeepBackground(false);
        mCutoutItem.setSaveMode(3);
        // This fragment is passed twice, as CutoutItemListener for loading changes and as
        // CutoutItemCallback for onSaveFinished.
        mCutoutItem.start(this, this);

        return true;
    }

    private boolean handleDiscard() {
        // Back or Cancel first closes an open discard dialog, then an open gallery screen, and
        // only then shows the dialog. It returns true only in that last case.
        if (isScreenShown(ConfirmDiscardFragment.class)) {
            closeScreen(ConfirmDiscardFragment.class);
            return false;
        }
        if (isScreenShown(ImageGalleryFragment.class)) {
            closeScreen(ImageGalleryFragment.class);
            // The seek bar is shown again when the gallery screen closes.
            ViewUtils.setVisibleOrGone(mSeekBarLayout, true);
            return false;
        }
        Bundle bundle = new Bundle();
        // This flag is passed to ConfirmDiscardFragment in its arguments.
        bundle.putBoolean("DISCARD_DIALOG_FROM_FRAGMENT", true);
        androidx.core.app.c_2.showScreen(activity, ConfirmDiscardFragment.class, bundle, R.id.le, true, true);
        return true;
    }

    private void updateMenuSelection(int id) {
        int mSelectedLayoutColor = ContextCompat.getColor(appContext, R.color.cr);
        int mUnSelectedLayoutColor = ContextCompat.getColor(appContext, R.color.cq);
        // Each menu layout must hold an ImageView at child 0 and a TextView at child 1, or these
        // casts throw.
        for (LinearLayout layout : mMenuLayouts) {
            ((ImageView) layout.getChildAt(0)).setColorFilter(layout.getId() == id ? mSelectedLayoutColor : mUnSelectedLayoutColor);
            ((TextView) layout.getChildAt(1)).setTextColor(layout.getId() == id ? mSelectedLayoutColor : mUnSelectedLayoutColor);
        }
        if (id == R.id.eg) {
            ViewUtils.setVisibleOrGone(mMenuContainer, true);
            // INVISIBLE, not GONE, keeps the shape list's space in the layout while the Cutout
            // menu is active.
            ViewUtils.setVisibilityIfChanged(mRecyclerView, View.INVISIBLE);
            ViewUtils.setVisibleOrGone(mSeekBarLayout, true);
        } else {
            ViewUtils.setVisibleOrGone(mMenuContainer, false);
            ViewUtils.setVisibilityIfChanged(mRecyclerView, View.VISIBLE);
            ViewUtils.setVisibleOrGone(mSeekBarLayout, false);
        }
        mSeekBar.setRightLabelVisible(false);
    }

    private void setControlsEnabled(boolean enabled) {
        // The stored flag also gates shape clicks in mShapeItemClickListener, because disabling
        // the RecyclerView alone doesn't block ItemClickHelper.
        mControlsEnabled = enabled;
        mRecyclerView.setEnabled(mControlsEnabled);
        mSeekBar.setControlsEnabled(mControlsEnabled);
        mApplyBtn.setEnabled(mControlsEnabled);
        mCancelBtn.setEnabled(mControlsEnabled);
    }

    @Override
    public void onToggle() {
        // Each toggle flips the state, so two toggles restore the original mask. The seek value is
        // reset to the stored size afterwards.
        mIsInverted = !mIsInverted;
        setInverted(mIsInverted);
        mSeekBar.setValue(mSizeProgress);
    }

    public void setInverted(boolean inverted) {
        if (mCutoutEditorView != null) {
            mCutoutEditorView.setInverted(inverted);
        }
    }

    @Override
    public void onLoadingChanged(boolean busy) {
        // Only the busy state is handled. Controls are re-enabled in onSaveFinished, not on
        // busy=false.
        if (busy) {
            setControlsEnabled(false);
            mRedoBtn.setEnabled(false);
            mUndoBtn.setEnabled(false);
            showHint();
            setLoadingVisible(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // These keys must match the ones read in onViewCreated and onViewStateRestored.
            outState.putInt("mProgressSize", mSizeProgress);
            outState.putInt("mProgressFeather", mFeatherProgress);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            mSizeProgress = savedInstanceState.getInt("mProgressSize", 50);
            mFeatherProgress = savedInstanceState.getInt("mProgressFeather", 18);
            // Restoring here as well as in onViewCreated pushes the saved size to the seek bar
            // after the view's own state restore.
            mSeekBar.setValue(mSizeProgress);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        String imagePath = null;
        if (args != null) {
            imagePath = args.getString("EXTRA_KEY_FILE_PATH");
            // A missing key reads as false, so without arguments the sticker flow is used.
            mIsFromPhotoOnPhoto = args.getBoolean("isFromPhotoOnPhoto");
        }

        // Without a path there is nothing to edit, so the screen closes at once.
        if (imagePath == null) {
            Logger.log("StickerCutoutFragment", "onActivityCreated, path = null");
            closeScreen(FreeStickerCutoutFragment.class);
            return;
        }

        showHint();

        Rect imageViewRect = ViewUtils.getDisplaySize(appContext, true);
        // Editor height is the display height minus 145 dp and the dimension in R.dimen.rq. For
        // example, a 2000 px tall display at 3x density loses 435 px plus that dimension.
        Rect photoRect = new Rect(0, 0, imageViewRect.width(),
                imageViewRect.height() - DimensionUtils.dpToPx(appContext, 145.0f)
                        - (int) appContext.getResources().getDimension(R.dimen.rq));

        // When the computed rect is empty (zero or negative height), the editor falls back to a
        // square whose sides are the display width.
        final int mCanvasWidth = photoRect.isEmpty() ? imageViewRect.width() : photoRect.width();
        final int mCanvasHeight = photoRect.isEmpty() ? imageViewRect.width() : photoRect.height();
        // Layout size is fixed before loading so that the editor's own width and height values
        // match the view it draws in.
        ViewGroup.LayoutParams layoutParams = mCutoutEditorView.getLayoutParams();
        layoutParams.width = mCanvasWidth;
        layoutParams.height = mCanvasHeight;
        mCutoutEditorView.setLayoutParams(layoutParams);
        final String path = imagePath;
        // Load the source image off the main thread, then show the editor on completion
        Observable.create((io.reactivex.ObservableOnSubscribe<Boolean>) emitter -> {
            mCutoutEditorView.setEditable(true);
            mCutoutEditorView.setViewWidth(mCanvasWidth);
            mCutoutEditorView.setViewHeight(mCanvasHeight);
            mCutoutEditorView.setInverted(mIsInverted);

            // The selected item's crop filter is only passed to loadImage in the photo-on-photo
            // flow; the sticker flow loads the image without it.
            FreeItem freeItem = ItemUtils.getSelectedFreeItem();
            if (freeItem != null) {
                mCropFilter = freeItem.getCropFilter();
            }

            boolean success = mIsFromPhotoOnPhoto
                    ? mCutoutEditorView.loadImage(FileUtils.toUri(path), mCropFilter)
                    : mCutoutEditorView.loadImage(FileUtils.toUri(path), null);
            // The editor always starts in cutout mode, matching the menu selection made in
            // onViewCreated.
            setMode(0);
            emitter.onNext(success);
            emitter.onComplete();
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(success -> {
                    // A false result is logged and memory is released through a GC request and a
                    // Glide memory clear, but the screen stays open.
                    if (!success) {
                        Logger.log("StickerCutoutFragment", "setOrgImageUri: fail");
                        System.gc();
                        com.bumptech.glide.Glide.get(CollageMakerApplication.getAppContext()).clearMemory();
                    }
                }, throwable -> {
                    Logger.log("StickerCutoutFragment", "setOrgImageUri: exception: " + throwable);
                    hideHint();
                    closeScreen(FreeStickerCutoutFragment.class);
                }, () -> {
                    ViewUtils.setVisibleOrGone(mCutoutEditorView, true);
                    hideHint();
                });

        updateColorSelection(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mApplyBtn is used as a marker that onViewCreated found the activity views. The shared
        // seek bar is reset to size mode and its listeners are removed so it no longer calls into
        // this fragment.
        if (mApplyBtn != null) {
            setControlsEnabled(true);
            mRedoBtn.setEnabled(false);
            mUndoBtn.setEnabled(false);
            mSeekBar.reset();
            mSeekBar.setToggleState(0);
            mSeekBar.setRange(0, 100);
            mSeekBar.removeSeekListener((XSeekBarWithTextView.SeekListener) this);
            mSeekBar.removeModeListener((XSeekBarWithTextView.ModeChangeListener) this);
            mSeekBar.removeToggleListener((XSeekBarWithTextView.ToggleListener) this);
            // The editor's resources are released and the view is hidden, because the activity
            // keeps the view after this fragment is gone.
            mCutoutEditorView.release();
            ViewUtils.setVisibleOrGone(mCutoutEditorView, false);
        }
        updateColorSelection(true);
        if (mApplyBtn != null) {
            mApplyBtn.setOnClickListener(null);
        }
        if (mCancelBtn != null) {
            mCancelBtn.setOnClickListener(null);
        }
        if (mRedoBtn != null) {
            mRedoBtn.setOnClickListener(null);
        }
        if (mUndoBtn != null) {
            mUndoBtn.setOnClickListener(null);
        }
        if (mUndoBtn != null) {
            mUndoBtn.setOnClickListener(null);
        }
        if (mBtnEraser != null) {
            mBtnEraser.setOnClickListener(null);
        }
        if (mBtnRestore != null) {
            mBtnRestore.setOnClickListener(null);
        }
        ViewUtils.setVisibleOrGone(mProgressLayout, false);
        ViewUtils.setVisibleOrGone(mBottomBar, false);
        ViewUtils.setVisibleOrGone(mMenuContainer, false);
        ViewUtils.setVisibleOrGone(mSeekBarLayout, false);
        // Returns the free activity to its menu only when a free item is still selected.
        if (ItemUtils.getSelectedFreeItem() != null) {
            if (getActivity() instanceof ImageFreeActivity) {
                ((ImageFreeActivity) getActivity()).showMenu();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void discardEdit() {
        // The return value of handleDiscard is dropped here.
        handleDiscard();
    }

    @Override
    public void onClick(View v) {
        // The click is dropped when it comes too soon after the previous one, while the loading
        // hint is up, or when isAdded() returns false.
        if (!ClickUtils.isClickAllowed("sclick:button-click") || isHintShown() || !isAdded()) {
            return;
        }
        // The Cutout and Shape entries switch both the editor mode and the bottom UI together, so
        // the two stay in step.
        switch (v.getId()) {
            case R.id.eh:
                Logger.log("StickerCutoutFragment", "点击Cutout Sticker编辑页 Apply按钮");
                applyCutout();
                break;
            case R.id.ei:
                Logger.log("StickerCutoutFragment", "点击Cutout Sticker编辑页 Cancel按钮");
                handleDiscard();
                break;
            case R.id.eg:
                Logger.log("StickerCutoutFragment", "点击Cutout Sticker编辑页底部菜单: Cutout");
                setMode(0);
                updateMenuSelection(R.id.eg);
                break;
            case R.id.fv:
                Logger.log("StickerCutoutFragment", "点击Cutout Sticker编辑页底部菜单: Shape");
                setMode(1);
                updateMenuSelection(R.id.fv);
                break;
            case R.id.gb:
                redo();
                break;
            case R.id.ga:
                undo();
                break;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object obj) {
        if (obj instanceof IntArgs) {
            // The mode value sets the two buttons: 0 disables both, 1 enables only redo, 2 enables
            // only undo, and 3 enables both.
            int mode = ((IntArgs) obj).getMode();
            switch (mode) {
                case 0:
                    mRedoBtn.setEnabled(false);
                    mUndoBtn.setEnabled(false);
                    break;
                case 1:
                    mRedoBtn.setEnabled(true);
                    mUndoBtn.setEnabled(false);
                    break;
                case 2:
                    mRedoBtn.setEnabled(false);
                    mUndoBtn.setEnabled(true);
                    break;
                case 3:
                    mRedoBtn.setEnabled(true);
                    mUndoBtn.setEnabled(true);
                    break;
            }
        } else if (obj instanceof DefaultArgs) {
            ItemUtils.clearItemsCache();
            closeScreen(FreeStickerCutoutFragment.class);
        }
    }

    @Override
    public void onSaveFinished(int resultCode, String filePath) {
        Logger.log("StickerCutoutFragment", "onFinishSavedBrush result = " + resultCode);
        hideHint();
        // Controls and undo/redo are unlocked after every save result, so a failed save leaves the
        // editor usable for another try.
        setLoadingVisible(true);
        setControlsEnabled(true);
        mRedoBtn.setEnabled(true);
        mUndoBtn.setEnabled(true);
        // The editor view is detached from the CutoutItem instance after every result, whether or
        // not it succeeded.
        CutoutItem.getInstance(appContext).setEditorView((CutoutEditorView) null);
        // Result code 0 is the success path. Any other code only shows a toast and keeps the
        // screen open.
        if (resultCode == 0) {
            if (mIsFromPhotoOnPhoto) {
                // An empty path leaves the FreeItem untouched, but the screen still closes below.
                if (!TextUtils.isEmpty(filePath)) {
                    FreeItem freeItem = ItemUtils.getSelectedFreeItem();
                    if (freeItem != null) {
                        // A new crop filter replaces the old one, and the saved file becomes its
                        // mask, before the activity redraws the item.
                        freeItem.setCropFilter(new ISCropFilter());
                        freeItem.getCropFilter().setMaskPath(filePath);

                        if (activity instanceof ImageFreeActivity) {
                            ((ImageFreeActivity) activity).refreshFreeItem(freeItem);
                        }
                    }
                }
            } else {
                // A proportion of 0.35 is passed to EmojiItem.loadImage for the new sticker.
                addSticker("CutoutSticker", FileUtils.toUri(filePath), 0.35f);
            }
            dismissLoading();
            closeScreen(FreeStickerCutoutFragment.class);
        } else {
            ToastUtils.showToast(ToastUtils.getString(R.string.nm), 1);
        }
    }

    protected EmojiItem addSticker(String resourceName, Uri uri, float proportion) {
        Logger.log("TesterLog-Sticker", "点击选取贴纸:" + resourceName);
        EmojiItem item = new EmojiItem();
        Rect rect = PhotoGridManager.getCanvasRect();

        int itemWidth = rect.width();
        int itemHeight = rect.height();
        // In collage mode 7 the layout box shrinks to the selected image's aspect ratio. With a
        // 1000x800 canvas and a 600x300 image at rotation 0, the ratio is 2.0, which is more than
        // 1.25, so the height becomes 1000/2 = 500. At rotation 90, the ratio is 0.5, so the width
        // becomes 800*0.5 = 400.
        if (ItemUtils.isCollageMode7()) {
            GridImageItem imageItem = ItemUtils.getSelectedCollageImage();
            if (imageItem instanceof GridImageItem) {
                float imageItemRatio = (imageItem.getRotation() % 180 != 0) ?
                        (float) imageItem.getHeight() / imageItem.getWidth() : (float) imageItem.getWidth() / imageItem.getHeight();
                if (imageItemRatio > (float) itemWidth / itemHeight) {
                    itemHeight = (int) (itemWidth / imageItemRatio);
                } else {
                    itemWidth = (int) (itemHeight * imageItemRatio);
                }
            }
        }
        item.setLayoutWidth(itemWidth);
        item.setLayoutHeight(itemHeight);
        // The sticker is only registered when the URI is non-null and the image loads. It is then
        // the only selected item, and its state is saved first. On failure the item is still
        // returned but never added.
        if (uri != null && item.loadImage(uri, proportion)) {
            item.saveState();
            ItemHolder.getInstance().addItem(item);
            ItemHolder.getInstance().deselectAll();
            ItemHolder.getInstance().selectItem(item);
            if (ItemUtils.isCollageFlipped()) {
                item.setEnabled(true);
                ItemUtils.getEmojiItems().indexOf(item);
            }
            ItemUtils.setSelectedItemFlipped(true);
            dismissLoading();
        }

        return item;
    }

}
