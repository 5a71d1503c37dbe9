/*
 * The static block runs once at class load. It builds every grid layout's cells from the row
 * table. It also builds, for each photo count, a list of layout ids: the grid ids first, then the
 * ShapeLayouts layouts with that many cells. Lookups go by drawable id, trying grid layouts first
 * and ShapeLayouts second. A count's saved choice falls back to the count's default when its id is
 * unknown. Template packs take a separate path, which turns their mask items into cells plus mask
 * file paths.
 */
package com.jalralin.collagemaker.appdata;

import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.core.util.Pair;

import com.jalralin.collagemaker.storage.AppStorage;
import com.jalralin.collagemaker.store.items.CollagePackItem;
import com.jalralin.collagemaker.store.items.MaskItem;

import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditos.R;

/**
 * The collage layouts for 1 to 18 photos, each known by the drawable id of its icon. The grid
 * layouts are rows of equal cells (or, turned, columns); the irregular ones come from
 * ShapeLayouts. Points are on a 0..100 square, like ShapeLayouts'.
 */
public class ImageLayoutUtils {

    /** Grid layout icons by photo count; the first of each count is its default. */
    private static final int[][] GRID_ICONS = {
            {},
            {R.drawable.layout_grid_1_1},
            {R.drawable.layout_grid_2_1, R.drawable.layout_grid_2_2},
            {R.drawable.layout_grid_3_1, R.drawable.layout_grid_3_2, R.drawable.layout_grid_3_3, R.drawable.layout_grid_3_4},
            {R.drawable.layout_grid_4_1, R.drawable.layout_grid_4_2, R.drawable.layout_grid_4_3, R.drawable.layout_grid_4_4},
            {R.drawable.layout_grid_5_1, R.drawable.layout_grid_5_2},
            {R.drawable.layout_grid_6_1, R.drawable.layout_grid_6_2},
            {R.drawable.layout_grid_7_1, R.drawable.layout_grid_7_2},
            {R.drawable.layout_grid_8_1, R.drawable.layout_grid_8_2},
            {R.drawable.layout_grid_9_1},
            {R.drawable.layout_grid_10_1, R.drawable.layout_grid_10_2},
            {R.drawable.layout_grid_11_1, R.drawable.layout_grid_11_2},
            {R.drawable.layout_grid_12_1, R.drawable.layout_grid_12_2},
            {R.drawable.layout_grid_13_1, R.drawable.layout_grid_13_2},
            {R.drawable.layout_grid_14_1, R.drawable.layout_grid_14_2},
            {R.drawable.layout_grid_15_1, R.drawable.layout_grid_15_2},
            {R.drawable.layout_grid_16_1},
            {R.drawable.layout_grid_17_1, R.drawable.layout_grid_17_2},
            {R.drawable.layout_grid_18_1, R.drawable.layout_grid_18_2}
    };

    /**
     * Photos per row of each grid layout in GRID_ICONS; a leading -1 turns the rows into columns.
     */
    private static final int[][][] GRID_ROWS = {
            {},
            {{1}},
            {{2}, {1, 1}},
            {{3}, {1, 1, 1}, {1, 2}, {2, 1}},
            {{2, 2}, {4}, {1, 3}, {3, 1}},
            {{2, 2, 1}, {-1, 2, 2, 1}},
            {{2, 2, 2}, {-1, 2, 2, 2}},
            {{3, 2, 2}, {-1, 3, 2, 2}},
            {{3, 3, 2}, {-1, 3, 3, 2}},
            {{3, 3, 3}},
            {{3, 3, 2, 2}, {-1, 3, 3, 2, 2}},
            {{3, 3, 3, 2}, {-1, 3, 3, 3, 2}},
            {{3, 3, 3, 3}, {-1, 3, 3, 3, 3}},
            {{4, 3, 3, 3}, {-1, 4, 3, 3, 3}},
            {{4, 4, 3, 3}, {-1, 4, 4, 3, 3}},
            {{4, 4, 4, 3}, {-1, 4, 4, 4, 3}},
            {{4, 4, 4, 4}},
            {{4, 4, 3, 3, 3}, {-1, 4, 4, 3, 3, 3}},
            {{4, 4, 4, 3, 3}, {-1, 4, 4, 4, 3, 3}}
    };

    /**
     * Cells of each grid layout, keyed by its icon id. The static block fills it once, and it is
     * only read afterwards.
     */
    private static final SparseArray<PointF[][]> GRID_LAYOUTS = new SparseArray<>();

    /** All layout icons by photo count: the grid layouts, then the irregular ones. */
    private static final int[][] LAYOUT_ICONS = new int[19][];

    /** LAYOUT_ICONS as objects, for list lookups of a stored layout id. */
    public static final Integer[][] TEMPLATE_IDS = new Integer[19][];

