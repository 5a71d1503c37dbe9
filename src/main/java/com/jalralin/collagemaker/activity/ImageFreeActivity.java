/*
 * Runs the free-form collage editor: it gathers image paths, turns them into FreeImageItem objects
 * and hands them to a FreeItemLoader, which fills a FreeItemView inside a container. Paths come
 * from the FreeItemManager singleton when returning from the result page, and otherwise from saved
 * state or the intent. The singleton also holds the items, their count and the restore and reload
 * flags, and this state outlives the activity. While loading, the hint panel shows progress and
 * mIsBusy blocks clicks, events, back and the options menu until hideProgress clears it. Tool
 * screens are opened and closed through c_2, item gestures are forwarded to FreeEditPresenter, and
 * saving hands the paths and layout size to FreeResultActivity before finishing.
 */
package com.jalralin.collagemaker.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.c_2;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.jalralin.baseutils.file.AnalyticsUtils;
import com.jalralin.baseutils.file.ClickUtils;
import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.EventBusManager;
import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.baseutils.file.FontUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.fragment.commonfragment.ConfirmDiscardFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeBackgroundFragment;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeBgListFragment;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeBgRatioBorderFragment;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeBorderFragment;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeFilterFragment;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeRatioFragment;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeStickerCutoutFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageTextFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.StickerFragment;
import com.jalralin.collagemaker.activity.gallery.adapter.GalleryController;
import com.jalralin.collagemaker.activity.widget.FreeBottomMenu;
import com.jalralin.collagemaker.ads.interstitial.InterstitialAdManager;
import com.jalralin.collagemaker.advertisement.card.AdCardManager;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.NavigationAction;
import com.jalralin.collagemaker.args.ClipArgs;
import com.jalralin.collagemaker.args.EditTextArgs;
import com.jalralin.collagemaker.mvp.presenter.freeitem.FreeEditPresenter;
import com.jalralin.collagemaker.view.MosaicBrushView;
import com.jalralin.collagemaker.photoproc.freeitem.FreeImageItem;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItem;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemHandler;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemLoader;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemManager;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemState;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.store.FilterStoreFragment;
import com.jalralin.collagemaker.store.StoreBgDetailFragment;
import com.jalralin.collagemaker.store.StoreBgFragment;
import com.jalralin.collagemaker.store.StoreFilterDetailFragment;
import com.jalralin.collagemaker.util.ToastUtils;
import com.jalralin.collagemaker.util.ViewUtils;

import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import photocollage.photoeditor.photocollageeditos.R;

/**
 * Serves as the MosaicBrushView for its FreeEditPresenter, as the click listener for its own save
 * and back buttons, and as the listener for item gestures on its FreeItemView.
 */
