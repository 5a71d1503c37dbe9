/*
 * Lets the user put a new background behind a cut-out photo, shown in a CutoutEditorView that
 * belongs to the host activity. The user chooses from a horizontal list of store backgrounds, with
 * a gallery slot at index 1, and sets background opacity on a seek bar. Store backgrounds not yet
 * on the device are downloaded first, and the download callbacks apply the last one clicked.
 * Gallery picks come back as UriArgs events on the EventBus. Apply hands the editor view to the
 * shared CutoutItem, whose onSaveFinished callback puts the saved cut-out in place of the selected
 * collage photo and closes this screen and ImageCutoutFragment.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalralin.baseutils.file.BundleBuilder;
import com.jalralin.baseutils.file.ClickUtils;
import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.EventBusManager;
import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.baseutils.file.ItemClickHelper;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.adapter.SpacingItemDecoration2;
import com.jalralin.collagemaker.activity.adapter.StoreItemAdapter;
import com.jalralin.collagemaker.activity.callback.PlaybackCallback;
import com.jalralin.collagemaker.activity.widget.XSeekBarWithTextView;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.args.ClipArgs;
import com.jalralin.collagemaker.args.UriArgs;
import com.jalralin.collagemaker.background.BackgroundItem;
import com.jalralin.collagemaker.presenter.ImageCutoutBgPresenter;
import com.jalralin.collagemaker.mvp.view2.ShapeView;
import com.jalralin.collagemaker.photoproc.editorview.CutoutEditorView;
import com.jalralin.collagemaker.photoproc.graphicsitems.BaseItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.CutoutItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.util.CutoutUtils;
import com.jalralin.collagemaker.util.ToastUtils;
import com.jalralin.collagemaker.util.ViewUtils;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import photocollage.photoeditor.photocollageeditos.R;

public class ImageCutoutBgFragment extends BaseImageAttachFragment<ShapeView, ImageCutoutBgPresenter>
        implements ShapeView, View.OnClickListener, XSeekBarWithTextView.SeekListener,
        CutoutItem.CutoutItemListener, CutoutItem.CutoutItemCallback, CloudStoreManager.DownloadListener,
        PlaybackCallback {

    /**
     * Assigned from R.id.ua by ImageCutoutBgFragment_ViewBinding, which is why it is not private.
     */
    RecyclerView mRecyclerView;

    /**
     * Package names of store items whose downloads this fragment started from a click;
     * onDownloadStart reacts only to these, and success or failure removes them.
     */
    private List<String> mPendingKeys = new ArrayList<>();
    /**
     * The store item clicked most recently; when its download succeeds it is selected and applied,
     * while earlier pending items only get downloaded.
     */
    private String mPendingCutoutKey;
    /**
     * These views are looked up on the activity in onViewCreated, not in this fragment's layout,
     * so onDestroyView puts back what this fragment changed on them.
     */
    private View mContainerView;
    private AppCompatImageView mCancelBtn;
    private View mApplyBtn;
    private AppCompatImageView mIconView;
    private View mBottomPanel;
    private XSeekBarWithTextView mSeekBar;

    private CutoutEditorView mCutoutEditorView;
    /**
     * Becomes true only after a successful save in onSaveFinished; it gates the cleanup in
     * onDestroyView and onDestroy and the early close in onStart.
     */
    private boolean mHasCutout;
    /**
     * Background opacity as a seek bar percentage; it is turned into a 0 to 255 alpha before it
     * reaches the editor view.
     */
    private int mProgressOpacity = 100;
    /**
     * Feather percentage, recorded when the seek bar's toggle state is 1 and kept across state
     * saves.
     */
    private int mProgressFeather = 10;
    private StoreItemAdapter mAdapter;
    /**
     * Adapter index of the current background; the click listener ignores taps on it unless it is
     * the gallery slot at index 1.
     */
    private int mSelectedPos;
    private boolean mIsShowBackground;
    /**
     * Mirrors the last setControlsEnabled call; item taps are ignored while it is false, such as
     * during an apply.
     */
    private boolean mIsOperable;

    @Override
    public float computeDisplayScale() {
        return super.computeDisplayScale();
    }

    @Override
    protected String getLogTag() {
        return "ImageCutoutBgFragment";
    }

    @Override
    public String getFilePrefix() {
        return "PhotoCollage_";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.c1;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    /**
     * Leaves room at the bottom: the display rect loses 165dp plus the tab height. With a 1080 by
     * 2000 measure, 165dp at density 3 (495px) and a 150px tab, the rect is 0,0,1080,1355.
     */
    @Override
    protected Rect createMaxDisplayRect(int measuredWidth, int measuredHeight) {
        return new Rect(0, 0, measuredWidth,
                measuredHeight - DimensionUtils.dpToPx(appContext, 165.0F)
                    - ViewUtils.getTabHeight(appContext));
    }

    @Override
    protected ImageCutoutBgPresenter createPresenter() {
        return new ImageCutoutBgPresenter();
    }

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
    protected boolean isToolbarVisibleOnStart() {
        return false;
    }

    @Override
    protected boolean isDisplaySizeChangeEnabled() {
        return false;
    }

    @Override
    protected boolean shouldShowHighlight() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Saved values take the place of the defaults 100 and 10, and they are read before the
        // seek bar is given its value below.
        if (savedInstanceState != null) {
            mProgressOpacity = savedInstanceState.getInt("mProgressOpacity", 100);
            mProgressFeather = savedInstanceState.getInt("mProgressFeather", 10);
        }
        if (getArguments() != null) {
            mIsShowBackground = getArguments().getBoolean("IsShowBackgroundView");
        }

        mAdapter = new StoreItemAdapter(appContext);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new SpacingItemDecoration2(DimensionUtils.dpToPx(appContext, 7.5f), true));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(appContext, RecyclerView.HORIZONTAL, false));
        ItemClickHelper.from(mRecyclerView).setOnItemClickListener(mItemClickListener);

        // These views come from the activity layout, so they exist whether or not this fragment is
        // showing.
        mContainerView = activity.findViewById(R.id.i0);
        mCancelBtn = activity.findViewById(R.id.ei);
        mApplyBtn = activity.findViewById(R.id.eh);
        mIconView = activity.findViewById(R.id.oo);
        mCutoutEditorView = activity.findViewById(R.id.i1);

        mCancelBtn.setImageResource(R.drawable.ov);
        mIconView.setImageResource(R.drawable.rx);
        ViewUtils.setVisibleOrGone(mContainerView, true);

        if (mCancelBtn != null) {
            mCancelBtn.setOnClickListener(this);
        }
        if (mApplyBtn != null) {
            mApplyBtn.setOnClickListener(this);
        }

        // The panel is shown and lifted 85dp off the bottom; the cast assumes its parent is a
        // FrameLayout.
        mBottomPanel = activity.findViewById(R.id.pt);
        mSeekBar = activity.findViewById(R.id.j1);
        ViewUtils.setVisibleOrGone(mBottomPanel, true);
        ((FrameLayout.LayoutParams) mBottomPanel.getLayoutParams()).bottomMargin =
                DimensionUtils.dpToPx(activity, 85.0F);
        mSeekBar.setTitleAndMode(R.string.kj, 0);
        mSeekBar.setTextVisible(false);
        // The range starts at 1, so the background can't be made fully transparent here;
        // onDestroyView widens it back to 0 to 100 after a cut-out.
        mSeekBar.setRange(1, 100);
        mSeekBar.setValue(mProgressOpacity);
        mSeekBar.addSeekListener(this);
        // Both registrations are undone in onDestroyView; EventBus throws on a second register of
        // the same subscriber, so the pair must stay balanced.
        EventBus.getDefault().register(this);
        CloudStoreManager.getInstance().addDownloadListener(this);

        // Must come after the lookups above, since setControlsEnabled touches the list, the seek
        // bar and both buttons.
        setControlsEnabled(true);
        hideEmptyView();

        mCutoutEditorView.setCutoutListener(this);

    }

    /**
     * Restores the activity-owned views, which are not destroyed with this fragment: controls are
     * re-enabled and the seek bar goes back to toggle 0. After a cut-out, the editor view is also
     * released and hidden.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mApplyBtn != null) {
            setControlsEnabled(true);
            mSeekBar.setToggleState(0);
            mSeekBar.removeSeekListener(this);
            if (mHasCutout) {
                mCutoutEditorView.release();
                mCancelBtn.setImageResource(R.drawable.q1);
                mSeekBar.setRange(0, 100);
                ViewUtils.setVisibleOrGone(mCutoutEditorView, false);
            }
        }
        // Evaluates to 255, full alpha, so the editor background is left opaque, matching the
        // reset opacity of 100.
        int alphaProgress = (int) ((100 / 100f) * 255);
        mProgressOpacity = 100;
        setCutoutOpacity(alphaProgress);

        if (mHasCutout) {
            if (mApplyBtn != null) {
                mApplyBtn.setOnClickListener(null);
            }
            if (mCancelBtn != null) {
                mCancelBtn.setOnClickListener(null);
            }
            ViewUtils.setVisibleOrGone(mBottomPanel, false);
        }
        // Undoes the registrations from onViewCreated.
        EventBus.getDefault().unregister(this);
        CloudStoreManager.getInstance().removeDownloadListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The show-background flag is saved under a key different from the argument read in
        // onViewCreated; onViewStateRestored reads it back from this key.
        if (outState != null) {
            outState.putInt("mProgressOpacity", mProgressOpacity);
            outState.putInt("mProgressFeather", mProgressFeather);
            outState.putBoolean("mIsShowBackgroundView", mIsShowBackground);
        }
    }

    /**
     * Runs after onViewCreated, so it can set the seek bar directly; it also restores the
     * show-background flag, which onViewCreated only takes from the arguments.
     */
    @Override
    public void onViewStateRestored(Bundle savedState) {
        super.onViewStateRestored(savedState);
        if (savedState != null) {
            mProgressOpacity = savedState.getInt("mProgressOpacity", 100);
            mProgressFeather = savedState.getInt("mProgressFeather", 10);
            mIsShowBackground = savedState.getBoolean("mIsShowBackgroundView");
            mSeekBar.setValue(mProgressOpacity);
        }
    }

    /**
     * Receives every posted object on the main thread but acts only on UriArgs, the result of the
     * gallery opened from selectItem for index 1. The picked file's path is stored on the item at
     * index 1, so a later tap there can clear it. The bottom panel, hidden when the gallery
     * opened, is shown again even when the uri is null.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object event) {
        if (event instanceof UriArgs) {
            if (mCutoutEditorView != null) {
                Uri uri = ((UriArgs) event).uri;
                if (uri != null) {
                    BackgroundItem map = mAdapter.getItem(1);
                    if (map != null) {
                        map.path = FileUtils.getPathFromUri(appContext, uri);
                    }
                    mSelectedPos = 1;
                    mAdapter.setSelectedIndex(1);
                    processSelectedBgUri(uri);
                    setControlsEnabled(true);
                } else
                    Logger.debug("ImageCutoutBgFragment", "processAddBlend failed: url == null");
                ViewUtils.setVisibleOrGone(mBottomPanel, true);
            }
        }
    }

    /**
     * Once a cut-out has been saved, coming back to this fragment closes it instead of showing it
     * again.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mHasCutout) {
            closeScreen(ImageCutoutBgFragment.class);
        }
    }

    @Override
    public void onDownloadStart(String key) {
        // Keys started elsewhere are ignored; only downloads this fragment started from a click
        // move the list selection.
        if (mPendingKeys.contains(key) && mAdapter != null) {
            mAdapter.selectItem(key);
        }
    }

    @Override
    public void onDownloadSuccess(String key) {
        // Only keys with the cutout_ prefix matter here; the reload lets the list show the new
        // download state for any of them.
        if (key.startsWith("cutout_")) {
            if (mAdapter != null) {
                mAdapter.reload();

                // Only the last clicked item is selected and applied, found by its index after the
                // reload; other pending downloads just finish.
                if (key.equals(mPendingCutoutKey)) {
                    mSelectedPos = mAdapter.indexOfItem(key);
                    mAdapter.setSelectedIndex(mSelectedPos);
                    BackgroundItem mapBean = mAdapter.getItem(mSelectedPos);
                    if (mapBean != null) {
                        selectItem(mSelectedPos, mapBean);
                    }
                }
            }

            if (mPendingKeys.size() > 0) {
                mPendingKeys.remove(key);
            }
        }
    }

    @Override
    public void onDownloadProgress(String key, int pos) {

    }

    @Override
    public void onDownloadFailed(String key) {
        // Drops the key so it no longer counts as pending, and passes it to the adapter's
        // selectItem as onDownloadStart does.
        mPendingKeys.remove(key);
        if (mAdapter != null)
            mAdapter.selectItem(key);
    }

    @Override
    public void onStartTracking(XSeekBarWithTextView xSeekBar) {
    }

    @Override
    public void onStopTracking(XSeekBarWithTextView xSeekBar) {
    }

    /**
     * Takes an alpha from 0 to 255, not a percentage; callers convert first.
     */
    public void setCutoutOpacity(int progress) {
        if (mCutoutEditorView != null) {
            mCutoutEditorView.setBackgroundAlpha(progress);
        }
    }

    /**
     * Converts the item's 0 to 255 opacity to the seek bar's percentage: 128 gives 128 * 100 /
     * 255f = 50.2, stored as 50.
     */
    public void syncOpacityFromItem(BaseItem baseItem) {
        if (baseItem != null) {
            mProgressOpacity = (int) (baseItem.getOpacity() * 100 / 255f);
            mSeekBar.setValue(mProgressOpacity);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are throttled under a shared key, and taps that arrive after the fragment is
        // detached are dropped.
        if (!ClickUtils.isClickAllowed("sclick:button-click")) {
            return;
        }
        if (isVip()) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ei: {
                Logger.debug("ImageCutoutBgFragment", "点击Cutout背景编辑页 Cancel按钮");
                // Cancel discards the cut-out work and closes this screen without saving.
                discardCutout();
                break;
            }
            case R.id.eh: {
                Logger.debug("ImageCutoutBgFragment", "点击Cutout背景编辑页 Apply按钮");
                // Apply disables the controls and hands the editor view to the shared CutoutItem.
                // Completion comes back through onSaveFinished.
                if (isItemEditReady()) {
                    setLoadingVisible(false);
                    setControlsEnabled(false);
                    ItemUtils.clearItemsCache();
                    ItemUtils.getSelectedCollage().saveState();
                    setRestoreEnabled(false);
                    CutoutItem cutoutItem = CutoutItem.getInstance(appContext);
                    cutoutItem.setSourcePath(CutoutUtils.getCutoutSourcePath(appContext));
                    cutoutItem.setEditorView(mCutoutEditorView);
                    cutoutItem.setEditable(true);
                    cutoutItem.setOperable(false);
                    cutoutItem.setSaveMode(2);
                    cutoutItem.start(this, this);
                }
                break;
            }
        }
    }

    /**
     * After a saved cut-out, resets the shared views and cache and sets the target zoom scale to
     * 0.1.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isItemEditReady() && mHasCutout) {
            showEmptyView();
            clearCache();
            if (mIsShowBackground) {
                hideRetry();
            }
            AppPreferences.setTargetZoomScale(appContext, 0.1f);
            showProgress(1);
        }
    }

    /**
     * Called by CutoutItem when the save started from Apply ends; status 0 means success, and path
     * is then the saved file.
     */
    @Override
    public void onSaveFinished(int status, String path) {
        Logger.debug("ImageCutoutBgFragment", "onFinishSavedBrush result = " + status);
        showPurchaseSuccess();
        showEmptyView();
        setLoadingVisible(true);
        setControlsEnabled(true);
        CutoutItem cutoutItem = CutoutItem.getInstance(appContext);
        // The shared CutoutItem stops pointing at the activity's editor view once the save is
        // over, whatever its outcome.
        cutoutItem.setEditorView((CutoutEditorView) null);
        if (status == 0) {
            mHasCutout = true;
            // The cut-out, made from the cropped photo, takes the selected photo's place.
            GridImageItem item = ItemUtils.getSelectedCollageImage();
            if (item != null && path != null) {
                item.setOrgFileUri(FileUtils.toUri(path));
                // The crop matrix is reset because the new file already holds the cropped photo;
                // keeping the old crop would apply it a second time.
                item.getCropFilter().getCropMatrix().reset();
                item.reloadImage();
            }
            // Both the background screen and the cut-out screen close after a success.
            closeScreen(ImageCutoutBgFragment.class);
            closeScreen(ImageCutoutFragment.class);
        } else {
            // On failure the user stays here with the controls usable, and a toast is shown.
            setControlsEnabled(true);
            ToastUtils.showToast(ToastUtils.getString(R.string.nm), 1);
        }
    }

    /**
     * Public entry to the same discard path as the Cancel button.
     */
    public void cancelCutout() {
        discardCutout();
    }

    @Override
    public String getSavePath() {
        // The app's cutout work folder, where the photo it is cut from is kept too.
        return new File(CutoutUtils.getCutoutSourcePath(appContext)).getParent();
    }

    /**
     * Only user drags change anything. In toggle state 0 the value sets opacity, so 40 becomes (40
     * / 100f) * 255 = 102 alpha; in toggle state 1 the feather value is only recorded.
     */
    @Override
    public void onProgressChanged2(XSeekBarWithTextView seekBar, int progress, boolean isUser) {
        if (isUser) {
            if (seekBar.getToggleState() == 0) {
                int newOpacity = (int) ((progress / 100f) * 255);
                mProgressOpacity = progress;
                setCutoutOpacity(newOpacity);
            } else if (seekBar.getToggleState() == 1) {
                mProgressFeather = progress;
            }
        }
    }

    /**
     * Loads the background on an io scheduler and handles the outcome on the main thread. A false
     * result frees memory by requesting garbage collection and clearing Glide's memory cache.
     * onComplete runs only when no error occurred, so the error handler calls showPurchaseSuccess
     * itself, as the completion path does.
     */
    public void processSelectedBgUri(Uri uri) {
        Logger.debug("ImageCutoutBgFragment", "选取照片做Cutout背景: " + uri);
        showError();
        Observable.create((io.reactivex.ObservableOnSubscribe<Boolean>) emitter -> {
                boolean success = mCutoutEditorView.loadBackground(uri, true);
                emitter.onNext(success);
                emitter.onComplete();
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(success -> {
                    if (!success) {
                        Logger.debug("ImageCutoutBgFragment", "processSelectBgUri: fail");
                        System.gc();
                        Glide.get(CollageMakerApplication.getInstance()).clearMemory();
                    }
                }, throwable -> {
                    Logger.debug("ImageCutoutBgFragment", "processSelectBgUri: exception: " + throwable);
                    showPurchaseSuccess();
                }, () -> {
                    setTitleVisible(false);
                    showPurchaseSuccess();
                });
    }

    protected void selectItem(int pos, BackgroundItem mapBean) {
        // Position 1 picks a custom background from the gallery; choosing it again clears it
        if (pos == 1) {
            if (mapBean.path == null) {
                // The gallery opens in single-pick mode 0; its result comes back as a UriArgs
                // event in onEvent, which selects index 1.
                BundleBuilder builder = new BundleBuilder();
                builder.withBoolean("Key.Is.Single.Sub.Edit", true);
                builder.withInt("Key.Gallery.Mode", 0);
                openScreenForResult(ImageGalleryFragment.class, builder.getBundle(), R.id.df, true, true);
                // The panel is hidden while the gallery is open; onEvent shows it again.
                ViewUtils.setVisibleOrGone(mBottomPanel, false);
                return;
            } else {
                // mSelectedPos still holds the old index here, so this branch runs only on a
                // second tap of index 1; the selection then moves to index 0.
                if (mSelectedPos == 1) {
                    mapBean.path = null;
                    pos = 0;
                }
                processSelectedBgUri(FileUtils.toUri(mapBean.path));
            }
        } else {
            processSelectedBgUri(FileUtils.toUri(mapBean.path));
        }
        // Reached on every path except opening the gallery, which returns above before the
        // selection changes.
        mSelectedPos = pos;
        mAdapter.setSelectedIndex(mSelectedPos);

    }

    /**
     * Posts ClipArgs(4) to EventBus subscribers, clears the item cache and closes this screen; the
     * result is always false.
     */
    private boolean discardCutout() {
        EventBusManager.getInstance().post(new ClipArgs(4));
        ItemUtils.clearItemsCache();
        closeScreen(ImageCutoutBgFragment.class);
        return false;
    }

    /**
     * All four views must already be assigned; the flag also gates item taps in
     * mItemClickListener.
     */
    private void setControlsEnabled(boolean enabled) {
        mIsOperable = enabled;
        mRecyclerView.setEnabled(mIsOperable);
        mSeekBar.setControlsEnabled(mIsOperable);
        mApplyBtn.setEnabled(mIsOperable);
        mCancelBtn.setEnabled(mIsOperable);
    }

    /**
     * A true value means CutoutItem has started working, so the controls lock until onSaveFinished
     * enables them; false changes nothing here.
     */
    @Override
    public void onLoadingChanged(boolean ok) {
        if (ok) {
            setControlsEnabled(false);
            showError();
            setLoadingVisible(false);
        }
    }

    /**
     * Passed on only when the host is ImageEditActivity; other hosts get nothing.
     */
    @Override
    public void onCutoutStateChanged(boolean show, boolean animate) {
        AppCompatActivity activity = this.activity;
        if (activity instanceof ImageEditActivity) {
            ((ImageEditActivity) activity).updateCutoutState(show, animate);
        }
    }

    private ItemClickHelper.ItemClickListener mItemClickListener =
            (recyclerView, holder, position, v) -> {
                // A tap counts only for a real position that is not already selected, though index
                // 1 may be tapped again, and only while the controls are enabled.
                if (position != RecyclerView.NO_POSITION && (position != mSelectedPos || position == 1)
                        && mIsOperable && mAdapter != null) {
                    BackgroundItem info = mAdapter.getItem(position);
                    if (info == null) return;
                    // Store item that is not downloaded yet or is still downloading
                    if (info.fromStore && (!CloudStoreManager.isItemDownloaded(info.gradient) ||
                            CloudStoreManager.getInstance().isDownloading(info.gradient.packageName))) {
                        // The tap is remembered instead of applied, and onDownloadSuccess selects
                        // the item when its download finishes; a repeat tap while it is
                        // downloading calls downloadItem again.
                        mPendingCutoutKey = info.gradient.packageName;
                        mPendingKeys.add(info.gradient.packageName);
                        CloudStoreManager.getInstance().downloadItem(info.gradient, false);
                        return;
                    }
                    // Items not from the store, or already downloaded, are applied at once.
                    selectItem(position, info);
                }
            };
}
