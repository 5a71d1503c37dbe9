/*
 * Lazily made singleton. setLayoutPoints takes the collage from ItemHolder, stores the template in
 * the container, then lays out each cell and its photo with the container's own border, radius,
 * abnormity and layout size.
 */
package com.jalralin.collagemaker.gesture;

import android.content.Context;
import android.graphics.PointF;

import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;

import java.util.Arrays;
import java.util.List;

/**
 * Applies a collage template, given as the corner points of each cell, to the current collage.
 */
public class PathManager {
    private static PathManager instance;

    private PathManager() {
    }

    public static synchronized PathManager getInstance(Context context) {
        if (instance == null) {
            instance = new PathManager();
        }
        return instance;
    }

    /**
     * Each cell i of the collage takes the outline points[i], and its photo is fitted to it. A
     * template for another cell count is ignored.
     */
    public void setLayoutPoints(PointF[][] points) {
        // instanceof is false for null, so no selected collage, or a selection of another kind,
        // leaves everything unchanged.
        if (points == null || !(ItemHolder.getInstance().selectedCollageItem instanceof GridContainerItem)) {
            return;
        }
        GridContainerItem container = (GridContainerItem) ItemHolder.getInstance().selectedCollageItem;
        List<GridImageItem> items = container.getGridItems();
        // A template of, say, 3 outlines for a 4-photo collage changes nothing, not even the
        // container's layout.
        if (items.size() != points.length) {
            return;
        }
        container.setGridLayout(points);
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setLayoutPoints(Arrays.asList(points[i]), container.getBorderPercentage(),
                    container.getRadiusPercentage(), container.getAbnormityPercentage(),
                    container.getLayoutWidth(), container.getLayoutHeight(), false);
            // Runs after that cell's setLayoutPoints, so the photo's matrix follows the new
            // outline.
            items.get(i).updateMatrixPoints();
        }
    }
}
