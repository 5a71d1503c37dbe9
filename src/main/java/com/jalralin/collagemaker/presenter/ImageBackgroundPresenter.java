/*
 * Applies background choices to the current grid container item and redraws the view: solid
 * colour, white, blur level, gradient pattern or image uri. Most choices also write matching
 * values to AppPreferences. Three fields carry state between calls. backgroundId is stamped onto
 * the background item by the select methods. savedState and lastItem are captured by
 * initWithBackgroundId and put back by saveBackground when it is called with ok set.
 * saveBackground passes lastItem to setBackgroundItem, and lastItem stays null unless
 * initWithBackgroundId succeeded first.
 */
package com.jalralin.collagemaker.presenter;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.c_2;

import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageBgListFragment;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.pattern.GradientPattern;
import com.jalralin.collagemaker.pattern.PatternManager;
import com.jalralin.collagemaker.base.BaseImagePresenter;
import com.jalralin.collagemaker.mvp.view2.ImageView2;
import com.jalralin.collagemaker.photoproc.graphicsitems.BackgroundItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

public class ImageBackgroundPresenter extends BaseImagePresenter<ImageView2> {
    /**
     * Created and filled only by initWithBackgroundId when it gets a null id; while null,
     * saveBackground and restoreState skip their use of it.
     */
    private Bundle savedState;
    /**
     * When non-null, it is applied to the background item by the select methods and by
     * setImageBackground; a null value leaves the item's existing id in place.
     */
    private String backgroundId;
    private GridImageItem lastItem;
    /**
     * Set only through the one-argument constructor; it picks the frame-mode branches in
     * initWithBackgroundId and saveBackground.
     */
    private boolean fromCollage;

    public ImageBackgroundPresenter() {
    }

    public ImageBackgroundPresenter(boolean fromCollage) {
        this.fromCollage = fromCollage;
    }

    @Override
    public boolean onViewDestroyed() {
        return false;
    }

    @Override
    public String getTag() {
        return "ImageBackgroundPresenter";
    }

    /**
     * Acts only on collage items, and only if the selected collage uses background type 2 and
     * cItem holds more than one item. In that case the selected grid image is offered as the
     * background source. The view is touched only when setBackgroundItem returns true.
     */
    public void updateBlurBackground(GraphicItem item) {
        if (ItemUtils.isCollageItem(item)) {
            GridContainerItem cItem = (GridContainerItem) item;
            GridContainerItem collageItem = ItemUtils.getSelectedCollage();
            boolean updateBlur = false;
            // background type 2 is the blur background
            if (ItemUtils.isCollageItem(collageItem) && collageItem.getBackgroundType() == 2
                    && !cItem.isSingleItem()) {
                ImageItem iItem = cItem.getSelectedItem();
                if (iItem instanceof GridImageItem) {
                    updateBlur = cItem.setBackgroundItem((GridImageItem) iItem);
                }
            }
            if (updateBlur) {
                Logger.log("TesterLog-Blur BG", "在模糊背景界面上，点击格子切换图片做自定义背景");
                ImageItem iItem = cItem.getSelectedItem();
                // The thumbnail uri is updated only when the selected item and its original file
                // uri are non-null, but the refresh below runs either way.
                if (iItem != null && iItem.getOrgFileUri() != null) {
                    Logger.log("TesterLog-Blur BG", "选图做自定义背景更新自定义背景缩略图");
                    view.setImageUri(iItem.getOrgFileUri(), true);
                }
                view.refresh();
            }
        }
    }

    public void selectBackgroundColor(final int color) {
        Logger.log("TesterLog-Background", "选取背景色");
        if (isCurrentItemValid()) {
            // Position mode 7 is switched to 1 and the selected item's matrix points are
            // recomputed before colouring; selectWhiteBackground does the same.
            if (currentItem.getPositionMode() == 7) {
                currentItem.setPositionMode(1);
                if (currentItem.getSelectedItem() != null) {
                    currentItem.getSelectedItem().updateMatrixPoints();
                }
            }
            currentItem.setItemsLock(true);
            currentItem.setBgColor(color);
            // Opacity 1 goes with a plain colour, just as 4 goes with white and 2 with blur in the
            // methods below.
            currentItem.setBackgroundOpacity(1);
            AppPreferences.setImageBgColor(mContext, color, ItemUtils.isCollageFlipped());
            if (backgroundId != null) {
                currentItem.getBackgroundItem().setBackgroundId(backgroundId, ItemUtils.isCollageFlipped());
            }
            view.refresh();
        }
    }

