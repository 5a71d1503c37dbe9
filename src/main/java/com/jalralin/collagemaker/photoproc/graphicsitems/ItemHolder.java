/*
 * Keeps one process-wide registry of the graphic items on the editing canvas: an ordered list of
 * everything drawn, plus lists and single slots for particular kinds. addItem and deleteItem keep
 * the kind lists and allItems in step. Selection is an index into allItems, which deleteItem,
 * deleteFreeItems and bringItemToFront recompute after they change the list. getSelectedItem gives
 * backgroundItem priority over that index, so while a background item is set it is reported as
 * selected. The fields are public and ItemUtils also writes them directly, so every writer must
 * keep list order and selectedIndex consistent.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;

import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.gesture.ItemStickerHelper;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItem;
import com.jalralin.collagemaker.util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ItemHolder {

    /**
     * Created lazily on the first getInstance call and then shared by every caller.
     */
    private static ItemHolder sInstance;

    /**
     * Draw order, with later entries on top, which is why bringItemToFront moves an item to the
     * end; addItem puts collage containers at the start.
     */
    public List<GraphicItem> allItems = new ArrayList<>();
    public List<GraphicItem> textItems = new ArrayList<>();
    public List<GraphicItem> emojiItems = new ArrayList<>();
    /**
     * Filled only by addTemplateItem, in addition to the normal lists.
     */
    public List<GraphicItem> cachedItems = new ArrayList<>();
    public List<FreeItem> freeItems = new ArrayList<>();
    public List<GraphicItem> stickerItems = new ArrayList<>();

    public List<CustomStickerItem> shapeItems = new ArrayList<>();

    /**
     * Index into allItems, or -1 for nothing selected. It is not adjusted when items are inserted
     * ahead of it, so any code that reorders allItems must reset or recompute it.
     */
    public int selectedIndex = -1;

    /**
     * Assigned by addItem whenever a GridContainerItem is added; deselectAll and deleteItem cast
     * it to GridContainerItem.
     */
    public GraphicItem selectedCollageItem;
    public GraphicItem mosaicBrushItem;
    /**
     * addItem stores a TranslucentImageItem only here and never in allItems, yet it takes
     * precedence in getSelectedItem.
     */
    public GraphicItem backgroundItem;
    public GraphicItem doodleItem;
    /**
     * Written by ItemUtils.setPendingItem; nothing in this class reads it.
     */
    public GraphicItem hoverItem;

    private ItemHolder() {

    }


    public static ItemHolder getInstance() {
        if (sInstance == null) {
            synchronized (ItemHolder.class) {
                if (sInstance == null) {
                    sInstance = new ItemHolder();
                    Logger.debug("ItemHolder", "getInstance");
                }
            }
        }
        return sInstance;
    }

    public void deselectAll() {
        selectedIndex = -1;
        for (GraphicItem item : allItems) {
            item.setSelected(false);
        }
        // The collage container keeps its own selected cell, so deselecting also resets that inner
        // level.
        GridContainerItem collageItem = (GridContainerItem) this.selectedCollageItem;
        if (collageItem != null) {
            collageItem.resetSelectedIndex();
        }
    }

    public void deleteFreeItems() {
        Logger.debug("ItemHolder", "deleteFreeItems");
        // Both are captured before anything is removed, because removal shifts the indices of
        // later items.
        GraphicItem flagItem = getSelectedItem();
        GraphicItem indexedItem = getIndexedItem();
        // If the selected item is one of the free items being deleted, the selection is dropped
        // instead of recomputed.
        for (GraphicItem freeItem : freeItems) {
            if (freeItem == flagItem) {
                selectedIndex = -1;
                break;
            }
        }
        allItems.removeAll(freeItems);
        freeItems.clear();
        // Otherwise the indexed item is located again, for example with [A, F, B] and B at index
        // 2, removing free item F moves B to index 1.
        if (selectedIndex != -1 && indexedItem != null) {
            selectedIndex = allItems.indexOf(indexedItem);
        }
    }

    GraphicItem getIndexedItem() {
        if (selectedIndex < 0 || selectedIndex >= allItems.size())
            return null;
        return allItems.get(selectedIndex);
    }

    public void deleteItem(GraphicItem item) {
        Logger.debug("ItemHolder", "deleteItem:" + item);
        GraphicItem flagItem = getSelectedItem();
        GraphicItem indexedItem = getIndexedItem();
        // Only the first matching branch runs, removing the item from its kind list or clearing
        // its single slot.
        if (ItemUtils.isTextItem(item))
            textItems.remove(item);
        else if (item instanceof EmojiItem) {
            emojiItems.remove(item);
        } else if (item instanceof FreeItem) {
            freeItems.remove(item);
        } else if (item instanceof EmojiStickerItem) {
            stickerItems.remove(item);
        } else if (item instanceof CustomStickerItem) {
            shapeItems.remove(item);
        } else if (item instanceof TranslucentImageItem)
            backgroundItem = null;
        else if (ItemUtils.isDoodleItem(item))
            doodleItem = null;
        else if (item instanceof GridImageItem && ItemUtils.isCollageItem(this.selectedCollageItem)) {
            ((GridContainerItem) selectedCollageItem).removeItem(item);
        } else if (item instanceof MosaicBrushItem) {
            mosaicBrushItem = null;
        }
        // Clears the selection only when the deleted item was the one selected. If an item before
        // the selection is removed, selectedIndex is recomputed after the removal.
        if (item == flagItem) {
            selectedIndex = -1;
        }

        allItems.remove(item);
        if (selectedIndex != -1 && indexedItem != null) {
            selectedIndex = allItems.indexOf(indexedItem);
        }
        // Marks the selected collage as changed through its changed flag, as addItem also does.
        ItemUtils.setSelectedItemFlipped(true);
    }


    /**
     * Matching is by identity; if the item is not in allItems, every item is deselected but
     * selectedIndex keeps its old value.
     */
    public void selectItem(GraphicItem selectedItem) {
        for (GraphicItem item : allItems) {
            if (item == selectedItem) {
                item.setSelected(true);
                selectedIndex = allItems.indexOf(item);
            } else {
                item.setSelected(false);
            }
        }
    }

    public void setTextItemsEnabled(boolean enable) {
        for (GraphicItem item : allItems) {
            if (item instanceof TextItem)
                item.enabled = enable;
        }
    }

    public void setEmojiItemsEnabled(boolean enable) {
        for (GraphicItem item : allItems) {
            if (item instanceof EmojiItem)
                item.enabled = enable;
        }
    }

    public void addItem(GraphicItem item) {
        if (item instanceof TextItem)
            textItems.add(item);
        else if (item instanceof EmojiItem) {
            emojiItems.add(item);
        } else if (item instanceof EmojiStickerItem) {
            stickerItems.add(item);
        } else if (item instanceof DoodleItem) {
            doodleItem = item;
        } else if (item instanceof FreeItem) {
            freeItems.add((FreeItem) item);
        } else if (item instanceof CustomStickerItem) {
            shapeItems.add((CustomStickerItem) item);
        } else if (item instanceof MosaicBrushItem)
            mosaicBrushItem = item;

        // A collage goes to index 0, or to index 1 when index 0 already holds one, so collages
        // stay at the bottom of the draw order; for example, adding C2 to [C1, T] gives [C1, C2,
        // T].
        if (item instanceof GridContainerItem) {
            selectedCollageItem = item;
            if (allItems.size() >= 1 && allItems.get(0) instanceof GridContainerItem) {
                allItems.add(1, item);
            } else {
                allItems.add(0, item);
            }
        } else if (item instanceof TranslucentImageItem) {
            backgroundItem = item;
        } else
            allItems.add(item);

        ItemUtils.setSelectedItemFlipped(true);
    }

    /**
     * Does nothing when the current selection is a collage or a translucent background item;
     * otherwise the item moves to the end and becomes the selected index, even if it was not
     * selected before.
     */
    public void bringItemToFront(GraphicItem item) {
        if (!(item != null))
            return;
        GraphicItem selectedItem = getSelectedItem();
        if (ItemUtils.isCollageItem(selectedItem)) {
            return;
        }
        if (selectedItem instanceof TranslucentImageItem)
            return;
        allItems.remove(item);
        allItems.add(item);
        selectedIndex = allItems.size() - 1;
    }

    public void addTemplateItem(GraphicItem item) {
        // Rejects other kinds before adding, so cachedItems only ever holds emoji and text items.
        if (!(item instanceof EmojiItem) && !(item instanceof TextItem))
            throw new IllegalArgumentException("item must be EmojiItem or TextItem");
        addItem(item);
        cachedItems.add(item);
    }

    public void clearStickerItems() {
        // Each sticker is disabled and locked before the list is emptied, and the stickers stay in
        // allItems.
        for (GraphicItem item : stickerItems) {
            if (item instanceof EmojiStickerItem) {
                item.enabled = false;
                ((EmojiStickerItem) item).setLocked2(true);
            }
        }
        stickerItems.clear();
    }

    public int getShapeItemCount() {
        return shapeItems.size();
    }

    /**
     * Calls update() on every item, then recycles every valid cached sticker bitmap and empties
     * both sticker caches. Bitmaps that are still referenced elsewhere become unusable after this.
     * hoverItem and cachedItems are not reset here.
     */
    public void clearAllItems() {
        Logger.debug("ItemHolder", "clearItems");
        for (GraphicItem item : allItems) {
            item.update();
        }

        for (Map.Entry<String, Bitmap> entry : ItemStickerHelper.bitmapCache.entrySet()) {
            Bitmap bitmap = entry.getValue();
            if (BitmapUtils.isValid(bitmap))
                bitmap.recycle();
        }
        ItemStickerHelper.bitmapCache.clear();
        ItemStickerHelper.optionsCache.clear();
        Logger.debug("ItemStickerHelper", "Sticker Bitmap Cache destroy");

        allItems.clear();
        textItems.clear();
        emojiItems.clear();
        freeItems.clear();
        stickerItems.clear();

        shapeItems.clear();

        selectedIndex = -1;
        doodleItem = null;
        selectedCollageItem = null;
        mosaicBrushItem = null;
        backgroundItem = null;
    }

    public TextItem getSelectedTextItem() {
        GraphicItem baseItem = getSelectedItem();

        if (baseItem != null && baseItem instanceof TextItem) {
            return (TextItem) baseItem;
        }

        return null;
    }

    public GridImageItem getSelectedImageItem() {
        GraphicItem baseItem = getSelectedItem();

        if (baseItem != null && baseItem instanceof GridContainerItem) {
            return ((GridContainerItem) baseItem).getSelectedItem();
        }

        return null;
    }

    /**
     * backgroundItem wins over the index, and an out-of-range index yields null rather than
     * throwing.
     */
    public GraphicItem getSelectedItem() {
        if (backgroundItem != null)
            return backgroundItem;
        if (selectedIndex == -1 || selectedIndex < 0 || selectedIndex >= allItems.size())
            return null;
        return allItems.get(selectedIndex);
    }
}
