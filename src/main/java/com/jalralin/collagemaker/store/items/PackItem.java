/*
 * Parses a category-4 pack from store JSON. It copies the shared ordering, tab, home and count
 * fields plus a letter and the isFull flag. packageName comes from c_2.i applied to packageID as
 * read, without the lowercasing the other parsers apply, and c_2.a is called when activeType is 0.
 */
package com.jalralin.collagemaker.store.items;

import androidx.core.app.c_2;

import com.jalralin.collagemaker.activity.CollageMakerApplication;

import org.json.JSONObject;

public class PackItem extends StoreItem {
    public static final String KEY_LETTER = "letter";
    public boolean full;
    public String letter;

    public static PackItem fromJson(JSONObject json) {
        if (json == null) return null;
        final PackItem item = new PackItem();
        item.json = json.toString();
        item.category = 4;
        item.startVersion = json.optInt(KEY_START_VERSION);
        item.activeType = json.optInt(KEY_ACTIVE_TYPE);
        item.order = json.optInt(KEY_ORDER);

        item.showInTab = json.optBoolean(KEY_SHOW_IN_TAB);
        item.orderInTab = json.optInt(KEY_ORDER_IN_TAB);
        item.showInHome = json.optBoolean(KEY_SHOW_IN_HOME);
        item.orderInHome = json.optInt(KEY_ORDER_IN_HOME);
        item.noSuffix = json.optBoolean(KEY_NO_SUFFIX);
        item.count = json.optInt(KEY_COUNT);

        item.letter = json.optString(KEY_LETTER);
        item.iconUrl = StoreItem.resolveUrl(json.optString(KEY_ICON_URL));
        item.unlockIconUrl = StoreItem.resolveUrl(json.optString(KEY_UNLOCK_ICON_URL));
        item.packageId = json.optString(KEY_PACKAGE_ID);
        if (item.packageId != null) {
            // packageId itself keeps its original case here.
            item.packageName = c_2.i(item.packageId);
        }
        // Runs after packageName is set, since c_2.a receives it.
        if (item.activeType == 0) {
            c_2.a(CollageMakerApplication.getAppContext(),
                    ((PackItem) item).packageName, false);
        }
        // Reads the isFull key and defaults to false.
        item.full = json.optBoolean(KEY_IS_FULL);
        item.packageUrl = StoreItem.resolveUrl(json.optString(KEY_PACKAGE_URL));
        // Null when no salePage object is present.
        item.salePage = SalePage.fromJson(json.optJSONObject(KEY_SALE_PAGE));

        return item;
    }
}
