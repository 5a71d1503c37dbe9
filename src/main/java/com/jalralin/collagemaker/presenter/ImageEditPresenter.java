/*
 * Turns clicks, touches, selection changes and toolbar choices on the image editor into calls on
 * the GraphicView and on shared item state, which is read and changed through the static ItemUtils
 * helpers and the ItemHolder singleton. The two menu listeners and onToolbarItemClicked dispatch
 * on view ids or on mode numbers, and most of their branches open or close fragment screens
 * through the view. The selection callbacks keep the collage menu, the lock and flip flags and the
 * tattoo screens in step with whichever item is selected. Importing a custom sticker takes two
 * calls in order: toolbar mode 10 starts ImageSelectorActivity with request code 10, then
 * onActivityResult hands the returned path to ImportStickerTask, which loads it off the main
 * thread and adds it to ItemHolder.
 */
package com.jalralin.collagemaker.presenter;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.jalralin.baseutils.file.BundleBuilder;
import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.baseutils.file.AnalyticsUtils;
import com.jalralin.baseutils.file.ClickUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.BaseActivity;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.ImageSelectorActivity;
import com.jalralin.collagemaker.activity.fragment.commonfragment.PushSelfAppFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.BaseImageAttachFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.BorderFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageBackgroundFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageBgListFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageCollageFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageCustomStickerFilterFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageCutoutFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageDoodleFragment;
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
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.args.EditTextArgs;
import com.jalralin.collagemaker.base.BaseImagePresenter;
import com.jalralin.collagemaker.mvp.view2.GraphicView;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.AsyncTaskBase;
import com.jalralin.collagemaker.photoproc.graphicsitems.CustomStickerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiStickerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.store.StoreTemplateFragment;
import com.jalralin.collagemaker.util.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import photocollage.photoeditor.photocollageeditos.R;

/**
 * Uses view, mContext and currentItem from BaseImagePresenter; currentItem is only touched after
 * isCurrentItemValid() returns true.
 */
public class ImageEditPresenter extends BaseImagePresenter<GraphicView> {
    @Override
    public void onInitPresenter() {
        this.view.hideToolbar();
    }

