/*
 * Items of the free collage keep their canvas size and zoom in public fields that other code sets
 * directly. The overridden getters answer from those fields, and the layout setters write both the
 * parent's value and the field so the two agree. Subclasses also supply a copy for drawing into a
 * saved picture.
 */
package com.jalralin.collagemaker.photoproc.freeitem;

import android.app.Activity;

import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;

/**
 * Item of the free collage whose place is kept as plain values the loader and the save read and
 * write directly: the canvas size, the zoom, the offset from the item's slot and the width it is
 * shown at. These fields stand for GraphicItem's own size and zoom, and the getters answer from
 * them.
 */
public abstract class FreeItemBase extends GraphicItem {
    public int layoutWidth;
    public int layoutHeight;
    public float scale = 1.0f;
    public float offsetX;
    public float offsetY;
    /** Width in canvas pixels the photo is shown at; the save decodes to it. */
    public float displayWidth;
    public String imagePath;

    /**
     * A copy to draw into a saved picture, so the live item stays untouched.
     */
    public abstract FreeItemBase createCopy(Activity activity);

    @Override
    public int getLayoutWidth() {
        return layoutWidth;
    }

    @Override
    public int getLayoutHeight() {
        return layoutHeight;
    }

    @Override
    public void setLayoutWidth(int layoutWidth) {
        // Both must be written: the getter reads only the field, while the parent keeps its own
        // value.
        super.setLayoutWidth(layoutWidth);
        this.layoutWidth = layoutWidth;
    }

    @Override
    public void setLayoutHeight(int layoutHeight) {
        super.setLayoutHeight(layoutHeight);
        this.layoutHeight = layoutHeight;
    }

    @Override
    public double getScale() {
        // The float field is widened to double; the parent's own zoom is not read.
        return scale;
    }
}
