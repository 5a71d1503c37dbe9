/*
 * Runs the photo-picking panel of the collage editor. The user picks images in a
 * GalleryMultiSelectGroupView, and the chosen paths go to ImageGalleryPresenter, which loads them
 * into the selected grid or, in template mode, replaces single cells. The gallery mode and the
 * single-sub-edit flag come from the fragment arguments. Together they decide whether a pick adds
 * to a selection, replaces one path, or is posted as one URI over the event bus before the screen
 * closes. While the panel is open the edit area gets a fixed height above the gallery, and
 * onDestroyView gives back its weighted height. The template name, frame JSON, camera URI and
 * single flag survive recreation through the saved-state bundle.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.jalralin.baseutils.file.AnimationUtils2;
import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.EventBusManager;
import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.baseutils.file.ThreadUtils;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.callback.ListEditCallback;
import com.jalralin.collagemaker.activity.gallery.ui.GalleryMultiSelectGroupView;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.ImageLayoutUtils;
import com.jalralin.collagemaker.appdata.NavigationAction;
import com.jalralin.collagemaker.args.UriArgs;
import com.jalralin.collagemaker.presenter.ImageGalleryPresenter;
import com.jalralin.collagemaker.mvp.view2.ImageListView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.items.CollagePackItem;
import com.jalralin.collagemaker.util.ToastUtils;
import com.jalralin.collagemaker.util.ViewUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import photocollage.photoeditor.photocollageeditos.R;
import com.jalralin.collagemaker.appdata.BundleUtils;

public class ImageGalleryFragment extends BaseImageAttachFragment<ImageListView, ImageGalleryPresenter>
  implements ImageListView, ListEditCallback, PhotoGridManager.LoadCallback {
    AppCompatImageView mSignMoreLessView;
    GalleryMultiSelectGroupView mGalleryGroupView;
    private String templateName;//Collage template name
    AppCompatImageView mBtnCancel, mBtnApply;
    TextView mBtnSelectedFolder;
    private Uri imageUri;
    /**
     * Set from ItemUtils.isCollageFlipped when the view is created, overwritten by the saved value
     * on restore, and cleared by removePath once a pick reaches exactly two images.
     */
    private boolean isSingle = false;
    /**
     * Template frame looked up in onCreate; its imageCount becomes the gallery's selection limit
     * in template mode and feeds the Google Photos multi flag.
     */
    private CollagePackItem frameBean;
    /**
     * True when the selected cell was unselected and selectEmptyItem succeeded; removePath then
     * calls replaceSelected instead of replaceWithPath.
     */
    private boolean isReplaceMode;

    @Override
    public int getCount() {
        GridContainerItem gridContainerItem = ItemUtils.getSelectedCollage();
        return !ItemUtils.isCollageItem(gridContainerItem) ? -1 : gridContainerItem.getSelectedIndex();
    }

    @Override
    protected String getLogTag() {
        return "ImageGalleryFragment";
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        int resId = isEnabled ? R.drawable.ft : R.drawable.fs;
        ImageView imageView = mSignMoreLessView;
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    /**
     * Hides the item, background and doodle layers for the duration of a load, and onLoadResult
     * shows them again. The banner follows the count: totalCount 20 hides it because 20 is not
     * below 18, while 5 shows it.
     */
    @Override
    public void onLoadStart(int totalCount) {
        ViewUtils.setVisibilityIfChanged(itemView, View.GONE);
        ViewUtils.setVisibilityIfChanged(backgroundView, View.GONE);
        ViewUtils.setVisibilityIfChanged(doodleView, View.GONE);
        showError();
        setVipState(totalCount == 1);
        setBannerVisible(totalCount < 18);
    }

    @Override
    public void onLoadProgress(int progress) {
        setSelectedTab(progress);
    }

    @Override
    public void onGridLoaded(boolean hasError) {
        setVipState(hasError);
        setTitleVisible(false);
    }

    @Override
    public void onLoadResult(boolean success) {
        ViewUtils.setVisibilityIfChanged(itemView, View.VISIBLE);
        ViewUtils.setVisibilityIfChanged(backgroundView, View.VISIBLE);
        ViewUtils.setVisibilityIfChanged(doodleView, View.VISIBLE);
        showPurchaseSuccess();
        showLoading();
    }

    @Override
    public void onStop() {
        super.onStop();
        mGalleryGroupView.closeFolders();
    }

    /**
     * Undoes what onViewCreated set up. In template mode the tools menu is first synced to the
     * selected item. Then the gallery is reset, updateLayoutHeight(false) puts the edit area back
     * to weight 1, the item outline is hidden and the items cache is cleared.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (AppConfig.isTemplateMode() && gridItem != null) {
            toolsMenuLayout.updateFromSelectedItem();
        }

        mGalleryGroupView.resetGallery();
        updateLayoutHeight(false);
        hideItemOutline();
        ItemUtils.clearItemsCache();
    }

    @Override
    public void onResume() {
        super.onResume();

        mGalleryGroupView.reload();
    }

    @Override
    public void onPause() {
        super.onPause();
        mGalleryGroupView.refreshFolders();
    }

    /**
     * In template mode this first decides between replacing the current cell and filling an empty
     * one, and marks the grid as the selected item. It then wires the gallery to this fragment,
     * sets its selection limit to the frame's imageCount, or 18 outside template mode, and shrinks
     * the edit area above the gallery.
     */
    @Override
    public void onViewCreated(final View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        final GridContainerItem gridContainerItem = gridItem;
        if (gridContainerItem != null && AppConfig.isTemplateMode()) {
            GraphicItem graphicItem = gridContainerItem.getSelectedItem();
            if (graphicItem != null) {
                // Because && short-circuits, selectEmptyItem runs only when the current cell is
                // unselected; if it returns false, the current cell is marked selected and picks
                // go through replaceWithPath.
                isReplaceMode = graphicItem.selected == false
                        && gridContainerItem.selectEmptyItem(null);
                if (!isReplaceMode) {
                    graphicItem.selected = true;
                }
                ItemUtils.setSelectedItem(gridContainerItem);
                showLoading();
            }
        }

        if (!AppConfig.isTemplateMode()) {
            showItemOutline();
        }
        setSecondaryBarVisible(false);

        isSingle = ItemUtils.isCollageFlipped();
        ViewUtils.setAvenirHeavyFont(appContext, mBtnSelectedFolder);

        mGalleryGroupView.setBottomMargin(0);
        mGalleryGroupView.setCallback(this);
        mGalleryGroupView.setHideGooglePhotos(true);
        mGalleryGroupView.selectPosition(getGalleryMode());
        mGalleryGroupView.setBusy(androidx.core.app.c_2.isMultiSelectMode(getGalleryMode()) &&
          !isSingleSubEdit());

        editLayoutView.prepareLayout();
        if (AppConfig.isTemplateMode()) {
            // Without a frame the problem is only reported and setMaxSelectCount is not called.
            if (frameBean != null) {
                mGalleryGroupView.setMaxSelectCount(frameBean.imageCount);
            } else {
                ToastUtils.reportException(new IllegalStateException("mFrameBean == null"));
            }
        } else {
            mGalleryGroupView.setMaxSelectCount(18);
        }
        updateLayoutHeight(true);
        // The layout refresh runs 100 ms later, after updateLayoutHeight(true) has given the
        // colour bar its fixed height.
        ThreadUtils.postDelayed(() -> editLayoutView.refreshLayout(), 100L);
    }

    /**
     * With canCropMode true the colour bar gets a fixed height of the screen minus the gallery
     * area. For example, a 1920 px screen with a 600 px grid at density 3 gives 1920 - (600 + 150)
     * = 1170 px and offsets of 1770 and 525. With false it goes back to height 0 and weight 1, so
     * the LinearLayout stretches it into the free space, and the bottom offset drops to 0.
     */
    protected void updateLayoutHeight(boolean canCropMode) {
        if (colorBarView != null && editLayoutView != null) {
            LinearLayout.LayoutParams params =
              (LinearLayout.LayoutParams) colorBarView.getLayoutParams();

            editLayoutView.setGalleryShown(canCropMode);
            int bottomMargin = DimensionUtils.getScreenHeight(appContext) - DimensionUtils.dpToPx(appContext, 50f);
            int recycleBarHeight = mGalleryGroupView.getGridHeight(appContext) - DimensionUtils.dpToPx(appContext, 25f);
            if (canCropMode) {
                params.height = DimensionUtils.getScreenHeight(appContext) - getGalleryAreaHeight();
                params.weight = 0.0f;
                Logger.debug("ImageGalleryFragment", "layoutParams.height: " + params.height);
                editLayoutView.setBottomOffsets(bottomMargin, recycleBarHeight);
            } else {
                params.height = 0;
                params.weight = 1.0f;
                params.gravity = Gravity.CENTER;
                editLayoutView.setBottomOffsets(0, recycleBarHeight);
            }

            colorBarView.setLayoutParams(params);
        }
    }

    // Height of the gallery panel plus its 50dp title bar
    protected int getGalleryAreaHeight() {
        int titleBarHeight = DimensionUtils.dpToPx(appContext, 50f);
        return mGalleryGroupView.getGridHeight(appContext) + titleBarHeight;
    }

    /**
     * In template mode the template name comes from the activity, or from saved state when the
     * activity has none. If the store has no frame for it, the JSON written by onSaveInstanceState
     * is parsed instead, and a JSONException leaves frameBean null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppConfig.isTemplateMode()) {
            templateName = ((ImageEditActivity) activity).getAutoShowName();
            if (templateName == null && savedInstanceState != null) {
                templateName = savedInstanceState.getString("mTemplateName");
            }
            frameBean = CloudStoreManager.getInstance().findTemplate(templateName);
            if (frameBean == null && savedInstanceState != null) {
                String serialized = savedInstanceState.getString("mFrameBean");
                CollagePackItem collagePackItem;
                try {
                    collagePackItem = serialized != null
                            ? CollagePackItem.fromJson(new JSONObject(serialized)) : null;
                } catch (JSONException e) {
                    e.printStackTrace();
                    collagePackItem = null;
                }
                frameBean = collagePackItem;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ce;
    }

    @Override
    protected boolean shouldShowToolbar() {
        return !isScreenShown(ImageCutoutBgFragment.class);
    }

    @Override
    protected boolean shouldShowBottomMenu() {
        return !isSingleSubEdit();
    }

    /**
     * Leaves room below the picture for a 50 dp bar and the gallery item height; at density 3 with
     * a 300 px item height, 1920 becomes 1920 - 150 - 300 = 1470 px.
     */
    @Override
    protected Rect createMaxDisplayRect(int outW, int outH) {
        int maxH = outH
          - DimensionUtils.dpToPx(appContext, 50f)
          - GalleryMultiSelectGroupView.calculateItemHeight(appContext);
        return new Rect(0, 0, outW, maxH);
    }

    @Override
    protected boolean shouldShowSecondaryBar() {
        return !isSingleSubEdit();
    }

    @Override
    protected boolean shouldShowSubBar() {
        return !isSingleSubEdit();
    }

    @Override
    protected boolean isDisplaySizeChangeEnabled() {
        return !isSingleSubEdit();
    }

    /**
     * Runs after onViewCreated. It marks the grid's current file paths as selected in the gallery,
     * restores the camera URI, and lets the saved single flag override the value taken in
     * onViewCreated.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (gridItem != null) {
            mGalleryGroupView.restoreSelectedPaths(gridItem.getFilePaths());
        }
        imageUri = BundleUtils.getCameraImageUri(savedInstanceState);
        if (savedInstanceState != null) {
            isSingle = savedInstanceState.getBoolean("mIsSingle");
        }
    }

    @Override
    protected boolean shouldApplyDisplayScale() {
        return !isSingleSubEdit();
    }

    @Override
    public boolean hasItems() {
        return !isSingleSubEdit();
    }

    @Override
    protected ImageGalleryPresenter createPresenter() {
        return new ImageGalleryPresenter(androidx.core.app.c_2.isReplaceMode(getGalleryMode()));
    }

    /**
     * Scrolls the gallery to the folder of the selected grid image's original file; a selected
     * image that is not a GridImageItem is left alone.
     */
    public void updateFolderTitle() {
        ImageItem imageItem = ItemUtils.getSelectedCollageImage();
        if (imageItem instanceof GridImageItem) {
            Uri uri = imageItem.getOrgFileUri();
            String imagePath = FileUtils.uriToPath(uri);
            mGalleryGroupView.scrollToFolder(imagePath);
        }
    }

    /**
     * Takes one new image path, such as a photo just taken. When isMultiSelectMode holds and fewer
     * than 18 paths are selected, the path is added and the grid is rebuilt through removePath.
     * When isReplaceMode holds, it becomes the selected path. Either way the file goes to
     * scanMediaFile, the recent folder preference becomes /Recent and the gallery reloads.
     */
    @Override
    public void showImage(final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        final ArrayList<String> selectedPaths = mGalleryGroupView.getSelectedPaths();
        if (androidx.core.app.c_2.isMultiSelectMode(getGalleryMode())
          && selectedPaths.size() < 18
        ) {
            selectedPaths.add(path);
            mGalleryGroupView.addSelectedPath(path);
            mGalleryGroupView.restoreSelectedPaths(selectedPaths);
            removePath(mGalleryGroupView.getSelectedPaths(), path);
        }
        if (androidx.core.app.c_2.isReplaceMode(getGalleryMode())) {
            mGalleryGroupView.updateSelectedPath(path);
        }
        mGalleryGroupView.setCurrentPath(path);
        AnimationUtils2.scanMediaFile(activity, path);
        AppPreferences.setRecentPhotoFolder(appContext, "/Recent");
        mGalleryGroupView.reload();
    }

    /**
     * Appends the picked paths to the selection. In template mode the presenter replaces cells
     * using only the new paths; otherwise the whole selection is reloaded through removePath. The
     * isReplaceMode branch reads index 0, so the list needs at least one entry there.
     */
    @Override
    public void showImages(ArrayList<String> imagePathList) {
        ArrayList<String> selectedPaths = mGalleryGroupView.getSelectedPaths();
        if (androidx.core.app.c_2.isMultiSelectMode(getGalleryMode())) {
            selectedPaths.addAll(imagePathList);
            mGalleryGroupView.restoreSelectedPaths(selectedPaths);
            if (AppConfig.isTemplateMode()) {
                presenter.replaceItems(imagePathList);
            } else {
                removePath(mGalleryGroupView.getSelectedPaths(), null);
            }
        }
        if (androidx.core.app.c_2.isReplaceMode(getGalleryMode())) {
            mGalleryGroupView.updateSelectedPath(imagePathList.get(0));
        }
    }

    /**
     * Turns a selection into grid content. A single sub-edit does nothing. Template mode hands
     * only path to the presenter and returns before any list check. Otherwise it needs an
     * edit-ready item and a non-empty list, resets the grid to template 0, stores the layout
     * drawable for that image count, and asks the presenter to load and crop every path.
     */
    @Override
    public void removePath(final ArrayList<String> imagePathList, String path) {
        if (isSingleSubEdit()) {
            return;
        }

        if (AppConfig.isTemplateMode()) {
            if (isReplaceMode) {
                presenter.replaceSelected(path);
            } else {
                presenter.replaceWithPath(path);
            }
            return;
        }

        if (!isItemEditReady() || imagePathList == null || imagePathList.size() <= 0) {
            return;
        }
        Logger.debug("TesterLog-Collage", "本次拼图选图，张数：" + imagePathList.size());

        // Going from one image to exactly two copies the single-image background id and mode into
        // the shared background settings, and modes 16 and 32 also carry over the pattern URI;
        // clearing isSingle first means this runs once.
        if (isSingle && imagePathList.size() == 2) {
            isSingle = false;

            AppPreferences.setBackgroundId(appContext,
              AppPreferences.getSingleBackgroundId(appContext), false);

            int backgroundMode =
              AppPreferences.getSingleBackgroundMode(appContext);
            AppPreferences.setBackgroundMode(appContext, backgroundMode, false);

            if (backgroundMode == 16
              || backgroundMode == 32) {

                AppPreferences.setBgPatternUri(appContext,
                  AppPreferences.getBgPatternUri(appContext, true), false);
            }
        }

        gridItem.setSelectedTemplate(0);
        AppPreferences.setTemplateDrawableId(appContext, imagePathList.size(),
          ImageLayoutUtils.getLayoutDrawableId(imagePathList.size()));
        // Passed as a copy, so changes the presenter makes to the rect do not reach
        // maxDisplaySize.
        final Rect maxRect = new Rect(maxDisplaySize);

        presenter.loadImagesWithCrop(imagePathList, maxRect, null,
          null, true, ((ImageEditActivity) activity).getResourceManager());
        ItemUtils.clearItemsCache();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        presenter.processActivityResult(activity, requestCode, resultCode, data, imageUri);
    }

    /**
     * The URI returned by presenter.takePhoto is kept for onActivityResult and saved across
     * recreation by onSaveInstanceState.
     */
    @Override
    public void setIndex(int index) {
        imageUri = presenter.takePhoto(this, mGalleryGroupView.getSelectedCount());
    }

    /**
     * Marks path as pending removal in the grid before rebuilding from imagePathList.
     */
    @Override
    public void addPath(ArrayList<String> imagePathList, String path) {
        gridItem.markPendingRemove(path);
        removePath(imagePathList, path);
    }

    @Override
    public void onSelect(String imagePath) {
        presenter.replaceWithPath(imagePath);
    }

    /**
     * Acts only in a single sub-edit with an edit-ready item: the picked file is posted as one
     * UriArgs event and the screen closes.
     */
    @Override
    public void onDeselect(String imagePath) {
        if (isSingleSubEdit() && isItemEditReady()) {
            EventBusManager.getInstance().post(new UriArgs(FileUtils.toUri(imagePath)));
            closeScreen(ImageGalleryFragment.class);
        }
    }

    /**
     * Reacts to a folder choice. "/Google Photos", in any letter case, opens Google Photos through
     * the presenter; any other name shows FileUtils.getFileName of it on the folder button, and
     * "Recent" gets a string resource instead. The multi flag is gallery mode bit 2, and in
     * template mode it also needs a frame with more than one image; the default mode 6 has that
     * bit set, since 6 & 2 = 2.
     */
    @Override
    public void deleteItem(String name) {
        if (!TextUtils.isEmpty(name) && mGalleryGroupView != null) {
            if (name.equalsIgnoreCase("/Google Photos")) {
                presenter.openGooglePhotos(this, mGalleryGroupView.getSelectedCount(),
                  AppConfig.isTemplateMode() ? frameBean != null &&
                    frameBean.imageCount > 1 &&
                    (getGalleryMode() & 2) == 2
                    :
                    (getGalleryMode() & 2) == 2);
            } else {
                name = FileUtils.getFileName(name);
                mBtnSelectedFolder.setText(name);

                if (name.equalsIgnoreCase("Recent")) {
                    mBtnSelectedFolder.setText(R.string.m7);
                }
            }
        }
    }

    /**
     * Reads the Key.Gallery.Mode argument, falling back to 6 when there are no arguments or no
     * such key.
     */
    private int getGalleryMode() {
        return getArguments() != null
          ? getArguments().getInt("Key.Gallery.Mode", 6) :
          6;
    }

    /**
     * Posts a UriArgs with a null URI, then calls removeScreen for this class; only template mode
     * logs the NEXT step.
     */
    public void onClickBtnApply() {
        if (AppConfig.isTemplateMode()) {
            ViewUtils.logUserFlow(appContext, NavigationAction.NEXT);
        }
        EventBusManager.getInstance().post(new UriArgs(null));
        androidx.core.app.c_2.removeScreen(activity, ImageGalleryFragment.class);
    }

    public void onClickBtnCancel() {
        androidx.core.app.c_2.removeScreen(activity, ImageGalleryFragment.class);
    }

    public void onClickBtnFolder() {
        mGalleryGroupView.toggleFolders();
    }

    /**
     * Read from the Key.Is.Single.Sub.Edit argument and false without arguments. When true, the
     * bars, display scaling and grid rebuilding are turned off, and a pick is returned through
     * onDeselect.
     */
    public boolean isSingleSubEdit() {
        return getArguments() != null
          && getArguments().getBoolean("Key.Is.Single.Sub.Edit", false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("mIsSingle", isSingle);
        }

        // A missing camera URI is stored as an empty string.
        outState.putString("IMAGE_PATH_FROM_CAMERA", imageUri != null ? imageUri.toString() : "");
        // The template is saved for onCreate's fallback when the activity is recreated.
        outState.putString("mTemplateName", templateName);
        // The frame's JSON is stored only when a frame exists; onCreate parses it back if the
        // store lookup fails.
        if (frameBean != null) {
            outState.putString("mFrameBean", frameBean.json);
        }
    }
}
