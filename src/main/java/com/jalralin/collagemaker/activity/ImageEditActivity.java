/*
 * Runs the photo editor screen. On create it reads the photos, mode and store hints from the saved
 * state or the launching intent, then has ImageEditPresenter load them as a template or as a
 * collage laid out on preset points. Touches on the item canvas come back through the ItemView
 * callbacks; each is passed to the presenter and then to whichever editing panel c_2 reports as
 * shown, so the panel follows the new selection. The selected items live in the static ItemUtils
 * and ItemHolder, and the mode lives in AppConfig; both are read everywhere here. Save, crop and
 * back each start another activity or a confirm panel, and the two crop paths and save then finish
 * this one.
 */
package com.jalralin.collagemaker.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.c_2;
import androidx.fragment.app.Fragment;

import com.jalralin.baseutils.cache.BitmapCache2;
import com.jalralin.baseutils.file.AnalyticsUtils;
import com.jalralin.baseutils.file.BundleBuilder;
import com.jalralin.baseutils.file.ClickUtils;
import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.EventBusManager;
import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.baseutils.file.FontUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.baseutils.file.ThreadUtils;
import com.jalralin.collagemaker.activity.callback.PlaybackCallback;
import com.jalralin.collagemaker.activity.fragment.commonfragment.ConfirmDiscardFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.BorderFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageBackgroundFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageBgListFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageCollageFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageCustomStickerFilterFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageCutoutBgFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageCutoutFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageFilterFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageFrameFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageGalleryFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageMirrorFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageMosaicBrushFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageRatioFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageRotateFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageTextFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.LayoutFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.StickerCutoutFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.ImageTattooFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.StickerFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.TattooFragment;
import com.jalralin.collagemaker.activity.gallery.adapter.GalleryController;
import com.jalralin.collagemaker.activity.widget.EditLayoutView;
import com.jalralin.collagemaker.activity.widget.EditToolsMenuLayout;
import com.jalralin.collagemaker.activity.widget.XSeekBarWithTextView;
import com.jalralin.collagemaker.ads.BannerAdManager;
import com.jalralin.collagemaker.ads.interstitial.InterstitialAdManager;
import com.jalralin.collagemaker.advertisement.card.AdCardManager;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.BundleUtils;
import com.jalralin.collagemaker.appdata.ImageLayoutUtils;
import com.jalralin.collagemaker.appdata.NavigationAction;
import com.jalralin.collagemaker.args.ClipArgs;
import com.jalralin.collagemaker.args.EditTextArgs;
import com.jalralin.collagemaker.mvp.view2.GraphicView;
import com.jalralin.collagemaker.presenter.ImageEditPresenter;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.util.ToastUtils;
import com.jalralin.collagemaker.util.ViewUtils;
import com.jalralin.collagemaker.photoproc.editorview.CutoutEditorView;
import com.jalralin.collagemaker.photoproc.graphicsitems.BackgroundView;
import com.jalralin.collagemaker.photoproc.graphicsitems.CutoutBgItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.CustomStickerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.DoodleView;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiStickerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.SwapOverlapView;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.FilterStoreFragment;
import com.jalralin.collagemaker.store.StickerDetailFragment;
import com.jalralin.collagemaker.store.StoreBgDetailFragment;
import com.jalralin.collagemaker.store.StoreBgFragment;
import com.jalralin.collagemaker.store.StoreFilterDetailFragment;
import com.jalralin.collagemaker.store.StoreStickerFragment;
import com.jalralin.collagemaker.store.items.CollagePackItem;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import photocollage.photoeditor.photocollageeditos.R;

/**
 * Serves as the GraphicView for ImageEditPresenter and as the listener for the buttons, the item
 * canvas, the seek bar and the cutout editor. Many interface methods here do no more than toggle a
 * single view, so read each body rather than its name.
 */