    /**
     * Dispatches each collage-menu click on the view id. Unlike the edit menu, there is no
     * ClickUtils throttle here. Most cases act first and then log a "Click_Editor" event whose
     * label names the action.
     */
    public View.OnClickListener getCollageMenuListener() {
        return view -> {
            switch (view.getId()) {
                case R.id.ew:
                    openImageGallery();
                    break;

                case R.id.er:
                    flipHorizontal();
                    ViewUtils.logSelectContent(CollageMakerApplication.getAppContext(), "Click_Editor", "CollageMenu/FlipH");
                    break;

                // Both flip cases log through ViewUtils, but only this one also logs through
                // AnalyticsUtils.
                case R.id.es:
                    flipVertical();
                    AnalyticsUtils.log("ImageEdit:Flip");
                    ViewUtils.logSelectContent(CollageMakerApplication.getAppContext(), "Click_Editor", "CollageMenu/Flip");
                    break;

                // ImageCollageFragment is closed before the view is asked to crop the selected
                // image.
                case R.id.f5:
                    ((GraphicView) this.view).closeScreen(ImageCollageFragment.class);
                    ((GraphicView) this.view).cropSelectedImage();
                    ViewUtils.logSelectContent(CollageMakerApplication.getAppContext(), "Click_Editor", "CollageMenu/Crop");
                    break;

                case R.id.f0:
                    // getSelectedCollageImage() can return null; in that case nothing changes and
                    // only the log event is sent.
                    GridImageItem gridImageItem = ItemUtils.getSelectedCollageImage();
                    if (gridImageItem != null) {
                        boolean isMatrixChanged = gridImageItem.isMatrixChanged();
                        int positionMode = 2;
                        // If the image's matrix was changed, flipped collages get position mode 1
                        // and others get 2. Otherwise the mode toggles between 2 and 1. The chosen
                        // mode is also passed to updateInsideButton.
                        if (isMatrixChanged ? ItemUtils.isCollageFlipped() : gridImageItem.getPositionMode() == 2) {
                            positionMode = 1;
                        }

                        // Worked example with an untouched matrix: mode 2 becomes 1 and the next
                        // click sees 1 and sets 2 again, so repeated clicks alternate. The points
                        // are recomputed by updateMatrixPoints() before the view shows loading.
                        gridImageItem.setPositionMode(positionMode);
                        gridImageItem.updateMatrixPoints();
                        ((GraphicView) this.view).updateInsideButton(positionMode);
                        ((GraphicView) this.view).showLoading();
                    }

                    ViewUtils.logSelectContent(CollageMakerApplication.getAppContext(), "Click_Editor", "CollageMenu/Inside");
                    break;

                // Entering swap mode needs a valid current item. It hides the menu without the
                // flag, records the selected image as the last new item, and turns on both swap
                // mode and the items lock.
                case R.id.g6:
                    if (this.isCurrentItemValid()) {
                        ImageItem imageItem = this.currentItem.getSelectedItem();
                        ((GraphicView) this.view).hideCollageMenu(false);
                        ((GraphicView) this.view).updateLastNewItem(imageItem);
                        this.currentItem.setSwapMode(true);
                        this.currentItem.setItemsLock(true);
                        ((GraphicView) this.view).showLoading();
                    }

                    ViewUtils.logSelectContent(CollageMakerApplication.getAppContext(), "Click_Editor", "CollageMenu/Swap");
                    break;

                case R.id.fp:
                    // A flipped collage in mode 7 is rotated in place by 90 degrees. Any other
                    // state clears the selection and opens ImageRotateFragment instead.
                    if (ItemUtils.isCollageFlipped() && ItemUtils.isCollageMode7()) {
                        this.rotateItem(90.0F);
                    } else {
                        ((GraphicView) this.view).hideCollageMenu(false);
                        ItemUtils.setSelectedItem(null);
                        ((GraphicView) this.view).openScreenWithArgs(ImageRotateFragment.class, null, false, true, true);
                    }

                    ViewUtils.logSelectContent(CollageMakerApplication.getAppContext(), "Click_Editor", "CollageMenu/Rotate90");
                    break;

                // This is the only case in this listener that passes true to hideCollageMenu; the
                // others pass false.
                case R.id.ha:
                    ((GraphicView) this.view).hideCollageMenu(true);
                    ViewUtils.logSelectContent(CollageMakerApplication.getAppContext(), "Click_Editor", "CollageMenu/CloseCollageMenu");
                    break;

                case R.id.f7:
                    ((GraphicView) this.view).hideCollageMenu(false);
                    ItemUtils.setSelectedItem(null);
                    ((GraphicView) this.view).openScreenWithArgs(ImageFilterFragment.class, null, false, true, true);
                    ViewUtils.logSelectContent(CollageMakerApplication.getAppContext(), "Click_Editor", "CollageMenu/Filter");
                    break;

                // This is the final case, so the missing break falls out of the switch. The adjust
                // layout is deleted before the view re-enters edit.
                case R.id.ej:
                    this.deleteAdjustLayout();
                    ((GraphicView) this.view).enterEdit();
                    ViewUtils.logSelectContent(CollageMakerApplication.getAppContext(), "Click_Editor", "CollageMenu/DeleteImage");
            }

        };
    }

