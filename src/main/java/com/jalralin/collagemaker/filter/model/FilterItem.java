/*
 * Holds one entry of the filter list, a built-in preset or a store pack's filter, with everything
 * the list needs to draw, select and download it. Store entries carry their StoreItem, and isPaid
 * and isAutoDownload read its activeType. The suffix is derived from part in the constructor, so
 * the two always match. All fields are final, and an entry is replaced rather than changed.
 */
package com.jalralin.collagemaker.filter.model;

import com.jalralin.collagemaker.store.items.StoreItem;

import jp.co.cyberagent.android.gpuimage.property.FilterProperty;

/**
 * One entry of the filter list: a built-in preset, rendered from its property alone, or one
 * filter of a store pack, whose LUT file (the property's LUT path) and thumbnail sit in the
 * pack's filter folder under the pack name and the filter's number (the suffix).
 * {@link com.jalralin.collagemaker.filter.FilterLoader} builds the list.
 */
public class FilterItem {

    private final String name;
    private final String displayName;
    private final String prefix;
    private final String suffix;
    private final int part;
    private final String path;
    private final StoreItem storeItem;
    private final int color;
    private final boolean effectFilter;
    private final FilterProperty property;

    public FilterItem(String name, String displayName, String prefix, int part, String path,
                      StoreItem storeItem, int color, boolean effectFilter, FilterProperty property) {
        this.name = name;
        this.displayName = displayName;
        this.prefix = prefix;
        // Part 3 gives suffix "3"; 0 or a negative part gives "".
        this.suffix = part > 0 ? String.valueOf(part) : "";
        this.part = part;
        this.path = path;
        this.storeItem = storeItem;
        this.color = color;
        this.effectFilter = effectFilter;
        this.property = property;
    }

    /**
     * The key of the filter, unique in the list: the preset name, or the pack name for a pack's
     * first filter and the pack name plus number for the others.
     */
    public String getFilterName() {
        return name;
    }

    /** The label under the thumbnail. */
    public String getDisplayName() {
        return displayName;
    }

    /** The store pack name, or the preset name for a built-in filter. */
    public String getPrefix() {
        return prefix;
    }

    /** The filter's number within its pack as text, "" for a built-in filter. */
    public String getSuffix() {
        return suffix;
    }

    /** The filter's number within its pack, 0 for a built-in filter. */
    public int getPart() {
        return part;
    }

    /** The thumbnail file of a store filter; null for a built-in one. */
    public String getPath() {
        return path;
    }

    /** The pack a store filter comes from; null for a built-in one. */
    public StoreItem getStoreItem() {
        return storeItem;
    }

    /** The pack name of a store filter, whose files come from the store; null for a built-in one. */
    public String getLocalSource() {
        // Reads packageName from the StoreItem, so for a store filter it matches getPrefix only
        // when the prefix was built from that name.
        return storeItem != null ? storeItem.packageName : null;
    }

    /** The label and selection colour. */
    public int getColor() {
        return color;
    }

    /** True for a built-in filter, whose preview is rendered from its property. */
    public boolean isEffectFilter() {
        return effectFilter;
    }

    public FilterProperty getFilterProperty() {
        return property;
    }

    /** True when the filter's pack must be bought or unlocked in the store. */
    public boolean isPaid() {
        // A built-in entry has no StoreItem and is never paid; a store entry is paid whenever
        // activeType is not 0.
        return storeItem != null && storeItem.activeType != 0;
    }

    /**
     * The force flag of a download started by a click: only a free pack is downloaded with it,
     * so a paid pack is never marked as obtained by a click.
     */
    public boolean isAutoDownload() {
        // The exact opposite of isPaid, so built-in filters also return true.
        return !isPaid();
    }
}
