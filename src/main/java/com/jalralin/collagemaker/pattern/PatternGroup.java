/*
 * Describes one pattern group, either built in (key, thumb, title and icon resources) or from a
 * store pack, with fromStore and storeItem marking the latter.
 */
package com.jalralin.collagemaker.pattern;

import com.jalralin.collagemaker.store.items.PackItem;
import com.jalralin.collagemaker.store.items.SaleText;

public class PatternGroup {

    public String url;
    public String label;
    public String key;
    public String thumb;
    public int titleRes;
    public boolean fromStore;
    public int iconRes;
    public PackItem storeItem;

    /**
     * The first argument is the thumb and the second the key, so the order matters to callers.
     */
    public PatternGroup(String thumb, String key, int titleRes, int icon) {
        this.key = key;
        this.titleRes = titleRes;
        this.iconRes = icon;
        this.thumb = thumb;
    }

    public PatternGroup(String key, String thumb) {
        this.key = key;
        this.thumb = thumb;
    }

    public PatternGroup(PackItem packItem) {
        SaleText saleText = androidx.core.app.c_2.a(packItem);
        // When the lookup returns null, label stays null.
        if (saleText != null) {
            label = saleText.title;
        }
        key = packItem.packageName;
        url = packItem.iconUrl;
        // The pack's letter serves as the group thumb, and its package name as the key used for
        // cached pattern lookups.
        thumb = packItem.letter;
        fromStore = true;
        storeItem = packItem;
    }
}