    /**
     * Returns early when ClickUtils rejects the "sclick:button-click" key, which
     * onToolbarItemClicked also checks. Once past that check, exitEdit() runs after the switch for
     * every id, including ids with no case.
     */
    public View.OnClickListener getEditMenuListener() {
        return view -> {
            if (!ClickUtils.isClickAllowed("sclick:button-click")) return;
            // Any selected shape item has its matrix unlocked before the switch, whatever button
            // was pressed.
            CustomStickerItem customStickerItem = ItemUtils.getSelectedShapeItem();
            if (customStickerItem != null) {
                customStickerItem.setMatrixLocked(false);
            }

            switch (view.getId()) {
                // The horizontal and vertical flip cases each toggle one flag and call
                // showProgress(1). With no shape item selected, they do nothing before exitEdit.
                case R.id.fz:
                    if (customStickerItem != null) {
                        customStickerItem.setHFlip(!customStickerItem.isHFlip());
                        ((GraphicView) this.view).showProgress(1);
                    }
                    break;

                case R.id.g0:
                    if (customStickerItem != null) {
                        customStickerItem.setVFlip(!customStickerItem.isVFlip());
                        ((GraphicView) this.view).showProgress(1);
                    }
                    break;

                case R.id.g1:
                    ((GraphicView) this.view).closeScreen(ImageCollageFragment.class);
                    ((GraphicView) this.view).showToolbar();
                    break;

                case R.id.g2:
                    if (customStickerItem != null) {
                        ((GraphicView) this.view).setLocked(false);
                        ((GraphicView) this.view).setFlipped(false);
                        Uri uri = customStickerItem.getSourceUri();
                        String filePath = null;
                        if (uri.toString().startsWith("file://")) {
                            filePath = FileUtils.uriToPath(customStickerItem.getSourceUri());
                        }

                        Bundle args = new Bundle();
                        args.putString("EXTRA_KEY_FILE_PATH", filePath);
                        args.putBoolean("isFromPhotoOnPhoto", true);
                        ((GraphicView) this.view).openScreenForResult(StickerCutoutFragment.class, args, R.id.ku, true, true);
                    }
                    break;

                // Clears the selection and both view flags before opening
                // ImageCustomStickerFilterFragment. While that screen is shown, onItemTouched and
                // onItemSelectionChanged leave the flags alone.
                case R.id.g3:
                    ItemUtils.setSelectedItem(null);
                    ((GraphicView) this.view).setFlipped(false);
                    ((GraphicView) this.view).setLocked(false);
                    ((GraphicView) this.view).openScreenWithArgs(ImageCustomStickerFilterFragment.class, null, false, true, true);
                    break;

                // The item cache is cleared before showProgress(1), so the progress step starts
                // without the previous cached item data.
                case R.id.hy:
                    ((GraphicView) this.view).setLocked(false);
                    ((GraphicView) this.view).setFlipped(false);
                    ItemUtils.clearItemsCache();
                    ((GraphicView) this.view).showProgress(1);
            }

            ((GraphicView) this.view).exitEdit();
        };
    }

    /**
     * Opens the gallery only when ImageGalleryFragment is not already shown, so repeated calls do
     * not stack it. It is reached from the collage menu and from onItemSwitched.
     */
    private void openImageGallery() {
        boolean isTattoo = this.view.isScreenShown(ImageTattooFragment.class);
        if (!this.view.isScreenShown(ImageGalleryFragment.class)) {
            BundleBuilder builder = new BundleBuilder();
            // Gallery mode 8 is used here, while toolbar mode 10 uses mode 2. The isTattoo flag
            // records whether ImageTattooFragment was showing when the gallery was requested.
            builder.withInt("Key.Gallery.Mode", 8);
            builder.withBoolean("isTattoo", isTattoo);
            Bundle bundle = builder.getBundle();
            // AppConfig.skipAdCheck is set to true before the gallery opens and is not reset
            // anywhere in this class.
            AppConfig.skipAdCheck = true;
            this.view.hideCollageMenu(false);
            ItemUtils.setSelectedItem(null);
            this.view.openScreenWithArgs(ImageGalleryFragment.class, bundle, false, true, true);
        }
    }

    /**
     * Hides the collage menu only when the collage is not flipped and no edited collage is
     * selected. A null collage counts as not edited.
     */
    public void hideToolbarIfNoSelection() {
        if (!ItemUtils.isCollageFlipped()) {
            GridContainerItem collage = ItemUtils.getSelectedCollage();
            if (!(collage != null && collage.isEdited())) {
                this.view.hideCollageMenu(false);
            }
        }
    }

    @Override
    public boolean onViewDestroyed() {
        return false;
    }

    /**
     * Applies a border width derived from an aspect ratio, unless a BaseImageAttachFragment
     * already reports a max display size. A null or empty fragment list leaves shouldApply true.
     */
    public void adjustContentOffset(AppCompatActivity activity) {
        List<Fragment> list = activity.getSupportFragmentManager().getFragments();
        boolean shouldApply = true;
        if (list != null && list.size() != 0) {
            // Skip when an attached fragment is already holding content
            for (Fragment fragment : list) {
                if (fragment instanceof BaseImageAttachFragment
                        && ((BaseImageAttachFragment) fragment).getMaxDisplaySize() != null) {
                    shouldApply = false;
                    break;
                }
            }
        }
        if (shouldApply) {
            GridImageItem selectedImage;
            float aspectRatio;
            // Because of short-circuit evaluation, selectedImage is assigned only when the collage
            // is flipped and in mode 7. A null result fails instanceof, so the template ratio path
            // is taken.
            if (ItemUtils.isCollageFlipped() && ItemUtils.isCollageMode7()
                    && (selectedImage = ItemUtils.getSelectedCollageImage()) instanceof ImageItem) {
                aspectRatio = ItemUtils.getImageAspectRatio(selectedImage);
            } else {
                // The template ratio is loaded with the flipped state passed in. The non-flipped
                // case and the flipped case without a mode-7 image both end here.
                aspectRatio = ItemUtils.loadTemplateRatio(this.mContext, ItemUtils.isCollageFlipped());
            }
            this.applyBorderWidth(aspectRatio);
        }
    }

