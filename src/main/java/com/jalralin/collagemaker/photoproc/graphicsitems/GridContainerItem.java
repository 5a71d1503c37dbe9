/*
 * Combines several photo cells, one background and one mirror image into a single collage item.
 * setGridInfo builds or updates the cells from a list of file paths and a matching array of layout
 * points. On its first normal call it also loads the background settings from preferences.
 * initItemsWithProgress and reloadItemsWithProgress then load the cell bitmaps and report progress
 * up to 90. draw paints the collage on screen and exportToBitmapWithProgress paints it into an
 * output bitmap. When AppConfig.isMirrorMode() is true, most paths use mirrorItem instead of the
 * cells. Cell layouts are computed from layoutWidth and layoutHeight when setGridInfo runs, so the
 * sizes should be set before it.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.ImageLayoutUtils;
import com.jalralin.collagemaker.appdata.ShapePathFactory;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.filter.ISGPUFilter;
import com.jalralin.collagemaker.pattern.GradientPattern;
import com.jalralin.collagemaker.pattern.PatternManager;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.items.StoreItem;
import com.jalralin.collagemaker.util.BitmapUtils;
import com.jalralin.collagemaker.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import com.jalralin.collagemaker.appdata.ShapeLayouts;

public class GridContainerItem extends ImageItem {
    /**
     * Cells in display order. swapItems, removeItem and setGridInfo keep each cell's index field
     * equal to its position in this list.
     */
    private List<GridImageItem> gridItems = new ArrayList<>();
    /**
     * Draws behind the cells. In blur mode its picture can come from a source cell, a custom URI
     * or a pattern.
     */
    private BackgroundItem backgroundItem = new BackgroundItem();
    /**
     * Used in place of the cells when mirror mode is on. setMirrorInfo gives it a file, and
     * reloads rebuild it only when that file is set.
     */
    private MirrorImageItem mirrorItem = new MirrorImageItem();
    // The currently selected GridImageItem index
    private int selectedIndex = 0;
    /**
     * Set through setSelectedTemplate, which marks the items dirty. removeItem resets it to 0.
     */
    private int selectedTemplate;
    // Proportion of the layout
    private PointF[][] gridLayout;
    /**
     * File paths in the same order as gridItems, so swapItems swaps both lists by the same
     * indexes. setGridInfo compares it with a new path list to detect unchanged input.
     */
    private List<String> filePaths = new ArrayList<>();
    /**
     * Filter property last applied to every cell at once by setItemFilter. Changing a single cell
     * does not update it.
     */
    private jp.co.cyberagent.android.gpuimage.property.FilterProperty filterType;

    private boolean edited = false;
    /**
     * Makes setGridInfo read the background settings from preferences only once. Only a call
     * without a single file path sets it.
     */
    private boolean backgroundInited = false;

    /**
     * While true, setBackgroundItem refuses to change the background's source cell.
     */
    private boolean locked3;
    // Set while a cell is being dragged to swap places with another
    private boolean swapMode;
    /**
     * Copied into each created or reused cell's gridWidth by setGridInfo.
     */
    private int gridPadding;
    /**
     * Copied into each created or reused cell's gridHeight by setGridInfo.
     */
    private int gridMode;

    // Index of the item to drop on the next grid update, -1 if none
    private int pendingRemoveIndex = -1;

    public GridContainerItem(){

    }

    public void setSelectedTemplate(int selectedTemplate) {
        this.selectedTemplate = selectedTemplate;
        ItemUtils.isDirty = true;
    }

    public int getSelectedTemplate(){
        return selectedTemplate;
    }

    /**
     * Only stores the array. Cell layouts are rebuilt from gridLayout only in setGridInfo.
     */
    public void setGridLayout(PointF[][] gridLayout) {
        this.gridLayout = gridLayout;
    }

    /**
     * Builds a new list from the items instead of returning the filePaths field. In mirror mode
     * there is at most one entry, the mirror's file. Otherwise cells whose isFromResource() is
     * true are skipped. For example, three cells with the middle one from a resource give two
     * paths.
     */
    public ArrayList<String> getFilePaths() {
        ArrayList<String> paths = new ArrayList<>();

        if (AppConfig.isMirrorMode()){
            if (mirrorItem.orgFileUri != null) {
                paths.add(mirrorItem.orgFileUri.getPath());
            }
        }else{
            for (GridImageItem item : gridItems){
                if (item.isFromResource()){
                    continue;
                }
                paths.add(item.orgFileUri.getPath());
            }
        }
        Logger.info("GridContainerItem", "filePaths = " + paths.size());
        return paths;
    }

    /**
     * An index outside the list is ignored. Otherwise the entry at fileIndex is replaced in place,
     * so the list size and the order of the other entries stay the same.
     */
    public void replaceFilePath(String oldFilePath, int fileIndex) {
        if(fileIndex > -1 && fileIndex < filePaths.size()) {
            filePaths.remove(fileIndex);
            filePaths.add(fileIndex, oldFilePath);
        }
    }

    /**
     * Same as initItemsWithProgress with no progress callback and a start progress of 0.
     */
    @Override
    public boolean initImage() {
        return initItemsWithProgress(null, 0);
    }

    /**
     * Same as reloadItemsWithProgress with no progress callback and a start progress of 0.
     */
    @Override
    public boolean reloadImage() {
        return reloadItemsWithProgress(null, 0);
    }

    /**
     * Reloads every cell, then the mirror, then the background, and returns the result of the last
     * step that ran. Progress runs from previousProgress up to 90 in equal steps per cell. For
     * example, previousProgress 30 with 4 cells reports 45, 60, 75 and 90.
     */
    public boolean reloadItemsWithProgress(PhotoGridManager.LoadCallback callback, int previousProgress) {
        backgroundItem.update();

        boolean result = false;

        // reload
        for (int i = 0; i < gridItems.size(); i++) {
            GridImageItem item = gridItems.get(i);

            Logger.verbose("GridContainerItem", item.index + " before reloadImage,"
                    + "matrix=" + item.matrix.toString() + ","
                    + "viewRect=" + item.layout.getViewBounds());

            int layer = item.layer;
            // Layer 0 cells are reloaded, or fully initialised again if their last load failed.
            // setGridInfo sets layer 1 on new or reused cells, so those are fully initialised. A
            // cell with any other layer keeps the result from the cell before it, which is false
            // for the first cell.
            if (layer == 0) {
                item.update();
                if (item.isLoadFailed()) {
                    result = item.initImage();
                } else {
                    result = item.reloadImage();
                }
            } else if (layer == 1) {
                result = item.initImage();
            }

            Logger.verbose("GridContainerItem", item.index + " after reloadImage,"
                    + "matrix=" + item.matrix.toString() + ","
                    + "viewRect=" + item.layout.getViewBounds());

            if (callback != null) {
                // (i + 1) / size is the share of cells done so far, mapped onto the range
                // previousProgress to 90. The cast truncates the result.
                int progress = (int) ((i + 1.0f) / gridItems.size() * (90 - previousProgress) + previousProgress);
                // Set progress: total 100%
                callback.onLoadProgress(progress);
            }

            // Stops at the first cell that fails to load, so the mirror and background are then
            // not rebuilt.
            if (!result) {
                return result;
            }
        }

        // Mirror rebuild
        if (mirrorItem.orgFileUri != null) {
            // Replaces the cell result, so after this the return value reflects the mirror and
            // background only.
            result = mirrorItem.reloadImage();
            Logger.debug("GridContainerItem", "mMirrorImageItem reload result: " + result);
        }

        // Background rebuild
        if (backgroundItem.orgFileUri != null) {
            // The background is fully initialised again, then prepareBitmap is called.
            result = backgroundItem.initImage();
            backgroundItem.prepareBitmap();
            Logger.debug("GridContainerItem", "mBackgroundItem reload result: " + result);
        }
        return result;
    }

    /**
     * In mirror mode only the mirror is loaded. Otherwise every cell is initialised even after one
     * fails, and the returned value is the last cell's result, which is false when there are no
     * cells. Afterwards, a container with more than one cell turns off shape masks and sets all
     * mask scales to 0.9.
     */
    public boolean initItemsWithProgress(PhotoGridManager.LoadCallback callback, int previousProgress) {
        boolean result;
        if (AppConfig.isMirrorMode()) {
            result = mirrorItem.initImage();
            Logger.debug("GridContainerItem", "mMirrorImageItem init result: " + result);
        } else {
            result = false;
            for (int i = 0; i < gridItems.size(); i++) {
                GridImageItem item = gridItems.get(i);

                Logger.debug("GridContainerItem", item.index + " before init,"
                        + "matrix=" + item.matrix.toString() + ","
                        + "viewRect=" + item.layout.getViewBounds());

                // foreground image
                result = item.initImage();

                Logger.debug("GridContainerItem", item.index + " after init,"
                        + "matrix=" + item.matrix.toString() + ","
                        + "viewRect=" + item.layout.getViewBounds());

                if (callback != null) {
                    int progress = (int) ((i + 1.0f) / gridItems.size() * (90 - previousProgress) + previousProgress);
                    // Set progress: total 100%
                    callback.onLoadProgress(progress);
                }
            }
        }

        backgroundItem.prepareBitmap();
        // A container with zero cells also counts as not single here, so it gets the same reset.
        if (!isSingleItem()) {
            setMaskShape(0);
            setItemsScale(0.9F);
        }
        return result;
    }

    // save item info
    @Override
    public void saveState() {
        // super.saveState() comes first because the keys below are written into the state it
        // fills. Each cell then saves its own state.
        super.saveState();

        // grid template
        state.putInt("selectedCollageTemplate", selectedTemplate);
        state.putInt("mSelectedGridImageItemIndex", selectedIndex);
        // grid item
        for (int i = 0; i < gridItems.size(); i++) {
            GridImageItem item = gridItems.get(i);
            item.saveState();
        }
    }

    /**
     * Swaps two cells: each takes the other's layout, and the filter type and filter path are
     * exchanged. So filters stay with the position, and the photo moves. Both index values must be
     * valid for filePaths and gridItems, or Collections.swap throws. Both cells are reloaded and
     * the selection goes back to cell 0.
     */
    public void swapItems(GridImageItem selectItem, GridImageItem exchangeItem) {
        // Select state exchange
        selectItem.selected = !selectItem.selected;
        exchangeItem.selected = !exchangeItem.selected;
        // Captured before the lists are swapped, to later tell whether the cell that was first has
        // moved.
        GridImageItem firstItem = gridItems.get(0);

        // Save the area of the corresponding area finally
        ViewPort selectLayout = selectItem.layout;
        ViewPort exchangeLayout = exchangeItem.layout;

        // Save filter type and filepath
        int exchangeFilter = exchangeItem.getFilterType();
        int selectFilter = selectItem.getFilterType();
        String exchangePath = exchangeItem.getFilterPath();
        String selectPath = selectItem.getFilterPath();

        // Each item takes the other's area
        selectItem.initLayout(exchangeLayout.getAllPoints(), getBorderPercentage(),
                getRadiusPercentage(), getAbnormityPercentage(), layoutWidth, layoutHeight, true);
        exchangeItem.initLayout(selectLayout.getAllPoints(), getBorderPercentage(),
                getRadiusPercentage(), getAbnormityPercentage(), layoutWidth, layoutHeight, true);

        // Exchanging filter types and filepaths
        exchangeItem.setFilterType(selectFilter);
        selectItem.setFilterType(exchangeFilter);
        exchangeItem.setFilterPath(selectPath);
        selectItem.setFilterPath(exchangePath);

        // Initialization matrix zoom scaling
        selectItem.positionMode = isSingleItem() ? 1 : 2;
        exchangeItem.positionMode = isSingleItem() ? 1 : 2;

        Logger.info("GridContainerItem", "swap-FilePaths size=" + filePaths.size());
        Logger.info("GridContainerItem", "swap-selectItem index=" + selectItem.index);
        Logger.info("GridContainerItem", "swap-exchangeItem index=" + exchangeItem.index);
        // Data exchange
        Collections.swap(filePaths, selectItem.index, exchangeItem.index);
        Collections.swap(gridItems, selectItem.index, exchangeItem.index);
        // The index fields are exchanged after the list swap, so each cell's index again equals
        // its new list position.
        int index = selectItem.index;
        selectItem.index = exchangeItem.index;
        selectItem.positionMode = 2;
        selectItem.update();
        selectItem.reloadImage();

        exchangeItem.index = index;
        exchangeItem.positionMode = 2;
        exchangeItem.update();
        exchangeItem.reloadImage();

        // The background follows the first item, so refresh it when that item moved
        if (backgroundItem.getSourceItem() == firstItem) {
            // The background is pointed at the new first cell only if one of the two swapped cells
            // was the first.
            if (firstItem == selectItem || exchangeItem == firstItem){
                backgroundItem.setSourceItem(gridItems.get(0));
                backgroundItem.prepareBitmap();
            }
        }

        selectedIndex = 0;
    }

    /**
     * Lays out every cell again with the given percentages. Preferences are not read here. Each
     * image is then scaled about its old cell centre and moved to the new centre. For example, old
     * bounds (0,0,100,100) and new (10,10,90,90) share the centre (50,50), so the image only
     * scales and is not moved. A single cell is left unchanged.
     */
    public void adjustItemsBorder(float border, float radius, float abnormity) {
        if (isSingleItem()) {
            return;
        }
        ItemUtils.isDirty = true;

        for (int i = 0; i < gridItems.size(); i++) {
            GridImageItem item = gridItems.get(i);
            ViewPort layout = item.layout;
            RectF oldBounds = layout.getViewBounds();
            Logger.verbose("GridContainerItem", item.index + " before adjustItemsBorder,"
                    + "matrix=" + item.matrix.toString() + ","
                    + "viewRect=" + oldBounds);

            item.initLayout(layout.getAllPoints(), border, radius, abnormity, layoutWidth, layoutHeight, false);

            // Scale the image with its cell and keep it centred in the new cell
            RectF newBounds = item.layout.getViewBounds();
            // getScaleRatio compares the old and new cell bounds, so the image grows or shrinks
            // together with its cell.
            float scale = item.getScaleRatio(oldBounds, newBounds);
            float oldLeft = oldBounds.left;
            float oldCenterX = oldBounds.width() / 2.0F + oldLeft;
            float oldTop = oldBounds.top;
            float oldCenterY = oldBounds.height() / 2.0F + oldTop;
            float newLeft = newBounds.left;
            float newCenterX = newBounds.width() / 2.0F + newLeft;
            float newTop = newBounds.top;
            float newCenterY = newBounds.height() / 2.0F + newTop;
            item.matrix.postScale(scale, scale, oldCenterX, oldCenterY);
            // Scaling about the old centre keeps that point fixed. The translation then moves it
            // onto the new centre.
            item.matrix.postTranslate(newCenterX - oldCenterX, newCenterY - oldCenterY);
            // points must be recomputed after every change to the matrix, or hit testing and
            // drawing use stale corners.
            item.matrix.mapPoints(item.points, item.originalPoints);

            Logger.verbose("GridContainerItem", item.index + " after adjustItemsBorder,"
                    + "matrix=" + item.matrix.toString() + ","
                    + "viewRect=" + newBounds);
        }
    }

    @Override
    public Uri getLastUri() {
        if (backgroundItem.hasCustomUri()) {
            return backgroundItem.lastUri;
        }

        if (isSingleItem()) {
        }

        return null;
    }

    /**
     * A null path is ignored. The mirror and the background get the container size and the same
     * file URI, so the background is built from the mirror's photo.
     */
    public void setMirrorInfo(String filePath) {
        if (filePath == null) {
            Logger.info("GridContainerItem", "setMirrorInfo, filePath == null, return");
            return;
        }
        Logger.info("GridContainerItem", "setMirrorInfo, filePath = " + filePath);
        mirrorItem.setLayoutWidth(layoutWidth);
        mirrorItem.layoutHeight = layoutHeight;
        mirrorItem.setOrgFileUri(FileUtils.toUri(filePath));

        backgroundItem.setLayoutWidth(layoutWidth);
        backgroundItem.layoutHeight = layoutHeight;
        backgroundItem.setOrgFileUri(mirrorItem.orgFileUri);
        backgroundItem.prepareBitmap();
    }

    public BackgroundItem getBackgroundItem() {
        return backgroundItem;
    }

    /**
     * True as soon as any cell has a crop filter that reports a crop. An empty container gives
     * false.
     */
    public boolean hasCropFilter() {
        for (GridImageItem it : gridItems){
            ISCropFilter cropFilter = it.cropFilter;
            if (cropFilter != null && cropFilter.hasCrop()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A filter type of 0 counts as no filter. The result is true when any cell has another type.
     */
    public boolean hasGpuFilter() {
        for (GridImageItem it : gridItems){
            ISGPUFilter gpuFilter = it.gpuFilter;
            if (gpuFilter != null && gpuFilter.getFilterType() != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any cell reports isCropped().
     */
    public boolean hasReadyItem() {
        for (GridImageItem it : gridItems){
            if (it.isCropped()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any cell reports isFilterDirty().
     */
    public boolean hasModifiedItem() {
        for (GridImageItem it : gridItems){
            if (it.isFilterDirty()) {
                return true;
            }
        }
        return false;
    }


    /**
     * An angle that is a multiple of 90 does not count. For example, 90 or 180 gives false and 45
     * gives true for that cell.
     */
    public boolean hasItemTilted() {
        for (GridImageItem it : gridItems){
            if (it.getAngle() % 90 != 0f) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tests each cell's degree field, which is separate from the getAngle() test in hasItemTilted.
     */
    public boolean hasItemOffset() {
        for (GridImageItem it : gridItems){
            if (it.degree != 0f) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true as soon as a cell whose isFromResource() is false is found. So only a container
     * of resource-filled cells, or an empty one, gives false.
     */
    public boolean hasUnfilledItem() {
        for (GridImageItem it : gridItems){
            if (!it.isFromResource()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any cell has its horizontal or vertical flip flag set.
     */
    public boolean isAnyItemModified() {
        for (GridImageItem it : gridItems){
            if (it.hFlip || it.vFlip) {
                return true;
            }
        }
        return false;
    }

    public boolean isEdited() {
        return edited;
    }

    public void setEdited(boolean isEdited) {
        edited = isEdited;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void setLayoutWidth(int layoutWidth) {
        this.layoutWidth = layoutWidth;
        orgImageWidth = layoutWidth;
        width = layoutWidth;

        backgroundItem.layoutWidth = layoutWidth;

        if (layoutWidth <= 0) {
            Logger.info("restoreState", "layoutWidth is set to 0:");
            DimensionUtils.dumpStack();
        }
    }

    @Override
    public void setLayoutHeight(int layoutHeight) {
        this.layoutHeight = layoutHeight;
        orgImageHeight = layoutHeight;
        height = layoutHeight;
        backgroundItem.layoutHeight = layoutHeight;
    }

    @Override
    public void setMaskShape(int index) {
        super.setMaskShape(index);
        if (index <= 0) {
            backgroundItem.maskShapeEnabled = false;
        } else {
            backgroundItem.maskShapeEnabled = true;
        }

        for (GridImageItem item : gridItems) {
            item.maskShapeEnabled = (index > 0);
        }
    }

    /**
     * Sets one shared mask scale for the container and every cell. The background's scale is set
     * separately through setBorderRadius.
     */
    public void setItemsScale(float scale) {
        maskScale = scale;
        for (GridImageItem item : gridItems) {
            item.maskScale = scale;
        }
    }

    public void setBackgroundUri(Uri orgFileUri) {
        backgroundItem.setPatternUri(orgFileUri);
    }

    /**
     * A null URI leaves the background unchanged.
     */
    public void setBlurBackgroundUri(Uri uri) {
        if (uri != null) {
            backgroundItem.setCustomBlurUri(uri);
            backgroundItem.prepareBitmap();
        }
    }

    /**
     * Refuses a null source, a locked container and a background whose blur level is -1. The
     * return value tells the caller whether the source was applied.
     */
    public boolean setBackgroundItem(GridImageItem sourceItem) {
        if (sourceItem != null && !locked3 && backgroundItem.blurLevel != -1) {
            backgroundItem.setSourceItem(sourceItem);
            backgroundItem.prepareBitmap();
            return true;
        }

        return false;
    }

    /**
     * In blur mode with no source and no custom URI, the first cell becomes the source. The
     * background bitmap is prepared again in every case.
     */
    public void updateBackgroundSource() {
        if (backgroundItem.isBlurMode() && backgroundItem.getSourceItem() == null
                && !backgroundItem.hasCustomUri() && gridItems.size() > 0) {
            backgroundItem.setSourceItem(gridItems.get(0));
        }
        backgroundItem.prepareBitmap();
    }

    @Override
    public int getPositionMode() {

        if (isSingleItem()){
            return getSelectedItem().positionMode;
        }

        if (AppConfig.isMirrorMode()){
            return mirrorItem.positionMode;
        }

        return 2;
    }

    @Override
    public void setPositionMode(int positionMode) {
        ImageItem item = getSelectedItem();
        if (isSingleItem() && item != null) {
            item.positionMode = positionMode;
        }
    }

    @Override
    public boolean isFromResource() {
        for (GridImageItem item : gridItems) {
            if (item.isFromResource()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int getHeight() {
        if (getPositionMode() == 7) {
            if (AppConfig.isMirrorMode()) {
                return mirrorItem.height;
            } else {
                return gridItems.get(0).height;
            }
        }

        return height;
    }

    @Override
    public int getWidth() {
        if (getPositionMode() == 7) {
            if (AppConfig.isMirrorMode()) {
                return mirrorItem.width;
            } else {
                return gridItems.get(0).width;
            }
        }
        return width;
    }

    @Override
    public RectF getBounds() {
        if (isSingleItem() && positionMode == 7) {
            return getSelectedItem().getBounds();
        }
        return new RectF(0.0F, 0.0F, layoutWidth, layoutHeight);
    }

    @Override
    public int getBgColor() {
        return backgroundItem.bgColor;
    }

    public int getBackgroundType() {
        return backgroundItem.backgroundMode;
    }

    @Override
    public void setCropFilter(ISCropFilter isCropFilter) {
        cropFilter = isCropFilter;

        ImageItem item = getSelectedItem();
        if (item instanceof GridImageItem) {
            if (FileUtils.isSameFile(item.orgFileUri, backgroundItem.orgFileUri) && backgroundItem.lastUri == null) {
                backgroundItem.cropFilter = isCropFilter;
            } else if (FileUtils.isSameFile(item.orgFileUri, backgroundItem.lastUri)) {
                backgroundItem.cropFilter = isCropFilter;
            }
        }
    }

    /**
     * True when there is no selected cell, or when every other cell has the same filter type and
     * the same property object. Properties are compared by reference, so equal but separate
     * objects count as different.
     */
    public boolean isSameFilter() {
        GridImageItem selectedItem = getSelectedItem();
        if (selectedItem == null) {
            return true;
        }

        byte filterId = selectedItem.gpuFilter.getFilterType();
        jp.co.cyberagent.android.gpuimage.property.FilterProperty property = selectedItem.gpuFilter.getFilterProperty();

        for (int i = 0; i < gridItems.size(); i++) {
            if (selectedItem.index == i) {
                continue;
            }

            GridImageItem item = gridItems.get(i);
            if (!(filterId == item.gpuFilter.getFilterType() && property == item.gpuFilter.getFilterProperty())) {
                return false;
            }
        }
        return true;
    }

    public boolean isBackgroundSet() {
        // Reports whether the background is in blur mode.
        return backgroundItem.isBlurMode();
    }

    public boolean isBackgroundLoaded() {
        // Reports whether the background is in color mode.
        return backgroundItem.isColorMode();
    }

    public boolean isLocked2() {
        return locked3;
    }

    public int getGridMode() {
        return gridMode;
    }

    public int getGridPadding() {
        return gridPadding;
    }

    public void setGridPadding(int paddings) {
        gridPadding = paddings;
    }

    public List<GridImageItem> getGridItems() {
        return gridItems;
    }

    /**
     * An index outside the list gives null instead of throwing.
     */
    public GridImageItem getGridItem(int index) {
        if (index < 0 || index >= gridItems.size()) {
            return null;
        }
        return gridItems.get(index);
    }

    /**
     * selectedIndex can be outside the list, for example after cells are removed, so this can
     * return null.
     */
    public GridImageItem getSelectedItem() {
        if (selectedIndex < 0 || selectedIndex >= gridItems.size()){
            return null;
        }
        return gridItems.get(selectedIndex);
    }

    @Override
    public void updateMatrixPoints() {
        for (int i = 0; i < gridItems.size(); i++) {
            gridItems.get(i).updateMatrixPoints();
        }
    }

    /**
     * No corner radius for a single cell or for a template with shape layouts. Otherwise the
     * stored preference is used, with a default of 0.
     */
    public float getRadiusPercentage() {
        if (isSingleItem()) {
            return 0;
        } else if (ShapeLayouts.hasLayouts(AppPreferences.getTemplateDrawableId(CollageMakerApplication.getAppContext(),
                ItemUtils.getCollageImageCount()))) {
            return 0;
        } else {
            return AppPreferences.getPreferences(CollageMakerApplication.getAppContext()).getFloat("CollagePercentageRadius", 0);
        }
    }

    /**
     * A single cell has no border. Otherwise the stored preference is used, with a default of 1.
     */
    public float getBorderPercentage() {
        if (isSingleItem()) {
            return 0;
        }
        return AppPreferences.getPreferences(CollageMakerApplication.getAppContext()).getFloat("CollagePercentageBorder", 1);
    }

    /**
     * A single cell gets 0. Otherwise the stored preference is used, with a default of 0.98.
     */
    public float getAbnormityPercentage() {
        if (isSingleItem()) {
            return 0;
        }
        return AppPreferences.getPreferences(CollageMakerApplication.getAppContext()).getFloat("CollagePercentageAbnormity", 0.98f);
    }

    @Override
    public int getBlurLevel() {
        return backgroundItem.blurLevel;
    }

    public int getItemCount() {
        return gridItems.size();
    }

    public Uri getBackgroundUri() {
        return backgroundItem.patternUri;
    }

    public jp.co.cyberagent.android.gpuimage.property.FilterProperty getFilterType() {
        return filterType;
    }

    public int getMirror3DType() {
        return mirrorItem.getMirror3DType();
    }

    public int getMirror2DType() {
        return mirrorItem.getMirror2DType();
    }

    public int getMirrorTab() {
        return mirrorItem.getMirrorTab();
    }

    public MirrorImageItem getMirrorItem() {
        return mirrorItem;
    }

    public void setMirror3DType(int type) {
        mirrorItem.setMirror3DType(type);
    }

    public void setMirror2DType(int type) {
        mirrorItem.setMirror2DType(type);
    }

    public void setMirrorTab(int tab) {
        mirrorItem.setMirrorTab(tab);
    }
    
    public void setBackgroundOpacity(int background) {
        // The background also gets whether the container holds a single cell.
        backgroundItem.setBackgroundMode(background, this.isSingleItem());
    }

    @Override
    public void setBgColor(int color) {
        backgroundItem.bgColor = color;
        backgroundItem.createColorBg(color);
    }

    @Override
    public void setBlurLevel(int grade) {
        backgroundItem.blurLevel = grade;
    }

    /**
     * A non-null path replaces all stored paths with that one entry. The cells are not changed.
     */
    public void setSingleFilePath(String singleFilePath) {
        if (singleFilePath != null) {
            filePaths.clear();
            filePaths.add(singleFilePath);
        }
    }

    /**
     * Brings the cells in line with a new list of paths and layout rows. Existing cells are reused
     * by position, extra cells are created and leftover cells are dropped. Every cell is then laid
     * out again, and the background is set up from preferences on the first such call. When the
     * paths and layout are unchanged, only the filter paths and the single-file background are
     * applied.
     */
    public void setGridInfo(List<String> filePathList, PointF[][] gridLayout, ArrayList<String> filterPaths, String singleFilePath) {

        // There must be exactly one layout row for each path, otherwise the call does nothing.
        if (filePathList == null || gridLayout == null || filePathList.size() != gridLayout.length){
            Logger.info("GridContainerItem", "All the conditions are not satisfied, and return");
            return;
        }

        boolean isSameGridInfo = filePaths.equals(filePathList);

        // The input counts as unchanged only if the paths are equal in order and every row matches
        // by Arrays.equals, which compares the PointF values.
        if (isSameGridInfo && this.gridLayout != null && this.gridLayout.length == gridLayout.length) {
            for (int i = 0; i < gridLayout.length; i++) {
                if (!Arrays.equals(this.gridLayout[i], gridLayout[i])) {
                    isSameGridInfo = false;
                }
            }
        } else {
            isSameGridInfo = false;
        }

        if (isSameGridInfo) {
            Logger.debug("GridContainerItem", "isSameGridInfo= true, and return");
            for (int i = 0; i < gridItems.size(); i++) {
                GridImageItem item = gridItems.get(i);
                // filterPaths needs an entry for every cell, or get(i) throws.
                if (filterPaths != null) {
                    item.setFilterPath(filterPaths.get(i));
                }
            }
            // A single file path switches the background to blur mode with that file and blur
            // level 0.
            if (singleFilePath != null) {
                backgroundItem.backgroundMode = 2;
                backgroundItem.setCustomBlurUri(FileUtils.toUri(singleFilePath));
                backgroundItem.blurLevel = 0;
                backgroundItem.prepareBitmap();
            }
            return;
        }

        // Records whether the removed cell was the background's source, so the background can be
        // pointed at the new first cell at the end.
        boolean isSelectedBgParent = false;
        // Only one picture is selected
        boolean isSingleItem = filePathList.size() == 1;
        // Fresh build: nothing was loaded before and at least two paths arrive. A single path on
        // an empty container goes through the other branch, where the add loop creates its cell
        // with layer 1.
        if (filePaths.size() == 0 && filePathList.size() - filePaths.size() > 1){
            for (int i = 0; i < filePathList.size(); i++){
                GridImageItem item = new GridImageItem();
                item.gridWidth = gridPadding;
                item.gridHeight = gridMode;
                item.index = i;
                item.setOrgFileUri(FileUtils.toUri(filePathList.get(i)));
                gridItems.add(item);
            }
        } else{
            Logger.info("GridContainerItem", "Reset: Before remove item info: gridItemsSize=" + gridItems.size());

            // Reuses cells by position. The cell marked by markPendingRemove is removed, the next
            // cell moves into slot i and takes its place, and the mark is cleared. The loop bound
            // is read again each time because removal shrinks the list.
            for (int i = 0; i < Math.min(filePathList.size(), gridItems.size()); i++){
                GridImageItem item = gridItems.get(i);
                if (item.index == pendingRemoveIndex){
                    isSelectedBgParent = item == backgroundItem.getSourceItem();
                    item.update();
                    gridItems.remove(i);
                    Logger.info("GridContainerItem", "mGridImageItems remove " + i);
                    pendingRemoveIndex = -1;
                    if (i < gridItems.size()){
                        item = gridItems.get(i);
                    }else{
                        continue;
                    }
                }

                item.gridWidth = gridPadding;
                item.gridHeight = gridMode;
                item.index = i;
                item.setOrgFileUri(FileUtils.toUri(filePathList.get(i)));
                // Layer 1 makes reloadItemsWithProgress fully initialise this cell instead of just
                // reloading it.
                item.layer = 1;
                // Position mode 1 is used for one photo and 2 for several. Mirror mode overrides
                // both with 7.
                int position = isSingleItem ? 1 : 2;
                if (AppConfig.isMirrorMode()){
                    position = 7;
                }
                item.positionMode = position;
                item.maskScale = maskScale;
                item.maskShapeEnabled = maskShapeEnabled;
                item.update();
            }

            Logger.info("GridContainerItem", "Before add or remove item info: gridItemsSize=" + gridItems.size());

            // Read after any removal above, so new cells are appended only for paths beyond the
            // remaining cells.
            int oldSize = gridItems.size();
            if (filePathList.size() > oldSize){
                for (int i = oldSize; i < filePathList.size(); i++){
                    GridImageItem item = new GridImageItem();
                    item.gridWidth = gridPadding;
                    item.gridHeight = gridMode;
                    item.index = i;
                    item.setOrgFileUri(FileUtils.toUri(filePathList.get(i)));
                    item.layer = 1;
                    int position = isSingleItem ? 1 : 2;
                    if (AppConfig.isMirrorMode()){
                        position = 7;
                    }

                    item.positionMode = position;
                    item.maskScale = maskScale;
                    item.maskShapeEnabled = maskShapeEnabled;
                    gridItems.add(item);
                }
                Logger.debug("GridContainerItem", "Add: filePaths.size()=" + filePathList.size() + ", gridItemsSize=" + gridItems.size());
            }

            // Drops cells whose index is at least the new count, but only those below the old
            // size. Reused cells got indexes below the new count above, so they stay.
            if (filePathList.size() < oldSize){
                Iterator<GridImageItem> itor = gridItems.iterator();
                while (itor.hasNext()) {
                    GridImageItem item = itor.next();

                    if (item.index >= filePathList.size() && item.index < oldSize){
                        item.update();
                        itor.remove();
                    }
                }
                Logger.info("GridContainerItem", "Remove: filePaths.size()=" + filePathList.size() + ", gridItemsSize=" + gridItems.size());

            }

        }

        // Stored only after the cells are reconciled. The unchanged-input test on later calls
        // compares against these values.
        filePaths.clear();
        filePaths.addAll(filePathList);
        this.gridLayout = gridLayout;
        isSingleItem();

        Logger.info("GridContainerItem", "mGridLayout.size= " + this.gridLayout.length + ", param filePaths.size()=" + filePathList.size());
        for (int i = 0; i < gridItems.size(); i++) {
            GridImageItem item = gridItems.get(i);

            // Needs a layout row for every cell. This holds when the cell count equals the path
            // count, which the check at the top ties to the row count.
            item.initLayout(Arrays.asList(gridLayout[i]), getBorderPercentage(),
                    getRadiusPercentage(), getAbnormityPercentage(),
                    layoutWidth, layoutHeight, true);
            // With a single file path every cell uses position mode 2. Otherwise the mode follows
            // the cell count and mirror mode, as above.
            if (singleFilePath != null) {
                item.positionMode = 2;
            }else{
                int position = isSingleItem() ? 1 : 2;
                if (AppConfig.isMirrorMode()){
                    position = 7;
                }
                item.positionMode = position;
            }
            if (filterPaths != null) {
                item.setFilterPath(filterPaths.get(i));
            }

        }

        boolean isSinglePic = (singleFilePath != null);

        // Runs once, on the first call without a single file path. It reads background settings
        // saved separately for single and multi-photo collages and sorts out inconsistent values.
        if (!backgroundInited && singleFilePath == null) {
            backgroundInited = true;
            backgroundItem.backgroundId = AppPreferences.getBackgroundId(backgroundItem.context, isSingleItem);

            if (!TextUtils.isEmpty(backgroundItem.backgroundId)) {
                // A saved store background with activeType 2 can be replaced in preferences by
                // blur mode 2 with id Blur, depending on the two conditions around it. The fields
                // below are then read back from preferences.
                StoreItem storeItem = CloudStoreManager.getInstance().findBgItem(backgroundItem.backgroundId);
                if (storeItem != null) {
                    if (!androidx.core.app.c_2.i(backgroundItem.context)) {
                        if (storeItem.activeType == 2) {
                            if (androidx.core.app.c_2.c(backgroundItem.context, storeItem.packageName)) {
                                AppPreferences.setBackgroundBeforeFrame(backgroundItem.context, -1, 0);
                                AppPreferences.setBackgroundMode(backgroundItem.context, 2, isSingleItem);
                                AppPreferences.setBackgroundId(backgroundItem.context, "Blur", isSingleItem);
                            }
                        }
                    }
                }
            }

            // Mode, pattern, color and blur level are loaded from the preferences for this single
            // or multi-photo case.
            backgroundItem.backgroundMode = AppPreferences.getBackgroundMode(backgroundItem.context, isSingleItem);
            backgroundItem.patternUri = AppPreferences.getBgPatternUri(backgroundItem.context, isSingleItem);
            backgroundItem.bgColor = AppPreferences.getImageBgColor(backgroundItem.context, isSingleItem);
            backgroundItem.blurLevel = AppPreferences.getBgBlurLevel(backgroundItem.context, isSingleItem);
            backgroundItem.backgroundMode = AppPreferences.getBackgroundMode(backgroundItem.context, isSingleItem);
            backgroundItem.patternUri = AppPreferences.getBgPatternUri(backgroundItem.context, isSingleItem);

            // Blur mode needs a usable blur level, so -1 becomes 1 and is saved. The id must be
            // Blur, or Custom when a custom URI exists. Any other id is reset to Blur and saved.
            if (backgroundItem.backgroundMode == 2) {
                if (backgroundItem.blurLevel == -1) {
                    backgroundItem.blurLevel = 1;
                    AppPreferences.setBgBlurLevel(backgroundItem.context, backgroundItem.blurLevel, isSingleItem);
                }

                if (backgroundItem.backgroundId.equals("Custom") && !backgroundItem.hasCustomUri()) {
                    backgroundItem.backgroundId = "Blur";
                    AppPreferences.setBackgroundId(backgroundItem.context, backgroundItem.backgroundId, isSingleItem);
                }

                if (!backgroundItem.backgroundId.equals("Blur") &&
                        !backgroundItem.backgroundId.equals("Custom")) {
                    backgroundItem.backgroundId = "Blur";
                    AppPreferences.setBackgroundId(backgroundItem.context, backgroundItem.backgroundId, isSingleItem);
                }
            }

            // -1 as an ARGB int is opaque white.
            if (backgroundItem.backgroundMode == 4) {
                backgroundItem.bgColor = -1;
            }

            // Mode 8 builds a gradient from the stored gradient position. If no gradient is found,
            // the failure is logged and the background state is not saved.
            if (backgroundItem.backgroundMode == 8) {
                GradientPattern model = PatternManager.getGradient(AppPreferences.getPatternGradientPosition(backgroundItem.context, isSingleItem));
                if (model == null) {
                    Logger.info("BackgroundItem", "initDrawable failed: model == null");
                } else {
                    backgroundItem.gradientDrawable = androidx.core.app.c_2.newGradient(model.getOrientation(), model.getColors());
                    backgroundItem.saveState();
                }
            } else {
                backgroundItem.saveState();
            }
        }

        // The background takes the current layout size on every call, even when it was set up
        // earlier.
        backgroundItem.setLayoutWidth(layoutWidth);
        backgroundItem.layoutHeight = layoutHeight;
        // A single file path puts the background in blur mode with that file at level 0.
        // Otherwise, if the removed cell was the background's source, the new first cell becomes
        // the source.
        if (isSinglePic) {
            backgroundItem.backgroundMode = 2;
            backgroundItem.setCustomBlurUri(FileUtils.toUri(singleFilePath));
            backgroundItem.blurLevel = 0;
        }else if (isSelectedBgParent) {
            backgroundItem.setSourceItem(gridItems.get(0));
        }
        backgroundItem.prepareBitmap();
    }

    public void onVisibilityChanged(boolean isVisible) {

    }

    @Override
    public boolean isAnimating(long time) {
        return true;
    }

    /**
     * True only for exactly one cell. An empty container is not single.
     */
    public boolean isSingleItem() {
        return gridItems.size() == 1;
    }

    public boolean isShapeMode() {
        return maskShapeEnabled;
    }

    // is choose item
    @Override
    public boolean containsPoint(float stageX, float stageY) {
        boolean isInItems = false;
        GridImageItem selectedItem = null;
        for (int i = 0; i < gridItems.size(); i++) {
            GridImageItem item = gridItems.get(i);
            if (item.containsPoint(stageX, stageY)) {
                selectedIndex = i;
                item.selected = true;
                // Only overlapping hits are cleared. Two separate cells that both contain the
                // point stay selected.
                if (selectedItem != null) {

                    boolean isOverlapped = false;
                    if (selectedItem.layout != null && item.layout != null &&
                            RectF.intersects(selectedItem.layout.getViewBounds(), item.layout.getViewBounds())) {
                        isOverlapped = true;
                    }

                    if (isOverlapped) {
                        selectedItem.selected = false;
                        selectedItem.focused = false;
                    }
                }
                selectedItem = item;
                isInItems = true;
            } else {
                item.selected = false;
                item.focused = false;
            }
        }

        return isInItems;
    }

    // Specify the item as selected
    public void selectItem(GraphicItem itemView) {
        for (GraphicItem item : gridItems) {
            if (item == itemView) {
                selected = true;
                item.setSelected(true);
                selectedIndex = gridItems.indexOf(itemView);
            } else {
                item.setSelected(false);
            }
        }
    }

    /**
     * Needs at least one cell. The index is reset even for a hidden first cell, but the selection
     * flags are set only when it is visible.
     */
    public void selectFirstItem() {
        selectedIndex = 0;
        GridImageItem item = gridItems.get(0);
        if (item.visible) {
            item.selected = true;
            selected = true;
        }
    }

    /**
     * Clears every selection, then selects the first resource-filled cell other than itemView and
     * returns true. If none is found, itemView is selected again and false is returned, and
     * selectedIndex keeps its earlier value.
     */
    public boolean selectEmptyItem(GridImageItem itemView) {
        GridImageItem empytItem = null;

        for (int i = 0; i < gridItems.size(); i++) {
            GridImageItem item = gridItems.get(i);
            item.selected = false;
            if (item != itemView && item.isFromResource() && empytItem == null) {
                empytItem = item;
                selectedIndex = i;
            }
        }

        if (empytItem != null) {
            empytItem.selected = true;
            selected = true;
            return true;
        }

        if (itemView != null) {
            itemView.selected = true;
            selected = true;
        }

        return false;
    }

    public void resetSelectedIndex() {
        selectedIndex = 0;
    }

    /**
     * Passes kRange on to the cell's rotate. A null cell is ignored.
     */
    public void setItemAlpha(GridImageItem itemView, float kRange) {
        if (itemView != null) {
            itemView.rotate(kRange);
        }
    }

    /**
     * Mirror mode filters only the mirror. When cell 0 is the selected index but is not marked
     * selected, every cell not from a resource gets the filter and filterType is recorded.
     * Otherwise only the selected cell gets it, if it is not from a resource. The background is
     * prepared again afterwards, since it can be built from a cell.
     */
    public void setItemFilter(byte filterId, jp.co.cyberagent.android.gpuimage.property.FilterProperty filterProperty) {

        GridImageItem selectedItem = getSelectedItem();
        if (AppConfig.isMirrorMode()){
            mirrorItem.gpuFilter.setFilterProperty(filterProperty);
            mirrorItem.gpuFilter.setFilterType(filterId);
            mirrorItem.runGpuFilter();
        }else if (selectedItem != null && selectedItem.index == 0 && !selectedItem.selected) {
            filterType = filterProperty;
            for (int i = 0; i < gridItems.size(); i++) {
                GridImageItem item = gridItems.get(i);
                if (item.isFromResource()) {
                    continue;
                }

                item.gpuFilter.setFilterType(filterId);
                item.gpuFilter.setFilterProperty(filterProperty);
                // Without GPU preview the cell is reloaded so the filter is applied to its bitmap.
                // Otherwise the GPU filter is run directly.
                if (!ItemUtils.isGpuPreviewEnabled()) {
                    item.reloadImage();
                }else{
                    item.runGpuFilter();
                }
            }
        } else if (!selectedItem.isFromResource()) {
            selectedItem.gpuFilter.setFilterType(filterId);
            selectedItem.gpuFilter.setFilterProperty(filterProperty);
            if (!ItemUtils.isGpuPreviewEnabled()) {
                selectedItem.reloadImage();
            }else{
                selectedItem.runGpuFilter();
            }
        }
        backgroundItem.prepareBitmap();
    }

    public void scaleSelectedItem(float scaleX, float scaleY) {
        // Scales the selected cell's backgroundMatrix about the origin (0,0), not about the cell
        // centre.
        GraphicItem selectedItem = getSelectedItem();
        if (selectedItem instanceof GridImageItem) {
            selectedItem.backgroundMatrix.postScale(scaleX, scaleY, 0, 0);
        }
    }

    public void setItemsInteractive(boolean isInteractive) {
        // The background and the mirror follow the same setting as the cells.
        for (int i = 0; i < gridItems.size(); i++) {
            GridImageItem item = gridItems.get(i);
            item.setFilterEnabled(isInteractive);
        }

        backgroundItem.setFilterEnabled(isInteractive);
        mirrorItem.setFilterEnabled(isInteractive);
    }

    public void setAllItemsVisible(boolean visible) {
        // Writes the value into the fromResource field of every cell, the background and the
        // mirror.
        for (int i = 0; i < gridItems.size(); i++) {
            GridImageItem item = gridItems.get(i);
            item.fromResource = visible;
        }

        backgroundItem.fromResource = visible;
        mirrorItem.fromResource = visible;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        if (!selected) {
            for (GridImageItem item : gridItems) {
                item.selected = false;
            }
        }
    }

    public boolean areAllItemsFiltered() {
        boolean isFiltered = true;
        for (int i = 0; i < gridItems.size(); i++) {
            GridImageItem item = gridItems.get(i);
            ISGPUFilter itemFilter = item.gpuFilter;
            // This is true only when every item's filter property and the mirror's are identity
            // (unfiltered). Once a false is seen, it stays false.
            if (!isFiltered || !itemFilter.getFilterProperty().isIdentity()) {
                isFiltered = false;
            }
        }

        if (!isFiltered || !mirrorItem.gpuFilter.getFilterProperty().isIdentity()){
            isFiltered = false;
        }

        return isFiltered;
    }

    public void setGridMode(int gridMode) {
        this.gridMode = gridMode;
    }

    public void setLocked3(boolean locked) {
        locked3 = locked;
    }

    public boolean isSwapMode() {
        return swapMode;
    }

    public void setSwapMode(boolean swapMode) {
        this.swapMode = swapMode;
    }

    /**
     * Each cell recomputes its matrix for its position mode the next time its image is loaded.
     */
    public void setNeedsLayout(boolean needsLayout) {
        for (GridImageItem item : gridItems) {
            item.needsRefresh = needsLayout;
        }
    }

    /**
     * The background is masked at the same scale as the cells that setItemsScale sets.
     */
    public void setBorderRadius(float maskScale) {
        backgroundItem.maskScale = maskScale;
    }

    /**
     * Writes the value into every cell's focused flag.
     */
    public void setItemsLock(boolean locked) {
        for (int i = 0; i < gridItems.size(); i++) {
            gridItems.get(i).focused = locked;
        }
    }

    /**
     * Sets the shape flag on the container, the background and every cell. Turning it off also
     * resets the stored frame setting with -1, -1.
     */
    public void setShapeModeEnabled(boolean enabled) {
        maskShapeEnabled = enabled;
        if (backgroundItem != null) {
            backgroundItem.maskShapeEnabled = enabled;
        }
        for (GridImageItem item : gridItems) {
            item.maskShapeEnabled = enabled;
        }

        if (!enabled) {
            AppPreferences.setBackgroundBeforeFrame(CollageMakerApplication.getAppContext(), -1, -1);
        }
    }

    /**
     * Paints the whole collage into the given bitmap. Progress has one step for the background
     * plus one per cell, scaled by maxProgress and offset by previousProgress. For example, 3
     * cells, maxProgress 80 and previousProgress 10 report 30 after the background, then 50, 70
     * and 90.
     */
    public void exportToBitmapWithProgress(Bitmap bitmap, PhotoGridManager.SaveCallback callback, float previousProgress, float maxProgress) {
        // Canvas(Bitmap) needs a mutable bitmap, so the caller must pass one.
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        int totalSteps = getItemCount() + 1;

        // In shape mode the background fills the whole bitmap first. The cells are then drawn
        // inside the shape clip with the shared paint.
        if (maskShapeEnabled) {
            backgroundItem.prepareFiltered(canvas.getWidth(), canvas.getHeight());
            backgroundItem.setBitmap(bitmap);

            if (callback != null) {
                callback.onSaveProgress((int) ((1.0f / totalSteps) * maxProgress + previousProgress));
            }

            drawShapeClipped(canvas, paint, maskScale, true, callback, previousProgress, maxProgress);
        } else {
            if (!AppConfig.isMirrorMode()) {
                // Needs at least one cell. When the first cell is in position mode 7, no
                // background is drawn in this branch.
                if (gridItems.get(0).positionMode != 7) {
                    backgroundItem.prepareFiltered(canvas.getWidth(), canvas.getHeight());
                    backgroundItem.setBitmap(bitmap);
                }
            }

            if (callback != null) {
                int progress = (int) ((1.0f / totalSteps) * maxProgress + previousProgress);
                callback.onSaveProgress(progress);
            }

            if (AppConfig.isMirrorMode()){
                mirrorItem.prepareFiltered(canvas.getWidth(), canvas.getHeight());
                mirrorItem.setBitmap(bitmap);

                if (callback != null) {
                    int progress = (int) ((1.0f / totalSteps) * maxProgress + previousProgress);
                    callback.onSaveProgress(progress);
                }
            }else{
                for (int i = 0; i < gridItems.size(); i++) {
                    GridImageItem item = gridItems.get(i);
                    item.prepareFiltered(canvas.getWidth(), canvas.getHeight());
                    // basePaint is used for export, while live drawing uses maskPaint.
                    item.filterPaint = item.basePaint;

                    item.setBitmap(bitmap);

                    if (callback != null) {
                        // i + 2 counts the background step plus this cell, so the last cell
                        // reaches previousProgress + maxProgress.
                        int progress = (int) ((float) (i + 2) / totalSteps * maxProgress + previousProgress);
                        callback.onSaveProgress(progress);
                    }
                }
            }
        }
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        if (isSingleItem() && !AppConfig.isFreeMode()) {
            return;
        }

        if (selected) {
            for (int i = 0; i < gridItems.size(); i++) {
                GridImageItem item = gridItems.get(i);

                GraphicItem selectedItem = ItemHolder.getInstance().hoverItem;
                boolean turn = false;
                if (selectedItem != null && item != null && selectedItem == item) {
                    turn = true;
                }

                if (!turn) {
                    item.drawOverlay(canvas);
                }
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        synchronized (GridContainerItem.class) {
            if (gridItems == null || gridItems.size() <= 0) {
                if (mirrorItem != null){

                }else{
                    return;
                }
            }

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

            // Shape mode draws all cells through the clipped path. Otherwise the mirror, or each
            // cell except the hover item, is drawn with its maskPaint.
            if (maskShapeEnabled) {
                drawShapeClipped(canvas, paint, maskScale, false, null,
                        0, 0);
            } else{
                if (AppConfig.isMirrorMode()){
                    mirrorItem.draw(canvas);
                }else{
                    for (int i = 0; i < gridItems.size(); i++) {
                        GridImageItem item = gridItems.get(i);

                        GraphicItem selectedItem = ItemHolder.getInstance().hoverItem;
                        boolean turn = false;
                        if (selectedItem != null && item != null && selectedItem == item) {
                            turn = true;
                        }

                        if (!turn) {
                            item.imagePaint = item.maskPaint;
                            item.draw(canvas);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        exportToBitmapWithProgress(bitmap, null, 0, 0);
    }

    @Override
    public void update() {
        Logger.info("GridContainerItem", "cleanUp");
        backgroundItem.update();
        mirrorItem.update();
        for (GridImageItem item : gridItems) {
            item.update();
        }
    }

    /**
     * Draws nothing unless shape mode is on and maskBitmap is valid. The shape path is a square of
     * side min(width, height), centred on the canvas. For example, 1200x800 gives a size of 800
     * and dx 200. The path is scaled about the canvas centre by the same factor as the canvas, so
     * the clip and the cells line up.
     */
    private void drawShapeClipped(Canvas canvas, Paint paint, float scale,
                                  boolean exporting, PhotoGridManager.SaveCallback callback, float base, float maxProgress) {
        if (maskShapeEnabled && BitmapUtils.isValid(maskBitmap)) {

            canvas.save();
            canvas.setDrawFilter(new PaintFlagsDrawFilter(1, 4));

            int width = canvas.getWidth();
            int height = canvas.getHeight();

            int size = Math.min(width, height);
            float dx = 0f;
            float dy = 0f;
            if (width >= height) {
                dx = (width - height) / 2.0f;
            } else {
                dy = (height - width) / 2.0f;
            }

            Path path = ShapePathFactory.createShapePath(size, maskShapeIndex);
            Matrix matrix = new Matrix();

            // The path is moved into the centred square first, then scaled about the canvas
            // centre. Reversing the order would scale the offset too and move the shape
            // off-centre.
            matrix.postTranslate(dx, dy);
            matrix.postScale(scale, scale,canvas.getWidth() / 2f, canvas.getHeight() / 2f);
            path.transform(matrix);

            // The clip is set before canvas.scale, which is why the path gets the scale itself
            // through the matrix.
            canvas.clipPath(path);
            canvas.scale(scale, scale, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
            try {
                int totalSteps = getItemCount() + 1;

                for (int i = 0; i < gridItems.size(); i++) {
                    GridImageItem item = gridItems.get(i);
                    item.imagePaint = paint;
                    item.filterPaint = paint;

                    // On screen each cell simply draws itself. For export each cell first prepares
                    // a filtered bitmap at the canvas size and then saves into the canvas.
                    if (!exporting) {
                        item.draw(canvas);
                    } else {
                        item.prepareFiltered(canvas.getWidth(), canvas.getHeight());
                        item.saveToCanvas(canvas, true);
                    }

                    if (callback != null) {
                        int progress = (int) ((float) (i + 2) / totalSteps * maxProgress + base);
                        callback.onSaveProgress(progress);
                    }
                }
            } catch (Exception e) {
                // A drawing error is reported instead of thrown, and restore below still runs, so
                // the clip and scale do not leak to later drawing.
                ToastUtils.reportException(e);
            }
            canvas.restore();
        }
    }

    /**
     * Compares file paths without regard to case and marks only the first match. The next
     * setGridInfo removes that cell and clears the mark. If nothing matches, any earlier mark
     * stays.
     */
    public void markPendingRemove(String fileName) {
        for (GridImageItem item : gridItems) {
            if (fileName.equalsIgnoreCase(item.orgFileUri.getPath())) {
                pendingRemoveIndex = item.index;
                break;
            }
        }
    }

    /**
     * Removes the cell by identity and moves later cells' indexes down by one, so indexes again
     * match list positions. Its path is removed from filePaths by value. The layout is replaced
     * with the default for the new count, but the cells are not laid out again here. The template
     * and the selection are reset.
     */
    public boolean removeItem(GraphicItem itemView) {
        if (!(itemView instanceof GridImageItem)) {
            Logger.info("GridContainerItem", "remove item failed: item is not ImageItem");
            return false;
        }

        GridImageItem removedItem = (GridImageItem) itemView;
        if (!gridItems.remove(itemView)) {
            Logger.info("GridContainerItem", "remove item failed: mGridImageItems not contain removedItem");
            return false;
        }

        for (GridImageItem item : gridItems) {
            if (item.index > removedItem.index) {
                item.index -= 1;
            }
        }
        Uri orgFileUri = removedItem.orgFileUri;
        String filePath = FileUtils.uriToPath(orgFileUri);
        // List.remove(Object) drops only the first equal entry, so a photo used twice keeps its
        // other path.
        filePaths.remove(filePath);

        gridLayout = ImageLayoutUtils.getDefaultLayout(gridItems.size());
        selectedTemplate = 0;
        selectedIndex = 0;
        return true;
    }
}