public class ImageFreeActivity extends BaseMvpActivity<MosaicBrushView, FreeEditPresenter>
        implements MosaicBrushView, View.OnClickListener, FreeItemView.FreeItemViewListener {
    private static final String TAG = "ImageFreeActivity";

    /**
     * Request code for the image selector opened by event mode 10. onActivityResult does not test
     * this value: it takes added paths by result code 4097 and the ADD_PATHS extra.
     */
    private static final int INPUT_PATH = 4096;

    /**
     * Read from the intent in getFilePaths, restored from KEY_FROMRESULT in onRestoreInstanceState
     * and saved in onSaveInstanceState. Passed to presenter.refreshImages on each resume.
     */
    private boolean mFromResultPage;

    /**
     * When true, onCreate does not mark FreeItemManager as needing a reload. The intent's
     * FROM_CROP sets it first, and a saved KEY_FROMCROP then overrides it.
     */
    private boolean mFromCrop;
    /**
     * Count copied from FreeItemManager in onCreate; add-photo stays enabled only while it is
     * below 15.
     */
    private int mItemCount;
    /**
     * Replaced by each loadFreeItems call and null until the first one. reloadFreeItems,
     * refreshFreeItems and restoreFreeItems fall back to a full loadFreeItems while it is null.
     */
    private FreeItemLoader mFreeManager;
    /**
     * Taken from FreeItemManager in onCreate and replaced through setFreeItems. Each new
     * FreeItemLoader is built from this list.
     */
    private ArrayList<FreeImageItem> mFreeItems;
    /**
     * Created once in onCreate. clearFreeItems and resetFreeItems set its released flag to true,
     * and loadFreeItems sets it back to false after building a new loader.
     */
    private FreeItemView mFreeItemView;
    /**
     * showMenu makes this visible and hideFreeMenu hides it; while it is shown, back only hides
     * it.
     */
    ViewGroup mFreeMenuLayout;

    FrameLayout mMaskView;

    /**
     * Progress panel shown by showHintPanel and hidden by hideProgress; mProgressText carries the
     * loading text and percentage.
     */
    private LinearLayout mHintLayout;
    private RelativeLayout mFreeContainer;
    private TextView mProgressText;

    /**
     * Name from STORE_AUTOSHOW_NAME. restoreFreeItems opens the sticker screen with it and then
     * clears it, so later restores do not open that screen again.
     */
    private String mAutoShowName;

    /**
     * Reaches the activity only through a WeakReference and is passed to each FreeItemLoader.
     */
    private FreeItemHandler mItemHandler = new FreeItemHandler(
            new WeakReference<>(this));

    /**
     * Set true by showHintPanel, loadFreeItems, reloadFreeItems, resetFreeItems and saveCollage,
     * and cleared by hideProgress or by early returns. While true, onClick, onEvent(EditTextArgs),
     * onBackPressed and onPrepareOptionsMenu do nothing.
     */
    private boolean mIsBusy = false;
    /**
     * Set when loadFreeItems fails in onCreate; onResume then shows a toast and disables saving
     * and the bottom menu instead of resuming the loader.
     */
    private boolean mLoadFailed = false;
    /**
     * Lets showMenu run its slide-in animation once; after that, later calls only scroll the menu
     * back to its start.
     */
    private boolean mMenuScrolled = false;
    /** The screen orientation the items were last laid out for. */
    private int mOrientation;
    /** Run by back while the filter screen is open; null for none. */
    private View.OnClickListener mFilterBackListener;

    /**
     * Cast to HorizontalScrollView in showMenu; its first child is the row that gets slid.
     */
    ViewGroup mFreeMenu;

    View mCropLayout;

    View mFilterLayout;

    /**
     * Its height is set by showMenu, and it also receives the presenter's menu click listener.
     */
    View mMenuMask;

    View mCutoutLayout;

    /**
     * Add-photo is enabled while fewer than 15 items exist, and clickability is switched off while
     * saving or after a failed load.
     */
    FreeBottomMenu mBottomMenu;

    View mFlipHLayout;

    View mFlipVLayout;

    /**
     * Receives the soft keyboard in onClickEditItem and onError.
     */
    EditText mEditText;

    ImageView mBtnBack;

    TextView mBtnSave;

    @Override
    public void showMenu() {
        // Returns without showing the menu while the filter, sticker or text screen is shown.
        if (c_2.isScreenShown(this, FreeFilterFragment.class)
                || c_2.isScreenShown(this, StickerFragment.class)
                || c_2.isScreenShown(this, ImageTextFragment.class)) {
            return;
        }
        // The two background screens block the menu only while their isNotBlurMode returns false;
        // otherwise showing continues.
        if (c_2.isScreenShown(this, FreeBackgroundFragment.class)) {
            FreeBackgroundFragment fragment = (FreeBackgroundFragment) c_2
                    .findScreen(
                            this, FreeBackgroundFragment.class);
            if (fragment != null && !fragment.isNotBlurMode()) {
                return;
            }
        }
        if (c_2.isScreenShown(this, FreeBgListFragment.class)) {
            FreeBgListFragment fragment = (FreeBgListFragment) c_2.findScreen(this,
                    FreeBgListFragment.class);
            if (fragment != null && !fragment.isNotBlurMode()) {
                return;
            }
        }

        // When c_2.a returns 0, the mask is 70dp tall and the menu sits 39dp from the bottom.
        // Otherwise the background list screen gets 250dp and 89dp, and any other case gets 180dp
        // and 59dp.
        if (c_2.a((AppCompatActivity) this) == 0) {
            ViewUtils.setHeightDp(this, mMenuMask, 70);
            ViewUtils.setBottomMargin(this, mFreeMenu, 39);
        } else {
            if (c_2.isScreenShown(this, FreeBgListFragment.class)) {
                ViewUtils.setHeightDp(this, mMenuMask, 250);
                ViewUtils.setBottomMargin(this, mFreeMenu, 89);
            } else {
                ViewUtils.setHeightDp(this, mMenuMask, 180);
                ViewUtils.setBottomMargin(this, mFreeMenu, 59);
            }
        }
        ViewUtils.setVisibilityIfChanged(mFreeMenuLayout, View.VISIBLE);

        // slide menu for long length
        if (mFreeMenu.getChildCount() > 0 && mFreeMenu.getChildAt(0) instanceof ViewGroup) {
            final ViewGroup menu = (ViewGroup) mFreeMenu.getChildAt(0);
            // Deferred with post so that getWidth is read after the pending layout pass has
            // measured the row.
            menu.post(() -> {
                // Example: a 1200px row on a 1080px screen at density 3 (24dp = 72px) gives 1200 -
                // 1080 + 72 = 192. That is above 0, so the row starts 192px off and animates back
                // over 800ms. A 900px row gives -108, so it is not slid.
                int extraSpace = menu.getWidth() - DimensionUtils
                        .getDisplayMetrics(getApplicationContext()).widthPixels
                        + DimensionUtils.dpToPx(this, 24);
                if (!mMenuScrolled) {
                    if (extraSpace > 0) {
                        mMenuScrolled = true;
                        // Below API 17 there is no layout direction, so the row starts shifted
                        // left. From API 17, RTL layouts start shifted right, so the slide runs
                        // toward the row's start edge in both directions.
                        if (Build.VERSION.SDK_INT < 17) {
                            menu.setTranslationX(-extraSpace);
                        } else {
                            final Configuration configuration = getResources().getConfiguration();
                            final int layoutDirection = configuration.getLayoutDirection();
                            if (layoutDirection == ViewCompat.LAYOUT_DIRECTION_RTL) {
                                menu.setTranslationX(extraSpace);
                            } else {
                                menu.setTranslationX(-extraSpace);
                            }
                        }
                        menu.animate().translationX(0).setDuration(800).start();
                    }
                } else {
                    ((HorizontalScrollView) mFreeMenu).smoothScrollTo(0, 0);
                }

            });
        }
    }

    @Override
    protected FreeEditPresenter createPresenter() {
        return new FreeEditPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a6;
    }

    /**
     * Returns the paths to build fresh items from, or null when returning from the result page
     * with paths already held by FreeItemManager; null tells onCreate to keep the manager's
     * existing items. It also sets mFromResultPage from the intent as a side effect.
     */
    protected ArrayList<String> getFilePaths(Bundle savedInstanceState) {
        Logger.log(TAG, "getFilePaths, savedInstanceState=" + savedInstanceState);
        mFromResultPage = getIntent().getBooleanExtra("EXTRA_KEY_FROM_RESULT_PAGE", false);
        Logger.log(TAG, "getFilePaths, fromResult=" + mFromResultPage);

        ArrayList<String> paths = FreeItemManager.getInstance().getFilePaths();
        // from result page, do not read from intent again
        if (mFromResultPage && paths != null) {
            ArrayList<FreeImageItem> oldItems = FreeItemManager.getInstance().getItems();
            // Removing through Iterator.remove keeps the loop valid while the list shrinks;
            // removing through the list itself would throw ConcurrentModificationException.
            Iterator<String> it = paths.iterator();
            while (it.hasNext()) {
                String next = it.next();
                if (!FileUtils.fileExists(next)) {
                    Logger.log(TAG, "remove invaid path : " + next);
                    it.remove();
                    Iterator<FreeImageItem> itemIterator = oldItems.iterator();
                    while (itemIterator.hasNext()) {
                        FreeImageItem item = itemIterator.next();
                        if (item == null) {
                            continue;
                        }
                        if (item.getFilePath().equalsIgnoreCase(next)) {
                            itemIterator.remove();
                        }
                    }
                }
            }
            // Example: 3 stored paths with one file deleted leaves 2 paths and a count of 2.
            FreeItemManager.getInstance().setCount(paths.size());
            return null;
        } else {
            // Saved state wins; the intent's EXTRA_KEY_LIST_PATHS is used only when the saved list
            // is missing or empty.
            ArrayList<String> list = savedInstanceState == null ? null
                    : savedInstanceState.getStringArrayList("KEY_FILEPATHS");
            Logger.log(TAG, "restoreFilePaths:" + list);
            if (list == null || list.size() <= 0) {
                Logger.log(TAG, "from savedInstanceState get file paths failed");
                // get file paths from intent extras
                list = getIntent().getStringArrayListExtra("EXTRA_KEY_LIST_PATHS");
            }
            // The returned list can still be null when neither source has it, and onCreate then
            // skips building items.
            FileUtils.filterExistingPaths(list);

            return list;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded so that onConfigurationChanged can tell a real rotation from other
        // configuration changes.
        mOrientation = getResources().getConfiguration().orientation;
        Logger.log(TAG, "onCreate mIsLoadXmlError = " + loadXmlError);

        // All setup is skipped when the base class reports loadXmlError.
        if (!loadXmlError) {
            if (getIntent() != null) {
                mAutoShowName = getIntent().getStringExtra("STORE_AUTOSHOW_NAME");
                mFromCrop = getIntent().getBooleanExtra("FROM_CROP", false);
            }
            // A saved KEY_FROMCROP overrides the intent's FROM_CROP, so the value survives
            // recreation.
            if (savedInstanceState != null) {
                mFromCrop = savedInstanceState.getBoolean("KEY_FROMCROP", mFromCrop);
            }
            ViewUtils.adjustItemWidths(this, mFreeMenu);

            // A single presenter-built listener serves the crop, cutout, filter, flip and mask
            // views, and each view is null-checked before use.
            final View.OnClickListener menuClickListener = presenter.createMenuClickListener();

            if (mCropLayout != null) {
                mCropLayout.setOnClickListener(menuClickListener);
            }
            if (mCutoutLayout != null) {
                mCutoutLayout.setOnClickListener(menuClickListener);
            }
            if (mFilterLayout != null) {
                mFilterLayout.setOnClickListener(menuClickListener);
            }
            if (mFlipHLayout != null) {
                mFlipHLayout.setOnClickListener(menuClickListener);
            }
            if (mFlipVLayout != null) {
                mFlipVLayout.setOnClickListener(menuClickListener);
            }
            if (mMenuMask != null) {
                mMenuMask.setOnClickListener(menuClickListener);
            }

            Typeface typeface = FontUtils.getTypeface(this, "Roboto-Regular.ttf");
            ViewUtils.applyFontRecursively(this, mFreeMenuLayout, typeface, true, false);

            mFreeContainer = findViewById(R.id.go);
            mHintLayout = findViewById(R.id.qd);
            mProgressText = findViewById(R.id.qf);

            // The view is built once here and handed to each FreeItemLoader; its gesture callbacks
            // come back to this activity.
            mFreeItemView = new FreeItemView(this);
            mFreeItemView.setFreeItemViewListener(this);

            mBtnBack.setOnClickListener(this);

            mBtnSave.setOnClickListener(this);
            ViewUtils.setTextUppercase(mBtnSave, this);
            // Set from the manager's current count first, and set again below once the paths for
            // this launch may have changed that count. Example: 15 items disables add-photo.
            setBottomMenuState(FreeItemManager.getInstance().getCount() < 15);

            ArrayList<String> filePaths = getFilePaths(savedInstanceState);
            Logger.log(TAG, "initData paths = " + filePaths);

            // Non-null paths replace the manager's paths, items and count and clear its modified
            // flag. A reload is requested unless the launch came from crop.
            if (null != filePaths) {
                FreeItemManager pm = FreeItemManager.getInstance();
                ArrayList<FreeImageItem> items = new ArrayList<>();
                for (String f : filePaths) {
                    items.add(new FreeImageItem(f));
                }
                pm.setFilePaths(filePaths);
                pm.setItems(items);
                pm.setCount(filePaths.size());
                pm.setModified(false);
                if (!mFromCrop) {
                    pm.setNeedReload(true);
                }
            }

            mFreeItems = FreeItemManager.getInstance().getItems();
            mItemCount = FreeItemManager.getInstance().getCount();
            setBottomMenuState(mItemCount < 15);

            // The restore flag is consumed here, so a later onCreate does not restore the same
            // items again.
            boolean restoreItems = FreeItemManager.getInstance().isRestoreItems();
            if (restoreItems) {
                FreeItemManager.getInstance().setRestoreItems(false);
            }

            // loadFreeItems fails only when the item list or the view is null; onResume reports
            // the failure.
            if (!loadFreeItems(restoreItems)) {
                mLoadFailed = true;
            }
        }
    }

    /**
     * This runs after onCreate, so the restored flag reaches onResume's refreshImages and later
     * saves, but not getFilePaths in the same onCreate.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mFromResultPage = savedInstanceState != null
                && savedInstanceState.getBoolean("KEY_FROMRESULT", false);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    /**
     * Releases the loader, marks the view released and empties the container. The mFreeManager
     * reference is kept, so callers that test it for null still see the released loader.
     */
    public void clearFreeItems() {
        if (mFreeManager != null) {
            mFreeManager.release();
        }
        if (mFreeItemView != null) {
            mFreeItemView.released = true;
        }
        if (mFreeContainer != null) {
            mFreeContainer.removeAllViews();
        }
    }

    @Override
    public boolean isScreenShown(Class momentClass) {
        return c_2.isScreenShown(this, momentClass);
    }

    public void hideMaskView() {
        ViewUtils.setVisibilityIfChanged(mMaskView, View.GONE);
    }

    @Override
    public void onSingleTapItem(View item, GraphicItem curItem, GraphicItem newItem) {
        Logger.log(TAG, "onSingleTapItemAction");
        // The presenter is told first, then any shown background screen is pointed at the newly
        // tapped item.
        presenter.onItemSwitched(curItem, newItem);

        if (c_2.isScreenShown(this, FreeBackgroundFragment.class)) {
            c_2.findScreen(this, FreeBackgroundFragment.class)
                    .applyGraphicsBackground(newItem);
        }
        if (c_2.isScreenShown(this, FreeBgListFragment.class)) {
            c_2.findScreen(this, FreeBgListFragment.class)
                    .applyGraphicsItem(newItem);
        }
    }

    public ArrayList<FreeImageItem> getFreeItems() {
        return this.mFreeItems;
    }

    /**
     * Without a loader this falls back to a full loadFreeItems. Otherwise it gives the loader the
     * current mFreeItems as sources and loads the passed items. Example: 15 items enables filter
     * but disables add-photo.
     */
    public void reloadFreeItems(ArrayList<FreeImageItem> paths) {
        if (mFreeManager == null) {
            loadFreeItems(false);
            return;
        }

        mIsBusy = true;

        if (mFreeItems == null || mFreeItemView == null) {
            mIsBusy = false;
            return;
        }

        mFreeManager.setItemSources(mFreeItems);

        // enable menu items
        setBottomMenuItemsVisible((mFreeItems != null) && (mFreeItems.size() > 0));
        // enable add button if count < 15
        setBottomMenuState((mFreeItems != null) && (mFreeItems.size() < 15));

        // show hint control
        showHintPanel();
        // start to load
        mFreeManager.loadItems(paths);
    }

    public FreeItemLoader getFreeManager() {
        return mFreeManager;
    }

    public void setFreeItems(ArrayList<FreeImageItem> items) {
        this.mFreeItems = items;
    }

    public FreeItemView getFreeItemView() {
        return mFreeItemView;
    }

    @Override
    public void onClickEditItem(View item, GraphicItem curItem) {
        Logger.log(TAG, "onClickEditItemAction");
        // For a text item, the keyboard opens on mEditText only while the text screen is shown.
        presenter.onEditItemClicked();
        if (ItemUtils.isTextItem(curItem)) {
            if (c_2.isScreenShown(this, ImageTextFragment.class)) {
                cn.dreamtobe.kpswitch.util.KeyboardUtil.showKeyboard(mEditText);
            }
        }
    }

    /**
     * Ends the busy state and resets the progress text before hiding the panel.
     */
    public void hideProgress() {
        mIsBusy = false;
        if (mProgressText != null) {
            mProgressText.setText(R.string.hn);
        }
        mHintLayout.setVisibility(View.GONE);
    }

    public void setBottomMenuState(boolean canAdd) {
        if (mBottomMenu != null) {
            mBottomMenu.setAddPhotoEnabled(canAdd);
        }
    }

    public boolean isBusy() {
        return mIsBusy;
    }

    public void goToImageSelect() {
        AppExitUtils.backToImageSelect(this, true);
    }

    /**
     * With a loader, only its bitmaps are reloaded through loadFreeBitmaps(0); without one, a full
     * load is done.
     */
    public void refreshFreeItems() {
        if (mFreeManager != null) {
            showHintPanel();
            // reload to container
            mFreeManager.loadFreeBitmaps(0);
        } else {
            loadFreeItems(false);
        }
    }

    public void saveCollage() {
        // Open screens are closed first. The bottom menu is disabled during the space check and
        // enabled again if c_2.hasFreeSpace returns false for the save path with 15L, after which
        // a failure dialog is shown.
        c_2.closeAllScreens((AppCompatActivity) this);

        mBottomMenu.setClickable(false);
        if (!c_2.hasFreeSpace(AppPreferences.savePath(this), 15L)) {
            mBottomMenu.setClickable(true);
            c_2.showFailureDialog(this, getString(R.string.nu), 3);
            return;
        }

        mIsBusy = true;

        // Example: a screen 1080px or wider saves at width 1920; a 720px screen saves at 720.
        int width = getResources().getDisplayMetrics().widthPixels >= 1080 ? 1920 : 720;
        ItemUtils.clearItemsCache();
        // Items and cache are cleared before leaving, and the result page opens only when a loader
        // exists.
        clearFreeItems();
        if (mFreeManager != null) {
            showResultPage(mFreeItemView.getLayoutParams(), width);
        }
    }

    @Override
    public void hideFreeMenu(boolean refresh) {
        // With refresh, the item cache is cleared and the view redrawn before the menu hides.
        if (refresh) {
            ItemUtils.clearItemsCache();
            dismissLoading();
        }
        ViewUtils.setVisibilityIfChanged(mFreeMenuLayout, View.GONE);
    }

    public void showMaskView() {
        ViewUtils.setVisibilityIfChanged(mMaskView, View.VISIBLE);
    }

    /**
     * Hides progress, resets items through the error path (save then release), and shows the value
     * as a toast.
     */
    public void onLoadProgress(int progress) {
        hideProgress();
        resetFreeItems(true);
        ToastUtils.showToast("" + progress, 0);
    }

    /**
     * Brought to front so the panel draws above the item container while loading.
     */
    public void showHintPanel() {
        mIsBusy = true;
        // bring hint to front
        mHintLayout.bringToFront();
        mHintLayout.setVisibility(View.VISIBLE);
        mProgressText.setText(getString(R.string.hn));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // save paths
        ArrayList<String> list = FreeItemManager.getInstance().getFilePaths();
        // Saving the manager's paths lets getFilePaths recover them from KEY_FILEPATHS after
        // recreation.
        outState.putStringArrayList("KEY_FILEPATHS", list);

        outState.putBoolean("KEY_FROMRESULT", mFromResultPage);

        outState.putBoolean("KEY_FROMCROP", mFromCrop);
    }

    /**
     * The type doubles as the request code, and the selector is told it was opened for a custom
     * sticker.
     */
    public void openImageSelector(int type) {
        Intent intent = new Intent(this,
                ImageSelectorActivity.class);
        intent.putExtra("CUSTOM_STICKER", true);
        startActivityForResult(intent, type);
    }

    /**
     * With a loader, loading restarts under the hint panel; without one, only the busy state and
     * hint are cleared.
     */
    public void refreshPage() {
        if (mFreeManager != null) {
            // refresh controller view
            showHintPanel();
            // refresh container, display bitmaps
            mFreeManager.startLoading();
        } else {
            hideProgress();
        }
    }

    /**
     * Marks the screen busy; only a later hideProgress clears that.
     */
    public void resetFreeItems(boolean error) {
        mIsBusy = true;

        // On error the loader saves its items and is released. Otherwise ItemUtils.releaseItems
        // runs only when the view exists. In both cases clearFreeItems then empties the container.
        if (error) {
            if (mFreeItemView != null) {
                mFreeItemView.released = true;
            }
            if (mFreeManager != null) {
                mFreeManager.saveFreeItems();
                mFreeManager.release();
            }
        } else {
            if (mFreeItemView != null) {
                mFreeItemView.released = true;
                ItemUtils.releaseItems();
            }
        }

        clearFreeItems();
    }

    public void restoreFreeItems() {
        // The presenter refreshes first; without a loader a restoring load is started instead of
        // applying a layout.
        presenter.refreshImageItem();
        if (mFreeManager == null) {
            loadFreeItems(true);
            return;
        }
        // Applying the loaded layout to the container comes before hiding progress, so the panel
        // covers the container until items are placed.
        mFreeManager.applyToLayout(mFreeContainer);
        hideProgress();
        FreeBackgroundFragment backgroundFragment = (FreeBackgroundFragment) c_2
                .findScreen(this,
                        FreeBackgroundFragment.class);
        if (backgroundFragment != null) {
            backgroundFragment.setupThumbnails();
        }
        // The auto-show name is cleared right after use, so the sticker screen opens once per
        // launch.
        if (mAutoShowName != null) {
            final Bundle args = new Bundle();
            args.putString("STORE_AUTOSHOW_NAME", mAutoShowName);
            openScreenWithArgs(StickerFragment.class, args, true, true,
                    true);
            mAutoShowName = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored entirely, including a crop result.
        if (data == null) {
            return;
        }
        // The result code is tested before the request code, so a 4097 result is handled as added
        // images whatever screen sent it; an absent or empty ADD_PATHS list changes nothing.
        if (resultCode == 4097) {
            if (presenter != null && data.hasExtra("ADD_PATHS")) {
                ArrayList<String> paths = data.getStringArrayListExtra("ADD_PATHS");
                if (paths == null || paths.isEmpty()) {
                    return;
                }
                presenter.addImages(paths);
            }
        } else if (requestCode == 111) {
            // refresh the selected item after crop
            refreshFreeItem(ItemUtils.getSelectedFreeItem());
        } else if (requestCode == 15) {
            // The returned file path is passed on to the cutout screen.
            String cutoutPath = data.getStringExtra("EXTRA_KEY_FILE_PATH");
            Bundle bundle = new Bundle();
            bundle.putString("EXTRA_KEY_FILE_PATH", cutoutPath);
            openScreenForResult(FreeStickerCutoutFragment.class, bundle, R.id.l5, true, true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while busy, and when the menu is shown it only hides the menu.
        if (mIsBusy) {
            return;
        }
        if (ViewUtils.isViewShown(mFreeMenuLayout)) {
            hideFreeMenu(true);
            return;
        }

        // When c_2.a returns 0, back asks for discard confirmation instead of leaving.
        if (c_2.a((AppCompatActivity) this) == 0) {
            c_2
                    .showScreen(this, ConfirmDiscardFragment.class, null, R.id.le, true,
                            true);
        } else {
            SubscribeProFragment subscribeProFragment = (SubscribeProFragment)
                    c_2.findScreen(this, SubscribeProFragment.class);
            // A subscribe screen that reports isVisible() handles back itself.
            if (subscribeProFragment != null && subscribeProFragment.isVisible()) {
                subscribeProFragment.handleBackPressed();
                return;
            }

            if (c_2.isScreenShown(this, StoreBgDetailFragment.class)
                    || c_2.isScreenShown(this, StoreFilterDetailFragment.class)
                    || c_2.isScreenShown(this, FilterStoreFragment.class)
                    || c_2.isScreenShown(this, SubscribeProFragment.class)
                    || c_2.isScreenShown(this, StoreBgFragment.class)) {
                super.onBackPressed();

            } else if (c_2.isScreenShown(this, FreeFilterFragment.class)) {
                // The filter screen does not pop through default back: the listener stored by
                // setOnFilterBackListener runs with a null view, then the filter screen refreshes
                // its store state.
                if (mFilterBackListener != null) {
                    mFilterBackListener.onClick(null);
                }
                FreeFilterFragment freeFilterFragment = (FreeFilterFragment) c_2
                        .findScreen(this, FreeFilterFragment.class);
                if (null != freeFilterFragment) {
                    freeFilterFragment.refreshStoreState();
                }
            } else if (c_2.isScreenShown(this, FreeBackgroundFragment.class)) {
                // The background, background list and cutout screens each handle back themselves
                // instead of popping.
                FreeBackgroundFragment freeBackgroundFragment = (FreeBackgroundFragment)
                        c_2.findScreen(this, FreeBackgroundFragment.class);
                if (null != freeBackgroundFragment) {
                    freeBackgroundFragment.openStoreBackground();
                }
            } else if (c_2.isScreenShown(this, FreeBgListFragment.class)) {
                FreeBgListFragment freeBgListFragment = (FreeBgListFragment)
                        c_2.findScreen(this, FreeBgListFragment.class);
                if (null != freeBgListFragment) {
                    freeBgListFragment.reopenStore();
                }
            } else if (c_2.isScreenShown(this, FreeStickerCutoutFragment.class)) {
                FreeStickerCutoutFragment stickerCutoutFragment = (FreeStickerCutoutFragment)
                        c_2.findScreen(this, FreeStickerCutoutFragment.class);
                if (stickerCutoutFragment != null) {
                    stickerCutoutFragment.discardEdit();
                }
            } else {
                // Leaving border or ratio clears the bottom menu's selected entry before the
                // default back handling pops the screen.
                if (c_2.isScreenShown(this, FreeBorderFragment.class)
                        || c_2.isScreenShown(this, FreeRatioFragment.class)) {
                    if (mBottomMenu != null) {
                        mBottomMenu.setSelectedFragment(null);
                    }
                }
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // This gate uses the same ClickUtils key and mIsBusy check as onEvent(EditTextArgs).
        if (!ClickUtils.isClickAllowed("sclick:button-click") || mIsBusy) {
            return;
        }

        switch (v.getId()) {
            // Saving goes ahead only if each open filter and background screen returns true from
            // updateTabSeekBar; a false from either stops the save.
            case R.id.la:
                FreeFilterFragment fragment = (FreeFilterFragment) c_2.findScreen(this,
                        FreeFilterFragment.class);
                if (fragment != null && !fragment.updateTabSeekBar()) {
                    break;
                }
                FreeBackgroundFragment backgroundFragment = (FreeBackgroundFragment)
                        c_2.findScreen(this, FreeBackgroundFragment.class);
                if ((backgroundFragment != null) && !backgroundFragment.updateTabSeekBar()) {
                    break;
                }
                saveCollage();
                break;
            // Logs the event and asks for discard confirmation, as back does.
            case R.id.l0:
                ViewUtils.logSelectContent(this, "Click_Free", "BtnBack");
                c_2.showScreen(this, ConfirmDiscardFragment.class, null, R.id.le,
                        true, true);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Only tablets reload, and only when the orientation really changed; phones and other
        // configuration changes keep the current layout.
        if (DimensionUtils.isTablet(this)) {
            int lastOrientation = mOrientation;
            mOrientation = configuration.orientation;
            if (lastOrientation != mOrientation) {
                loadFreeItems(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        Logger.log(TAG, "onDestroy");
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(final EditTextArgs args) {
        if (!ClickUtils.isClickAllowed("sclick:button-click") || mIsBusy) {
            return;
        }
        // Every event except ratio (1) and border (11) first passes the open ratio or border
        // screen to closeScreen.
        if (args.getMode() != 1 && args.getMode() != 11) {
            final List<Class> classes = Arrays.asList(FreeRatioFragment.class,
                    FreeBorderFragment.class);
            for (Class clazz : classes) {
                if (isScreenShown(clazz)) {
                    closeScreen(clazz);
                }
            }
        }
        switch (args.getMode()) {
            case 1: {
                // Ratio and border act as toggles: the same event on an open screen passes it to
                // closeScreen and stops there. Otherwise the other one is passed too, and the
                // requested one opens.
                if (isScreenShown(FreeRatioFragment.class)) {
                    closeScreen(FreeRatioFragment.class);
                    break;
                }
                if (isScreenShown(FreeBorderFragment.class)) {
                    closeScreen(FreeBorderFragment.class);
                }
                setBottomMenuHint(FreeRatioFragment.class.getSimpleName());
                openScreenForResult(FreeRatioFragment.class, null, R.id.l6, true,
                        true);
                break;
            }
            // Modes 3 and 4 open the filter and background list screens in the R.id.l5 container.
            case 3: {
                c_2.showScreen(this, FreeFilterFragment.class,
                        null, R.id.l5, true, true);
                break;
            }
            case 4: {
                c_2.showScreen(this, FreeBgListFragment.class,
                        null, R.id.l5, true, true);
                break;
            }
            case 5: {
                // Checked first so a repeated sticker event does not stack a second sticker
                // screen.
                if (!c_2.isScreenShown(this, StickerFragment.class)) {
                    c_2.showScreen(this, StickerFragment.class,
                            null, R.id.l5, true, true);
                }
                break;
            }
            case 6:
                // All screens close first, and the event's bundle becomes the text screen's
                // arguments.
                c_2.closeAllScreens((AppCompatActivity) this);
                c_2.showScreen(this, ImageTextFragment.class,
                        args.toBundle(), R.id.l5, true, true);
                break;

            case 10: {
                // Opens the selector with the current item count under FROM_FREE; CLEAR_TOP brings
                // back an existing selector instead of stacking a new one.
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("FROM_FREE", true);
                intent.putExtra("FREE_COUNT", mFreeItems.size());
                intent.setClass(this, ImageSelectorActivity.class);
                startActivityForResult(intent, INPUT_PATH);
                overridePendingTransition(R.anim.as, 0);
                break;
            }
            case 11: {
                if (isScreenShown(FreeBorderFragment.class)) {
                    closeScreen(FreeBorderFragment.class);
                } else {
                    if (isScreenShown(FreeRatioFragment.class)) {
                        closeScreen(FreeRatioFragment.class);
                    }
                    setBottomMenuHint(FreeBorderFragment.class.getSimpleName());
                    openScreenForResult(FreeBorderFragment.class, null, R.id.l6,
                            true, true);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        Logger.log(TAG, "onPause");
        // The loader is paused before super.onPause, then the ad managers are paused with the
        // argument 4.
        if (mFreeManager != null) {
            mFreeManager.onPause();
        }
        super.onPause();
        InterstitialAdManager.pause();
        AdCardManager.getInstance().onPause(4);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Returning false while busy keeps the options menu from being displayed.
        if (mIsBusy) {
            return false;
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log(TAG, "onResume");
        // Runs on each resume, before the load-failure check.
        presenter.refreshImages(mFromResultPage);
        // After a failed load, the toast is shown and saving and the menu are disabled, and the
        // method returns before the loader resumes and before FreeItemState.sPaused is cleared.
        if (mLoadFailed) {
            ToastUtils.showToast(getString(R.string.hm), 0);
            hideProgress();

            mBottomMenu.setClickable(false);

            mBtnSave.setEnabled(false);
            return;
        }
        if (mFreeManager != null) {
            mFreeManager.onResume();
        }
        FreeItemState.sPaused = false;
        InterstitialAdManager.scheduleReload(1);
        AdCardManager.getInstance().onResume(4);
    }

    /**
     * Returns false only when the item list or view is null, clearing busy in that case. Otherwise
     * the old loader is released first so that the new one starts from an empty container.
     */
    public boolean loadFreeItems(boolean restoreItems) {
        mIsBusy = true;

        clearFreeItems();

        if (mFreeItems == null || mFreeItemView == null) {
            mIsBusy = false;
            return false;
        }

        // enable menu items
        setBottomMenuItemsVisible(mFreeItems.size() > 0);

        mFreeManager = null;
        mFreeManager = new FreeItemLoader(restoreItems, this, mFreeItems,
                mItemHandler, mFreeItemView);
        if (mFreeItemView != null) {
            mFreeItemView.released = false;
        }
        FreeItemManager fim = FreeItemManager.getInstance();
        // A restoring load drops stored free items and clears the manager's paths and state before
        // loading.
        if (restoreItems) {
            ItemHolder.getInstance().deleteFreeItems();
            fim.setFilePaths((List<String>) null);
            fim.reset();
        }
        // Example: shows the loading text followed by " 12%" until the loader reports more.
        setProgress(false, 12);
        // init hint
        showHintPanel();
        mFreeContainer.setGravity(Gravity.CENTER);
        // start
        refreshPage();
        return true;
    }

    @Override
    public void showCropActivity() {
        FreeItem item = ItemUtils.getSelectedFreeItem();
        // Works only on a selected item that has an image item with a non-empty path; otherwise it
        // just logs.
        if (item != null && item.getImageItem() != null
                && !TextUtils.isEmpty(item.getImageItem().getFilePath())) {
            if (getIntent() == null) {
                Logger.log(TAG, "getIntent() == null");
                return;
            }
            AnalyticsUtils.log("ImageEdit:Crop");
            Uri uri = FileUtils.toUri(item.getImageItem().getFilePath());
            try {
                Intent intent = new Intent(this, ImageCropActivity.class);
                intent.putExtra("ORG_FILE_PATH", uri.toString());
                ArrayList<String> filePaths = FreeItemManager.getInstance().getFilePaths();
                Logger.log(TAG, "showCropActivity filePaths = "
                        + (filePaths == null ? "null" : filePaths.toString()));
                intent.putExtra("EXTRA_KEY_LIST_PATHS", filePaths);
                // crop matrix = image matrix followed by the item's matrix
                Matrix matrix = new Matrix(item.getImageItem().getMatrix());
                matrix.postConcat(item.getMatrix());
                // The nine values are sent in Matrix.getValues order, and request code 111 routes
                // the result back to refreshFreeItem.
                float[] values = new float[9];
                matrix.getValues(values);
                intent.putExtra("CROP_MATRIX", values);
                intent.putExtra("CROP_FREE", true);
                startActivityForResult(intent, 111);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.log(TAG, "Open ImageCropActivity occur exception");
            }
            return;
        }
        Logger.log(TAG, "getSelectedFreeItem = null or path = null");
    }

    @Override
    public void onError() {
        cn.dreamtobe.kpswitch.util.KeyboardUtil.showKeyboard(mEditText);
    }

    public void setContainerVisible(boolean visible) {
        if (mFreeContainer != null) {
            // Uses GONE, not INVISIBLE, so the hidden container also gives up its layout space.
            if (visible) {
                mFreeContainer.setVisibility(View.VISIBLE);
            } else {
                mFreeContainer.setVisibility(View.GONE);
            }
        }
    }

    public void setBottomMenuItemsVisible(boolean visible) {
        if (mBottomMenu != null) {
            // Only the filter entry's enabled state changes.
            mBottomMenu.setFilterEnabled(visible);
        }
    }

    @Override
    public void refresh() {
        Logger.log(TAG, "图片被删除，返回选图页");
        // Returns to image selection and shows a toast for 3000 with a 50dp offset.
        AppExitUtils.backToImageSelect(this, true);
        ToastUtils.showToast(getString(R.string.kb), 3000,
                DimensionUtils.dpToPx(this, 50));
    }

    @Override
    public void showTextPanel(int progress) {
        // Does nothing while the text screen is shown; otherwise it builds a mode 6 EditTextArgs
        // carrying the progress as edit-text mode and hands it to EventBusManager.deliverTo for
        // this activity.
        if (c_2.isScreenShown(this, ImageTextFragment.class)) {
            return;
        }
        final EditTextArgs args = new EditTextArgs(6);
        args.setEditTextMode(progress);
        EventBusManager.getInstance().deliverTo(this, args);
    }

    public void setProgress(boolean coloring, int percentage) {
        // Only values above 100 are clamped. Example: 130 becomes 100, shown as "100%" when
        // coloring or as the loading text plus " 100%" otherwise.
        if (percentage > 100) {
            percentage = 100;
        }

        if (coloring) {
            mProgressText.setText(percentage + "%");
        } else {
            mProgressText.setText(getString(R.string.hn) + " " + percentage + "%");
        }
    }

    public void refreshFreeItem(FreeItem item) {
        // Without a loader nothing happens; there is no fallback to a full load here.
        if (mFreeManager != null) {
            showHintPanel();
            mFreeItemView.invalidate();
            mFreeManager.reloadItem(item);
        }
    }

    @Override
    public void showUsedBrushes(ArrayList<String> paths) {
        Logger.log(TAG, "图片被删除，reload");
        c_2.closeAllScreens((AppCompatActivity) this);
        // Keeps only items whose path is in paths, in their current order. Example: items A, B, C
        // with paths [A, C] gives [A, C]. The new list is stored in the manager and here, then
        // reloaded.
        ArrayList<FreeImageItem> items = new ArrayList<>();
        for (FreeImageItem fii : mFreeItems) {
            if (paths.contains(fii.getFilePath())) {
                items.add(fii);
            }
        }
        FreeItemManager fim = FreeItemManager.getInstance();
        fim.setItems(items);
        setFreeItems(items);
        // reload container
        loadFreeItems(false);
    }

    @Override
    public void onItemMoved(View item, GraphicItem curItem) {
    }

    @Override
    public void onClickMirrorItem(View item, GraphicItem curItem) {
        Logger.log(TAG, "onClickMirrorItemAction");
        // Forwards the mirror tap to presenter.onItemTouched with the current item.
        presenter.onItemTouched(curItem);
    }

    @Override
    public void onItemSwapped(GraphicItem item, GraphicItem other) {
    }

    @Override
    public void onItemOrderChanged(GraphicItem item, GraphicItem other) {
    }

    @Override
    public void onClickTextItem(View item, GraphicItem curItem) {
        // For a text item, showLoading removes the text screen right away.
        if (curItem instanceof TextItem) {
            showLoading();
        }
    }

    @Override
    public void onClickDeleteItem(View item, GraphicItem curItem) {
        Logger.log(TAG, "onClickDeleteItemAction");
        // The presenter removes the item first; the rest applies only to free items.
        presenter.onItemDeleted(curItem);
        if (curItem instanceof FreeItem) {
            // One fewer item leaves room to add a photo again.
            setBottomMenuState(true);

            if (ItemUtils.getFreeItems().size() > 0) {
                if (c_2.isScreenShown(this, FreeFilterFragment.class)) {
                    FreeFilterFragment fragment = (FreeFilterFragment) c_2
                            .findScreen(
                                    this, FreeFilterFragment.class);
                    if (fragment != null) {
                        fragment.syncFilterWithItem();
                    }
                }

            } else {
                setBottomMenuItemsVisible(false);
                c_2.removeScreen(this, FreeFilterFragment.class);

                if (c_2.isScreenShown(this, FreeBgRatioBorderFragment.class)) {
                    FreeBgRatioBorderFragment freeBgRatioBorderFragment =
                            (FreeBgRatioBorderFragment)
                                    c_2
                                            .findScreen(this,
                                                    FreeBgRatioBorderFragment.class);

                    if (freeBgRatioBorderFragment != null) {
                        // The border screen is a child of that container screen, found by its
                        // class name as tag.
                        Fragment fragment = freeBgRatioBorderFragment.getChildFragmentManager()
                                .findFragmentByTag(FreeBorderFragment.class.getName());

                        FreeBorderFragment freeBorderFragment = (FreeBorderFragment)
                                (fragment == null ? null : fragment);

                        if (freeBorderFragment != null) {
                            freeBorderFragment.updateSpaceEnabled(false);
                        }
                    }
                }
            }

            // Open background, background list and filter screens are each told which free item
            // was removed.
            FreeBackgroundFragment freeBackgroundFragment = (FreeBackgroundFragment)
                    c_2.findScreen(this, FreeBackgroundFragment.class);
            if (freeBackgroundFragment != null) {
                freeBackgroundFragment.refreshFilterSelection((FreeItem) curItem);
            }

            FreeBgListFragment freeBgListFragment = (FreeBgListFragment)
                    c_2.findScreen(this, FreeBgListFragment.class);
            if (freeBgListFragment != null) {
                freeBgListFragment.refreshSelectedThumbnail((FreeItem) curItem);
            }
            FreeFilterFragment freeFilterFragment = (FreeFilterFragment) c_2
                    .findScreen(this, FreeFilterFragment.class);
            if (freeFilterFragment != null) {
                freeFilterFragment.onFreeItemDetached((FreeItem) curItem);
            }
        }
    }

    @Override
    public void onTouchDownItem(View item, GraphicItem curItem, GraphicItem newItem) {
        Logger.log(TAG, "onTouchDownItemAction");
        presenter.onItemSelectionChanged(curItem, newItem);

        // The text screen is notified only when selection moves between two different text items.
        if ((curItem instanceof TextItem) && (newItem instanceof TextItem)) {
            Fragment fragment = c_2.findScreen(this, ImageTextFragment.class);
            if (fragment != null && curItem != newItem) {
                ((ImageTextFragment) fragment).notifyPanelsItemChanged((TextItem) newItem);
            }
        }

        if (c_2.isScreenShown(this, FreeFilterFragment.class)) {
            FreeFilterFragment fragment = (FreeFilterFragment) c_2
                    .findScreen(
                            this, FreeFilterFragment.class);
            if (fragment != null) {
                fragment.onSelectedItemChanged();
            }
        }
    }


    @Override
    public void showLoading() {
        // Removes the text screen at once rather than through a queued removal.
        c_2.removeScreenNow(this, ImageTextFragment.class);
    }

    @Override
    public void onTouchUpItem(View item, GraphicItem curItem) {
        presenter.onItemDeselected(curItem);
        // Only a free item refreshes the open filter screen on touch up.
        if (curItem instanceof FreeItem) {
            if (c_2.isScreenShown(this, FreeFilterFragment.class)) {
                FreeFilterFragment fragment = (FreeFilterFragment) c_2
                        .findScreen(
                                this, FreeFilterFragment.class);
                if (fragment != null) {
                    fragment.onSelectedItemChanged();
                }
            }
        }
    }

    protected void showResultPage(ViewGroup.LayoutParams params, int width) {
        Logger.log(TAG, "AppExitStatus=" + AppExitUtils.isExiting());
        // Nothing happens while AppExitUtils.isExiting reports true.
        if (!AppExitUtils.isExiting()) {
            ViewUtils.logUserFlow(this, NavigationAction.SAVE);
            Intent intent = new Intent();
            // Clears the gallery listener and the grid's saved path before leaving.
            GalleryController.getInstance(null)
                    .setListener((GalleryController.GalleryChangeListener) null);
            PhotoGridManager.getInstance(this).setSavedPath(null);
            // Copied into a new list so the extra does not hold the manager's own list; layout
            // height, width and save width go with it, and this activity finishes.
            ArrayList<String> filePaths = new ArrayList<>(FreeItemManager.getInstance().getFilePaths());
            Logger.log(TAG, "showImageResultActivity-filePaths=" + filePaths);
            intent.putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", filePaths);
            intent.putExtra("LAYOUT_HEIGHT", params.height);
            intent.putExtra("LAYOUT_WIDTH", params.width);
            intent.putExtra("FREE_SAVE_WIDTH", width);
            intent.setClass(this, FreeResultActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Subscribe
    public void onEvent(final ClipArgs args) {
        FreeBgListFragment bgListFragment = null;
        // Refreshes the background list only when it is nested inside a shown
        // background-ratio-border screen; otherwise the event changes nothing.
        if (c_2.isScreenShown(this, FreeBgRatioBorderFragment.class)) {
            final FreeBgRatioBorderFragment fragment = (FreeBgRatioBorderFragment) c_2
                    .findScreen(this, FreeBgRatioBorderFragment.class);
            if (null != fragment) {
                Fragment listFragment = fragment.getChildFragmentManager().findFragmentByTag(FreeBgListFragment.class.getName());
                bgListFragment = (FreeBgListFragment) (listFragment == null ? null : listFragment);
            }
        }
        if (bgListFragment != null) {
            bgListFragment.refreshBgList();
        }
    }

    @Override
    public void dismissLoading() {
        // Only redraws the item view.
        if (mFreeItemView != null) {
            mFreeItemView.invalidate();
        }
    }

    @Override
    public void onFreeItemCountChanged(int count) {
        dismissLoading();
    }

    @Override
    public void openScreenWithArgs(Class clazz, Bundle args, boolean addBackStack,
            boolean popOldScreen, boolean instantly) {
        // Screens open in the R.id.l5 container; popOldScreen and instantly are passed through to
        // c_2.showScreen.
        c_2.showScreen(this, clazz, args, R.id.l5, popOldScreen, instantly);
    }

    @Override
    public void openScreenForResult(Class screenClass, Bundle args, int code,
            boolean replace, boolean addToBackStack) {
        // The code argument is passed where other callers pass container ids such as R.id.l5 and
        // R.id.l6.
        c_2.showScreen(this, screenClass, args, code, replace, addToBackStack);
    }

    @Override
    public void closeScreen(Class clazz) {
        // Null means close everything and clear the bottom menu's selection.
        if (clazz == null) {
            if (mBottomMenu != null) {
                mBottomMenu.setSelectedFragment(null);
            }
            c_2.closeAllScreens((AppCompatActivity) this);
            return;
        }
        // Matching by simple name ignoring case, closing border or ratio also clears the selected
        // entry, mirroring the names set through setBottomMenuHint.
        if (FreeBorderFragment.class.getSimpleName().equalsIgnoreCase(clazz.getSimpleName())
                || FreeRatioFragment.class.getSimpleName()
                .equalsIgnoreCase(clazz.getSimpleName())) {
            if (mBottomMenu != null) {
                mBottomMenu.setSelectedFragment(null);
            }
        }
        c_2.removeScreen(this, clazz);
    }

    /**
     * Callers pass a screen class's simple name, which closeScreen later compares against.
     */
    public void setBottomMenuHint(String text) {
        if (mBottomMenu != null) {
            mBottomMenu.setSelectedFragment(text);
        }
    }

    @Override
    public void onDoubleTapItem(View item, GraphicItem curItem, GraphicItem newItem) {
        Logger.log(TAG, "onDoubleTapItemAction");
        // Only the newly tapped item goes to the presenter.
        presenter.onItemDoubleTap(newItem);
    }

    @Override
    public void onTextItemChanged(TextItem curItem) {
        // Alignment is updated only while the text screen is shown.
        if (c_2.isScreenShown(this, ImageTextFragment.class)) {
            ImageTextFragment imageTextFragment = (ImageTextFragment) c_2
                    .findScreen(
                            this, ImageTextFragment.class);
            if (imageTextFragment != null) {
                imageTextFragment.updateAlignment(curItem);
            }
        }
    }

    /**
     * The loading hint is the progress panel, which also keeps the screen busy while shown.
     */
    @Override
    public void setLoadingVisible(boolean visible) {
        if (visible) {
            showHintPanel();
        } else {
            hideProgress();
        }
    }

    @Override
    public void setButtonsEnabled(boolean enable) {
        // Only the bottom menu's clickability changes; the save and back buttons are not affected.
        if (mBottomMenu != null) {
            mBottomMenu.setClickable(enable);
        }
    }

    @Override
    public void setOnFilterBackListener(View.OnClickListener listener) {
        // onBackPressed calls this listener with a null view while the filter screen is shown, so
        // it must not rely on its argument.
        mFilterBackListener = listener;
    }

    @Override
    public View getBottomView() {
        return null;
    }
}