    /**
     * Drops paths whose files no longer exist and reports the change. Example: 3 paths with 1
     * missing gives 2 < 3, so showProductList gets the 2 survivors. With all 3 missing and the
     * gallery enabled, showProduct(null, emptyList) is called. If there were no paths to begin
     * with, nothing happens.
     */
    public void refreshImageList() {
        if (this.isCurrentItemValid()) {
            ArrayList<String> filePathList = this.currentItem.getFilePaths();
            int oldSize = filePathList.size();
            // The size checks below compare the same list before and after this call, so they
            // depend on missing paths being removed from filePathList itself.
            FileUtils.filterExistingPaths(filePathList);
            if (filePathList.size() == 0) {
                if (!AppConfig.isGalleryEnabled()) {
                    this.view.hideLoading();
                } else if (oldSize > 0) {
                    ((GraphicView) this.view).showProduct(null, filePathList);
                }
            } else if (filePathList.size() < oldSize) {
                ((GraphicView) this.view).showProductList(filePathList);
            }

        }
    }

    @Override
    public String getTag() {
        return "ImageEditPresenter";
    }

    /**
     * Acts only on shape items and FreeItem instances: it removes the item from the shared items,
     * clears the cache, then refreshes and shows loading. Every other item type is ignored.
     */
    public void onItemAdded(GraphicItem item) {
        boolean validItem = ItemUtils.isShapeItem(item) || item instanceof FreeItem;
        if (validItem) {
            ItemUtils.removeItem(item);
            ItemUtils.clearItemsCache();
            this.view.updateItems();
            this.view.showLoading();
        }
    }

    /**
     * A double tap on a text item refreshes the items, sets view mode 1, redraws and returns.
     * Collage and tattoo handling follow for other items.
     */
    public void onItemDoubleTap(GraphicItem item) {
        if (ItemUtils.isTextItem(item)) {
            this.view.updateItems();
            this.view.setMode(1);
            Logger.debug("ImageEditPresenter", "对Text双击");
            this.view.redraw();
            return;
        }

        // Java precedence groups this as (collage item and not mode 7) or tattoo screen shown.
        // While the tattoo screen is visible, any item type enters the branch.
        if (ItemUtils.isCollageItem(item) && !ItemUtils.isCollageMode7() || this.view.isScreenShown(ImageTattooFragment.class)) {
            Logger.debug("ImageEditPresenter", "TattooFragment DoubleTap");
            // A double-tapped emoji sticker is unpaused before the states below are saved, so it
            // is included in the saving loop.
            if (item instanceof EmojiStickerItem) {
                ((EmojiStickerItem) item).setPaused(false);
            }

            GridImageItem gridImageItem = ItemUtils.getSelectedCollageImage();
            if (gridImageItem != null) {
                boolean isTattooShowing = this.view.isScreenShown(ImageTattooFragment.class);

                // Uses the same position-mode rule as the collage menu's inside toggle, but the
                // mode is left unchanged while the tattoo screen is shown.
                if (!isTattooShowing) {
                    if (gridImageItem.isMatrixChanged()) {
                        if (ItemUtils.isCollageFlipped()) gridImageItem.setPositionMode(1);
                        else gridImageItem.setPositionMode(2);
                    } else if (gridImageItem.getPositionMode() == 2) gridImageItem.setPositionMode(1);
                    else gridImageItem.setPositionMode(2);
                }

                // Saves the state of every emoji sticker that is not paused before the matrix
                // points are recomputed.
                Iterator<GraphicItem> iter = ItemHolder.getInstance().allItems.iterator();
                while (iter.hasNext()) {
                    GraphicItem graphicItem = iter.next();
                    if (graphicItem instanceof EmojiStickerItem && !(((EmojiStickerItem) graphicItem).isPaused())) {
                        graphicItem.saveState();
                    }
                }

                gridImageItem.updateMatrixPoints();
                // Only in the tattoo case is the image's aspect ratio stored as the target zoom
                // scale preference.
                if (isTattooShowing) {
                    AppPreferences.setTargetZoomScale(this.mContext, gridImageItem.getAspectRatio());
                }

                this.view.hideCollageMenu(true);
                this.view.showLoading();
            }
        }

        // Runs after the collage branch too, since only text items return early. An interactive
        // selected shape item gets its state saved and the view shows loading.
        CustomStickerItem customStickerItem = ItemUtils.getSelectedShapeItem();
        if (customStickerItem != null && customStickerItem.isInteractive()) {
            customStickerItem.saveState();
            this.view.showLoading();
        }
    }

