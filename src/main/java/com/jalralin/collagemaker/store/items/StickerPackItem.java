/*
 * Parses a sticker pack entry from store JSON; StoreConfig uses it for items of type ITEM_STICKER.
 * Besides the shared ordering, tab, home, URL and sale page fields, it reads sticker type and
 * subtype, items per row and a default scale, and maps stickerType to category. It derives
 * packageName from the lowercased packageID and only then calls c_2.a for activeType 0 or -1.
 * positionIndex is not touched here and stays -1.
 */
package com.jalralin.collagemaker.store.items;

import androidx.core.app.c_2;

import com.jalralin.collagemaker.activity.CollageMakerApplication;

import java.util.Locale;

import org.json.JSONObject;

public class StickerPackItem extends StoreItem {
    private static final String KEY_ITEM_PER_ROW = "itemPerRow";
    private static final String KEY_DEFAULT_SCALE = "defaultScale";
    public int stickerType;
    public int stickerSubType;
    /**
     * Page of the pack in the sticker panel, -1 until CloudStoreManager.setStickerPosition sets it.
     */
    public int positionIndex = -1;
    public float defaultScale;
    public boolean needMultiply;
    public int itemsPerRow;

    public static StickerPackItem fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        final StickerPackItem item = new StickerPackItem();

        item.json = json.toString();
        // Keeps the raw type value, which is ITEM_STICKER when reached through StoreConfig.
        item.type = json.optInt(KEY_TYPE);
        item.activeType = json.optInt(KEY_ACTIVE_TYPE);
        item.stickerType = json.optInt(KEY_STICKER_TYPE, 1);
        // stickerType defaults to 1, and category is 1 only for stickerType 2, so 1, 3 or a
        // missing value all give 0.
        item.category = item.stickerType == 2 ? 1 : 0;
        item.stickerSubType = json.optInt(KEY_STICKER_SUB_TYPE);
        item.needMultiply = json.optBoolean(KEY_NEED_MULTIPLY, false);
        item.itemsPerRow = json.optInt(KEY_ITEM_PER_ROW);
        item.startVersion = json.optInt(KEY_START_VERSION);
        item.order = json.optInt(KEY_ORDER);

        item.showInTab = json.optBoolean(KEY_SHOW_IN_TAB);
        item.orderInTab = json.optInt(KEY_ORDER_IN_TAB);
        item.showInHome = json.optBoolean(KEY_SHOW_IN_HOME);
        item.orderInHome = json.optInt(KEY_ORDER_IN_HOME);
        item.noSuffix = json.optBoolean(KEY_NO_SUFFIX);
        // A missing defaultScale becomes NaN from optDouble.
        item.defaultScale = (float) json.optDouble(KEY_DEFAULT_SCALE);
        item.count = json.optInt(KEY_COUNT);

        item.iconUrl = StoreItem.resolveUrl(json.optString(KEY_ICON_URL));
        item.unlockIconUrl = StoreItem.resolveUrl(json.optString(KEY_UNLOCK_ICON_URL));
        item.packageId = json.optString(KEY_PACKAGE_ID);
        if (item.packageId != null) {
            item.packageId = item.packageId.toLowerCase(Locale.ENGLISH);
            final int index = item.packageId.lastIndexOf(".");
            // Example: "x.y.Cats" gives packageId "x.y.cats" and packageName "cats".
            item.packageName = index < 0 ? item.packageId : item.packageId.substring(index + 1);
        }
        item.packageUrl = StoreItem.resolveUrl(json.optString(KEY_PACKAGE_URL));
        item.salePage = SalePage.fromJson(json.optJSONObject(KEY_SALE_PAGE));

        // Unlike the other pack parsers, activeType -1 also reaches this call, which runs last,
        // after packageName is set.
        if (item.activeType == 0 || item.activeType == -1) {
            c_2.a(CollageMakerApplication.getAppContext(),
                    ((StickerPackItem) item).packageName, false);
        }

        return item;
    }
}