public class ImageEditActivity extends BaseMvpActivity<GraphicView, ImageEditPresenter> implements GraphicView,
        View.OnClickListener, ItemView.ItemViewCallback, PlaybackCallback, XSeekBarWithTextView.SeekListener,
        CutoutEditorView.CutoutCallback {

    /**
     * The last orientation this activity saw. onConfigurationChanged compares against it so the
     * content offset is only recomputed on a real change. It is refreshed in onPause and written
     * to and read back from the saved state.
     */
    private int screenOrientation;
    /**
     * Taken from EXTRA_KEY_MODE in onCreate. When no store hint is pending, the value 32 makes
     * showStoreTitle open ImageMirrorFragment.
     */
    private int editMode = 0;

    /**
     * Bitmap cache fetched in onCreate and passed to every presenter load call. It stays null when
     * onCreate stops early, which onDestroy checks for.
     */
    private BitmapCache2 resourceManager;
    /**
     * Starts true. restoreFilePaths takes it from the fast-collage extra and forces it false for
     * one photo or fewer, a custom-sticker crop return also sets it false, and the saved state
     * carries it across recreation.
     */
    private boolean enabledCollageLayout = true;
    /**
     * Lets the slide-in of the collage cell menu play once per activity instance. After it has
     * played, later shows scroll the menu instead.
     */
    private boolean hasAnimatedMenu = false;

    /**
     * Pending store panel to open: 0 stickers, 1 tattoo, 2 filter, 3 text, 4 background list, and
     * -1 for none. showStoreTitle and notifyDataChanged set it back to -1 once it has been used.
     */
    private int autoShowType;
    /**
     * Store package name from the intent. In template mode it also names the current template, and
     * showProduct uses it to skip reloading the same one.
     */
    private String autoShowName;

    /**
     * Template pack handed to the template loader. It is found by autoShowName, or rebuilt from
     * the JSON that onSaveInstanceState stored when the name no longer resolves.
     */
    private CollagePackItem frameBean;

    /**
     * True when onCreate got at most one path (a null list gives false). onItemClick then leaves
     * the background panels alone when a different item is tapped.
     */
    private boolean singlePhoto;

    /**
     * Returns the CROP_FILTER parcelable only when the FROM_CROP flag is set. Otherwise it returns
     * null, which the load calls receive as no crop to apply.
     */
    private ISCropFilter getCropFilterFromIntent() {
        ISCropFilter isCropFilter = null;
        if (getIntent() != null && getIntent().getBooleanExtra("FROM_CROP", false)) {
            isCropFilter = getIntent().getParcelableExtra("CROP_FILTER");
        }
        Logger.d(getLogTag(), "ISCropFilter=" + isCropFilter);
        return isCropFilter;
    }

    /**
     * The swap hint is hidden first so it does not stay on top of the discard confirmation.
     */
    private void showDiscardConfirm() {
        ViewUtils.setVisibleOrGone(mSwapToastView, false);
        c_2.showScreen(this, ConfirmDiscardFragment.class, null,
                R.id.le, true, true);
    }

    /**
     * Opens the crop screen for the selected custom sticker. Each missing piece (collage, shape
     * item, its URI, the intent) is logged and ends the call before anything changes.
     */
    @Override
    public void showToolbar() {
        if (ItemUtils.getSelectedCollage() == null) {
            Logger.d(getLogTag(), "ItemUtils.getGridContainerItem() == null");
            return;
        }

        CustomStickerItem shapeItem = ItemUtils.getSelectedShapeItem();
        if (shapeItem == null) {
            Logger.d(getLogTag(), "item = null");
            return;
        }

        Uri backUri = shapeItem.getSourceUri();
        if (backUri == null) {
            Logger.d(getLogTag(), "item.getUri() == null");
            return;
        }
        if (getIntent() == null) {
            Logger.d(getLogTag(), "getIntent() == null");
            return;
        }
        AnalyticsUtils.log("ImageEdit:Crop");
        backUri = Uri.parse(backUri.toString());
        if (backUri == null) {
            Logger.d(getLogTag(), "backUri == null");
            return;
        }

        // EXTRA_KEY_LIST_PATHS carries every collage path so the editor can reload them on return.
        // The CUSTOM_STICKER flag, together with FROM_CROP, is what onCreate later checks to pick
        // its custom-sticker branch.
        try {
            Intent intent = new Intent(this, ImageCropActivity.class);
            intent.putExtra("ORG_FILE_PATH", backUri.toString());
            intent.putExtra("STORE_AUTOSHOW_NAME", autoShowName);
            intent.putExtra("CUSTOM_STICKER", true);
            intent.putExtra("EXTRA_KEY_LIST_PATHS", ItemUtils.getCollageFilePaths());

            // The crop matrix is copied so that postConcat leaves the filter's own matrix as it
            // was. The product applies crop then zoom, and its nine values travel as a float array
            // because an Intent cannot hold a Matrix.
            Matrix matrixCrop = new Matrix(shapeItem.getCropFilter().getCropMatrix());
            Matrix matrixZoom = shapeItem.getBackgroundMatrix();
            matrixCrop.postConcat(matrixZoom);
            float[] f = new float[9];
            matrixCrop.getValues(f);

            intent.putExtra("CROP_MATRIX", f);
            // The editor finishes as soon as the crop screen starts. Pending grid loads are then
            // cancelled and the gallery listener dropped, so this finished activity gets no
            // further callbacks from them.
            startActivity(intent);
            finish();

            PhotoGridManager.getInstance(this).cancelLoad();
            GalleryController.getInstance(null).setListener((GalleryController.GalleryChangeListener) null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(getLogTag(), "Open ImageCropActivity occur exception");
        }
    }

    /**
     * Only acts while ImageBgListFragment is shown: a locked background that is selected there is
     * released.
     */
    @Override
    public void hideToolbar() {
        if (isScreenShown(ImageBgListFragment.class)) {
            ImageBgListFragment fragment = c_2.findScreen(this, ImageBgListFragment.class);
            if (fragment.isSelectedLocked()) {
                fragment.releaseBgView();
            }
        }
    }

    /**
     * False exactly while ImageTattooFragment is shown.
     */
    @Override
    public boolean isActive() {
        return !c_2.isScreenShown(this, ImageTattooFragment.class);
    }

    @Override
    protected String getLogTag() {
        return "ImageEditActivity";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a3;
    }

    /**
     * Paths saved in the bundle take priority. Only when there are none does it read the intent
     * list and the fast-collage flag. For example, an intent with one path and fast collage set
     * still leaves enabledCollageLayout false. When the bundle supplies the paths, the flag is
     * left as it is here, and onRestoreInstanceState, which Android calls after onCreate, sets it
     * from the bundle.
     */
    protected ArrayList<String> restoreFilePaths(Bundle savedInstanceState) {
        Logger.d(getLogTag(), "getFilePaths, savedInstanceState=" + savedInstanceState);
        ArrayList<String> filePaths = BundleUtils.getFilePaths(savedInstanceState);
        Logger.d(getLogTag(), "restoreFilePaths:" + filePaths);

        if (null == filePaths || filePaths.size() <= 0) {
            Logger.d(getLogTag(), "from savedInstanceState get file paths failed");
            filePaths = getIntent().getStringArrayListExtra("EXTRA_KEY_LIST_PATHS");
            enabledCollageLayout = getIntent().getBooleanExtra("EXTRA_KEY_FAST_COLLAGE", false);
            if (filePaths != null && filePaths.size() <= 1) {
                enabledCollageLayout = false;
            }
        }
        return filePaths;
    }

    /**
     * Page title. onCreate picks its text from the mode: template mode, grid mode and the
     * remaining mode each have their own string.
     */
    TextView mEditPage;
    /**
     * Save and back are routed to onClick. setBackAndSaveClickable turns both on or off together.
     */
    FrameLayout mBtnSave;
    LinearLayout mBtnBack;

    /**
     * Dimming mask shown and hidden together with mGridAddLayout in setVisibleAll. Its own click
     * in onClick closes both.
     */
    FrameLayout mMiddleMaskLayout;
    View mBtnBackground;
    TextView mBtnRatio;
    View mNewMarkBgSingle;
    /**
     * Popup that offers adding a photo to the grid or placing a photo on the photo. onBackPressed
     * closes it before anything else is handled.
     */
    View mGridAddLayout;
    View mBtnAdd2Grid;
    TextView mTvAdd2Grid;
    View mBtnPhotoOnPhoto;
    TextView mTvPhotoOnPhoto;
    TextView mTvBackground;

    FrameLayout mBottomLayout;
    LinearLayout mRatioAndBgLayout;
    RelativeLayout mTopToolBarLayout;
    /**
     * Alignment guides. setState shows or hides each one separately, and setPurchased sets both at
     * once.
     */
    ImageView mImgAlignLineV;
    ImageView mImgAlignLineH;
    /**
     * Canvas of graphic items. Whether it takes touches is switched by hideKeyboard, setAdsEnabled
     * and the template load paths.
     */
    ItemView mItemView;
    /**
     * Single slider for the selected custom sticker. It sets outline width when the sticker is
     * flipped and opacity otherwise, and setLocked shows or hides it.
     */
    XSeekBarWithTextView mSeekBar;
    LinearLayout mInsideLayout;
    BackgroundView mBackgroundView;
    FrameLayout mMaskView;
    ViewGroup mCollageMenu;

    /**
     * Entries of the collage cell menu. Their listener comes from the presenter in onCreate, and
     * setBorderVisible decides which of them show.
     */
    View mSwapLayout;
    View mRotateLayout;
    /**
     * Its locked state is what isVip reports, and that state blocks clicks, back and touches.
     * showLoading and showProgress pass refresh codes to it.
     */
    EditLayoutView mEditLayoutView;

    TextView mTvRotate;
    AppCompatImageView mIvRotate;
    View mDeleteLayout;
    View mGalleryLayout;
    View mFlipHLayout;
    View mFlipVLayout;
    View mFilterLayout;
    View mCropLayout;
    View mMenuMask;

    /**
     * Menu shown for a selected custom sticker. setFlipped controls it, and its mask click goes to
     * the presenter's edit-menu listener.
     */
    ViewGroup mLayoutCustomStickerMenu;
    View mCustomStickerMenuMask;
    ViewGroup mCollageMenuLayout;
    ViewGroup mEditTextLayout;
    ViewGroup mCustomStickerMenuLayout;

    /**
     * mBannerAdContainer gets its height in onCreate. mBannerAdLayout is handed to the banner
     * manager in onResume.
     */
    ViewGroup mBannerAdContainer;

    ViewGroup mBannerAdLayout;

    /**
     * updateItems hides this view and clearCache shows it again.
     */
    DoodleView mDoodleView;
    TextView mSwapToastView;
    EditText mEditText;

    /**
     * The view getDisplayView returns.
     */
    SwapOverlapView mSwapOverlapView;
    FrameLayout mPreviewLayout;
    View mStickerFilterLayout;
    View mStickerCropLayout;

    View mStickerFlipHLayout;
    View mStickerFlipVLayout;

    View mStickerCutoutLayout;

    /**
     * Cut-out editor. It reports back through CutoutCallback, and updateCutoutState shows or hides
     * it.
     */
    CutoutEditorView mCutoutView;
    /**
     * Bottom tools menu. Mode titles, highlights, clickability and the add-photo switch all go
     * through it.
     */
    EditToolsMenuLayout mEditToolsMenu;

    @Override
    public void hideKeyboard() {
        // Only turns off touches on the item canvas.
        mItemView.setTouchEnabled(false);
    }

    @Override
    public void hideEmptyView() {
        ViewUtils.setVisibilityIfChanged(mItemView, View.GONE);
    }

    /**
     * Acts only in template mode. A pending store hint opens the gallery in mode 2. With no hint,
     * a selected shape item gets its slider and menu. Either way the hint is cleared, so this
     * happens once.
     */
    @Override
    public void notifyDataChanged() {
        if (AppConfig.isTemplateMode()) {
            if (autoShowType != -1) {
                Bundle args = new Bundle();
                args.putInt("Key.Gallery.Mode", 2);
                openScreenWithArgs(ImageGalleryFragment.class, args, false, true, true);
                ClickUtils.isClickAllowed("sclick:button-click");
            } else {
                if (ItemUtils.getSelectedShapeItem() != null) {
                    setLocked(true);
                    setFlipped(true);
                }
            }
            autoShowType = -1;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and data reach the presenter; the result code is not passed on.
        // Request 10 comes from the photo-on-photo picker in onClick.
        presenter.onActivityResult(requestCode, data);
    }

    @Override
    public void onBackPressed() {
        Logger.d(getLogTag(), "onBackPressed");
        // While the edit layout is locked, back is swallowed.
        if (isVip()) {
            Logger.d(getLogTag(), "Click back pressed but showing progress view");
            return;
        }
        SubscribeProFragment f = c_2.findScreen(this, SubscribeProFragment.class);
        if (f != null && f.isVisible()) {
            f.handleBackPressed();
            return;
        }
        if (ViewUtils.isViewShown(mGridAddLayout)) {
            setVisibleAll(false);
            return;
        }
        // Leaving the sticker slider or menu: the item cache is cleared, both views are hidden
        // (setFlipped(false) also deselects the shape), and code 15 requests a full refresh.
        if (ViewUtils.isViewShown(mCustomStickerMenuLayout)
                || ViewUtils.isViewShown(mSeekBar)) {
            ItemUtils.clearItemsCache();
            setLocked(false);
            setFlipped(false);
            showLoading();
            return;
        }
        if (ViewUtils.isViewShown(mCollageMenuLayout)) {
            hideCollageMenu(true);
            return;
        }

        // Store screens use the default back handling, which pops the top entry.
        if (c_2.isScreenShown(this, StoreBgDetailFragment.class)
                || c_2.isScreenShown(this, StoreFilterDetailFragment.class)
                || c_2.isScreenShown(this, FilterStoreFragment.class)
                || c_2.isScreenShown(this, StoreStickerFragment.class)
                || c_2.isScreenShown(this, StickerDetailFragment.class)
                || c_2.isScreenShown(this, StoreBgFragment.class)) {
            super.onBackPressed();
            return;
        }

        if (ViewUtils.isViewShown(mCollageMenuLayout)) {
            hideCollageMenu(true);
            return;
        }

        // After the tattoo picker closes, the tattoo editing panel reopens if a locked sticker is
        // still on the canvas.
        if (c_2.isScreenShown(this, TattooFragment.class)) {
            closeScreen(TattooFragment.class);
            if (ItemUtils.hasLockedSticker()
                    && !isScreenShown(ImageTattooFragment.class)) {
                openScreenWithArgs(ImageTattooFragment.class, null, false, true, true);
            }
            return;
        }

        // With the tattoo panel open, back is consumed and the panel is only asked to refresh its
        // display size.
        if (c_2.isScreenShown(this, ImageTattooFragment.class)) {
            ImageTattooFragment f3 = c_2.findScreen(this, ImageTattooFragment.class);
            if (f3 != null) {
                f3.refreshDisplaySize();
            }
            return;
        }

        // When c_2.a reports 0 for this activity, back asks to discard the edit instead of
        // leaving.
        if (c_2.a((AppCompatActivity) this) == 0 && !isVip()) {
            ViewUtils.logSelectContent(this, "Click_Editor", "KeyBack");
            showDiscardConfirm();
            return;
        }

        // Each remaining panel handles back itself, and most do so by refreshing their display
        // size. Only the final two branches fall through to the default handling.
        if (c_2.isScreenShown(this, ImageBackgroundFragment.class)) {
            ImageBackgroundFragment f2 = c_2.findScreen(this, ImageBackgroundFragment.class);
            f2.onStoreLockClick();
        } else if (c_2.isScreenShown(this, ImageBgListFragment.class)) {
            ImageBgListFragment fragment = c_2.findScreen(this, ImageBgListFragment.class);
            fragment.applyAndOpenStore();
        } else if (c_2.isScreenShown(this, ImageRatioFragment.class)) {
            ImageRatioFragment f2 = c_2.findScreen(this, ImageRatioFragment.class);
            if (mEditToolsMenu != null) {
                mEditToolsMenu.highlightFragment(null);
            }
            f2.refreshDisplaySize();
        } else if (c_2.isScreenShown(this, ImageFilterFragment.class)) {
            ImageFilterFragment f2 = c_2.findScreen(this, ImageFilterFragment.class);
            f2.refreshDisplaySize();
        } else if (c_2.isScreenShown(this, ImageFrameFragment.class)) {
            ImageFrameFragment f2 = c_2.findScreen(this, ImageFrameFragment.class);
            f2.refreshDisplaySize();
        } else if (c_2.isScreenShown(this, ImageCutoutFragment.class)) {
            ImageCutoutFragment f2 = c_2.findScreen(this, ImageCutoutFragment.class);
            f2.onBackRequested();
        } else if (c_2.isScreenShown(this, StickerCutoutFragment.class)) {
            StickerCutoutFragment f2 = c_2.findScreen(this, StickerCutoutFragment.class);
            f2.onCancel();
        } else if (c_2.isScreenShown(this, ImageMosaicBrushFragment.class)) {
            ImageMosaicBrushFragment f2 = c_2.findScreen(this, ImageMosaicBrushFragment.class);
            f2.refreshDisplaySize();
        } else if (c_2.isScreenShown(this, LayoutFragment.class)
                || c_2.isScreenShown(this, BorderFragment.class)
                || c_2.isScreenShown(this, ImageRatioFragment.class)) {
            if (mEditToolsMenu != null) {
                mEditToolsMenu.highlightFragment(null);
            }
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Every button here shares the one ClickUtils key, and clicks are also ignored while the
        // edit layout is locked.
        if (!ClickUtils.isClickAllowed("sclick:button-click")) {
            return;
        }
        if (isVip()) {
            return;
        }
        switch (v.getId()) {
            // Closes the add popup, then opens the gallery in mode 6 to add a photo to the grid.
            case R.id.dt: {
                setVisibleAll(false);
                BundleBuilder bundleBuilder = new BundleBuilder();
                bundleBuilder.withInt("Key.Gallery.Mode", 6);
                openScreenWithArgs(ImageGalleryFragment.class, bundleBuilder.getBundle(), false, true, true);
                break;
            }
            // Photo on photo starts the image picker with request code 10, whose result comes back
            // through onActivityResult to the presenter.
            case R.id.fe:
                ViewUtils.logSelectContent(this, "Click_Editor", "PhotoOnPhoto");
                setVisibleAll(false);
                openImageSelector(10);
                break;
            // CENTRE_X sits left of screen centre. For example, a 1080 px wide screen at density 3
            // gives 107.5 dp as about 322 px, and (1080 - 322) / 2 is 379. CENTRE_Y is 61 dp.
            case R.id.fi: {
                BundleBuilder builder = new BundleBuilder();
                DisplayMetrics dm = DimensionUtils.getDisplayMetrics(getApplicationContext());
                builder.withInt("CENTRE_X", (dm.widthPixels - DimensionUtils.dpToPx(this, 107.5f)) / 2);
                builder.withInt("CENTRE_Y", DimensionUtils.dpToPx(this, 61.0f));
                c_2.showScreen(this, ImageRatioFragment.class, builder.getBundle(), R.id.ku, true, true);
                break;
            }
            // IsClickSave is stored before leaving for the result screen.
            case R.id.fr:
                ViewUtils.logSelectContent(this, "Click_Editor", "BtnSave");
                ViewUtils.setVisibleOrGone(mSwapToastView, false);
                AppPreferences.getPreferences(this)
                        .edit().putBoolean("IsClickSave", true).apply();
                saveAndOpenResult();
                break;
            case R.id.qw:
                setVisibleAll(false);
                ViewUtils.setVisibleOrGone(mMiddleMaskLayout, false);
                break;
            case R.id.e1:
                showDiscardConfirm();
                ViewUtils.logSelectContent(this, "Click_Editor", "BtnBack");
                break;
            // The first tap clears the new-content mark and saves that in preferences, so it stays
            // off.
            case R.id.e2: {
                if (ViewUtils.isViewShown(mNewMarkBgSingle)) {
                    ViewUtils.setVisibleOrGone(mNewMarkBgSingle, false);
                    AppPreferences.setEnableBgNewMark(this, false);
                }

                BundleBuilder builder = new BundleBuilder();
                DisplayMetrics dm = DimensionUtils.getDisplayMetrics(getApplicationContext());
                // Mirrors the ratio button: with the numbers used there, (322 + 1080) / 2 gives
                // 701, to the right of centre.
                builder.withInt("CENTRE_X", (DimensionUtils.dpToPx(this, 107.5f) + dm.widthPixels) / 2);
                builder.withInt("CENTRE_Y", DimensionUtils.dpToPx(this, 61.0f));

                c_2.showScreen(this, ImageBgListFragment.class, builder.getBundle(), R.id.ku, true, true);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only tablets react. A change that leaves the orientation the same is ignored, so the
        // content offset is adjusted at most once per real rotation.
        if (DimensionUtils.isTablet(this)) {
            if (screenOrientation == newConfig.orientation) {
                return;
            } else {
                screenOrientation = newConfig.orientation;
            }
            presenter.adjustContentOffset(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(getLogTag(), "onCreate=" + this + ", savedInstanceState=" + savedInstanceState);
        Logger.d(getLogTag(), "isGridContainerItemValid="
                + ItemUtils.isImageSelected());
        Logger.d(getLogTag(), "gridImageItemSize="
                + ItemUtils.getCollageImageCount());

        // A failed layout ends onCreate here. resourceManager then stays null, and onDestroy
        // allows for that.
        if (loadXmlError) {
            return;
        }

        resourceManager = BitmapCache2.getInstance(this);

        // Only when a banner height has been stored is the container resized, to the bottom
        // spacing from ViewUtils, inside a post on the container.
        if (AppPreferences.getBannerHeight(this) > 0) {
            mBannerAdContainer.post(() ->
                    mBannerAdContainer.getLayoutParams().height = ViewUtils.getBottomSpacing(ImageEditActivity.this));
        }

        screenOrientation = getResources().getConfiguration().orientation;
        // The saved mode is applied before anything below reads AppConfig.
        if (savedInstanceState != null && savedInstanceState.containsKey("mode")) {
            AppConfig.setMode(savedInstanceState.getInt("mode"));
        }

        // -1 means no store panel is pending. frameBean can be null when the name is absent or
        // unknown.
        autoShowType = getIntent().getIntExtra("STORE_AUTOSHOW_TYPE", -1);
        autoShowName = getIntent().getStringExtra("STORE_AUTOSHOW_NAME");
        frameBean = CloudStoreManager.getInstance().findTemplate(autoShowName);

        editMode = getIntent().getIntExtra("EXTRA_KEY_MODE", 0);

        mEditPage.setTypeface(ViewUtils.getRobotoMediumTypeface(this));
        if (AppConfig.isTemplateMode()) {
            mEditPage.setText(R.string.pq);
        } else {
            mEditPage.setText(AppConfig.isGridMode() ? R.string.cb : R.string.dz);
        }
        mBtnBack.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);

        TextView mBtnPlus = (TextView) findViewById(R.id.a3e);
        ViewUtils.setTextUppercase(mBtnPlus, this);
        mBtnPlus.setTypeface(ViewUtils.getAvenirHeavyTypeface(this));

        // The item canvas reports gestures and crop requests to this activity, and the cutout
        // editor reports its background changes.
        mItemView.setCallback(this);
        mItemView.setCropListener(this);
        mCutoutView.setCallback(this);

        mBtnRatio.setOnClickListener(this);
        mBtnBackground.setOnClickListener(this);
        ViewUtils.setTextUppercase(mBtnRatio, this);
        ViewUtils.setTextUppercase(mTvBackground, this);
        mBtnRatio.setTypeface(ViewUtils.getRobotoMediumTypeface(this));
        mTvBackground.setTypeface(ViewUtils.getRobotoMediumTypeface(this));

        ViewUtils.adjustItemWidths(this, mCollageMenu);

        // The cell menu entries share the presenter's collage listener, and the sticker menu
        // entries share its edit listener. Each view is null-checked, so a layout without one of
        // them still works.
        final View.OnClickListener collageMenuListener = presenter.getCollageMenuListener();
        if (mSwapLayout != null) mSwapLayout.setOnClickListener(collageMenuListener);
        if (mCropLayout != null) mCropLayout.setOnClickListener(collageMenuListener);
        if (mFilterLayout != null) mFilterLayout.setOnClickListener(collageMenuListener);
        if (mGalleryLayout != null) mGalleryLayout.setOnClickListener(collageMenuListener);

        if (mFlipHLayout != null) mFlipHLayout.setOnClickListener(collageMenuListener);
        if (mFlipVLayout != null) mFlipVLayout.setOnClickListener(collageMenuListener);
        if (mRotateLayout != null) mRotateLayout.setOnClickListener(collageMenuListener);
        if (mDeleteLayout != null) mDeleteLayout.setOnClickListener(collageMenuListener);

        if (mInsideLayout != null) mInsideLayout.setOnClickListener(collageMenuListener);
        if (mMenuMask != null) mMenuMask.setOnClickListener(collageMenuListener);

        final View.OnClickListener stickerMenuListener = presenter.getEditMenuListener();
        if (mStickerCropLayout != null) mStickerCropLayout.setOnClickListener(stickerMenuListener);
        if (mStickerFilterLayout != null) mStickerFilterLayout.setOnClickListener(stickerMenuListener);
        if (mStickerCutoutLayout != null) mStickerCutoutLayout.setOnClickListener(stickerMenuListener);
        if (mStickerFlipHLayout != null) mStickerFlipHLayout.setOnClickListener(stickerMenuListener);
        if (mStickerFlipVLayout != null) mStickerFlipVLayout.setOnClickListener(stickerMenuListener);

        if (mCustomStickerMenuMask != null) mCustomStickerMenuMask.setOnClickListener(stickerMenuListener);

        if (mMiddleMaskLayout != null) mMiddleMaskLayout.setOnClickListener(this);
        if (mBtnAdd2Grid != null) mBtnAdd2Grid.setOnClickListener(this);
        if (mBtnPhotoOnPhoto != null) mBtnPhotoOnPhoto.setOnClickListener(this);

        if (mSeekBar != null) mSeekBar.addSeekListener(this);

        ViewUtils.applyFontRecursively(this, mCollageMenuLayout,
                FontUtils.getTypeface(this, "Roboto-Regular.ttf"), true, false);
        ViewUtils.applyFontRecursively(this, mCustomStickerMenuLayout,
                FontUtils.getTypeface(this, "Roboto-Regular.ttf"), true, false);

        boolean fromResultActivity = isFromResultPage();
        Logger.d(getLogTag(), "isFromResultActivity=" + fromResultActivity);

        // Paths and crop data are read before loading. singlePhoto is fixed here and is not
        // recomputed when showProduct or showProductList reload.
        ISCropFilter isCropFilter = getCropFilterFromIntent();
        ArrayList<String> filePaths = restoreFilePaths(savedInstanceState);
        int fileSize = filePaths != null ? filePaths.size() : -1;
        Logger.d(getLogTag(), "filePaths=" + filePaths + ", size=" + fileSize);

        Rect rect = ViewUtils.getEditorDisplayRect(this);
        singlePhoto = filePaths != null && filePaths.size() <= 1;

        // Template branch: it always loads, even with no paths, passing the frame, the crop filter
        // and two flags.
        if (AppConfig.isTemplateMode()) {
            mEditToolsMenu.showBaseMenus();
            mItemView.setTouchEnabled(true);

            // True only on a fresh start that does not come from saved state, from the result
            // screen, or from the crop screen.
            boolean isRestoreState = savedInstanceState == null && !fromResultActivity && !isFromCrop();
            // Both flags are needed. They are the pair showToolbar sets when it sends a custom
            // sticker to the crop screen.
            boolean isFromCustomSticker = getIntent() != null && getIntent().getBooleanExtra("FROM_CROP", false)
                                                            && getIntent().getBooleanExtra("CUSTOM_STICKER", false);

            presenter.loadImagesInternal(filePaths, rect, null, frameBean,
                    isCropFilter, isRestoreState, !isFromCustomSticker, resourceManager);
        } else {
            // With no photos outside template mode, hideLoading returns to image selection and
            // shows a toast.
            if (filePaths == null || filePaths.size() == 0) {
                hideLoading();
                return;
            } else {
                // Preset cell points for this many photos. They may be null, as the log allows.
                PointF[][] pointFs = ImageLayoutUtils.getLayoutPoints(this, filePaths.size());
                Logger.d(getLogTag(), "Layout pointFs=" + (pointFs != null ? pointFs.length : null));

                // Returning from a custom-sticker crop: the menus follow the flipped state, the
                // collage layout is turned off and the load gets false. Any other start loads with
                // true and plays the bottom menu entrance once, after which the stored preference
                // keeps it off.
                if (getIntent() != null && getIntent().getBooleanExtra("FROM_CROP", false)
                        && getIntent().getBooleanExtra("CUSTOM_STICKER", false)) {
                    setRestoreEnabled(ItemUtils.isCollageFlipped());
                    enabledCollageLayout = false;
                    presenter.loadImagesWithCrop(filePaths, rect, pointFs, isCropFilter, false, resourceManager);
                } else {
                    presenter.loadImagesWithCrop(filePaths, rect, pointFs, isCropFilter, true, resourceManager);
                    if (mEditToolsMenu != null
                            && AppPreferences.getPreferences(this).getBoolean("EnableShowBottomMenuAnimation", true)) {
                        AppPreferences.getPreferences(this).edit().putBoolean("EnableShowBottomMenuAnimation", false).apply();
                        mEditToolsMenu.animateEntrance();
                    }
                }
            }

            // In edit mode the background view is hidden.
            if (AppConfig.isEditMode()) {
                showRestoreDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // resourceManager is only assigned after the load-error check in onCreate. It is released
        // here only when it was assigned.
        if (resourceManager != null) {
            resourceManager.clear();
        }
        Logger.d(getLogTag(), "onDestroy");
    }

    @Override
    @Subscribe
    public void onEvent(Object event) {
        if (event instanceof EditTextArgs) {
            EditTextArgs args = (EditTextArgs) event;
            presenter.onToolbarItemClicked(this, args);
        } else if (event instanceof ClipArgs) {
            ImageBgListFragment fragment = null;
            if (c_2.isScreenShown(this, ImageCollageFragment.class)) {
                ImageCollageFragment fragmentCollage = c_2.findScreen(this, ImageCollageFragment.class);
                if (fragmentCollage != null) {
                    fragment = (ImageBgListFragment) fragmentCollage.getChildFragmentManager().findFragmentByTag(ImageBgListFragment.class.getName());
                }
            } else if (c_2.isScreenShown(this, ImageBgListFragment.class)) {
                fragment = c_2.findScreen(this, ImageBgListFragment.class);
            }

            if (fragment != null) {
                fragment.scrollToSelected();
            }
        }
    }

    @Override
    protected void onPause() {
        // Mirrors onResume: the banner is destroyed, interstitials paused and card 4 hidden.
        // Orientation is taken again so onConfigurationChanged compares against the state at
        // pause.
        super.onPause();
        BannerAdManager.getInstance().destroy();
        InterstitialAdManager.pause();
        AdCardManager.getInstance().hideCard(4);
        ViewUtils.setVisibleOrGone(mSwapToastView, false);
        screenOrientation = getResources().getConfiguration().orientation;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads back the keys onSaveInstanceState writes. A missing mAutoShowType gives 1, which
        // showStoreTitle would use for the tattoo panel, but only if mAutoShowName is also set.
        super.onRestoreInstanceState(savedInstanceState);

        BundleUtils.getFilePaths(savedInstanceState);
        enabledCollageLayout = BundleUtils.isFastCollage(savedInstanceState);

        screenOrientation = savedInstanceState.getInt("mScreenOrientation",
                Configuration.ORIENTATION_PORTRAIT);
        autoShowName = savedInstanceState.getString("mAutoShowName");
        autoShowType = savedInstanceState.getInt("mAutoShowType", 1);
        if (savedInstanceState.containsKey("Mode")) {
            AppConfig.setMode(savedInstanceState.getInt("Mode"));

        }
        // In template mode the store lookup comes first and the saved JSON is the fallback. A JSON
        // parse error leaves frameBean null.
        if (AppConfig.isTemplateMode()) {
            frameBean = CloudStoreManager.getInstance().findTemplate(autoShowName);
            if (frameBean == null && savedInstanceState.containsKey("mFrameBean")) {
                String json = savedInstanceState.getString("mFrameBean");
                try {
                    frameBean = CollagePackItem.fromJson(new JSONObject(json));
                } catch (JSONException e) {
                    e.printStackTrace();
                    frameBean = null;
                }
            }
        }
    }

    @Override
    public void onResume() {
        // The image list is refreshed, the banner resumes into mBannerAdLayout and card 4 is shown
        // again, matching onPause.
        super.onResume();
        presenter.refreshImageList();
        BannerAdManager.getInstance().resume(mBannerAdLayout);
        InterstitialAdManager.scheduleReload(1);
        AdCardManager.getInstance().showCard(4);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Paths are saved only while a collage is selected; without them restoreFilePaths falls
        // back to the intent. The frame's JSON is kept only in template mode so
        // onRestoreInstanceState can rebuild the frame if the store lookup fails.
        super.onSaveInstanceState(outState);
        GridContainerItem gridContainerItem = ItemUtils.getSelectedCollage();
        Logger.d("ImageEditBundle", "item=" + gridContainerItem);
        if (null != gridContainerItem) {
            BundleUtils.saveFilePaths(outState, gridContainerItem.getFilePaths());
        }
        outState.putBoolean("KEY_ENABLED_SHOW_COLLAGE_LAYOUT", enabledCollageLayout);
        outState.putInt("mScreenOrientation", screenOrientation);
        outState.putString("mAutoShowName", autoShowName);
        outState.putInt("mAutoShowType", autoShowType);
        outState.putInt("Mode", AppConfig.getMode());
        if (AppConfig.isTemplateMode() && frameBean != null) {
            outState.putString("mFrameBean", frameBean.json);
        }
    }

    @Override
    public void setVip() {
        // The canvas edit state is set from whether the text panel was shown, and the panel is
        // then removed at once.
        mItemView.setInEditMode2(c_2.isScreenShown(this, ImageTextFragment.class));
        c_2.removeScreenNow(this, ImageTextFragment.class);
    }

    /**
     * Does nothing in template mode.
     */
    @Override
    public void setVipState(boolean isVip) {
        if (!AppConfig.isTemplateMode()) {
            ViewUtils.setVisibleOrGone(mRatioAndBgLayout, false);
            ViewUtils.setVisibleOrGone(mNewMarkBgSingle,
                    AppPreferences.getPreferences(this).getBoolean("EnableBgNewMark", true));
            // One photo keeps its own menu: closing the cell menu passes false for it in mode 7.
            mEditToolsMenu.updateMenuVisibility(isVip || ItemUtils.isCollageFlipped());
        }
    }

    @Override
    public void redraw() {
        // Opens the soft keyboard on mEditText.
        cn.dreamtobe.kpswitch.util.KeyboardUtil.showKeyboard(mEditText);
    }

    @Override
    public boolean isTouchEnabled() {
        return !isVip();
    }

    @Override
    public View getDisplayView() {
        return mSwapOverlapView;
    }

    @Override
    public float getMinZoomScale() {
        // Stored TargetZoomScale, or 0.1 when it has never been stored.
        return AppPreferences.getPreferences(this).getFloat("TargetZoomScale", 0.1f);
    }

    @Override
    public BackgroundView getBackgroundView() {
        return mBackgroundView;
    }

    /**
     * Moves the slider to the selected shape's current value. For example, brush size 37.5 gives
     * (22.5 * 100 / 45) = 50. When the shape is not flipped, alpha 0.3 gives 100 - 30 = 70, so the
     * bar shows transparency rather than opacity.
     */
    @Override
    public void exitEdit() {
        CustomStickerItem shapeItem = ItemUtils.getSelectedShapeItem();
        if (shapeItem != null) {
            if (shapeItem.isHFlip()) {
                // maps the 15..60 range onto the 0..100 seek bar
                int progress = (int) ((shapeItem.getBrushSize() - 15.0f) * 100.0f / 45.0f);
                mSeekBar.setValue(progress);
            } else {
                mSeekBar.setValue(100 - (int) (shapeItem.getAlpha() * 100.0f));
            }
        }
    }

    @Override
    public boolean isStickerSelectable() {
        // True when c_2.a reports a nonzero count for this activity.
        Logger.d(getLogTag(), "isSubPage");
        return getFragmentStackSize() != 0;
    }

    @Override
    public void enterEdit() {
        if (c_2.isScreenShown(this, ImageCollageFragment.class)) {
            ImageCollageFragment fragment = c_2.findScreen(this, ImageCollageFragment.class);
            if (fragment != null) {
                LayoutFragment layoutFragment = (LayoutFragment) fragment
                        .getChildFragmentManager().findFragmentByTag(LayoutFragment.class.getName());
                if (layoutFragment != null) {
                    layoutFragment.refreshSelectedTemplate();
                }

                BorderFragment borderFragment = (BorderFragment) fragment
                        .getChildFragmentManager().findFragmentByTag(BorderFragment.class.getName());
                if (borderFragment != null) {
                    borderFragment.refreshDisplaySize();
                }
            }
        }
    }

    @Override
    protected ImageEditPresenter createPresenter() {
        return new ImageEditPresenter();
    }

    public int getFragmentStackSize() {
        // onBackPressed, hideCollageMenu and others call c_2.a directly; this method only exposes
        // the same count.
        return c_2.a((AppCompatActivity) this);
    }

    /**
     * With the new menu, the tools menu's add-photo entry is switched. Otherwise the
     * photo-on-photo button is enabled and its text colour changes with it. onRotateIconClick
     * passes false once five shape items exist.
     */
    @Override
    public void setBannerVisible(boolean visible) {
        if (AppConfig.isNewMenu()) {
            if (mEditToolsMenu != null) {
                mEditToolsMenu.setAddPhotoEnabled(visible);
            }
        } else {
            mBtnPhotoOnPhoto.setEnabled(visible);
            mTvPhotoOnPhoto.setTextColor(
                    getResources().getColor(visible ? R.color.b9 : R.color.ck));
        }
    }

    @Override
    public void setSelectable(boolean selectable) {
        // Shows or hides the swap hint.
        ViewUtils.setVisibleOrGone(mSwapToastView, selectable);
    }

    @Override
    public void onItemSwapped(GraphicItem item1, GraphicItem item2) {
        // With the drag-swap hint preference on (the default), the hint shows for 1500 ms. Open
        // background panels then get both swapped items.
        if (AppPreferences.getPreferences(this)
                .getBoolean("enabledHintDragSwap", true)) {
            ViewUtils.setVisibleOrGone(mSwapToastView, true);
            ViewUtils.setTextIfNotEmpty(mSwapToastView,
                    getString(R.string.dx));
            ThreadUtils.postDelayed(() ->
                    ViewUtils.setVisibleOrGone(mSwapToastView, false), 1500L);
        } else {
            ViewUtils.setVisibleOrGone(mSwapToastView, false);
        }

        if (item1 != null && item2 != null
                && c_2.isScreenShown(this, ImageBackgroundFragment.class)) {
            ImageBackgroundFragment f = c_2.findScreen(this, ImageBackgroundFragment.class);
            f.swapBackgroundItems(item1, item2);
        }

        if (item1 != null && item2 != null
                && c_2.isScreenShown(this, ImageBgListFragment.class)) {
            ImageBgListFragment f = c_2.findScreen(this, ImageBgListFragment.class);
            f.swapBgItems(item1, item2);
        }
    }

    @Override
    public void onItemSwapPreview(GraphicItem item1, GraphicItem item2) {
        // A different hint text shows while a swap is still being previewed.
        ViewUtils.setVisibleOrGone(mSwapToastView, true);
        ViewUtils.setTextIfNotEmpty(mSwapToastView, getString(R.string.ny));
    }

    /**
     * The code is the set of edit layers to redraw, as showProgress takes it; a finished swap
     * reports 2.
     */
    @Override
    public void onSwapModeChanged(int code) {
        showProgress(code);
    }

    /**
     * Passing true acts as a toggle: if the popup is already shown, it closes it. Passing false
     * only closes. The add-to-grid entry turns off at 18 photos; for example, 17 photos leave it
     * enabled with black text and 18 grey it out.
     */
    @Override
    public void setVisibleAll(boolean visible) {
        if (visible) {
            if (!ViewUtils.isViewShown(mGridAddLayout)) {
                ViewUtils.setVisibleOrGone(mGridAddLayout, true);
                ViewUtils.setVisibleOrGone(mMiddleMaskLayout, true);
                mGridAddLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.as));

                if (ItemUtils.getCollageImageCount() >= 18) {
                    mBtnAdd2Grid.setEnabled(false);
                    mTvAdd2Grid.setTextColor(getResources().getColor(R.color.ck));
                } else {
                    mBtnAdd2Grid.setEnabled(true);
                    mTvAdd2Grid.setTextColor(Color.BLACK);
                }

            } else {
                ViewUtils.setVisibleOrGone(mGridAddLayout, false);
                ViewUtils.setVisibleOrGone(mMiddleMaskLayout, false);
                mGridAddLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.aq));
            }
        } else {
            if (ViewUtils.isViewShown(mGridAddLayout)) {
                ViewUtils.setVisibleOrGone(mGridAddLayout, false);
                ViewUtils.setVisibleOrGone(mMiddleMaskLayout, false);
                mGridAddLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.aq));
            }
        }
    }

    @Override
    public void setRestoreEnabled(boolean enabled) {
        // Turning it on also closes every open screen.
        mEditToolsMenu.updateMenuVisibility(enabled);
        if (enabled) {
            c_2.closeAllScreens((AppCompatActivity) this);
        }
    }

    /**
     * Selection is kept while the rotate panel is open. setVipState then gets true only for a
     * flipped collage outside mode 7 with c_2.a reporting 0.
     */
    @Override
    public void hideCollageMenu(boolean clearSelection) {
        Logger.d("TesterLog-Collage", "隐藏拼图菜单<交换、镜像、旋转、删除>");
        if (clearSelection && !c_2.isScreenShown(this, ImageRotateFragment.class)) {
            ItemUtils.clearItemsCache();
            showLoading();
        }
        ViewUtils.setVisibilityIfChanged(mCollageMenuLayout, View.GONE);
        setVipState(ItemUtils.isCollageFlipped() && !ItemUtils.isCollageMode7()
                && c_2.a((AppCompatActivity) this) == 0);
    }

    @Override
    public void updateItems() {
        ViewUtils.setVisibilityIfChanged(mDoodleView, View.GONE);
    }

    @Override
    public void hideRetry() {
        ViewUtils.setVisibilityIfChanged(mBackgroundView, View.VISIBLE);
    }

    /**
     * The presenter updates the selection first, so the panels synced below read the new item.
     */
    @Override
    public void onTouchDown(View v, GraphicItem selectedItem, GraphicItem item) {
        Logger.d(getLogTag(), "onTouchDownItemAction");
        presenter.onItemSelectionChanged(selectedItem, item);
        Fragment f = c_2.findScreen(this, ImageTattooFragment.class);
        if (f != null) {
            ((ImageTattooFragment) f).showOpacityMode();
        }

        if (c_2.isScreenShown(this, ImageFilterFragment.class)) {
            c_2.findScreen(this, ImageFilterFragment.class).syncSelectedItem();
        }
        if (c_2.isScreenShown(this, ImageCustomStickerFilterFragment.class)) {
            c_2.findScreen(this, ImageCustomStickerFilterFragment.class).onStickerChanged();
        }
    }

    @Override
    public void onItemClick(View v, GraphicItem oldItem, GraphicItem newItem) {
        Logger.d(getLogTag(), "onSingleTapItemAction");
        // The presenter switches the selection, then each shown panel resyncs. A new item that is
        // not a GridContainerItem removes the rotate panel; a GridContainerItem syncs its selected
        // cell to that panel.
        presenter.onItemSwitched(oldItem, newItem);
        if (c_2.isScreenShown(this, ImageFilterFragment.class)) {
            c_2.findScreen(this, ImageFilterFragment.class).syncSelectedItem();
        }
        if (!singlePhoto && c_2.isScreenShown(this, ImageBackgroundFragment.class)) {
            c_2.findScreen(this, ImageBackgroundFragment.class).refreshBackground(newItem);
        }
        if (!singlePhoto && c_2.isScreenShown(this, ImageBgListFragment.class)) {
            c_2.findScreen(this, ImageBgListFragment.class).applyBlurItem(newItem);
        }
        if (c_2.isScreenShown(this, ImageGalleryFragment.class)) {
            c_2.findScreen(this, ImageGalleryFragment.class).updateFolderTitle();
        }
        if (oldItem instanceof TextItem && newItem instanceof TextItem) {
            Fragment f = c_2.findScreen(this, ImageTextFragment.class);
            if (f != null) {
                ((ImageTextFragment) f).notifyPanelsItemChanged((TextItem) newItem);
            }
        }
        if (newItem instanceof GridContainerItem) {
            Fragment f = c_2.findScreen(this, ImageRotateFragment.class);
            if (f != null) {
                ((ImageRotateFragment) f).syncRotateScaleBar(((GridContainerItem) newItem).getSelectedItem());
            }
        } else {
            c_2.removeScreen(this, ImageRotateFragment.class);
        }
    }

    @Override
    public void onDoubleTapItem(View v, GraphicItem oldItem, GraphicItem newItem) {
        Logger.d(getLogTag(), "onDoubleTapItemAction");
        // The presenter gets the double-tapped item, and an open tattoo panel returns to opacity
        // mode.
        presenter.onItemDoubleTap(newItem);
        Fragment f = c_2.findScreen(this, ImageTattooFragment.class);
        if (f != null) {
            ((ImageTattooFragment) f).showOpacityMode();
        }
    }

    @Override
    public void onSelectedItemClick(View v, GraphicItem selectedItem) {
        Logger.d(getLogTag(), "onSelectedAgainItemAction");
        // Besides the presenter call and the filter sync, the swap hint is hidden when the item is
        // a collage item.
        presenter.onItemTouched(selectedItem);

        if (c_2.isScreenShown(this, ImageFilterFragment.class)) {
            ImageFilterFragment f = c_2.findScreen(this, ImageFilterFragment.class);
            if (f != null) {
                f.syncSelectedItem();
            }
        }
        if (ItemUtils.isCollageItem(selectedItem)) {
            ViewUtils.setVisibleOrGone(mSwapToastView, false);
        }
    }

    @Override
    public void onTopLeftIconClick(View itemView, GraphicItem selectedItem) {
        Logger.d(getLogTag(), "onClickEditItemAction");
        // The presenter goes first. For a text item with the text panel already shown, only the
        // keyboard is reopened.
        presenter.onShowToolbar();
        if (ItemUtils.isTextItem(selectedItem)) {
            if (c_2.isScreenShown(this, ImageTextFragment.class)) {
                cn.dreamtobe.kpswitch.util.KeyboardUtil.showKeyboard(mEditText);
            }
        }
    }

    @Override
    public void onFlipIconClick(View v, GraphicItem selectedItem) {
        Logger.d(getLogTag(), "onClickMirrorItemAction");
        presenter.flipItem(selectedItem);
    }

    @Override
    public void onTouchOutsideItems(View v, GraphicItem selectedItem) {
        Logger.d(getLogTag(), "onCancelEditItemAction");
        presenter.onHideToolbar();
    }

    /**
     * The slider can only be shown while a shape item is selected. Showing it also loads the
     * shape's value through exitEdit.
     */
    @Override
    public void setLocked(boolean locked) {
        if (ItemUtils.getSelectedShapeItem() != null) {
            ViewUtils.setVisibleOrGone(mSeekBar, locked);
            if (locked) {
                exitEdit();
            }
        } else {
            ViewUtils.setVisibleOrGone(mSeekBar, false);
        }
    }

    /**
     * The menu is shown only when ImageTextFragment is added or c_2.a reports 0; otherwise the
     * call returns. Hiding the menu also deselects the shape.
     */
    @Override
    public void setFlipped(boolean visible) {
        CustomStickerItem shapeItem = ItemUtils.getSelectedShapeItem();
        if (shapeItem == null) {
            ViewUtils.setVisibleOrGone(mCustomStickerMenuLayout, false);
            return;
        }
        if (visible) {
            if (!c_2.isScreenAdded(this, ImageTextFragment.class) && c_2.a((AppCompatActivity) this) != 0) {
                return;
            }
            setVisibleAll(false);
            hideRatioAndBgLayout();
            ViewUtils.setVisibleOrGone(mCustomStickerMenuLayout, true);
        } else {
            shapeItem.setSelected(false);
            ViewUtils.setVisibleOrGone(mCustomStickerMenuLayout, false);
        }
    }

    @Override
    public void showEmptyView() {
        // In template mode the tools menu is also updated from the selected item.
        ViewUtils.setVisibilityIfChanged(mItemView, View.VISIBLE);

        if (AppConfig.isTemplateMode()) {
            mEditToolsMenu.updateFromSelectedItem();
        }
    }

    @Override
    public void onLongPressedSwapItem(View v, GraphicItem selectedItem) {
        Logger.d(getLogTag(), "onLongClickItemAction");
        // On a long press the presenter hides the toolbar when nothing is selected.
        presenter.hideToolbarIfNoSelection();
    }

    @Override
    public void onRotateIconClick(View v, GraphicItem selectedItem) {
        Logger.d(getLogTag(), "onClickDeleteItemAction");
        // After the presenter call, the panel tied to the item type is updated.
        presenter.onItemAdded(selectedItem);
        if (selectedItem instanceof EmojiStickerItem) {
            // 删除的是贴图
            if (ItemUtils.hasLockedSticker()) {
                Fragment f = c_2.findScreen(this, ImageTattooFragment.class);
                if (f != null) {
                    ((ImageTattooFragment) f).showOpacityMode();
                }
            } else {
                closeScreen(ImageTattooFragment.class);
            }
        } else if (selectedItem instanceof CustomStickerItem) {
            // For a custom sticker, the slider and menu are hidden. If the sticker filter panel is
            // visible, the first CustomStickerItem in allItems becomes selected, earlier items are
            // deselected and later ones keep their state because the loop stops there. With none
            // left, the panel closes.
            setLocked(false);
            setFlipped(false);
            ImageCustomStickerFilterFragment fragment = c_2.findScreen(this, ImageCustomStickerFilterFragment.class);
            if (fragment != null && fragment.isVisible()) {
                ItemHolder itemHolder = ItemHolder.getInstance();
                boolean hasCustomStickerItem = false;
                for (GraphicItem item : itemHolder.allItems) {
                    if (hasCustomStickerItem) {
                        break;
                    } else if (item instanceof CustomStickerItem) {
                        item.setSelected(true);
                        itemHolder.selectedIndex = itemHolder.allItems.indexOf(item);
                        hasCustomStickerItem = true;
                    } else {
                        item.setSelected(false);
                    }
                }
                if (hasCustomStickerItem) {
                    fragment.onStickerChanged();
                } else {
                    closeScreen(ImageCustomStickerFilterFragment.class);
                }
            }
            // Five or more shape items turn off adding.
            setBannerVisible(ItemHolder.getInstance().getShapeItemCount() < 5);
        }
    }

    @Override
    public void onCutoutBgChanged(View v, CutoutBgItem selectedItem) {
        // The open cutout background panel takes its opacity from the changed item.
        if (c_2.isScreenShown(this, ImageCutoutBgFragment.class)) {
            c_2.findScreen(this, ImageCutoutBgFragment.class).syncOpacityFromItem(selectedItem);
        }
    }

    /** Shows the cut-out editor, fading it in when animate is set (a new background), or hides it. */
    public void updateCutoutState(boolean show, boolean animate) {
        ViewUtils.setVisibleOrGone(mCutoutView, show);
        if (show && animate) {
            mCutoutView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.an));
        }
    }

    @Override
    public void onTextWidthChanged(TextItem textItem) {
        // The open text panel updates its alignment from the resized text item.
        if (c_2.isScreenShown(this, ImageTextFragment.class)) {
            ImageTextFragment f = c_2.findScreen(this, ImageTextFragment.class);
            if (f != null) {
                f.updateAlignment(textItem);
            }
        }
    }

    @Override
    public boolean isScreenShown(Class cls) {
        return c_2.isScreenShown(this, cls);
    }

    /**
     * Tracking start and stop need no action; values are applied in onProgressChanged2.
     */
    @Override
    public void onStartTracking(XSeekBarWithTextView seekBar) {
    }

    @Override
    public void onStopTracking(XSeekBarWithTextView seekBar) {
    }

    /**
     * Only changes made by the user are written to the item. Calls to setValue from exitEdit have
     * isFromUser false, so they do not change the item. As in exitEdit, a flipped item takes the
     * outline width (progress 50 gives 37.5) and any other the alpha (progress 70 gives 0.3).
     */
    @Override
    public void onProgressChanged2(XSeekBarWithTextView seekBar, int progress, boolean isFromUser) {
        CustomStickerItem shapeItem = ItemUtils.getSelectedShapeItem();
        if (shapeItem != null) {
            if (isFromUser) {
                if (shapeItem.isHFlip()) {
                    shapeItem.setBrushSize(15.0f + progress * 45.0f / 100.0f);
                } else {
                    shapeItem.setAlpha(1.0f - progress / 100f);
                }
                // Each change made by the user asks the edit layout to refresh with code 1.
                showProgress(1);
            }
        }
    }

    @Override
    public void showLoading() {
        // Code 15 is the refresh used when a selection or sticker mode is left, as in
        // onBackPressed and hideCollageMenu.
        if (mEditLayoutView != null) {
            mEditLayoutView.requestRefresh(15);
        }
    }

    @Override
    public void showProgress(int progress) {
        if (mEditLayoutView != null) {
            mEditLayoutView.requestRefresh(progress);
        }
    }

    /**
     * This returns true while the edit layout shows progress. onClick, onBackPressed and
     * isTouchEnabled use it to block input during that time.
     */
    @Override
    public boolean isVip() {
        return mEditLayoutView != null && mEditLayoutView.isLocked();
    }

    @Override
    public void hideLoading() {
        // Goes back to image selection through AppExitUtils and shows a toast for 3000 ms, 50 dp
        // from the edge. onCreate calls it when there is no photo to edit.
        Logger.d("TesterLog-Image Edit", "图片被删除，返回选图页");
        AppExitUtils.backToImageSelect(this, true);
        ToastUtils.showToast(getString(R.string.kb), 3000, DimensionUtils.dpToPx(this, 50.0f));
    }

    @Override
    public void setBorderVisible(boolean isVisible) {
        // Shows the collage cell menu unless a panel that takes the canvas is open. The background
        // panels block it unless they are in pattern or non-blur mode, and the rotate panel blocks
        // it too.
        boolean flag = c_2.isScreenShown(this, ImageFilterFragment.class)
                || c_2.isScreenShown(this, ImageGalleryFragment.class)
                || c_2.isScreenShown(this, StickerFragment.class)
                || c_2.isScreenShown(this, ImageTextFragment.class)
                || c_2.isScreenShown(this, TattooFragment.class);
        if (flag) {
            return;
        }
        if (c_2.isScreenShown(this, ImageBackgroundFragment.class)) {
            ImageBackgroundFragment fragment = c_2.findScreen(this, ImageBackgroundFragment.class);
            if (fragment != null && !fragment.isPatternMode()) {
                return;
            }
        }
        if (c_2.isScreenShown(this, ImageBgListFragment.class)) {
            ImageBgListFragment fragment = c_2.findScreen(this, ImageBgListFragment.class);
            if (fragment != null && !fragment.isNotBlurMode()) {
                return;
            }
        }
        if (c_2.isScreenShown(this, ImageRotateFragment.class)) {
            return;
        }
        Logger.d("TesterLog-Collage", "在拼图界面点击格子弹出拼图菜单<交换、镜像、旋转、删除>");
        // Entries depend on the flipped state and the mode. For example, a flipped collage outside
        // template mode hides delete, swap, crop and filter, and gallery shows only in grid or
        // template mode.
        ViewUtils.setVisibleOrGone(mDeleteLayout, !ItemUtils.isCollageFlipped() && !AppConfig.isTemplateMode());
        ViewUtils.setVisibleOrGone(mSwapLayout, !ItemUtils.isCollageFlipped());
        ViewUtils.setVisibleOrGone(mCropLayout, !ItemUtils.isCollageFlipped() || AppConfig.isTemplateMode());
        ViewUtils.setVisibleOrGone(mFilterLayout, !ItemUtils.isCollageFlipped());
        ViewUtils.setVisibleOrGone(mGalleryLayout, AppConfig.isGridMode() || AppConfig.isTemplateMode());

        // The rotate entry gets the other label and icon when the collage is both flipped and in
        // mode 7.
        boolean isDoubleRotationStyle = ItemUtils.isCollageFlipped() && ItemUtils.isCollageMode7();
        String title = getString(isDoubleRotationStyle ? R.string.n_ : R.string.n9);
        ViewUtils.setTextIfNotEmpty(mTvRotate, title);
        ViewUtils.capitalizeFirstLetter(mTvRotate, this);
        mIvRotate.setImageResource(isDoubleRotationStyle ? R.drawable.gf : R.drawable.r2);
        ViewUtils.adjustItemWidths(this, mCollageMenu);

        // Mask height and menu margin follow what is open: 70 dp and 39 dp when c_2.a reports 0,
        // 250 dp and 89 dp with the background list, and 180 dp and 59 dp otherwise.
        if (c_2.a((AppCompatActivity) this) == 0) {
            ViewUtils.setHeightDp(this, mMenuMask, 70.0f);
            ViewUtils.setBottomMargin(this, mCollageMenu, 39.0f);
        } else if (c_2.isScreenShown(this, ImageBgListFragment.class)) {
            ViewUtils.setHeightDp(this, mMenuMask, 250.0f);
            ViewUtils.setBottomMargin(this, mCollageMenu, 89.0f);
        } else {
            ViewUtils.setHeightDp(this, mMenuMask, 180.0f);
            ViewUtils.setBottomMargin(this, mCollageMenu, 59.0f);
        }

        hideRatioAndBgLayout();
        ViewUtils.setVisibilityIfChanged(mCollageMenuLayout, View.VISIBLE);

        // Runs after layout so the real width is known. Example at density 3: a 1300 px menu on a
        // 1080 px screen overflows by 220, so offset = 72 + 220 = 292. The menu starts 292 px
        // aside and slides to 0 over 800 ms, once. A 900 px menu gives -108, so it does not
        // animate and the next show tries again. After the slide, later shows scroll to 0, or to
        // the offset for right-to-left.
        if (isVisible && mCollageMenu.getChildCount() > 0 && mCollageMenu.getChildAt(0) instanceof ViewGroup) {
            ViewGroup menuContainer = (ViewGroup) mCollageMenu.getChildAt(0);
            menuContainer.post(() -> {
                int menuWidth = menuContainer.getWidth();
                DisplayMetrics dm = DimensionUtils.getDisplayMetrics(getApplicationContext());
                int overflow = menuWidth - dm.widthPixels;
                int offset = DimensionUtils.dpToPx(this, 24f) + overflow;
                if (!hasAnimatedMenu) {
                    if (offset > 0) {
                        hasAnimatedMenu = true;
                        menuContainer.setTranslationX(DimensionUtils.isRtl(ImageEditActivity.this) ? offset : -offset);
                        menuContainer.animate()
                                .translationX(0)
                                .setDuration(800)
                                .start();
                    }
                } else {
                    ((HorizontalScrollView) mCollageMenu)
                            .smoothScrollTo(DimensionUtils.isRtl(ImageEditActivity.this) ? offset : 0, 0);
                }
            });
        }
    }

    @Override
    public void showError() {
        // Sets the edit layout's tab to 0.
        mEditLayoutView.setSelectedTab(0);
    }

    @Override
    public void setSelectedTab(int position) {
        // Posted to the UI thread, so it can be called from any thread.
        runOnUiThread(() -> {
            if (mEditLayoutView != null) {
                mEditLayoutView.setSelectedTab(position);
            }
        });
    }

    @Override
    public void setMode(int position) {
        // When the text panel is not shown, EditTextArgs(6) with this mode goes to
        // EventBusManager.deliverTo for this activity; onEvent is the subscriber that passes
        // EditTextArgs to the presenter.
        if (!c_2.isScreenShown(this, ImageTextFragment.class)) {
            EditTextArgs args = new EditTextArgs(6);
            args.setEditTextMode(position);
            EventBusManager.getInstance().deliverTo(this, args);
        }
    }

    @Override
    public void setColor(int colorPosition) {
        mEditToolsMenu.setTitleForMode(colorPosition);
    }

    @Override
    public void refresh() {
        // Applies only to a flipped collage that is not being edited, with no shape selected,
        // neither menu visible, c_2.a reporting 0 and not in template mode. Any other case hides
        // the ratio and background row.
        if (ItemUtils.isCollageFlipped() && !ItemUtils.isCollageEditing() && ItemUtils.getSelectedShapeItem() == null
                && mCustomStickerMenuLayout.getVisibility() != View.VISIBLE
                && mCollageMenuLayout.getVisibility() != View.VISIBLE
                && c_2.a((AppCompatActivity) this) == 0
                && !AppConfig.isTemplateMode()) {
            ImageItem item = ItemUtils.getSelectedCollageImage();
            if (item != null) {
                // Position mode 1 gets title mode 7 and the new-content mark. Any other mode gets
                // title mode 1.
                if (!ItemUtils.isCollageEditing() && item.getPositionMode() == 1) {
                    mEditToolsMenu.setTitleForMode(7);
                    ViewUtils.setVisibleOrGone(mRatioAndBgLayout, false);
                    ViewUtils.setVisibleOrGone(mNewMarkBgSingle,
                            AppPreferences.getPreferences(this).getBoolean("EnableBgNewMark", true));
                } else {
                    mEditToolsMenu.setTitleForMode(1);
                    ViewUtils.setVisibleOrGone(mRatioAndBgLayout, false);
                }
            }
        } else {
            hideRatioAndBgLayout();
        }
    }

    /** After the photos are loaded the layout view goes back to editing, as the editing screens do. */
    @Override
    public void showPurchaseSuccess() {
        mEditLayoutView.reset();
    }

    @Override
    public void cropSelectedImage() {
        if (ItemUtils.getSelectedCollage() == null) {
            Logger.d(getLogTag(), "ItemUtils.getGridContainerItem() == null");
            return;
        }

        ImageItem imageItem = ItemUtils.getSelectedCollageImage();
        if (!(imageItem instanceof GridImageItem)) {
            Logger.d(getLogTag(), "ItemUtils.isGridImageItem(item)=false");
            return;
        }
        GridImageItem gridItem = (GridImageItem) imageItem;

        Uri backUri = gridItem.getOrgFileUri();
        if (backUri == null) {
            Logger.d(getLogTag(), "item.getSrcPath() == null");
            return;
        }
        if (getIntent() == null) {
            Logger.d(getLogTag(), "getIntent() == null");
            return;
        }
        AnalyticsUtils.log("ImageEdit:Crop");
        backUri = Uri.parse(backUri.toString());
        if (backUri == null) {
            Logger.d(getLogTag(), "backUri == null");
            return;
        }

        try {
            Intent intent = new Intent(this, ImageCropActivity.class);
            intent.putExtra("ORG_FILE_PATH", backUri.toString());
            intent.putExtra("STORE_AUTOSHOW_NAME", autoShowName);
            intent.putExtra("EXTRA_KEY_LIST_PATHS", ItemUtils.getCollageFilePaths());

            // Same crop-then-zoom product as in showToolbar, sent as nine floats.
            Matrix matrixCrop = new Matrix(gridItem.getCropFilter().getCropMatrix());
            Matrix matrixZoom = gridItem.getBackgroundMatrix();
            matrixCrop.postConcat(matrixZoom);
            float[] f = new float[9];
            matrixCrop.getValues(f);

            intent.putExtra("CROP_MATRIX", f);
            startActivity(intent);
            finish();

            PhotoGridManager.getInstance(this).cancelLoad();
            GalleryController.getInstance(null).setListener((GalleryController.GalleryChangeListener) null);
            ItemUtils.releaseCollageBitmap();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(getLogTag(), "Open ImageCropActivity occur exception");
        }
    }

    @Override
    public void updateInsideButton(int mode) {
        // Expects exactly two children, an icon then a label; any other count leaves the button
        // unchanged. Mode 1 shows the selected look.
        if (mInsideLayout != null && mInsideLayout.getChildCount() == 2) {
            boolean selected = mode == 1;
            ((AppCompatImageView) mInsideLayout.getChildAt(0))
                    .setImageResource(selected ? R.drawable.pg : R.drawable.pp);
            ((TextView) mInsideLayout.getChildAt(1)).setText(selected ? R.string.eu : R.string.gl);
        }
    }

    @Override
    public void setItemViewEditable(boolean editable) {
        if (mItemView != null) {
            mItemView.setInEditMode2(editable);
        }
    }

    @Override
    public void setItemProgress(int width, int height) {
        // The edit layout gets the new canvas rectangle.
        mEditLayoutView.setLayoutRect(new Rect(0, 0, width, height));
        // The photos and their background sit in a container of the canvas size, centred.
        View container = (View) mItemView.getParent();
        container.getLayoutParams().width = width;
        container.getLayoutParams().height = height;
        // requestLayout applies the new width and height.
        container.requestLayout();
    }

    @Override
    public void setButtonsEnabled(boolean enabled) {
        // Turns clicks on the whole tools menu on or off.
        mEditToolsMenu.setClickable(enabled);
    }

    @Override
    public void setBackAndSaveClickable(boolean clickable) {
        mBtnBack.setClickable(clickable);
        mBtnSave.setClickable(clickable);
    }

    @Override
    public void showProductList(ArrayList<String> paths) {
        // Closes every screen, then reloads the given paths. Outside template mode, paths must be
        // non-null because its size is read.
        c_2.closeAllScreens((AppCompatActivity) this);

        ISCropFilter isCropFilter = getCropFilterFromIntent();
        int fileSize = paths != null ? paths.size() : -1;
        Logger.d(getLogTag(), "filePaths=" + paths + ", size=" + fileSize);

        // The display size depends on whether this is one photo or more.
        Rect rect = ViewUtils.getDisplaySize(this, paths != null && paths.size() <= 1);
        if (AppConfig.isTemplateMode()) {
            // Template reloads pass true for both flags that onCreate derives from the start
            // context.
            presenter.loadImagesInternal(paths, rect, null, frameBean, isCropFilter, true, true, resourceManager);
            mItemView.setTouchEnabled(true);
        } else {
            PointF[][] pointFs = ImageLayoutUtils.getLayoutPoints(this, paths.size());
            Logger.d(getLogTag(), "Layout pointFs=" + (pointFs != null ? pointFs.length : null));
            presenter.loadImagesWithCrop(paths, rect, pointFs, isCropFilter, true, resourceManager);
        }
    }

    @Override
    public void showProduct(CollagePackItem bean, ArrayList<String> paths) {
        // Reapplying the current template only closes the screens. A null bean keeps the current
        // frame and reloads the paths.
        if (bean != null) {
            String name = bean.packageName;
            Logger.d(getLogTag(), "reloadPhotoGrid4Frame name = " + name + ", mAutoShowName = " + autoShowName);

            c_2.closeAllScreens((AppCompatActivity) this);
            if (TextUtils.equals(name, autoShowName)) {
                return;
            }

            autoShowName = name;
            frameBean = bean;
        }

        ISCropFilter isCropFilter = getCropFilterFromIntent();

        // Null paths fall back to the collage's own paths, which then pass through
        // filterExistingPaths.
        if (paths == null) {
            paths = ItemUtils.getCollageFilePaths();
        }
        FileUtils.filterExistingPaths(paths);

        ItemHolder itemHolder = ItemHolder.getInstance();
        // Each cached item is updated and then deleted from the holder before the cache list is
        // emptied and the new load starts.
        for (GraphicItem item : itemHolder.cachedItems) {
            item.update();
            itemHolder.deleteItem(item);
        }
        itemHolder.cachedItems.clear();
        Rect rect = ViewUtils.getEditorDisplayRect(this);
        presenter.loadImagesInternal(paths, rect, null, frameBean, isCropFilter, true, true, resourceManager);
        mItemView.setTouchEnabled(true);
    }

    /**
     * Trailing paths are dropped until the count fits the frame. For example, 5 paths with
     * imageCount 3 keep the first 3, while fewer paths than imageCount are left alone.
     */
    public void trimAndApplyFrame(CollagePackItem frame) {
        ArrayList<String> paths = ItemUtils.getCollageFilePaths();
        while (paths.size() > frame.imageCount) {
            paths.remove(paths.size() - 1);
        }
        showProduct(frame, paths);
    }

    @Override
    public void setState(boolean hideVertical, boolean hideHorizontal) {
        // true hides a line and false shows it.
        ViewUtils.setVisibilityIfChanged(mImgAlignLineV, hideVertical ? View.GONE : View.VISIBLE);
        ViewUtils.setVisibilityIfChanged(mImgAlignLineH, hideHorizontal ? View.GONE : View.VISIBLE);
    }

    @Override
    public void openScreenWithArgs(Class cls, Bundle args, boolean addToBackStack, boolean allowingStateLoss, boolean animation) {
        // Does nothing if the screen is already shown. The collage and background list screens go
        // into R.id.ku through showScreen, where addToBackStack is not used. All other screens
        // open as edit panels.
        if (!c_2.isScreenShown(this, cls)) {
            if (cls.getName().equalsIgnoreCase(ImageCollageFragment.class.getName())
                    || cls.getName().equalsIgnoreCase(ImageBgListFragment.class.getName())) {
                c_2.showScreen(this, cls, args, R.id.ku,
                        allowingStateLoss, animation);
            } else {
                c_2.showEditPanel(this, cls, args, addToBackStack, allowingStateLoss, animation);
            }
        }
    }

    @Override
    public void showError(String message) {
        // The tools menu highlights the entry named by message.
        if (mEditToolsMenu != null) {
            mEditToolsMenu.highlightFragment(message);
        }
    }

    @Override
    public void openScreenForResult(Class cls, Bundle args, int cmd, boolean addToBackStack, boolean animation) {
        // cmd fills the same argument slot that other showScreen calls fill with a view id such as
        // R.id.ku.
        c_2.showScreen(this, cls, args, cmd, addToBackStack, animation);
    }

    @Override
    public void closeScreen(Class cls) {
        // null closes every screen and clears the menu highlight. The layout, border and ratio
        // screens also clear the highlight, matched by simple name ignoring case.
        if (cls == null) {
            if (mEditToolsMenu != null) {
                mEditToolsMenu.highlightFragment(null);
            }
            c_2.closeAllScreens((AppCompatActivity) this);
            return;
        }
        if (LayoutFragment.class.getSimpleName().equalsIgnoreCase(cls.getSimpleName())
                || BorderFragment.class.getSimpleName().equalsIgnoreCase(cls.getSimpleName())
                || ImageRatioFragment.class.getSimpleName().equalsIgnoreCase(cls.getSimpleName())) {
            if (mEditToolsMenu != null) {
                mEditToolsMenu.highlightFragment(null);
            }
        }
        c_2.removeScreen(this, cls);
    }

    @Override
    public void clearCache() {
        // Shows the doodle view; updateItems hides it.
        ViewUtils.setVisibilityIfChanged(mDoodleView, View.VISIBLE);
    }

    @Override
    public void clearSelection() {
        // Resets the edit layout, as showPurchaseSuccess does.
        mEditLayoutView.reset();
    }

    public void openImageSelector(int requestCode) {
        Intent intent = new Intent(this, ImageSelectorActivity.class);
        // The picker is always flagged CUSTOM_STICKER. Its result returns through onActivityResult
        // to the presenter.
        intent.putExtra("CUSTOM_STICKER", true);
        startActivityForResult(intent, requestCode);
    }

    public void hideRatioAndBgLayout() {
        ViewUtils.setVisibleOrGone(mRatioAndBgLayout, false);
    }

    @Override
    public void showRestoreDialog() {
        // Hides the background view; hideRetry shows it again.
        ViewUtils.setVisibilityIfChanged(mBackgroundView, View.GONE);
    }

    /** The items take touches or not. */
    @Override
    public void setAdsEnabled(boolean enabled) {
        mItemView.setTouchEnabled(enabled);
    }

    /** Shows or hides the loading circle. */
    @Override
    public void setLoadingVisible(boolean visible) {
        if (visible) {
            ViewUtils.setVisibleOrGone(animCircleView, true);
            if (animCircleView != null) {
                animCircleView.startAnimator();
            }
        } else {
            hideLoading2();
        }
    }

    /** Shows or hides both alignment lines, which setState toggles while an item is moved. */
    @Override
    public void setPurchased(boolean visible) {
        ViewUtils.setVisibilityIfChanged(mImgAlignLineV, visible ? View.VISIBLE : View.GONE);
        ViewUtils.setVisibilityIfChanged(mImgAlignLineH, visible ? View.VISIBLE : View.GONE);
    }

    /** Only the stickers and texts take touches; the photos underneath stay put. */
    @Override
    public void showRetry() {
        mItemView.setSkipBaseItems(true);
    }

    public void showMaskView() {
        // showMaskView and hideMaskView toggle the same mask view.
        ViewUtils.setVisibilityIfChanged(mMaskView, View.VISIBLE);
    }

    public void hideMaskView() {
        ViewUtils.setVisibilityIfChanged(mMaskView, View.GONE);
    }

    protected void saveAndOpenResult() {
        // Does nothing while AppExitUtils reports the app is exiting. Otherwise the saved path is
        // reset, the gallery listener dropped, and the collage paths (plus the template name in
        // template mode) are sent to the result screen before this activity finishes.
        Logger.d(getLogTag(), "AppExitStatus=" + AppExitUtils.isExiting());
        if (AppExitUtils.isExiting()) {
            return;
        }
        ViewUtils.logUserFlow(this, NavigationAction.SAVE);
        Intent intent = new Intent();

        PhotoGridManager.getInstance(this).setSavedPath(null);
        GalleryController.getInstance(null).setListener((GalleryController.GalleryChangeListener) null);
        ArrayList<String> paths = ItemUtils.getCollageFilePaths();
        Logger.d(getLogTag(), "showImageResultActivity-filePaths=" + paths);
        intent.putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", paths);

        if (AppConfig.isTemplateMode()) {
            intent.putExtra("STORE_AUTOSHOW_NAME", autoShowName);
        }
        intent.setClass(this, ImageResultActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void setTitleVisible(boolean visible) {
        if (mItemView != null) {
            // Forwards the flag to the canvas scale mode.
            mItemView.setScaleMode(visible);
        }
    }

    @Override
    public void updateLastNewItem(GraphicItem item) {
        // The canvas is given this item as its swap item.
        mItemView.setSwapItem(item);
    }

    /**
     * The same cache passed to the presenter load calls. It is null if onCreate stopped early.
     */
    public BitmapCache2 getResourceManager() {
        return resourceManager;
    }

    public String getAutoShowName() {
        return autoShowName;
    }

    @Override
    public void showStoreTitle() {
        // A pending hint opens its panel once, then both hint fields are cleared. Stickers and
        // tattoo go on the back stack. Text opens in mode 1. The background list gets centred
        // arguments for a flipped collage and a tag otherwise.
        if (autoShowType != -1 && autoShowName != null) {
            Bundle args = new Bundle();
            args.putString("STORE_AUTOSHOW_NAME", autoShowName);
            if (autoShowType == 0) {
                openScreenWithArgs(StickerFragment.class, args, true, true, true);
            } else if (autoShowType == 1) {
                openScreenWithArgs(TattooFragment.class, args, true, true, true);
            } else if (autoShowType == 3) {
                args.putInt("EXTRA_KEY_EDIT_TEXT_MODE", 1);
                openScreenWithArgs(ImageTextFragment.class, args, false, true, true);
            } else if (autoShowType == 4) {
                if (ItemUtils.isCollageFlipped()) {
                    DisplayMetrics dm = DimensionUtils.getDisplayMetrics(getApplicationContext());
                    args.putInt("CENTRE_X", (DimensionUtils.dpToPx(this, 107.5f) + dm.widthPixels) / 2);
                    args.putInt("CENTRE_Y", DimensionUtils.dpToPx(this, 61.0f));
                    c_2.showScreen(this, ImageBgListFragment.class, args, R.id.ku, true, true);
                } else {
                    args.putString("FRAGMENT_TAG", "ImageBgListFragment");
                    c_2.showScreen(this, ImageBgListFragment.class, args, R.id.ku, true, true);
                }
            } else if (autoShowType == 2) {
                openScreenWithArgs(ImageFilterFragment.class, args, false, true, true);
            }
            autoShowType = -1;
            autoShowName = null;
        } else if (editMode == 32) {
            openScreenWithArgs(ImageMirrorFragment.class, null, false, true, true);
        } else if (ItemUtils.getSelectedShapeItem() != null) {
            setLocked(true);
            setFlipped(true);
        }
        // An open background panel is always refreshed for the selected collage, whichever branch
        // ran.
        ImageBackgroundFragment fragment = c_2.findScreen(this, ImageBackgroundFragment.class);
        if (fragment != null) {
            fragment.refreshBackground(ItemUtils.getSelectedCollage());
        }
    }
}