    /**
     * A touch on a collage item hides the collage menu with true. Canvas items clear the item
     * cache. A custom sticker also drops the lock and flip flags, unless the custom-sticker filter
     * screen is open.
     */
    public void onItemTouched(GraphicItem item) {
        if (ItemUtils.isCollageItem(item)) {
            this.view.hideCollageMenu(true);
        } else if (ItemUtils.isCanvasItem(item)) {
            if (ItemUtils.isTextItem(item)) {
                this.view.updateItems();
            } else if (item instanceof CustomStickerItem && !this.view.isScreenShown(ImageCustomStickerFilterFragment.class)) {
                this.view.setLocked(false);
                this.view.setFlipped(false);
            }

            ItemUtils.clearItemsCache();
        }
    }

    /**
     * Maps a toolbar mode from EditTextArgs to a screen action. The view is hidden first, and only
     * the fallback in case 10 makes it visible again here.
     */
    public void onToolbarItemClicked(BaseActivity activity, EditTextArgs args) {
        int mode;

        this.view.setVisibleAll(false);
        mode = -1;

        // mode stays -1 when args is null, the click is throttled or no image is selected. Then no
        // case matches, but the ratio, layout and border screens still get closed. This also
        // guarantees args is non-null inside every case.
        if (args != null && ClickUtils.isClickAllowed("sclick:button-click") && ItemUtils.isImageSelected())
            mode = args.getMode();

        // Modes 1, 2 and 11 manage the ratio, layout and border screens in their own cases. Every
        // other mode calls closeScreen on whichever of those three is currently shown before
        // switching.
        if (mode != 1 && mode != 2 && mode != 11) {

            // Checks each of the three editing screens and closes any that is shown, so at most
            // the target screen remains afterwards.
            Class[] editFragmentList = new Class[]{ImageRatioFragment.class, LayoutFragment.class, BorderFragment.class};
            for (Class currEditFragment : Arrays.asList(editFragmentList)) {
                if (this.view.isScreenShown(currEditFragment))
                    this.view.closeScreen(currEditFragment);
            }

        }

        switch (mode) {
            case 1:
                // If the ratio screen is already shown, closeScreen is called on it and the case
                // stops there. The other two screens are handled and the ratio screen is opened
                // for a result only when it is not already shown.
                if (this.view.isScreenShown(ImageRatioFragment.class)) {
                    this.view.closeScreen(ImageRatioFragment.class);
                    break;
                }

                if (this.view.isScreenShown(LayoutFragment.class)) {
                    this.view.closeScreen(LayoutFragment.class);
                }

                if (this.view.isScreenShown(BorderFragment.class)) {
                    this.view.closeScreen(BorderFragment.class);
                }

                this.view.showError(ImageRatioFragment.class.getSimpleName());
                this.view.openScreenForResult(ImageRatioFragment.class, null, R.id.px, true, true);
                break;

            case 2:
                // Modes 2 and 11 follow the same pattern as mode 1 for the layout and border
                // screens. A second press of the same mode closes its screen instead of reopening
                // it.
                if (this.view.isScreenShown(LayoutFragment.class)) {
                    this.view.closeScreen(LayoutFragment.class);
                    break;
                }

                if (this.view.isScreenShown(BorderFragment.class)) {
                    this.view.closeScreen(BorderFragment.class);
                }

                if (this.view.isScreenShown(ImageRatioFragment.class)) {
                    this.view.closeScreen(ImageRatioFragment.class);
                }

                this.view.showError(LayoutFragment.class.getSimpleName());
                this.view.openScreenForResult(LayoutFragment.class, null, R.id.px, true, true);
                break;

            case 3:
                this.view.openScreenWithArgs(ImageFilterFragment.class, null, false, true, true);
                break;

            case 4:
                // The background list opens only for a valid current item; otherwise this mode
                // does nothing beyond the earlier closing and hiding.
                if (this.isCurrentItemValid()) {
                    this.view.openScreenWithArgs(ImageBgListFragment.class, null, false, true, false);
                    break;
                }

                break;

            case 5:
                this.view.openScreenWithArgs(StickerFragment.class, null, true, true, true);
                break;

            case 6:
                // args.toBundle() is safe to call here because mode 6 can only come from a
                // non-null args. The selection is cleared first.
                ItemUtils.setSelectedItem(null);
                this.view.openScreenWithArgs(ImageTextFragment.class, args.toBundle(), false, true, true);
                break;

            case 7:
                this.view.openScreenWithArgs(ImageDoodleFragment.class, null, false, true, true);
                break;

            case 8:
                this.view.openScreenWithArgs(ImageFrameFragment.class, null, false, true, true);
                break;

            case 9:
                this.view.cropSelectedImage();
                break;

            // Tries three paths in order. If the gallery is enabled, it opens in mode 2.
            // Otherwise, edit mode starts ImageSelectorActivity for request code 10, which
            // onActivityResult turns into an ImportStickerTask. If neither applies, the view is
            // made visible again.
            case 10:
                if (AppConfig.isGalleryEnabled()) {
                    BundleBuilder builder = new BundleBuilder();
                    builder.withInt("Key.Gallery.Mode", 2);
                    Bundle bundle = builder.getBundle();

                    this.view.openScreenWithArgs(ImageGalleryFragment.class, bundle, false, true, true);
                } else if (AppConfig.isEditMode()) {
                    Intent intent = new Intent(activity, ImageSelectorActivity.class);
                    intent.putExtra("CUSTOM_STICKER", true);
                    activity.startActivityForResult(intent, 10);
                } else {
                    this.view.setVisibleAll(true);
                }
                break;

            case 11:
                if (this.view.isScreenShown(BorderFragment.class)) {
                    this.view.closeScreen(BorderFragment.class);
                    break;
                }

                if (this.view.isScreenShown(LayoutFragment.class)) {
                    this.view.closeScreen(LayoutFragment.class);
                }

                if (this.view.isScreenShown(ImageRatioFragment.class)) {
                    this.view.closeScreen(ImageRatioFragment.class);
                }

                this.view.showError(BorderFragment.class.getSimpleName());
                this.view.openScreenForResult(BorderFragment.class, null, R.id.px, true, true);
                break;

            case 12:
                // Mode 12 opens the same ImageFilterFragment as mode 3, but with Key.Adjust.Mode
                // set to true.
                BundleBuilder adjustBuilder = new BundleBuilder();
                adjustBuilder.withBoolean("Key.Adjust.Mode", true);
                Bundle adjustBundle = adjustBuilder.getBundle();
                this.view.openScreenWithArgs(ImageFilterFragment.class, adjustBundle, false, true, true);
                break;

            case 13:
                this.view.openScreenWithArgs(TattooFragment.class, null, true, true, true);
                break;
            case 14:
                this.view.openScreenWithArgs(ImageMirrorFragment.class, null, false, true, true);
                break;
            case 15:
                // Modes 15, 17 and 22 show their fragment through c_2.showScreen on the activity
                // in container R.id.lg, not through the view.
                androidx.core.app.c_2.showScreen(activity, StoreTemplateFragment.class, null, R.id.lg, true, true);
                break;
            case 16:
                // Toggles frame mode 7 when a collage image is selected. Example: not in shape
                // mode with position mode 2 applies mode 7 with setColor(1) and non-selectable
                // items. The next press sees mode 7 and applies mode 1 with setColor(7) and
                // selectable items.
                GridImageItem gridImageItem = ItemUtils.getSelectedCollageImage();
                if (gridImageItem != null) {
                    if (!ItemUtils.getSelectedCollage().isShapeMode() && gridImageItem.getPositionMode() != 7) {
                        this.applyFrameMode(ViewUtils.getEditorDisplayRect(this.mContext), 7);
                        this.view.setColor(1);
                        this.view.setSelectable(false);
                    } else {
                        this.applyFrameMode(ViewUtils.getEditorDisplayRect(this.mContext), 1);
                        this.view.setColor(7);
                        this.view.setSelectable(true);
                    }
                }
                break;
            case 17:
                // Increments the stored show count for the "Instory" key by one before showing
                // PushSelfAppFragment with its fragmentKey. Mode 22 does the same for "Neon".
                AppPreferences.setEditShowTimes(this.mContext, "Instory", AppPreferences.getEditShowTimes(this.mContext, "Instory") + 1);
                Bundle pushBundle = new Bundle();
                pushBundle.putString("fragmentKey", "instagramstory.instastory.storymaker");
                androidx.core.app.c_2.showScreen(activity, PushSelfAppFragment.class, pushBundle, R.id.lg, true, true);
                break;

            case 18:
                Bundle bgBundle = new Bundle();
                bgBundle.putBoolean("FROM_EDIT", true);
                this.view.openScreenWithArgs(ImageBackgroundFragment.class, bgBundle, false, true, false);
                break;


            case 19:
                // Modes 19 and 21 both open for a result into container R.id.ku. There is no case
                // 20, so mode 20 only closes the three editing screens.
                this.view.openScreenForResult(ImageMosaicBrushFragment.class, null, R.id.ku, true, true);
                break;

            case 21:
                this.view.openScreenForResult(ImageCutoutFragment.class, null, R.id.ku, true, true);
                break;

            case 22:
                AppPreferences.setEditShowTimes(this.mContext, "Neon", AppPreferences.getEditShowTimes(this.mContext, "Neon") + 1);
                Bundle neonBundle = new Bundle();
                neonBundle.putString("fragmentKey", "com.inshot.neonphotoeditor");
                androidx.core.app.c_2.showScreen(activity, PushSelfAppFragment.class, neonBundle, R.id.lg, true, true);
                break;

        }
    }

