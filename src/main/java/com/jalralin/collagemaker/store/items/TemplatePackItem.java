/*
 * Parses a template pack from store JSON as category 3. It copies the shared ordering, home and
 * URL fields, derives packageName from the lowercased packageID, and calls c_2.a when activeType
 * is 0. It also keeps the last path segment of the resolved package URL as fileName; getFileName
 * computes that value when it was never set.
 */
package com.jalralin.collagemaker.store.items;

import androidx.core.app.c_2;

import com.jalralin.collagemaker.activity.CollageMakerApplication;

import java.util.Locale;

import org.json.JSONObject;

public class TemplatePackItem extends StoreItem {
    /**
     * Part of packageUrl after its final slash, set by fromJson or lazily by getFileName.
     */
    public String fileName;

    public static TemplatePackItem fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        final TemplatePackItem item = new TemplatePackItem();

        item.json = json.toString();
        item.category = 3;
        item.startVersion = json.optInt(KEY_START_VERSION);
        item.activeType = json.optInt(KEY_ACTIVE_TYPE);
        item.order = json.optInt(KEY_ORDER);

        item.orderInTab = json.optInt(KEY_ORDER);
        item.showInHome = json.optBoolean(KEY_SHOW_IN_HOME);
        item.orderInHome = json.optInt(KEY_ORDER_IN_HOME);
        item.noSuffix = json.optBoolean(KEY_NO_SUFFIX);
        item.iconUrl = StoreItem.resolveUrl(json.optString(KEY_ICON_URL));
        item.unlockIconUrl = StoreItem.resolveUrl(json.optString(KEY_UNLOCK_ICON_URL));

        item.packageId = json.optString(KEY_PACKAGE_ID);
        if (item.packageId != null) {
            item.packageId = item.packageId.toLowerCase(Locale.ENGLISH);
            final int index = item.packageId.lastIndexOf(".");
            item.packageName = index < 0 ? item.packageId : item.packageId.substring(index + 1);
        }
        // After packageName is derived, since c_2.a receives it.
        if (item.activeType == 0) {
            c_2.a(CollageMakerApplication.getAppContext(),
                    ((TemplatePackItem) item).packageName, false);
        }
        item.packageUrl = StoreItem.resolveUrl(json.optString(KEY_PACKAGE_URL));
        if (item.packageUrl != null) {
            final int index = item.packageUrl.lastIndexOf("/");
            // Example: "packs/t1.zip" is prefixed by resolveUrl and gives fileName "t1.zip". With
            // no slash, lastIndexOf returns -1 and the whole string is kept.
            item.fileName = item.packageUrl.substring(index + 1);
        }
        item.salePage = SalePage.fromJson(json.optJSONObject(KEY_SALE_PAGE));

        return item;
    }

    /**
     * Computes and caches fileName from packageUrl while fileName is still null; returns null only
     * when packageUrl is null too.
     */
    public String getFileName() {
        if (fileName == null && packageUrl != null) {
            int index = packageUrl.lastIndexOf("/");
            fileName = packageUrl.substring(index + 1);
        }
        return fileName;
    }
}
