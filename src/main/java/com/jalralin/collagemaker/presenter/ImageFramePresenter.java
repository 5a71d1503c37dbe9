/*
 * Presenter for the frame editor of a single-image collage. The constructor records the collage's
 * layout, background and mask settings, and onSaveState and onRestoreState carry most of that
 * record across recreation. Preview methods (onFrameRectChanged, replaceImageFrame,
 * changeImageFrameStatus, changeImageZoomIn) change currentItem directly, mark it changed and ask
 * the view to redraw. applyFrame writes the recorded values back and closes the screen, while
 * switchToFrameFragment keeps the current edits. frameMaskHelper is initialised from the selected
 * cell and turns blur levels into scales for getBlurPercent.
 */
package com.jalralin.collagemaker.presenter;

import android.graphics.Rect;
import android.os.Bundle;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageFrameFragment;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.helper.frame.FrameMaskHelper;
import com.jalralin.collagemaker.base.BaseImagePresenter;
import com.jalralin.collagemaker.mvp.view2.TextView2;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.util.ViewUtils;

public class ImageFramePresenter extends BaseImagePresenter<TextView2> {
    /**
     * Template aspect ratio loaded with the current flip state at construction; applyFrame saves
     * it back, and onFrameRectChanged uses it as the frame ratio outside mode 7.
     */
    private float ratio;

    /**
     * Single-image background mode read from preferences at construction; applyFrame writes it
     * back, with savedY, as the background-before-frame pair, but only while the item is in shape
     * mode.
     */
    private int savedX;

    /**
     * Single-image background colour read from preferences, paired with savedX.
     */
    private int savedY;

    /**
     * Collage position mode at construction; onFrameRectChanged overwrites it with 1 unless it is
     * 7, and the value 7 makes applyFrame recompute the frame rect.
     */
    private int positionMode;

    /**
     * Value of ItemUtils.getCurrentIndex() at construction; applyFrame passes it to setBlurLevel
     * only when the border style has changed.
     */
    private int blurLevel;

    /**
     * Border style at construction; applyFrame compares it with the current style and, on a
     * mismatch, passes it to setBackgroundOpacity.
     */
    private int backgroundMode;

    /**
     * Background colour of the item at construction; applyFrame restores it only when the border
     * style is unchanged.
     */
    private int containerMode;

    /**
     * Mask shape index at construction; applyFrame re-applies it together with maskScale when
     * either differs from the current collage.
     */
    private int frameShape;

    private float maskScale;

    /**
     * Initialised from the selected cell's aspect ratio divided by its scale-fit ratio and from
     * its full-mode scale; getBlurPercent reads it.
     */
    private FrameMaskHelper frameMaskHelper = new FrameMaskHelper();

    /**
     * When the current item is invalid, only a log line is written and every recorded field keeps
     * its Java default of 0 or 0f.
     */
    public ImageFramePresenter() {
        if (!isCurrentItemValid()) {
            Logger.log("ImageFramePresenter", "get containerItem failed!");
            return;
        }
        currentItem.saveState();
        positionMode = ItemUtils.getCollageMode();
        blurLevel = ItemUtils.getCurrentIndex();
        backgroundMode = ItemUtils.getCollageBorderStyle();
        containerMode = currentItem.getBgColor();
        frameShape = ItemUtils.getCollageIndex();
        maskScale = ItemUtils.getCollageMaskScale();
        ratio = ItemUtils.loadTemplateRatio(mContext, ItemUtils.isCollageFlipped());
        savedX = AppPreferences.getSingleBackgroundMode(mContext);
        savedY = AppPreferences.getSingleImageBgColor(mContext);

        GridImageItem gridImageItem = ItemUtils.getSelectedCollageImage();
        // instanceof also rejects a null selection, so the mask helper stays uninitialised when no
        // cell is selected.
        if (gridImageItem instanceof GridImageItem) {
            // Example: aspect ratio 1.5 and scale-fit ratio 0.75 initialise the helper with 2.0,
            // computed in double and then narrowed to float.
            frameMaskHelper.init((float) ((double) gridImageItem.getAspectRatio() / gridImageItem.getScaleFitRatio()),
                    gridImageItem.getFullModeScale());
        }
    }