    /**
     * Leaving a collage item for a non-collage item hides the collage menu, passing true only when
     * nothing is now selected. Leaving text for a collage item makes that item editable only if
     * ImageTextFragment is shown.
     */
    public void onItemSelectionChanged(GraphicItem oldItem, GraphicItem newItem) {
        if (ItemUtils.isCollageItem(oldItem) && !ItemUtils.isCollageItem(newItem)) {
            this.view.hideCollageMenu(newItem == null);
        } else if (ItemUtils.isTextItem(oldItem) && newItem != null && !ItemUtils.isTextItem(newItem)) {
            if (ItemUtils.isCollageItem(newItem)) {
                this.view.setItemViewEditable(this.view.isScreenShown(ImageTextFragment.class));
            }
            this.view.updateItems();
        }

        // Selecting an emoji item closes the sticker picker. Selecting an emoji sticker while
        // TattooFragment is open swaps it for ImageTattooFragment.
        if (newItem instanceof EmojiItem) {
            this.view.closeScreen(StickerFragment.class);
        }

        if (newItem instanceof EmojiStickerItem && this.view.isScreenShown(TattooFragment.class)) {
            this.view.closeScreen(TattooFragment.class);
            this.view.openScreenWithArgs(ImageTattooFragment.class, null, false, true, true);
        }

        // While the custom-sticker filter screen is closed, the lock and flip flags follow the new
        // item: both are true for a CustomStickerItem and false otherwise, including null.
        if (!this.view.isScreenShown(ImageCustomStickerFilterFragment.class)) {
            boolean isCustomSticker = newItem instanceof CustomStickerItem;
            this.view.setLocked(isCustomSticker);
            this.view.setFlipped(isCustomSticker);
        }
    }

