package com.jalralin.collagemaker.appdata;

import photocollage.photoeditor.photocollageeditos.R;

/**
 * Fixed tables of the editor: the colours offered for text and backgrounds, the mask shapes a
 * photo can be cut to, the frames, and the base address of the store's server.
 */
public class ColorData {
    /** Base address of the store's server, from the remote-config key store_base_url. */
    public static final String basePath = com.obrobex.baseadlib.config.RemoteConfigUtils.getString(
            "store_base_url", "https://store.collagemaker.invalid/");

    /** Prefix of the store's relative addresses. */
    public static final String colorPrefix = basePath + "collagemaker/";

    /** The colours of the colour pickers; the first is white, which some pickers leave out. */
    public static final String[] COLORS = {
            "#FFFFFF", "#000000", "#9E9E9E", "#F44336", "#E91E63", "#9C27B0", "#673AB7",
            "#3F51B5", "#2196F3", "#03A9F4", "#00BCD4", "#009688", "#4CAF50", "#8BC34A",
            "#CDDC39", "#FFEB3B", "#FFC107", "#FF9800", "#FF5722", "#795548", "#607D8B"
    };

    /**
     * The mask shapes by index, the same shapes ShapePathFactory draws; index 0 is no mask.
     */
    public static final int[] colors = {
            0,
            R.drawable.mask_shape_circle,
            R.drawable.mask_shape_diamond,
            R.drawable.mask_shape_hexagon,
            R.drawable.mask_shape_star,
            R.drawable.mask_shape_triangle,
            R.drawable.mask_shape_octagon
    };

    /** The frames by index, as the frame screen lists them; index 0 is no frame. */
    public static final int[] frameResIds = {
            R.drawable.g_, R.drawable.gm, R.drawable.gn, R.drawable.go, R.drawable.gp,
            R.drawable.gq, R.drawable.gr, R.drawable.gs, R.drawable.gt, R.drawable.gu,
            R.drawable.gv, R.drawable.gw, R.drawable.gx, R.drawable.gy, R.drawable.gz
    };
}