    /**
     * Defaults apply only to missing keys. containerMode, savedX and savedY are not stored, so
     * they keep whatever the constructor read.
     */
    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        Logger.log(getTag(), "onRestoreInstanceState");
        ratio = savedInstanceState.getFloat("mPreviousRatio", 1.0f);
        blurLevel = savedInstanceState.getInt("mPreviousBlurLevel", 2);
        backgroundMode = savedInstanceState.getInt("mPreviousBackgroundMode", 4);
        positionMode = savedInstanceState.getInt("mPreviousPositionMode", 1);
        frameShape = savedInstanceState.getInt("mPreviousFrameShape", -1);
        maskScale = savedInstanceState.getFloat("mPreviousMaskScale", 1.0f);
    }

    @Override
    public void onSaveState(Bundle outState) {
        Logger.log(getTag(), "onSaveInstanceState");
        outState.putFloat("mPreviousRatio", ratio);
        outState.putInt("mPreviousBlurLevel", blurLevel);
        outState.putInt("mPreviousBackgroundMode", backgroundMode);
        outState.putInt("mPreviousPositionMode", positionMode);
        outState.putInt("mPreviousFrameShape", frameShape);
        outState.putFloat("mPreviousMaskScale", maskScale);
    }

    @Override
    public String getTag() {
        return "ImageFramePresenter";
    }

    @Override
    public boolean onViewDestroyed() {
        return false;
    }

    /**
     * 保存模板设置，关闭Frame界面
     */
    public boolean switchToFrameFragment() {
        // Keeps the edits: saves the item and its background state, then closes the frame
        // fragment. Returns false with no side effects when the item is invalid or no view is
        // attached.
        if (!isCurrentItemValid() || view == null) {
            return false;
        }

        currentItem.saveState();
        currentItem.getBackgroundItem().saveState();
        view.closeScreen(ImageFrameFragment.class);
        return true;
    }

    /**
     * 用backup的模版来应用
     */
    public boolean applyFrame() {
        // Writes the recorded values back in a fixed order: position mode and ratio, then
        // background, then mask shape, then the pre-frame background preference, and only then
        // closes the screen.
        if (!isCurrentItemValid() || view == null) {
            return false;
        }

        ItemUtils.setCollageMode(positionMode);
        ItemUtils.saveTemplateRatio(mContext, ratio,
                ItemUtils.isCollageFlipped());
        if (ItemUtils.isCollageMode7()) {
            view.showRestoreDialog();
        }else{
            view.hideRetry();
        }

        //切换底板
        if (backgroundMode != ItemUtils.getCollageBorderStyle()) {
            int mode = backgroundMode;
            GridContainerItem containerItem = ItemUtils.getSelectedCollage();
            if (containerItem != null) {
                containerItem.setBackgroundOpacity(mode);
            }

            int level = blurLevel;
            containerItem = ItemUtils.getSelectedCollage();
            if (containerItem != null) {
                containerItem.setBlurLevel(level);
            }

            containerItem = ItemUtils.getSelectedCollage();
            if (containerItem != null) {
                containerItem.updateBackgroundSource();
            }
        } else if(containerMode != currentItem.getBgColor()){
            currentItem.setBgColor(containerMode);
            GridContainerItem containerItem = ItemUtils.getSelectedCollage();
            if (containerItem != null) {
                containerItem.updateBackgroundSource();
            }
        }

        // The floats are compared exactly, so any difference in mask scale, however small,
        // re-applies the shape.
        if (frameShape != ItemUtils.getCollageIndex()  || maskScale != ItemUtils.getCollageMaskScale()) {
            changeImageFrameStatus(frameShape, maskScale);
        }

        // Outside shape mode the preference is set to -1/-1; in shape mode the pair read in the
        // constructor is written back.
        if (!currentItem.isShapeMode()) {
            AppPreferences.setBackgroundBeforeFrame(mContext, -1, -1);
        } else {
            AppPreferences.setBackgroundBeforeFrame(mContext, savedX, savedY);
        }

        // Only mode 7 needs the frame rect recomputed from the editor display rect; the screen
        // closes and loading shows in both cases.
        if (positionMode == 7) {
            applyFrameMode(ViewUtils.getEditorDisplayRect(mContext), positionMode);
        }
        view.closeScreen(ImageFrameFragment.class);
        view.showLoading();
        return true;
    }

    /**
     * Applies the layout first. Then, for mode 7 with a frame helper and a non-null rect, it fits
     * the frame to the selected cell's width/height ratio with a 30 dp bottom inset; for example,
     * an 800x600 cell gives 1.333.
     */
    @Override
    public void applyFrameMode(Rect rect, int positionMode) {
        applyLayoutMode(positionMode);

        if (positionMode == 7 && mFrameHelper != null && rect != null) {
            ImageItem tempItem = ItemUtils.getSelectedCollageImage();
            if (tempItem instanceof GridImageItem) {
                Rect selectedRect = ViewUtils.computeAspectRectWithBottomInset(rect,
                        (float) tempItem.getWidth() / tempItem.getHeight(),
                        DimensionUtils.dpToPx(mContext, 30.0f));
                mFrameHelper.updateFrameRect(selectedRect);
            }
        }
    }

    /**
     * Delegates to frameMaskHelper, so the result depends on the last init call, made either in
     * the constructor or in replaceImageFrame.
     */
    public float getBlurPercent(int blurLevel) {
        return frameMaskHelper.getScale(blurLevel);
    }

    public void onFrameRectChanged(Rect rect) {
        if (!isCurrentItemValid()) {
            return;
        }

        // Outside mode 7 the mode is forced to 1. The saved single-image background is re-applied
        // when its mode is not -1, and its colour only when the colour is also not -1.
        if (positionMode != 7) {
            positionMode = 1;
            int oldBackgroundMode = AppPreferences.getSingleBackgroundMode(mContext);
            int oldColor = AppPreferences.getSingleImageBgColor(mContext);
            if (oldBackgroundMode != -1) {
                currentItem.setBackgroundOpacity(oldBackgroundMode);
                currentItem.getBackgroundItem().setBackgroundId(AppPreferences.getSingleBackgroundId(mContext),
                        ItemUtils.isCollageFlipped());
                if (oldColor != -1) {
                    currentItem.setBgColor(oldColor);
                }
                currentItem.getBackgroundItem().saveState();
            }
        }

        applyLayoutMode(positionMode);

        //模板当前模式
        AppPreferences.setImagePositionMode(mContext, positionMode);
        float selectedRatio = ratio;
        // Mode 7 uses the selected cell's own ratio, inverted when the rotation is not a multiple
        // of 180: a 400x300 cell rotated 90 degrees gives 1.333, then 0.75. With no cell selected
        // it stays at 1.0. Other modes use the recorded ratio and persist it.
        if (positionMode == 7) {
            selectedRatio = 1.0f;
            GridImageItem tempItem = ItemUtils.getSelectedCollageImage();
            if (tempItem instanceof GridImageItem) {
                selectedRatio = (float) tempItem.getWidth() / tempItem.getHeight();
                if (tempItem.getRotation() % 180.0f != 0.0f) {
                    selectedRatio = 1.0f / selectedRatio;
                }
            }
        } else {
            //保存模板当前比例
            ItemUtils.saveTemplateRatio(mContext, selectedRatio,
                    ItemUtils.isCollageFlipped());
        }
        Rect selectedRect = ViewUtils.computeAspectRectWithBottomInset(rect, selectedRatio, DimensionUtils.dpToPx(mContext, 30.0f));
        mFrameHelper.updateFrameRect(selectedRect);
        view.showLoading();
    }

    /**
     * Previews a new frame: persists the ratio, fits the rect to it with a 30 dp bottom inset,
     * moves a mode-7 item to mode 1, then applies the shape and scale. Returns with no changes
     * when rect or mFrameHelper is null.
     */
    public void replaceImageFrame(Rect rect, int currentShapeIndex, float maskScale,
                                  float ratio) {
        if (rect == null || mFrameHelper == null) {
            return;
        }

        ItemUtils.saveTemplateRatio(mContext, ratio, ItemUtils.isCollageFlipped());
        Rect selectedRect = ViewUtils.computeAspectRectWithBottomInset(rect,
                ratio, DimensionUtils.dpToPx(mContext, 30.0f));
        if (currentItem.getPositionMode() == 7) {
            AppPreferences.setImagePositionMode(mContext, 1);
            currentItem.setPositionMode(1);
            if (currentItem.getSelectedItem() != null) {
                currentItem.getSelectedItem().updateMatrixPoints();
            }
        }
        // The current background type and colour are recorded only while the item is not in shape
        // mode; otherwise the stored pair is left as it is.
        if(!currentItem.isShapeMode()) {
            AppPreferences.setBackgroundBeforeFrame(mContext, currentItem.getBackgroundType(),
                    currentItem.getBgColor());
        }
        currentItem.setChanged(true);
        currentItem.setBgColor(-1);
        mFrameHelper.updateFrameRect(selectedRect);
        changeImageFrameStatus(currentShapeIndex, maskScale);
        currentItem.setBackgroundOpacity(4);
        // The mask helper is re-initialised after the shape change, so getBlurPercent reads the
        // cell's ratios as they are after the change.
        GridImageItem gridImageItem = ItemUtils.getSelectedCollageImage();
        if(gridImageItem instanceof GridImageItem) {
            frameMaskHelper.init((float) ((double) gridImageItem.getAspectRatio() / gridImageItem.getScaleFitRatio()),
                    gridImageItem.getFullModeScale());
        }
        currentItem.getBackgroundItem().setBackgroundId("White", ItemUtils.isCollageFlipped());
        view.showProgress(3);
    }

    /**
     * A positive mask index moves the item to position mode 2. If it is already in mode 2,
     * setPositionMode(2) is called again only when full-mode scale times mask scale differs from
     * the scale by more than 1e-5; for example, 2.0 * 0.5 against a scale of 1.0 makes no call. An
     * index of 0 or less leaves the mode untouched.
     */
    @Override
    public void changeImageFrameStatus(int maskIndex, float scale) {
        if (!isCurrentItemValid()) {
            Logger.log("ImageFramePresenter", "changeImageFrameStatus failed!");
            return;
        }

        if (maskIndex > 0) {
            if (currentItem.getPositionMode() == 2) {
                float s = currentItem.getMaskScale();
                if (Math.abs((double) (currentItem.getFullModeScale() * s)
                        - currentItem.getScale()) > 1e-5) {
                    currentItem.setPositionMode(2);
                }
            } else {
                currentItem.setPositionMode(2);
            }
        }

        currentItem.setMaskShape(maskIndex);
        currentItem.setItemsScale(scale);
        currentItem.setBgColor(currentItem.getBgColor());
        currentItem.updateMatrixPoints();
        // setItemsScale scales the cells, and setBorderRadius masks the background at the same
        // scale once the matrix points are recomputed.
        currentItem.setBorderRadius(scale);
        currentItem.setChanged(true);
        view.setTitleVisible(false);
        view.hideRetry();
        view.showLoading();
    }

    /**
     * Scales the selected cell so that zoomIn is measured against a base scale. In full mode the
     * matrix points are reset, and the base is the full-mode scale in mode 2 or 1 otherwise.
     * Outside full mode the base is aspect ratio over scale-fit ratio: aspect 1.5 and fit 0.75
     * give s = 2, so a zoomIn of 3 scales by 1.5.
     */
    public void changeImageZoomIn(float zoomIn, boolean isFullMode) {
        if (!isCurrentItemValid()) {
            Logger.log("ImageFramePresenter", "changeImageZoomIn failed!");
            return;
        }

        GridImageItem gridImageItem = currentItem.getSelectedItem();
        if (gridImageItem == null) {
            return;
        }

        float s = 1.0f;
        // A cell in mode 7 is moved to mode 1 before the mode-2 check below, so it always takes
        // the plain zoomIn / s path.
        if (7 == gridImageItem.getPositionMode()) {
            gridImageItem.setPositionMode(1);
        }
        if (isFullMode) {
            gridImageItem.updateMatrixPoints();
        } else {
            s = (float) ((double) gridImageItem.getAspectRatio() / gridImageItem.getScaleFitRatio());
        }
        if (gridImageItem.getPositionMode() == 2
                && isFullMode) {
            gridImageItem.scaleMatrix(zoomIn / gridImageItem.getFullModeScale()
                    / s);
        } else {
            gridImageItem.scaleMatrix(zoomIn / s);
        }

        currentItem.setChanged(true);
        view.showLoading();
    }

}