    /**
     * Flips only emoji and emoji-sticker items, and only with a valid current item, which is then
     * marked changed so the view redraws it.
     */
    public void flipItem(GraphicItem item) {
        if (this.isCurrentItemValid() && (item instanceof EmojiItem || item instanceof EmojiStickerItem)) {
            item.setHFlip(!item.isHFlip());
            this.currentItem.setChanged(true);
            this.view.showLoading();
        }
    }

    /**
     * Request code 10 comes from toolbar mode 10 and imports the returned path as a sticker in the
     * background. Code 15 opens StickerCutoutFragment on the path, without the isFromPhotoOnPhoto
     * flag. A null intent is ignored for both codes, and other codes do nothing.
     */
    public void onActivityResult(int requestCode, Intent data) {
        if (requestCode == 10) {
            if (data == null) return;
            String uri = data.getStringExtra("EXTRA_KEY_FILE_PATH");
            new ImportStickerTask().execute(new String[]{uri});
        } else if (requestCode == 15) {
            if (data == null) return;
            String uri = data.getStringExtra("EXTRA_KEY_FILE_PATH");
            Bundle args = new Bundle();
            args.putString("EXTRA_KEY_FILE_PATH", uri);
            this.view.openScreenForResult(StickerCutoutFragment.class, args, R.id.ku, true, true);
        }
    }