    public void selectBackgroundDrawable(int pattern) {
        // A missing pattern or a null result from c_2.newGradient logs and returns before any
        // preference or item change.
        GradientPattern model = PatternManager.getGradient(pattern);
        if(model == null){
            Logger.log("ImageBackgroundPresenter", "processSelectedDrawable failed: model == null");
            return;
        }

        Drawable drawable = c_2
                .newGradient(model.getOrientation(), model.getColors());
        if (drawable == null) {
            Logger.log("ImageBackgroundPresenter", "processSelectedDrawable failed: drawable == null");
            return;
        }
        // The gradient position is stored before the background item is checked, so it is saved
        // even when bgItem is null.
        AppPreferences.setPatternGradientPosition(
                mContext, pattern, ItemUtils.isCollageFlipped());
        BackgroundItem bgItem = currentItem.getBackgroundItem();
        if (bgItem != null) {
            if (backgroundId != null) {
                bgItem.setBackgroundId(backgroundId, ItemUtils.isCollageFlipped());
            }
            // Mode 8, the drawable and its pattern index are all set before prepareBitmap is
            // called.
            bgItem.setBackgroundMode(8,
                    ItemUtils.isCollageFlipped());
            bgItem.setGradientDrawable(drawable);
            bgItem.setGradientPosition(pattern);
            bgItem.prepareBitmap();
            ItemUtils.setSelectedItemFlipped(true);
        }
        // Tab 2 is selected even when bgItem was null.
        view.setSelectedTab(2);
    }

    public void selectPattern(int position) {
        // Accepts -1 through 4 inclusive; for example 5 or -2 is ignored with no refresh.
        // updateBackgroundSource runs after setBlurLevel, so the source is rebuilt at the new
        // level.
        if (position >= -1 && position <= 4 && isCurrentItemValid()) {
            if (backgroundId != null) {
                currentItem.getBackgroundItem().setBackgroundId(backgroundId, ItemUtils.isCollageFlipped());
            }
            currentItem.setBlurLevel(position);
            currentItem.updateBackgroundSource();
            view.refresh();
        }
    }

    public void selectWhiteBackground() {
        // Unlike selectBackgroundColor, this does not call isCurrentItemValid first. It sets
        // colour -1, opacity 4 and the id "White", saves the background item's state, and stores
        // -1 as the colour preference.
        if (currentItem.getPositionMode() == 7) {
            currentItem.setPositionMode(1);
            if (currentItem.getSelectedItem() != null) {
                currentItem.getSelectedItem().updateMatrixPoints();
            }
        }
        currentItem.setItemsLock(true);
        currentItem.setBgColor(-1);
        currentItem.setBackgroundOpacity(4);
        currentItem.getBackgroundItem().setBackgroundId("White", ItemUtils.isCollageFlipped());
        currentItem.getBackgroundItem().saveState();
        AppPreferences.setImageBgColor(mContext, -1, ItemUtils.isCollageFlipped());
        view.refresh();
    }

    public void selectBlurBackground() {
        if (isCurrentItemValid()) {
            currentItem.setBackgroundOpacity(2);
            currentItem.getBackgroundItem().setBackgroundId("Blur", ItemUtils.isCollageFlipped());
            // A stored level outside -1..4 is dropped by selectPattern, while the opacity and the
            // "Blur" id are still set and saved.
            int blurLevel = AppPreferences.getBgBlurLevel(mContext, ItemUtils.isCollageFlipped());
            selectPattern(blurLevel);
            currentItem.getBackgroundItem().saveState();
        }
    }

    public void selectDefaultBlur() {
        if (isCurrentItemValid()) {
            currentItem.setBackgroundOpacity(2);
            currentItem.getBackgroundItem().setBackgroundId("Blur", ItemUtils.isCollageFlipped());
            // A level of -1 becomes 1, for example -1 gives selectPattern(1) and 3 stays 3.
            selectPattern(currentItem.getBlurLevel() == -1 ? 1 : currentItem.getBlurLevel());
            currentItem.getBackgroundItem().saveState();
        }
    }

    public void setBackgroundId(final String id) {
        // Only stores the id; it reaches the background item on the next select call or
        // setImageBackground.
        this.backgroundId = id;
    }

    /**
     * The background uri must be set before updateBackgroundSource so the refresh uses the new image.
     */
    public void setImageBackground(int opacity, Uri uri) {
        currentItem.setBackgroundOpacity(opacity);
        currentItem.setBackgroundUri(uri);
        currentItem.updateBackgroundSource();
        // Items are locked and tab 2 is selected after the source is rebuilt, and the backgroundId
        // stamp comes last.
        currentItem.setItemsLock(true);
        view.setSelectedTab(2);
        if (backgroundId != null) {
            currentItem.getBackgroundItem().setBackgroundId(backgroundId, ItemUtils.isCollageFlipped());
        }
    }