    static {
        // GRID_ICONS and GRID_ROWS must stay parallel, because icon i of a count is built from row
        // spec i of the same count. An icon added without its spec throws
        // ArrayIndexOutOfBoundsException here, at class load.
        for (int count = 1; count < GRID_ICONS.length; count++) {
            for (int i = 0; i < GRID_ICONS[count].length; i++) {
                GRID_LAYOUTS.put(GRID_ICONS[count][i], gridPoints(GRID_ROWS[count][i]));
            }
        }
        // Count 0 keeps an empty list, because shape layouts are matched only for counts above 0.
        // A shape layout with more than 18 cells has no slot and is never listed.
        for (int count = 0; count < LAYOUT_ICONS.length; count++) {
            ArrayList<Integer> ids = new ArrayList<>();
            for (int id : GRID_ICONS[count]) {
                ids.add(id);
            }
            SparseArray<PointF[][]> shapes = ShapeLayouts.layoutsByDrawable;
            for (int i = 0; i < shapes.size(); i++) {
                // A shape layout is filed under the count equal to its cell number, after that
                // count's grid layouts, so the grid default stays first. Within a count, shapes
                // come in increasing id order, as SparseArray keeps its keys sorted.
                if (count > 0 && shapes.valueAt(i).length == count) {
                    ids.add(shapes.keyAt(i));
                }
            }
            LAYOUT_ICONS[count] = new int[ids.size()];
            // The same ids as LAYOUT_ICONS, boxed, in the same order.
            TEMPLATE_IDS[count] = ids.toArray(new Integer[0]);
            for (int i = 0; i < ids.size(); i++) {
                LAYOUT_ICONS[count][i] = ids.get(i);
            }
        }
    }

    /**
     * Cells of equal size, row after row; with a leading -1 the same split is made in columns.
     */
    private static PointF[][] gridPoints(int[] spec) {
        // Example with {1, 2}: there are two rows, each 50 high. Row 0 gives one cell from 0,0 to
        // 100,50. Row 1 gives 0,50 to 50,100 and 50,50 to 100,100, so three cells in reading
        // order. With {-1, 2, 2, 1}, the three lines become columns about 33.3 wide, split top to
        // bottom into 2, 2 and 1 cells.
        boolean columns = spec.length > 0 && spec[0] == -1;
        int start = columns ? 1 : 0;
        int lines = spec.length - start;
        int cells = 0;
        for (int i = start; i < spec.length; i++) {
            cells += spec[i];
        }
        PointF[][] points = new PointF[cells][];
        int index = 0;
        for (int line = 0; line < lines; line++) {
            int inLine = spec[start + line];
            float a0 = 100f * line / lines;
            float a1 = 100f * (line + 1) / lines;
            for (int j = 0; j < inLine; j++) {
                float b0 = 100f * j / inLine;
                float b1 = 100f * (j + 1) / inLine;
                // In column mode, a runs along x and b along y, so the same loop fills columns
                // instead of rows.
                points[index++] = columns
                        ? rect(a0, b0, a1, b1)
                        : rect(b0, a0, b1, a1);
            }
        }
        return points;
    }

    /**
     * The corners go top left, top right, bottom right, bottom left, which is clockwise on screen,
     * where y grows downward.
     */
    private static PointF[] rect(float left, float top, float right, float bottom) {
        return new PointF[]{
                new PointF(left, top), new PointF(right, top),
                new PointF(right, bottom), new PointF(left, bottom)
        };
    }

    /** The default layout of a photo count, 0 when there is none. */
    public static int getLayoutDrawableId(int count) {
        // Example: count 4 gives layout_grid_4_1, the 2 x 2 grid. Count 0 and count 19 both give
        // 0.
        if (count <= 0 || count >= LAYOUT_ICONS.length || LAYOUT_ICONS[count].length == 0) {
            return 0;
        }
        return LAYOUT_ICONS[count][0];
    }

    /** The cells of a layout, or null for an unknown id. The arrays are shared; don't change them. */
    public static PointF[][] getLayoutPoints(int drawableId) {
        // Grid ids are looked up first. An id found in neither table gives null.
        PointF[][] points = GRID_LAYOUTS.get(drawableId);
        return points != null ? points : ShapeLayouts.layoutsByDrawable.get(drawableId);
    }

    /** The cells of the layout chosen for a photo count, or of its default. */
    public static PointF[][] getLayoutPoints(Context context, int count) {
        // A saved id whose layout is no longer known gives null here, so the count's default is
        // used instead.
        PointF[][] points = getLayoutPoints(AppPreferences.getTemplateDrawableId(context, count));
        return points != null ? points : getDefaultLayout(count);
    }

    public static PointF[][] getDefaultLayout(int count) {
        return getLayoutPoints(getLayoutDrawableId(count));
    }

    /**
     * Whether a layout's cells take no rounded corner: a shape layout, or the one-photo layout
     * (the corner that GridContainerItem.getRadiusPercentage gives them is 0).
     */
    public static boolean isGridLayout(int drawableId) {
        return ShapeLayouts.hasLayouts(drawableId) || drawableId == R.drawable.layout_grid_1_1;
    }

    /**
     * The photo cells of a template and the mask image of each cell (null for a cell without
     * one); the masks lie in the template's folder.
     */
    public static Pair<PointF[][], ArrayList<String>> getLayoutPair(CollagePackItem item) {
        // Both arrays are sized and filled by the imageItems index, so cell i and mask i belong
        // together. A null MaskItem gives a null cell and a null mask.
        int size = item.imageItems.size();
        PointF[][] points = new PointF[size][];
        ArrayList<String> masks = new ArrayList<>();
        String dir = AppStorage.getTemplateDir(item.packageName);
        for (int i = 0; i < size; i++) {
            MaskItem mask = item.imageItems.get(i);
            // The cell is the MaskItem's own points array, not a copy.
            points[i] = mask != null ? mask.points : null;
            if (mask == null || TextUtils.isEmpty(mask.mask)) {
                masks.add(null);
            } else if (mask.mask.contains(".") || item.noSuffix) {
                masks.add(dir + "/" + mask.mask);
            } else {
                masks.add(dir + "/" + mask.mask + ".png");
            }
        }
        return new Pair<>(points, masks);
    }
}
