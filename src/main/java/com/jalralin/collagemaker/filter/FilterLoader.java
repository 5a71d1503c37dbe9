/*
 * Built-in entries come first, each with its position as preset index and with no pack, thumbnail
 * or part number. Store entries follow, each carrying its pack, its part number and absolute LUT
 * and thumbnail paths. Nothing is read from disk here: the paths are only built, so a filter whose
 * files are missing still appears in the list. A null store list leaves only the built-in filters.
 */
package com.jalralin.collagemaker.filter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.jalralin.collagemaker.filter.model.FilterItem;
import com.jalralin.collagemaker.storage.AppStorage;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.items.EncryptedPackItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.property.FilterProperty;

/**
 * Builds the filter list: the built-in filters of {@link FilterResources}, then every filter of
 * each visible store filter pack, in the order the store lists them. A pack named "p" with count
 * 3 gives p, p2 and p3 (the first under the pack's own name, by which the store's Use selects it),
 * whose LUT files are p1.png... and thumbnails thumb1.jpg... in the pack's filter folder (without
 * the extensions when the pack says noSuffix).
 */
public class FilterLoader {

    /** Label colour of the "Original" entry; its selection is drawn fully opaque. */
    private static final int ORIGINAL_COLOR = 0xB2000000;
    /**
     * Label colour of every built-in filter other than Original, and of any store pack whose
     * colour is missing or unreadable.
     */
    private static final int PRESET_COLOR = 0xB2333333;

    public static List<FilterItem> load(Context context) {
        List<FilterItem> filters = new ArrayList<>();
        for (int i = 0; i < FilterResources.PRESET_NAMES.length; i++) {
            String name = FilterResources.PRESET_NAMES[i];
            filters.add(new FilterItem(name, name, name, 0, null, null,
                    i == 0 ? ORIGINAL_COLOR : PRESET_COLOR, true, FilterResources.createPreset(i)));
        }
        List<EncryptedPackItem> packs = CloudStoreManager.getInstance().getVisibleFilters();
        if (packs == null) {
            return filters;
        }
        for (EncryptedPackItem pack : packs) {
            // Null packs and packs without a name are skipped, because both the folder and the
            // filter names are built from the name.
            if (pack == null || TextUtils.isEmpty(pack.packageName)) {
                continue;
            }
            String dir = AppStorage.getFilterDir(pack.packageName);
            // Labels use the pack's letter when it is set, so letter "A" with count 3 gives A1, A2
            // and A3. Without a letter, the pack name takes its place.
            String label = TextUtils.isEmpty(pack.letter) ? pack.packageName : pack.letter;
            int color = parseColor(pack.color);
            // A count of 0 or less adds nothing for that pack.
            for (int part = 1; part <= pack.count; part++) {
                String name = pack.packageName + part;
                String lutPath = new File(dir, name + (pack.noSuffix ? "" : ".png")).getAbsolutePath();
                String thumbPath = new File(dir, "thumb" + part + (pack.noSuffix ? "" : ".jpg"))
                        .getAbsolutePath();
                FilterProperty property = new FilterProperty();
                property.setLutPath(lutPath);
                filters.add(new FilterItem(part == 1 ? pack.packageName : name, label + part,
                        pack.packageName, part, thumbPath, pack, color, false, property));
            }
        }
        return filters;
    }

    /** The pack's colour, such as "#3F51B5", at 70 % opacity; a grey one when it is unreadable. */
    private static int parseColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            try {
                // Example: "#3F51B5" parses to 0xFF3F51B5. Masking off the alpha and setting 0xB2
                // gives 0xB23F51B5. Any alpha written in the string is replaced the same way.
                return (Color.parseColor(color) & 0x00FFFFFF) | 0xB2000000;
            } catch (IllegalArgumentException e) {
                // falls through to the default
            }
        }
        return PRESET_COLOR;
    }
}
