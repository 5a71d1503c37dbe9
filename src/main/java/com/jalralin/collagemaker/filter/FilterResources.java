/*
 * Describes the built-in filters by list position. PRESET_NAMES and previewResIds hold eight
 * entries each, in the same order, and createPreset turns a position into settings. Position 0
 * gets an unchanged property, so adding or moving a preset means changing all three in step.
 */
package com.jalralin.collagemaker.filter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.property.FilterProperty;
import photocollage.photoeditor.photocollageeditos.R;

/**
 * The built-in filters that head the filter list: their names, their preview pictures (shown
 * while no photo is there to render a preview from) and their properties, all in list order.
 * The first one, "Original", leaves the photo as it is.
 */
public class FilterResources {

    /**
     * Must keep the same length and order as PRESET_NAMES, since both are read by the same list
     * position.
     */
    public static final List<Integer> previewResIds = Collections.unmodifiableList(Arrays.asList(
            R.drawable.filter_preview_original,
            R.drawable.filter_preview_vivid,
            R.drawable.filter_preview_warm,
            R.drawable.filter_preview_cool,
            R.drawable.filter_preview_mono,
            R.drawable.filter_preview_fade,
            R.drawable.filter_preview_bright,
            R.drawable.filter_preview_dramatic));

    static final String[] PRESET_NAMES = {
            "Original", "Vivid", "Warm", "Cool", "Mono", "Fade", "Bright", "Dramatic"
    };

    /** A new property for the built-in filter at the given list position. */
    static FilterProperty createPreset(int index) {
        FilterProperty property = new FilterProperty();
        // Position 0 and any position outside 1 to 7 fall to default and return an unchanged
        // property.
        switch (index) {
            case 1:
                property.setSaturation(1.4f);
                property.setContrast(1.1f);
                break;
            case 2:
                property.setWarmth(0.6f);
                property.setSaturation(1.1f);
                break;
            case 3:
                property.setWarmth(-0.6f);
                break;
            case 4:
                property.setSaturation(0f);
                property.setContrast(1.1f);
                break;
            case 5:
                property.setFade(0.6f);
                property.setSaturation(0.85f);
                break;
            case 6:
                property.setBrightness(0.25f);
                property.setHighlights(1.2f);
                break;
            case 7:
                property.setContrast(1.3f);
                property.setShadows(0.7f);
                property.setVignette(0.5f);
                break;
            default:
                break;
        }
        return property;
    }
}