    public void restoreState() {
        // Copies savedState into the non-flipped preferences, since each third argument is false.
        // An empty pattern uri falls back to the stored one. A missing mode defaults to 2 when the
        // collage is flipped and 4 otherwise, and a missing id defaults to "White".
        if (savedState != null) {
            String uriString = savedState.getString("mPatternUri");
            Uri uri = TextUtils.isEmpty(uriString) ? AppPreferences.getBgPatternUri(mContext, false) :
                    Uri.parse(uriString);
            AppPreferences.setBackgroundMode(mContext, savedState.getInt(
                    "mBackgroundMode", ItemUtils.isCollageFlipped() ? 2
                            : 4), false);
            AppPreferences.setBackgroundId(mContext, savedState.getString("mBackgroundId", "White"), false);
            AppPreferences.setBgPatternUri(mContext, uri, false);
        }
    }

    public boolean initWithBackgroundId(String id) {
        // Returns false without touching any field when the current item is invalid or the view is
        // null.
        if (!isCurrentItemValid()  || view == null) {
            return false;
        }

        backgroundId = id;
        // With a null id, the current background state is merged into savedState, which is created
        // on first use, so saveBackground can put it back; a non-null id skips this snapshot.
        if (id == null) {
            if (savedState == null) {
                savedState = new Bundle();
            }
            savedState.putAll(currentItem.getBackgroundItem().getState());
        }
        lastItem = currentItem.getBackgroundItem().getSourceItem();

        // Frame mode 1 is applied only to flipped mode-7 collages that were not opened from a
        // collage.
        if (ItemUtils.isCollageFlipped() && ItemUtils.isCollageMode7() && !fromCollage) {
            applyFrameMode(view.getImageRect(), 1);
        }

        return true;
    }

    public void onFinish(boolean ok) {
        if (isCurrentItemValid() && view != null) {
            // Background state is saved only when ok is true; otherwise nothing changes.
            if (ok) {
                currentItem.getBackgroundItem().saveState();
            }
        }
    }

    public void saveBackground(boolean ok, boolean clear) {
        if (isCurrentItemValid() && view != null) {
            if (ok) {
                // The item is first reset from savedState, when there is one, and then
                // restoreState is called, before lastItem is reinstated.
                if (savedState != null) {
                    currentItem.getBackgroundItem().setState(savedState);
                }
                currentItem.getBackgroundItem().restoreState();
                if (clear) {
                    ItemUtils.clearItemsCache();
                }
                // updateBackgroundSource runs only when setBackgroundItem did not already report a
                // change, so the background is redrawn once.
                boolean changed = currentItem.setBackgroundItem(lastItem);
                if (!changed) {
                    currentItem.updateBackgroundSource();
                }
                // The mode, id, blur and gradient preferences are keyed by isSingleItem, while the
                // colour and pattern uri are keyed by isCollageFlipped.
                AppPreferences.setBackgroundMode(mContext, currentItem.getBackgroundType(), currentItem.isSingleItem());
                AppPreferences.setBackgroundId(mContext, currentItem.getBackgroundItem().getBackgroundId(), currentItem.isSingleItem());
                AppPreferences.setImageBgColor(mContext, currentItem.getBgColor(), ItemUtils.isCollageFlipped());
                AppPreferences.setBgPatternUri(mContext, currentItem.getBackgroundUri(), ItemUtils.isCollageFlipped());
                // The blur level is not stored when the id is "Custom", so a custom background
                // leaves the stored level as it was.
                if (!"Custom".equals(currentItem.getBackgroundItem().getBackgroundId())) {
                	AppPreferences.setBgBlurLevel(mContext, currentItem.getBlurLevel(), currentItem.isSingleItem());
                }
                AppPreferences.setPatternGradientPosition(mContext, currentItem.getBackgroundItem()
                        .getGradientPosition(), currentItem.isSingleItem());
            }
            // Runs whether ok is true or false. The branch below can run in the same call,
            // repeating showLoading and the mode 7 write.
            if (ItemUtils.isCollageFlipped() && ItemUtils.isCollageMode7()) {
                view.showLoading();
                view.setButtonsEnabled(true);
                AppPreferences.setImagePositionMode(mContext, 7);
            }
            // The view's image path is compared, ignoring case, with the simple class name of
            // ImageBgListFragment, and frame mode 7 is applied before the loading steps.
            if (fromCollage && ImageBgListFragment.class.getSimpleName().equalsIgnoreCase(view.getImagePath())) {
                applyFrameMode(view.getImageRect(), 7);
                view.showLoading();
                view.setButtonsEnabled(true);
                AppPreferences.setImagePositionMode(mContext, 7);
            }
        }
    }
}