    /**
     * Handles a change of selection from old to _new. A collage target either opens the gallery or
     * shows the border, and leaving a text item may discard it. An open TattooFragment is also
     * closed, and it is replaced by ImageTattooFragment when a sticker is locked.
     */
    public void onItemSwitched(GraphicItem old, GraphicItem _new) {
        if (ItemUtils.isCollageItem(_new)) {
            if (!(old instanceof EmojiStickerItem)) {
                GridImageItem gridImageItem = ItemUtils.getSelectedCollageImage();
                // An image that came from resources sends the user to the gallery to pick a photo.
                // Switching in from an emoji sticker only clears the item cache instead.
                if (gridImageItem != null && gridImageItem.isFromResource())
                    this.openImageGallery();
                else
                    this.view.setBorderVisible(true);
            } else {
                ItemUtils.clearItemsCache();
            }
        } else {
            this.view.hideCollageMenu(false);
        }

        if (!ItemUtils.isTextItem(old) && ItemUtils.isTextItem(_new))
            this.view.setMode(4);

        // Runs only when focus actually moves off a text item. The text is removed if
        // isTextItemEdited reports it unedited, and items are deselected whenever a text item was
        // selected.
        if (old != _new && ItemUtils.isTextItem(old) && !ItemUtils.isTextItem(_new)) {
            TextItem textItem = ItemUtils.getSelectedTextItem();
            if (!ItemUtils.isTextItemEdited(this.mContext, textItem))
                ItemUtils.removeItem(textItem);

            if (textItem != null) {
                ItemHolder.getInstance().deselectAll();
            }

            this.view.updateItems();
            this.view.setVip();
            Logger.debug("TesterLog-Text", "单击预览界面取消Text编辑");
        }

        // When switching to an emoji item, the now-selected item is marked changed.
        GraphicItem selectedItem = ItemUtils.getSelectedItem();
        if (_new instanceof EmojiItem && selectedItem != null)
            selectedItem.setChanged(true);

        if (this.view.isScreenShown(TattooFragment.class)) {
            this.view.closeScreen(TattooFragment.class);

            if (ItemUtils.hasLockedSticker() && !this.view.isScreenShown(ImageTattooFragment.class)) {
                this.view.openScreenWithArgs(ImageTattooFragment.class, null, false, true, true);
            }
        }
    }

    /**
     * Both toolbar hooks are empty, so calling them has no effect.
     */
    public void onHideToolbar() {
    }

    public void onShowToolbar() {
    }

    /**
     * Loads a custom sticker image off the main thread. The view's buttons are disabled from
     * onPreExecute until onPostExecute, so no other edits start during the load.
     */
    private class ImportStickerTask extends AsyncTaskBase<String, Object, Boolean> {
        /**
         * Created in onPreExecute, sized and loaded in doInBackground, and added to ItemHolder in
         * onPostExecute, so it must be created before the background step runs.
         */
        private CustomStickerItem item;

        @Override
        protected void onPreExecute() {
            ImageEditPresenter.this.view.setButtonsEnabled(false);
            this.item = new CustomStickerItem();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // The sticker's layout takes the current canvas size from PhotoGridManager before
            // initLayout and the image load.
            Rect canvasRect = PhotoGridManager.getCanvasRect();
            this.item.setLayoutWidth(canvasRect.width());
            this.item.setLayoutHeight(canvasRect.height());
            this.item.initLayout();

            return this.item.loadImage(FileUtils.toUri(params[0]));
        }

        @Override
        protected void onPostExecute(Boolean result) {
            ImageEditPresenter.this.view.setButtonsEnabled(true);
            // Buttons are re-enabled before the null check, so they come back even when the load
            // returned no result or false.
            if (result == null) return;
            if (result.booleanValue()) {
                this.item.saveState();
                ItemHolder.getInstance().addItem(this.item);
                ItemHolder.getInstance().deselectAll();
                ItemHolder.getInstance().selectItem(this.item);
                ItemUtils.setSelectedItemFlipped(true);
                ImageEditPresenter.this.view.setLocked(true);
                ImageEditPresenter.this.view.setFlipped(true);
                ((GraphicView) ImageEditPresenter.this.view).setBannerVisible(ItemHolder.getInstance().getShapeItemCount() < 5 ? true : false);
                ImageEditPresenter.this.view.showLoading();
            }

        }
    }
}
