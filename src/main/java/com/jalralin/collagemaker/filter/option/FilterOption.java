/*
 * Holds two Android resource ids for one adjustment row, a string for the title and a drawable for
 * the icon, which FilterOptionAdapter reads when it binds.
 */
package com.jalralin.collagemaker.filter.option;

/**
 * One adjustment in the adjust list (brightness, contrast, ...): its title and icon resources.
 */
public class FilterOption {

    private final int titleResId;
    private final int iconResId;

    public FilterOption(int titleResId, int iconResId) {
        this.titleResId = titleResId;
        this.iconResId = iconResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getIconResId() {
        return iconResId;
    }
}
