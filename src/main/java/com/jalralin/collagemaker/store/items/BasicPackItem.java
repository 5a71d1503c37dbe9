/*
 * Builds a BasicPackItem from a store JSON object. It copies the ordering, tab and URL fields,
 * takes packageName from the last dot-separated part of the lowercased packageID, and calls c_2.a
 * for items whose activeType is 0. Unlike the sibling pack parsers, it reads no sale page or
 * unlock icon and leaves category at 0.
 */
package com.jalralin.collagemaker.store.items;

import androidx.core.app.c_2;

import com.jalralin.collagemaker.activity.CollageMakerApplication;

import java.util.Locale;

import org.json.JSONObject;

public class BasicPackItem extends StoreItem {
    public static BasicPackItem fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        final BasicPackItem item = new BasicPackItem();

        item.json = json.toString();

        item.startVersion = json.optInt(KEY_START_VERSION);
        item.activeType = json.optInt(KEY_ACTIVE_TYPE);
        item.order = json.optInt(KEY_ORDER);

        item.orderInTab = json.optInt(KEY_ORDER_IN_TAB);
        item.showInTab = json.optBoolean(KEY_SHOW_IN_TAB);
        // Forced true, whatever the JSON's noSuffix says.
        item.noSuffix = true;
        item.iconUrl = StoreItem.resolveUrl(json.optString(KEY_ICON_URL));

        item.packageId = json.optString(KEY_PACKAGE_ID);
        if (item.packageId != null) {
            item.packageId = item.packageId.toLowerCase(Locale.ENGLISH);
            final int index = item.packageId.lastIndexOf(".");
            // Example: "a.b.Frames" becomes packageId "a.b.frames" and packageName "frames"; with
            // no dot, the whole lowercased id is used.
            item.packageName = index < 0 ? item.packageId : item.packageId.substring(index + 1);
        }
        // Stays after the packageName block because that value is passed to c_2.a.
        if (item.activeType == 0) {
            c_2.a(CollageMakerApplication.getAppContext(),
                    ((BasicPackItem) item).packageName, false);
        }
        // A missing count defaults to 1 here, where EncryptedPackItem, PackItem and
        // StickerPackItem default to 0.
        item.count = json.optInt(KEY_COUNT, 1);
        item.packageUrl = StoreItem.resolveUrl(json.optString(KEY_PACKAGE_URL));

        return item;
    }
}
