/*
 * Parses a pack entry that carries encryption flags from store JSON and tags it with category 2.
 * It copies the shared ordering, tab and home fields and resolves the icon, unlock icon, thumbnail
 * and package URLs. It then derives packageName from the lowercased packageID and calls c_2.a when
 * activeType is 0. Color and letter are kept as raw strings, and a sale page is attached when
 * present.
 */
package com.jalralin.collagemaker.store.items;

import androidx.core.app.c_2;

import com.jalralin.collagemaker.activity.CollageMakerApplication;

import java.util.Locale;

import org.json.JSONObject;

public class EncryptedPackItem extends StoreItem {
    static final String KEY_COLOR = "color";
    public static final String KEY_ENCRYPTED = "encrypted";
    private static final String KEY_ENCRYPTED_BACKUP = "encrypted2";
    private static final String KEY_THUMB_URL = "thumbUrl";
    public boolean encrypted;
    /**
     * Read from the separate "encrypted2" key, independent of encrypted.
     */
    public boolean encryptedBackup;
    public String color;
    public String letter;
    public String thumbUrl;

    public static EncryptedPackItem fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        final EncryptedPackItem item = new EncryptedPackItem();

        item.json = json.toString();
        // Category 2 sets these apart from stickers (0 or 1), templates (3) and PackItem (4).
        item.category = 2;
        item.startVersion = json.optInt(KEY_START_VERSION);
        item.activeType = json.optInt(KEY_ACTIVE_TYPE);
        item.order = json.optInt(KEY_ORDER);

        item.showInTab = json.optBoolean(KEY_SHOW_IN_TAB);
        item.orderInTab = json.optInt(KEY_ORDER_IN_TAB);
        item.showInHome = json.optBoolean(KEY_SHOW_IN_HOME);
        item.orderInHome = json.optInt(KEY_ORDER_IN_HOME);
        item.encrypted = json.optBoolean(KEY_ENCRYPTED);
        item.encryptedBackup = json.optBoolean(KEY_ENCRYPTED_BACKUP);
        item.noSuffix = json.optBoolean(KEY_NO_SUFFIX);
        item.iconUrl = StoreItem.resolveUrl(json.optString(KEY_ICON_URL));
        item.unlockIconUrl = StoreItem.resolveUrl(json.optString(KEY_UNLOCK_ICON_URL));
        // thumbUrl gets the same relative-URL prefixing as the icons.
        item.thumbUrl = StoreItem.resolveUrl(json.optString(KEY_THUMB_URL));

        item.packageId = json.optString(KEY_PACKAGE_ID);
        if (item.packageId != null) {
            item.packageId = item.packageId.toLowerCase(Locale.ENGLISH);
            final int index = item.packageId.lastIndexOf(".");
            // Example: packageID "x.y.Neon" yields packageId "x.y.neon" and packageName "neon".
            item.packageName = index < 0 ? item.packageId : item.packageId.substring(index + 1);
        }
        // Placed after packageName is derived, because c_2.a receives it.
        if (item.activeType == 0) {
            c_2.a(CollageMakerApplication.getAppContext(),
                    ((EncryptedPackItem) item).packageName, false);
        }
        item.color = json.optString(KEY_COLOR);
        // Defaults to 0 when count is absent, unlike BasicPackItem's default of 1.
        item.count = json.optInt(KEY_COUNT);
        // Uses the letter key defined in PackItem.
        item.letter = json.optString(PackItem.KEY_LETTER);
        item.packageUrl = StoreItem.resolveUrl(json.optString(KEY_PACKAGE_URL));
        item.salePage = SalePage.fromJson(json.optJSONObject(KEY_SALE_PAGE));

        return item;
    }
}
