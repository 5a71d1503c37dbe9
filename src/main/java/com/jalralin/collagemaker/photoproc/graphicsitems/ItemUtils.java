/*
 * Static helpers that read and change the shared ItemHolder registry, each going through
 * ItemHolder.getInstance(). Most collage queries start from the collage container held there and
 * return a fixed fallback such as null, 0, -1 or 1.0 when none is set. Other groups flip the
 * enabled flag across allItems by item kind, test item kinds, and read or write collage settings
 * in app preferences, some keyed by the current AppConfig mode. isDirty is a process-wide flag
 * that releaseItems clears and isCollageLayoutAdjusted reports only while a collage exists.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;

import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.baseutils.geometry.PolygonSegment;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItem;
import com.jalralin.collagemaker.util.BitmapUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.jalralin.collagemaker.appdata.ShapeLayouts;

public class ItemUtils {

    /**
     * Nothing in this class sets it to true; releaseItems clears it and isCollageLayoutAdjusted
     * reads it.
     */
    public static boolean isDirty;

    public static float getSelectedScale() {
        GraphicItem item = getSelectedItem();
        if (item == null)
            return 1.0f;
        // For a collage the selected cell's aspect ratio is preferred, falling back to the
        // container's own when no cell is selected.
        if (isCollageItem(item)) {
            GridImageItem imageItem = getSelectedCollageImage();
            if (null != imageItem) return imageItem.getAspectRatio();
        }
        return item.getAspectRatio();
    }


    public static RectF getImageItemRect(GraphicItem selectedItem) {
        if (!(selectedItem instanceof GridImageItem))
            return null;
        return ((GridImageItem) selectedItem).getBounds2();
    }

    /**
     * True whenever a collage container is held, whichever cell is selected.
     */
    public static boolean isImageSelected() {
        return isCollageItem(getSelectedCollage());
    }

    public static RectF getImageItemBounds(GraphicItem selectedItem) {
        if (!(selectedItem instanceof GridImageItem))
            return null;
        // Uses the cell's ViewPort bounds, unlike getImageItemRect, which asks the item itself.
        ViewPort gridFrame = ((GridImageItem) selectedItem).layout;
        if (gridFrame == null)
            return null;
        return gridFrame.getBounds();
    }

    /**
     * Returns the frame segment of the image item that lies at the given point, or null.
     */
    public static PolygonSegment findSegmentAt(GraphicItem item, float x, float y) {
        List<PolygonSegment> segments;
        ViewPort gridFrame;
        // Any failed step (not a grid cell, no layout, or a null or empty segment list) leaves
        // segments null, so the method returns null.
        if (!(item instanceof GridImageItem) || (gridFrame = ((GridImageItem) item).layout) == null
                || (segments = gridFrame.getSegments()) == null || segments.size() <= 0) {
            segments = null;
        }
        if (segments != null && segments.size() > 0) {
            for (int i = 0; i < segments.size(); i++) {
                PolygonSegment segment = segments.get(i);
                float centerX = segment.getCenter().x;
                float centerY = segment.getCenter().y;
                float height = segment.getHeight();
                float width = segment.getWidth();
                // The hit test depends on orientation: a sloped segment matches inside its
                // bounding box widened by 1 on each side, a vertical or NaN-slope one within 1 of
                // its centre x, and a horizontal or zero-slope one within 1 of its centre y at any
                // x. For example, a horizontal segment centred at y=100 matches y=100.8, and the
                // first match in list order wins.
                if (segment.getSlope() != 0.0f && !segment.isHorizontal()) {
                    if (!Float.isNaN(segment.getSlope()) && !segment.isVertical()) {
                        if (Math.abs(x - centerX) <= width / 2.0f + 1.0f
                                && Math.abs(y - centerY) <= height / 2.0f + 1.0f) {
                            return segment;
                        }
                    } else if (Math.abs(x - centerX) <= 1.0f) {
                        return segment;
                    }
                } else if (Math.abs(y - centerY) <= 1.0f) {
                    return segment;
                }
            }
        }
        return null;
    }

    /**
     * Stored in ItemHolder.hoverItem, which clearAllItems does not reset.
     */
    public static void setPendingItem(GraphicItem item) {
        ItemHolder.getInstance().hoverItem = item;
    }

    public static boolean isDoodleItem(GraphicItem item) {
        return item != null && item instanceof DoodleItem;
    }

    /**
     * Returns the collage's blur level, or -1 when no collage is held.
     */
    public static int getCurrentIndex() {
        GridContainerItem collageItem = getSelectedCollage();
        if (collageItem == null)
            return -1;
        return collageItem.getBlurLevel();
    }

    /**
     * Returns 0 whenever the collage holds one photo. Otherwise it returns the stored
     * preference, defaulting to 1.0.
     */
    public static float getBorderPercentage(Context context) {
        return isCollageFlipped() ? 0
                : AppPreferences.getPreferences(context).getFloat("CollagePercentageBorder", 1.0f);
    }

    /**
     * Returns 0 for an image count outside 1..18, for a blank template, or for one photo.
     * Otherwise it returns the stored preference, defaulting to 0.
     */
    public static float getRadiusPercentage(Context context) {
        int count = getCollageImageCount();
        if (0 >= count || count > 18) return 0;
        // The template drawable for this image count is passed to ShapeLayouts.hasLayouts, and a
        // true result forces the radius to 0.
        boolean isBlank = ShapeLayouts.hasLayouts(
                AppPreferences.getTemplateDrawableId(context, count));
        return isCollageFlipped() || isBlank ? 0
                : AppPreferences.getPreferences(context).getFloat("CollagePercentageRadius", 0.0f);
    }

    /**
     * A single-item collage gives 1; otherwise the stored value is returned, defaulting to 0.98.
     */
    public static float getAbnormityPercentage(Context context) {
        return isCollageFlipped() ? 1f
                : AppPreferences.getPreferences(context).getFloat("CollagePercentageAbnormity", 0.98f);
    }

    public static float getCollageMaskScale() {
        ImageItem item = getSelectedCollage();
        return item == null ? 1.0f : item.maskScale;
    }

    /**
     * 0 when no collage is held; isCollageMode7 and refreshImageItem compare against mode 7.
     */
    public static int getCollageMode() {
        GridContainerItem item = getSelectedCollage();
        return item == null ? 0 : item.getPositionMode();
    }

    /**
     * The background mode of the selected collage (8 is a gradient), or -1 when there is none.
     */
    public static int getCollageBorderStyle() {
        GridContainerItem item = getSelectedCollage();
        return item == null ? -1 : item.getBackgroundType();
    }

    /**
     * Read directly from the collage's ImageItem field, with -1 when no collage is held.
     */
    public static int getCollageIndex() {
        ImageItem item = getSelectedCollage();
        return item == null ? -1 : item.maskShapeIndex;
    }

    public static int getCollageLayoutType() {
        GridContainerItem item = getSelectedCollage();
        return item == null ? 4 : item.getSelectedTemplate();
    }

    public static int getCollageImageCount() {
        GridContainerItem item = getSelectedCollage();
        return item == null ? 0 : item.getItemCount();
    }

    public static GraphicItem getSelectedItem() {
        return ItemHolder.getInstance().getSelectedItem();
    }

    public static TextItem getSelectedTextItem() {
        return ItemHolder.getInstance().getSelectedTextItem();
    }

    public static GridImageItem getSelectedCollageImage() {
        GridContainerItem collageItem = getSelectedCollage();
        return collageItem == null ? null : collageItem.getSelectedItem();
    }

    public static DoodleItem getDoodleItem() {
        return (DoodleItem) ItemHolder.getInstance().doodleItem;
    }

    public static MosaicBrushItem getMosaicBrushItem() {
        return (MosaicBrushItem) ItemHolder.getInstance().mosaicBrushItem;
    }

    public static FreeItem getSelectedFreeItem() {
        // Null when nothing is selected or when the selection is some other kind.
        GraphicItem item = ItemHolder.getInstance().getSelectedItem();
        if (item == null || !(item instanceof FreeItem))
            return null;
        return (FreeItem) item;
    }

    public static CustomStickerItem getSelectedShapeItem() {
        GraphicItem item = ItemHolder.getInstance().getSelectedItem();
        return item instanceof CustomStickerItem ? (CustomStickerItem) item : null;
    }

    public static EmojiStickerItem getSelectedStickerItem() {
        GraphicItem item = ItemHolder.getInstance().getSelectedItem();
        return item != null && item instanceof EmojiStickerItem ? (EmojiStickerItem) item : null;
    }

    /**
     * ItemHolder.addItem only assigns GridContainerItem instances to this slot, and clearAllItems
     * sets it to null.
     */
    public static GridContainerItem getSelectedCollage() {
        GraphicItem item = ItemHolder.getInstance().selectedCollageItem;
        return (GridContainerItem) item;
    }

    /**
     * Returns null for a missing collage, a null or empty grid list, or an index outside
     * 0..size-1.
     */
    public static GridImageItem getCollageImageAt(int index) {
        GridContainerItem collageItem = getSelectedCollage();
        if (!isCollageItem(collageItem)) {
            return null;
        }

        List<GridImageItem> gridItems = collageItem.getGridItems();
        if (gridItems != null && gridItems.size() > 0 && index >= 0 && index < gridItems.size()) {
            return gridItems.get(index);
        }
        return null;
    }

    public static List<GridImageItem> getCollageGridItems() {
        GridContainerItem collageItem = getSelectedCollage();
        return collageItem == null ? null : collageItem.getGridItems();
    }

    public static List<GraphicItem> getAllItems() {
        return ItemHolder.getInstance().allItems;
    }

    public static List<GraphicItem> getTextItems() {
        return ItemHolder.getInstance().textItems;
    }

    public static List<GraphicItem> getEmojiItems() {
        return ItemHolder.getInstance().emojiItems;
    }

    public static List<FreeItem> getFreeItems() {
        return ItemHolder.getInstance().freeItems;
    }

    public static TranslucentImageItem getBackgroundItem() {
        return (TranslucentImageItem) ItemHolder.getInstance().backgroundItem;
    }

    public static BackgroundItem getCollageBackground() {
        GridContainerItem item = getSelectedCollage();
        return isCollageItem(item) ? item.getBackgroundItem() : null;
    }

    public static MirrorImageItem getCollageMirror() {
        GridContainerItem item = getSelectedCollage();
        return isCollageItem(item) ? item.getMirrorItem() : null;
    }

    public static ArrayList<String> getCollageFilePaths() {
        GridContainerItem collageItem = getSelectedCollage();
        return collageItem == null ? null : collageItem.getFilePaths();
    }

    /**
     * The container's last URI is returned only when isCollagePathMissing finds its path absent
     * from the collage's path list.
     */
    public static Uri getMissingCollageUri() {
        GridContainerItem collageItem = getSelectedCollage();
        if (!isCollageItem(collageItem))
            return null;
        Uri uri = collageItem.getLastUri();
        if (isCollagePathMissing(collageItem))
            return uri;
        return null;
    }

    public static boolean hasActiveSticker() {
        for (GraphicItem item : ItemHolder.getInstance().allItems) {
            if (item instanceof EmojiStickerItem
                    && item.isEnabled()
                    && ((EmojiStickerItem) item).isActive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any sticker in allItems has isLocked2() false.
     */
    public static boolean hasLockedSticker() {
        for (GraphicItem item : ItemHolder.getInstance().allItems) {
            if (item instanceof EmojiStickerItem
                    && !((EmojiStickerItem) item).isLocked2()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Delegates to isAnyItemModified, and gives false without a collage.
     */
    public static boolean isCollageItemSelected() {
        GridContainerItem item = getSelectedCollage();
        return item == null ? false : item.isAnyItemModified();
    }

    /**
     * Needs both a set index and an item that resolves; a background item alone does not count
     * while selectedIndex is -1.
     */
    public static boolean hasSelectedItem() {
        return ItemHolder.getInstance().selectedIndex != -1 && getSelectedItem() != null;
    }

    public static boolean isCollageFlipped() {
        GridContainerItem collageItem = getSelectedCollage();
        return collageItem == null ? false : collageItem.isSingleItem();
    }

    /**
     * isDirty only counts while a collage container is held.
     */
    public static boolean isCollageLayoutAdjusted() {
        GridContainerItem collageItem = getSelectedCollage();
        return collageItem == null ? false : isDirty;
    }

    /**
     * Reads the collage's changed flag, which setSelectedItemFlipped writes and ItemHolder sets to
     * true after every add and delete.
     */
    public static boolean isSelectedItemLocked() {
        GraphicItem item = getSelectedCollage();
        return item != null && item.changed;
    }

    /**
     * This check and the four below scan textItems and return on the first TextItem with the given
     * property; an empty list gives false.
     */
    public static boolean hasAnimatedText() {
        List<GraphicItem> items = getTextItems();
        if (items != null && items.size() > 0) {
            for (GraphicItem textItem : items) {
                if (textItem instanceof TextItem && ((TextItem) textItem).hasAlpha()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasShadowedText() {
        List<GraphicItem> items = getTextItems();
        if (items != null && items.size() > 0) {
            for (GraphicItem textItem : items) {
                if (textItem instanceof TextItem && ((TextItem) textItem).hasBackground()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasOutlineText() {
        List<GraphicItem> items = getTextItems();
        if (items != null && items.size() > 0) {
            for (GraphicItem textItem : items) {
                if (textItem instanceof TextItem && ((TextItem) textItem).isOutlineEnabled()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasShadowEnabledText() {
        List<GraphicItem> items = getTextItems();
        if (items != null && items.size() > 0) {
            for (GraphicItem textItem : items) {
                if (textItem instanceof TextItem && ((TextItem) textItem).isShadowEnabled()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasFullWidthText() {
        List<GraphicItem> items = getTextItems();
        if (items != null && items.size() > 0) {
            for (GraphicItem textItem : items) {
                if (textItem instanceof TextItem && ((TextItem) textItem).isFullWidth()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Filters are previewed on the GPU once the launcher's probe has stored a GPU name; without
     * one the photos are filtered on the CPU.
     */
    public static boolean isGpuPreviewEnabled() {
        return !TextUtils.isEmpty(AppPreferences.getGpuModel(CollageMakerApplication.getAppContext()));
    }

    /**
     * A frame is the mask shape of the selected collage; its background settings are kept apart.
     */
    public static boolean isFrameLayout() {
        GridContainerItem item = getSelectedCollage();
        return item != null && item.isShapeMode();
    }

    public static boolean isCollageMode7() {
        return getCollageMode() == 7;
    }

    /**
     * True when the collage background is in pattern mode or image mode.
     */
    public static boolean isCollageEditing() {
        GridContainerItem item = getSelectedCollage();
        if (!isCollageItem(item))
            return false;
        return item.getBackgroundItem().isPatternMode() || item.getBackgroundItem().isImageMode();
    }

    /**
     * Points the collage background at the first grid image when it used the given item.
     */
    public static boolean replaceBackgroundImage(GraphicItem item) {
        GridContainerItem collageItem = getSelectedCollage();
        // Returns false and changes nothing when there is no collage or the path of its last URI
        // is missing.
        if (isCollageItem(collageItem) && !isCollagePathMissing(collageItem)) {
            BackgroundItem backgroundItem = collageItem.getBackgroundItem();
            if (!(backgroundItem instanceof BackgroundItem))
                return false;
            // A blurred background also rebuilds its bitmap after the swap, and true is returned
            // even when no swap was needed.
            if (backgroundItem.getSourceItem() == item && getCollageImageCount() > 0) {
                backgroundItem.setSourceItem(getCollageImageAt(0));
                if (backgroundItem.isBlurMode()) {
                    backgroundItem.prepareBitmap();
                }
            }
            return true;
        }
        return false;
    }

    public static void refreshImageItem() {
        GridImageItem item = getSelectedCollageImage();
        // Cells in position mode 7 keep their current placement, and the others are re-centred.
        if (item != null && item.positionMode != 7)
            item.restoreCenter();
    }

    public static void refreshAllItems() {
        for (GraphicItem item : ItemHolder.getInstance().allItems) {
            // Calls saveState on every item, in draw order.
            item.saveState();
        }
    }

    public static void clearItemsCache() {
        // Only deselects; no list or cache is emptied.
        ItemHolder.getInstance().deselectAll();
    }

    public static void releaseCollageBitmap() {
        GridContainerItem item = getSelectedCollage();
        // Calls update() on the container only, the same call clearAllItems makes on every item
        // before dropping them.
        if (isCollageItem(item)) {
            item.update();
            Logger.debug("ItemUtils", "releaseBitmap");
        }
    }

    public static void releaseItems() {
        ItemHolder.getInstance().clearAllItems();
        // Clears the registry and the dirty flag together, so the next session starts unmodified.
        isDirty = false;
    }

    public static void addItem(GraphicItem item) {
        // Goes through addTemplateItem, so any item that is neither text nor emoji throws
        // IllegalArgumentException.
        ItemHolder.getInstance().addTemplateItem(item);
    }

    public static void setItemsInteractive(boolean interactive) {
        for (GraphicItem item : getAllItems()) {
            if (!(item instanceof MosaicBrushItem)) {
                // Inverted: passing true disables every item except the mosaic brush, and false
                // enables them.
                item.enabled = !interactive;
            }
        }
    }

    public static void setNonImageItemsEnabled(boolean enabled) {
        for (GraphicItem item : getAllItems()) {
            // Image items and free items keep their enabled flag.
            if (!(item instanceof ImageItem) && !(item instanceof FreeItem)) {
                item.enabled = enabled;
            }
        }
    }

    public static void setTextItemsEnabled(boolean enabled) {
        for (GraphicItem item : getAllItems()) {
            if (isTextItem(item)) {
                item.enabled = enabled;
            }
        }
    }

    public static void applyToTextItems(boolean show) {
        for (GraphicItem item : getTextItems()) {
            // Changes visibility, not the enabled flag, and only for items in textItems.
            item.setVisible(show);
        }
    }

    public static boolean isCollageItem(GraphicItem item) {
        return item != null && item instanceof GridContainerItem;
    }

    public static void setSelectedItem(GraphicItem targetItem) {
        if (targetItem == null) {
            Logger.debug("ItemUtils", "setSelectedItem failed: baseItem == null");
            return;
        }
        GraphicItem baseItem = targetItem;
        // Selection is set at two levels: ItemHolder's index and, for a grid cell, the collage
        // container's own selected cell.
        ItemHolder.getInstance().selectItem(baseItem);
        GridContainerItem collageItem = getSelectedCollage();
        if ((baseItem instanceof GridImageItem) && isCollageItem(collageItem)) {
            collageItem.selectItem(baseItem);
        }
    }

    public static void setCollageMode(int mode) {
        GridContainerItem item = getSelectedCollage();
        if (item != null)
            item.setPositionMode(mode);
    }

    public static void setSelectedItemFlipped(boolean flipped) {
        GraphicItem selectedItem = getSelectedCollage();
        if (isCollageItem(selectedItem)) {
            // Has no effect when no collage is held.
            selectedItem.changed = flipped;
        }
    }

    public static boolean removeItem(GraphicItem item) {
        // Returns true for any non-null item, whether or not it was registered.
        if (item != null) {
            ItemHolder.getInstance().deleteItem(item);
            return true;
        }
        return false;
    }

    /**
     * Unlocked stickers are removed from both allItems and stickerItems through iterators, so the
     * lists are not modified during a for-each. selectedIndex is recomputed after the removal.
     */
    public static void removeNonCollageItems() {
        List<GraphicItem> allItemList = getAllItems();
        // Captured before removal so the selection can follow its item to its new index.
        GraphicItem indexedItem = ItemHolder.getInstance().getIndexedItem();
        Iterator<GraphicItem> it_allItemList = allItemList.iterator();
        while (it_allItemList.hasNext()) {
            GraphicItem loop_item = it_allItemList.next();
            if (loop_item instanceof EmojiStickerItem && !((EmojiStickerItem) loop_item).isLocked2()) {
                it_allItemList.remove();
            }
        }
        // If the selected item was itself a removed sticker, indexOf returns -1, which clears the
        // selection.
        if (indexedItem != null) {
            ItemHolder.getInstance().selectedIndex = allItemList.indexOf(indexedItem);
        }
        List<GraphicItem> stickItemList = ItemHolder.getInstance().stickerItems;
        Iterator<GraphicItem> it_stickItemList = stickItemList.iterator();
        while (it_stickItemList.hasNext()) {
            GraphicItem list_item = it_stickItemList.next();
            if (list_item instanceof EmojiStickerItem && !((EmojiStickerItem) list_item).isLocked2()) {
                it_stickItemList.remove();
            }
        }
    }

    public static void enableNonStickerItems() {
        for (GraphicItem item : getAllItems()) {
            if (item instanceof EmojiStickerItem) {
                // Stickers keep their current enabled flag.
                continue;
            }
            item.enabled = true;
        }
    }

    public static void disableNonCollageItems() {
        for (GraphicItem item : getAllItems()) {
            if (!(item instanceof GridContainerItem)) {
                item.enabled = false;
            }
        }
    }

    /**
     * 设置排除 ImageItem 以外的所有 Item
     */
    public static void setAllItemsExceptCollage(boolean hide) {
        // With hide true, every item except image items, free items and stickers is disabled; with
        // hide false, the same set is enabled again.
        for (GraphicItem item : getAllItems()) {
            if (item instanceof ImageItem
                    || item instanceof FreeItem
                    || item instanceof EmojiStickerItem) {
                continue;
            }
            item.enabled = !hide;
        }
    }

    /**
     * Unlike isDraggableItem, this leaves out stickers and ignores the enabled flag.
     */
    public static boolean isCanvasItem(GraphicItem item) {
        return ItemUtils.isTextItem(item)
                || item instanceof EmojiItem
                || item instanceof FreeItem
                || item instanceof CustomStickerItem;
    }

    public static boolean isDraggableItem(GraphicItem item) {
        return (item instanceof EmojiItem
                || item instanceof EmojiStickerItem
                || ItemUtils.isTextItem(item)
                || item instanceof FreeItem
                || item instanceof CustomStickerItem) && item.isEnabled();
    }

    public static boolean isSelectableItem(GraphicItem item) {
        // Full-width text is not selectable, while stickers are, and the enabled flag is not
        // checked.
        return (ItemUtils.isTextItem(item) && !((TextItem) item).isFullWidth())
                || item instanceof EmojiItem
                || item instanceof EmojiStickerItem
                || item instanceof FreeItem
                || item instanceof CustomStickerItem;
    }

    public static boolean isCollagePathMissing(GridContainerItem collageItem) {
        // The last URI is converted to a file path and looked up in getFilePaths; a null last URI
        // or no collage counts as not missing.
        if (isCollageItem(collageItem) && collageItem.getLastUri() != null) {
            List<String> paths = collageItem.getFilePaths();
            String filePath = FileUtils.uriToPath(collageItem.getLastUri());
            return !paths.contains(filePath);
        }

        return false;
    }

    public static boolean isTextItem(GraphicItem item) {
        return item != null && item instanceof TextItem;
    }

    public static boolean isTextItemCentered(GraphicItem item) {
        return isTextItem(item) && ((TextItem) item).getType() == 1;
    }

    public static boolean isTextItemEdited(Context context, GraphicItem item) {
        // A text item counts as edited when its text is non-empty and differs from the default
        // text for this context.
        if (isTextItem(item)
                && !TextUtils.equals(((TextItem) item).getText(), TextItem.getDefaultText(context))
                && !TextUtils.isEmpty(((TextItem) item).getText())) {
            return true;
        }
        return false;
    }

    public static boolean isShapeItem(GraphicItem item) {
        return item != null && item instanceof BaseGraphicItem;
    }

    public static float getImageAspectRatio(GridImageItem item) {
        // A null item also returns 1.0, because instanceof fails on null.
        if (!(item instanceof GridImageItem))
            return 1.0f;
        float aspectRatio;
        if (item.width != 0 && item.height != 0) {
            aspectRatio = item.width / (float) (item.height);
        } else {
            Logger.debug("ItemUtils", "item.getWidth() == 0 || item.getHeight() == 0");
            aspectRatio = BitmapUtils.calcImageRatio(
                    BitmapUtils.getImageSize(FileUtils.uriToPath(item.orgFileUri)));
        }
        // A rotation that is not a multiple of 180 inverts the ratio, so a 400x300 cell gives
        // 1.333 at 0 degrees and 0.75 at 90.
        return (item.degree % 180.0f != 0.0f) ? 1 / aspectRatio : aspectRatio;
    }

    public static void saveTemplateRatio(Context context, float templateRatio, boolean singelMode) {
        // Single and multi-item ratios use separate keys, each suffixed with the current AppConfig
        // mode, so every mode keeps its own value; loadTemplateRatio builds the same keys.
        if (singelMode) {
            String key = new StringBuilder("SingelTemplateRatioXY")
                    .append(AppConfig.getMode()).toString();
            AppPreferences.getPreferences(context).
                    edit().putFloat(key, templateRatio).apply();
        } else {
            String key = new StringBuilder("TemplateRatioXY")
                    .append(AppConfig.getMode()).toString();
            AppPreferences.getPreferences(context).
                    edit().putFloat(key, templateRatio).apply();
        }
    }

    public static float loadTemplateRatio(Context context, boolean singelMode) {
        if (singelMode) {
            String key = new StringBuilder("SingelTemplateRatioXY")
                    .append(AppConfig.getMode()).toString();
            return AppPreferences.getPreferences(context).getFloat(key, 1.0f);
        } else {
            String key = new StringBuilder("TemplateRatioXY")
                    .append(AppConfig.getMode()).toString();
            return AppPreferences.getPreferences(context).getFloat(key, 1.0f);
        }
    }

    public static TextItem getOrCreateTextItem(Context context) {
        // Reuses the selected text item; otherwise it builds one sized to the canvas rect, with
        // the stored style and colour preferences.
        TextItem textItem = getSelectedTextItem();
        if (null == textItem) {
            textItem = new TextItem();
            textItem.setText(TextItem.getDefaultText(context));
            Rect rect = PhotoGridManager.getCanvasRect();
            textItem.setLayoutWidth(rect.width());
            textItem.layoutHeight = rect.height();
            textItem.setType(AppPreferences.getPreferences(context)
                    .getInt("TextStyle", 2));
            textItem.loadPreferences();
            textItem.setTextColor(AppPreferences.getPreferences(context)
                    .getInt("KEY_TEXT_COLOR", -1));
            // Registered with ItemHolder.addItem directly, not addTemplateItem, so it does not
            // enter cachedItems.
            ItemHolder.getInstance().addItem(textItem);
            ItemHolder.getInstance().selectItem(textItem);
        }
        return textItem;
    }

}
