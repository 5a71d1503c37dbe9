/*
 * Turns the store configuration JSON string into a StoreConfig holding a version, an optional
 * header and the sticker packs the running app version may show. Each items entry is dispatched on
 * its type. Headers and stickers are kept only when appVersion is at least their startVersion,
 * banners are parsed and dropped, and other types are ignored.
 */
package com.jalralin.collagemaker.store.items;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreConfig {
    public HeaderItem header;
    public List<StickerPackItem> items;
    public int version;

    /**
     * @return null if jsonStr is null
     */
    public static StoreConfig parseConfig(
            String jsonStr,
            int appVersion) throws JSONException {
        if (jsonStr == null) {
            return null;
        }

        final StoreConfig config = new StoreConfig();

        // Malformed text throws JSONException from here to the caller.
        final JSONObject root = new JSONObject(jsonStr);
        // version and items are required: getInt and getJSONArray throw JSONException when either
        // is absent or of the wrong type, aborting the whole parse.
        config.version = root.getInt("version");

        final JSONArray itemsJson = root.getJSONArray("items");
        final int count = itemsJson.length();
        config.items = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            final JSONObject object = itemsJson.optJSONObject(i);
            // Non-object entries are skipped, so items can end up shorter than the array.
            if (object == null) {
                continue;
            }
            // A missing type gives -1, which matches no case, so the entry is dropped.
            switch (object.optInt("type", -1)) {
                case StoreItem.ITEM_HEADER:
                    final HeaderItem header = new HeaderItem();
                    header.type = object.optInt(StoreItem.KEY_TYPE);
                    header.startVersion = object.optInt(StoreItem.KEY_START_VERSION);
                    header.salePage = SalePage.fromJson(object.optJSONObject(StoreItem.KEY_SALE_PAGE));
                    // A later eligible header replaces an earlier one.
                    if (header != null && appVersion >= header.startVersion) {
                        config.header = header;
                    }
                    break;
                case StoreItem.ITEM_BANNER:
                    // Banners are parsed but not added to the config
                    final BannerItem banner = new BannerItem();
                    banner.type = object.optInt(StoreItem.KEY_TYPE);
                    banner.startVersion = object.optInt(StoreItem.KEY_START_VERSION);
                    object.optString("mainPageIcon");
                    object.optInt("mainPageIconWidth", 0);
                    object.optInt("mainPageIconHeight", 0);
                    break;
                case StoreItem.ITEM_STICKER:
                    final StickerPackItem sticker = StickerPackItem.fromJson(object);
                    // Example: with appVersion 120, a pack with startVersion 130 is left out, and
                    // one with no startVersion (read as 0) is kept.
                    if (appVersion >= sticker.startVersion) {
                        config.items.add(sticker);
                    }
                    break;
            }
        }

        return config;
    }
}
