/*
 * Base type for store entries, holding the fields the pack parsers fill and the JSON key names
 * they share. Subclasses expose static fromJson factories that read these keys, resolve URLs
 * through resolveUrl and keep the parsed JSON text in json. isVisible and isActive classify an
 * item by activeType.
 */
package com.jalralin.collagemaker.store.items;

import com.jalralin.collagemaker.appdata.ColorData;

public abstract class StoreItem {
    /**
     * Values of the "type" key that StoreConfig switches on.
     */
    public static final int ITEM_HEADER = 0;
    public static final int ITEM_STICKER = 1;
    public static final int ITEM_BANNER = 2;

    public static final String KEY_TYPE = "type";
    public static final String KEY_PACKAGE_ID = "packageID";
    protected static final String KEY_PACKAGE_URL = "packageURL";
    protected static final String KEY_STICKER_TYPE = "stickerType";
    protected static final String KEY_STICKER_SUB_TYPE = "stickerSubType";
    protected static final String KEY_NEED_MULTIPLY = "needMultiply";
    protected static final String KEY_IS_FULL = "isFull";
    protected static final String KEY_COUNT = "count";
    protected static final String KEY_START_VERSION = "startVersion";
    protected static final String KEY_ACTIVE_TYPE = "activeType";
    protected static final String KEY_ORDER = "order";
    protected static final String KEY_SHOW_IN_TAB = "showInTab";
    protected static final String KEY_ORDER_IN_TAB = "orderInTab";
    protected static final String KEY_SHOW_IN_HOME = "showInHome";
    protected static final String KEY_ORDER_IN_HOME = "orderInHome";
    protected static final String KEY_NO_SUFFIX = "noSuffix";
    protected static final String KEY_ICON_URL = "iconURL";
    protected static final String KEY_UNLOCK_ICON_URL = "unlockIconUrl";
    protected static final String KEY_SALE_PAGE = "salePage";

    /**
     * isVisible treats 1 and 2 as visible and isActive only 1; the parsers call c_2.a for 0, and
     * StickerPackItem also for -1.
     */
    public int activeType;
    public String iconUrl;
    public String unlockIconUrl;
    public int order;
    public boolean showInTab;
    public int orderInTab;
    public boolean showInHome;
    public int orderInHome;
    public SalePage salePage;
    public int type;
    public String packageId;
    public String packageUrl;
    public int startVersion;
    public int count;
    public boolean noSuffix = false;
    public String packageName;
    public long timestamp;
    /**
     * Text of the JSONObject the item was parsed from.
     */
    public String json;
    /**
     * Set by subclasses: 0 or 1 for stickers, 2 for EncryptedPackItem, 3 for templates, 4 for
     * PackItem; BasicPackItem and CollagePackItem leave it at 0.
     */
    public int category;

    public boolean isVisible() {
        return activeType == 1 || activeType == 2;
    }

    public boolean isActive() {
        return activeType == 1;
    }

    // Relative URLs get the configured prefix; absolute ones are returned as they are
    static String resolveUrl(final String url) {
        // Null and empty strings come back unchanged, and the "http" check also covers "https".
        // Example: "icons/a.png" becomes ColorData.colorPrefix followed by "icons/a.png".
        if (url == null || url.isEmpty() || url.startsWith("http")) {
            return url;
        }
        return ColorData.colorPrefix + url;
    }
}
