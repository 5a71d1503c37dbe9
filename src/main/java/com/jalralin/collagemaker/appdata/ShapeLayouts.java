/*
 * Holds a fixed catalogue of collage layouts with two to four cells each, where each cell is a
 * polygon whose coordinates lie between 0 and 100, and registers every layout in layoutsByDrawable
 * under a drawable resource id. Class initialization fills three shared static tables in order:
 * the code-to-drawable map, the list of layouts flagged as new, and then the layout map. Between
 * the last two steps it seeds a new-mark preference for each flagged layout, reading the
 * application context through CollageMakerApplication. Callers test ids with hasLayouts and turn
 * cell marker codes into drawable ids with getDrawableId.
 */
package com.jalralin.collagemaker.appdata;

import android.graphics.PointF;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.CollageMakerApplication;

import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditos.R;

/**
 * All members are static and are built once, when the class loads. The first table, layoutPoints1,
 * is a full square with an inner rectangle from x 52.4 to 92.5 and y 60.3 to 92.8, and both of its
 * cells carry non-zero codes.
 */
public class ShapeLayouts {
    // Each shape ends with a marker point (-1, code); a non-zero code is a key into drawableIdByCode.
    private static final PointF[][] layoutPoints1 =
            {
                    {
                            new PointF(0.0F, 0.0F),
                            new PointF(100.0F, 0.0F),
                            new PointF(100.0F, 100.0F),
                            new PointF(0.0F, 100.0F),
                            new PointF(-1, 8209)
                    },
                    {
                            new PointF(52.4F, 60.3F),
                            new PointF(92.5F, 60.3F),
                            new PointF(92.5F, 92.8F),
                            new PointF(52.4F, 92.8F),
                            new PointF(-1, 8210)
                    }
            };
    /**
     * Follows the frame-plus-window pattern of layoutPoints1: a full 0 to 100 square and a roughly
     * centred rectangle from x 20.9 to 79.0 and y 26.4 to 73.8. Its marker codes 8225 and 8226
     * need matching entries appended in the static block, otherwise getDrawableId returns 0 for
     * them.
     */
    private static final PointF[][] layoutPoints2 =
            {
                    {
                            new PointF(0.0F, 0.0F),
                            new PointF(100.0F, 0.0F),
                            new PointF(100.0F, 100.0F),
                            new PointF(0.0F, 100.0F),
                            new PointF(-1, 8225)
                    },
                    {
                            new PointF(20.9F, 26.4F),
                            new PointF(79.0F, 26.4F),
                            new PointF(79.0F, 73.8F),
                            new PointF(20.9F, 73.8F),
                            new PointF(-1, 8226)
                    }
            };
    /**
     * A full square with a lower-right rectangle from x 47.3 to 92.7 and y 49.6 to 92.7. The
     * rectangle lies inside the square, so the two cells overlap rather than tile the frame.
     */
    private static final PointF[][] layoutPoints3 =
            {
                    {
                            new PointF(0.0F, 0.0F),
                            new PointF(100.0F, 0.0F),
                            new PointF(100.0F, 100.0F),
                            new PointF(0.0F, 100.0F),
                            new PointF(-1, 8241)
                    },
                    {
                            new PointF(47.3F, 49.6F),
                            new PointF(92.7F, 49.6F),
                            new PointF(92.7F, 92.7F),
                            new PointF(47.3F, 92.7F),
                            new PointF(-1, 8242)
                    }
            };
    /**
     * Two triangles, each with three vertices plus a marker, point toward each other from the left
     * and right edges. Their tips sit at x 49 and x 51, which leaves a 2-unit gap between them.
     * Both markers carry code 0, which getDrawableId maps to 0.
     */
    private static final PointF[][] layoutPoints4 =
            {
                    {
                            new PointF(0.0F, 19.5F),
                            new PointF(49.0F, 51.0F),
                            new PointF(0.0F, 82.0F),
                            new PointF(-1, 0)
                    },
                    {
                            new PointF(100.0F, 19.5F),
                            new PointF(100.0F, 82.0F),
                            new PointF(51.0F, 51.0F),
                            new PointF(-1, 0)
                    }
            };
    /**
     * A variant of the facing-triangle layout with the shapes shifted. The left triangle spans y
     * 25 to 93 with its tip at x 54, and the right one spans y 7.3 to 82 with its tip at x 39, so
     * the two tips pass each other horizontally.
     */
    private static final PointF[][] layoutPoints5 =
            {
                    {
                            new PointF(0.0F, 25.0F),
                            new PointF(54.0F, 59.0F),
                            new PointF(0.0F, 93.0F),
                            new PointF(-1, 0)
                    },
                    {
                            new PointF(100.0F, 7.3F),
                            new PointF(100.0F, 82.0F),
                            new PointF(39.0F, 44.0F),
                            new PointF(-1, 0)
                    }
            };
    /**
     * Two rectangles share one band from y 26 to 74. The first spans x 3 to 49 and the second x 41
     * to 97, so they overlap over x 41 to 49.
     */
    private static final PointF[][] layoutPoints6 =
            {
                    {
                            new PointF(3.0F, 26.0F),
                            new PointF(49.0F, 26.0F),
                            new PointF(49.0F, 74.0F),
                            new PointF(3.0F, 74.0F),
                            new PointF(-1, 8257)
                    },
                    {
                            new PointF(41.0F, 26.0F),
                            new PointF(97.0F, 26.0F),
                            new PointF(97.0F, 74.0F),
                            new PointF(41.0F, 74.0F),
                            new PointF(-1, 8258)
                    }
            };
    /**
     * A large upper rectangle (x 11 to 89, y 5 to 76) and a smaller lower one (x 29 to 71, y 54 to
     * 95), which overlap between y 54 and 76.
     */
    private static final PointF[][] layoutPoints7 =
            {
                    {
                            new PointF(11.0F, 5.0F),
                            new PointF(89.0F, 5.0F),
                            new PointF(89.0F, 76.0F),
                            new PointF(11.0F, 76.0F),
                            new PointF(-1, 8273)
                    },
                    {
                            new PointF(29.0F, 54.0F),
                            new PointF(71.0F, 54.0F),
                            new PointF(71.0F, 95.0F),
                            new PointF(29.0F, 95.0F),
                            new PointF(-1, 8274)
                    }
            };
    /**
     * Two squares of side 63 and 50 set on a diagonal. The second starts at (46, 43), inside the
     * first, which ends at (67, 70).
     */
    private static final PointF[][] layoutPoints8 =
            {
                    {
                            new PointF(4.0F, 7.0F),
                            new PointF(67.0F, 7.0F),
                            new PointF(67.0F, 70.0F),
                            new PointF(4.0F, 70.0F),
                            new PointF(-1, 8289)
                    },
                    {
                            new PointF(46.0F, 43.0F),
                            new PointF(96.0F, 43.0F),
                            new PointF(96.0F, 93.0F),
                            new PointF(46.0F, 93.0F),
                            new PointF(-1, 8290)
                    }
            };
    /**
     * Side-by-side rectangles share the rows y 19 to 82 and are split at x 65 and 67, so a 2-unit
     * strip separates a wide left cell from a narrow right one.
     */
    private static final PointF[][] layoutPoints9 =
            {
                    {
                            new PointF(10.0F, 19.0F),
                            new PointF(65.0F, 19.0F),
                            new PointF(65.0F, 82.0F),
                            new PointF(10.0F, 82.0F),
                            new PointF(-1, 8305)
                    },
                    {
                            new PointF(67.0F, 19.0F),
                            new PointF(91.0F, 19.0F),
                            new PointF(91.0F, 82.0F),
                            new PointF(67.0F, 82.0F),
                            new PointF(-1, 8306)
                    }
            };
    /**
     * Like layoutPoints8 with different sizes: a 64 by 60 rectangle at (5, 13) and a 51 by 48 one
     * at (44, 39). They overlap where x is 44 to 69 and y is 39 to 73.
     */
    private static final PointF[][] layoutPoints10 =
            {
                    {
                            new PointF(5.0F, 13.0F),
                            new PointF(69.0F, 13.0F),
                            new PointF(69.0F, 73.0F),
                            new PointF(5.0F, 73.0F),
                            new PointF(-1, 8321)
                    },
                    {
                            new PointF(44.0F, 39.0F),
                            new PointF(95.0F, 39.0F),
                            new PointF(95.0F, 87.0F),
                            new PointF(44.0F, 87.0F),
                            new PointF(-1, 8322)
                    }
            };
    /**
     * Left and right halves below y 20, split at x 50 and 51, so the top fifth of the frame lies
     * outside every cell.
     */
    private static final PointF[][] layoutPoints11 =
            {
                    {
                            new PointF(0.0F, 20.0F),
                            new PointF(50.0F, 20.0F),
                            new PointF(50.0F, 100.0F),
                            new PointF(0.0F, 100.0F),
                            new PointF(-1, 8337)
                    },
                    {
                            new PointF(51.0F, 20.0F),
                            new PointF(100.0F, 20.0F),
                            new PointF(100.0F, 100.0F),
                            new PointF(51.0F, 100.0F),
                            new PointF(-1, 8338)
                    }
            };
    /**
     * This is the first layout whose codes are in the 131329 range. A float still holds each of
     * these codes exactly in the y of a PointF, because every integer below 2^24 (16777216)
     * converts to float without loss. The cells are a tall right rectangle and a shorter left one,
     * separated by the strip from x 41 to 43.
     */
    private static final PointF[][] layoutPoints12 =
            {
                    {
                            new PointF(43.0F, 7.0F),
                            new PointF(94.0F, 7.0F),
                            new PointF(94.0F, 93.0F),
                            new PointF(43.0F, 93.0F),
                            new PointF(-1, 131329)
                    },
                    {
                            new PointF(6.0F, 42.0F),
                            new PointF(41.0F, 42.0F),
                            new PointF(41.0F, 93.0F),
                            new PointF(6.0F, 93.0F),
                            new PointF(-1, 131330)
                    }
            };
    /**
     * A large cell from (19, 6) to (92, 79) and a smaller one from (8, 56) to (46, 96), which
     * overlaps the large cell's lower-left corner.
     */
    private static final PointF[][] layoutPoints13 =
            {
                    {
                            new PointF(19.0F, 6.0F),
                            new PointF(92.0F, 6.0F),
                            new PointF(92.0F, 79.0F),
                            new PointF(19.0F, 79.0F),
                            new PointF(-1, 131345)
                    },
                    {
                            new PointF(8.0F, 56.0F),
                            new PointF(46.0F, 56.0F),
                            new PointF(46.0F, 96.0F),
                            new PointF(8.0F, 96.0F),
                            new PointF(-1, 131346)
                    }
            };
    /**
     * Top and bottom bands inside a 5-unit side margin, split at y 49 and 51, with 4 units left
     * above and below.
     */
    private static final PointF[][] layoutPoints14 =
            {
                    {
                            new PointF(5.0F, 4.0F),
                            new PointF(95.0F, 4.0F),
                            new PointF(95.0F, 49.0F),
                            new PointF(5.0F, 49.0F),
                            new PointF(-1, 131361)
                    },
                    {
                            new PointF(5.0F, 51.0F),
                            new PointF(95.0F, 51.0F),
                            new PointF(95.0F, 96.0F),
                            new PointF(5.0F, 96.0F),
                            new PointF(-1, 131362)
                    }
            };
    /**
     * A full square plus an inner rectangle from (13, 24) to (85, 78), using the same
     * frame-plus-window pattern as layoutPoints1 to layoutPoints3.
     */
    private static final PointF[][] layoutPoints15 =
            {
                    {
                            new PointF(0.0F, 0.0F),
                            new PointF(100.0F, 0.0F),
                            new PointF(100.0F, 100.0F),
                            new PointF(0.0F, 100.0F),
                            new PointF(-1, 131377)
                    },
                    {
                            new PointF(13.0F, 24.0F),
                            new PointF(85.0F, 24.0F),
                            new PointF(85.0F, 78.0F),
                            new PointF(13.0F, 78.0F),
                            new PointF(-1, 131378)
                    }
            };
    /**
     * Two full-width bands that overlap heavily: the first covers y 0 to 94 and the second y 35 to
     * 100.
     */
    private static final PointF[][] layoutPoints16 =
            {
                    {
                            new PointF(0.0F, 0.0F),
                            new PointF(100.0F, 0.0F),
                            new PointF(100.0F, 94.0F),
                            new PointF(0.0F, 94.0F),
                            new PointF(-1, 131393)
                    },
                    {
                            new PointF(0.0F, 35.0F),
                            new PointF(100.0F, 35.0F),
                            new PointF(100.0F, 100.0F),
                            new PointF(0.0F, 100.0F),
                            new PointF(-1, 131394)
                    }
            };
    /**
     * Two full-height columns that overlap between x 42 and 56.
     */
    private static final PointF[][] layoutPoints17 =
            {
                    {
                            new PointF(0.0F, 0.0F),
                            new PointF(56.0F, 0.0F),
                            new PointF(56.0F, 100.0F),
                            new PointF(0.0F, 100.0F),
                            new PointF(-1, 131409)
                    },
                    {
                            new PointF(42.0F, 0.0F),
                            new PointF(100.0F, 0.0F),
                            new PointF(100.0F, 100.0F),
                            new PointF(42.0F, 100.0F),
                            new PointF(-1, 131410)
                    }
            };
    /**
     * Three cells: two eight-vertex C shapes, each wrapping one side of a central opening from x
     * 27 to 73, and a square from 28 to 72 set inside that opening with a 1-unit gap. Each polygon
     * lists its corners in boundary order, so its vertex count is the array length minus one for
     * the marker: here 8, 8 and 4.
     */
    private static final PointF[][] layoutPoints18 =
            {
                    {
                            new PointF(0.0F, 0.0F),
                            new PointF(50.0F, 0.0F),
                            new PointF(50.0F, 27.0F),
                            new PointF(27.0F, 27.0F),
                            new PointF(27.0F, 73.0F),
                            new PointF(50.0F, 73.0F),
                            new PointF(50.0F, 100.0F),
                            new PointF(0.0F, 100.0F),
                            new PointF(-1, 0)
                    },
                    {
                            new PointF(51.0F, 0.0F),
                            new PointF(100.0F, 0.0F),
                            new PointF(100.0F, 100.0F),
                            new PointF(51.0F, 100.0F),
                            new PointF(51.0F, 73.0F),
                            new PointF(73.0F, 73.0F),
                            new PointF(73.0F, 27.0F),
                            new PointF(51.0F, 27.0F),
                            new PointF(-1, 0)
                    },
                    {
                            new PointF(28.0F, 28.0F),
                            new PointF(72.0F, 28.0F),
                            new PointF(72.0F, 72.0F),
                            new PointF(28.0F, 72.0F),
                            new PointF(-1, 0)
                    }
            };
    /**
     * The same structure as layoutPoints18 turned a quarter. The C shapes now wrap the opening
     * from above and below, split at y 49 and 50, around the same 28 to 72 square.
     */
    private static final PointF[][] layoutPoints19 =
            {
                    {
                            new PointF(0.0F, 0.0F),
                            new PointF(100.0F, 0.0F),
                            new PointF(100.0F, 49.0F),
                            new PointF(73.0F, 49.0F),
                            new PointF(73.0F, 27.0F),
                            new PointF(27.0F, 27.0F),
                            new PointF(27.0F, 49.0F),
                            new PointF(0.0F, 49.0F),
                            new PointF(-1, 0)
                    },
                    {
                            new PointF(0.0F, 50.0F),
                            new PointF(27.0F, 50.0F),
                            new PointF(27.0F, 73.0F),
                            new PointF(73.0F, 73.0F),
                            new PointF(73.0F, 50.0F),
                            new PointF(100.0F, 50.0F),
                            new PointF(100.0F, 100.0F),
                            new PointF(0.0F, 100.0F),
                            new PointF(-1, 0)
                    },
                    {
                            new PointF(28.0F, 28.0F),
                            new PointF(72.0F, 28.0F),
                            new PointF(72.0F, 72.0F),
                            new PointF(28.0F, 72.0F),
                            new PointF(-1, 0)
                    }
            };
    /**
     * Two six-vertex L shapes whose outer corners are cut diagonally, for example the first runs
     * from (99.3, 0) down to (73.4, 26), plus a central square from 27 to 73. The outer diagonals
     * meet the frame edges 0.7 units short of the corners.
     */
    private static final PointF[][] layoutPoints20 =
            {
                    {
                            new PointF(0.0F, 0.0F),
                            new PointF(99.3F, 0.0F),
                            new PointF(73.4F, 26.0F),
                            new PointF(26.0F, 26.0F),
                            new PointF(26.0F, 73.4F),
                            new PointF(0.0F, 99.3F),
                            new PointF(-1, 0)
                    },
                    {
                            new PointF(100.0F, 0.7F),
                            new PointF(100.0F, 100.0F),
                            new PointF(0.7F, 100.0F),
                            new PointF(26.6F, 74.0F),
                            new PointF(74.0F, 74.0F),
                            new PointF(74.0F, 26.6F),
                            new PointF(-1, 0)
                    },
                    {
                            new PointF(27.0F, 27.0F),
                            new PointF(73.0F, 27.0F),
                            new PointF(73.0F, 73.0F),
                            new PointF(27.0F, 73.0F),
                            new PointF(-1, 0)
                    }
            };
    /**
     * Three cells that all carry codes: two triangles splitting the frame along its top-right to
     * bottom-left diagonal, and a rectangle from (22.7, 27.7) to (77.2, 72.4) laid over the
     * middle.
     */
    private static final PointF[][] layoutPoints21 =
            {
                    {
                            new PointF(0.0F, 0.0F),
                            new PointF(98.9F, 0.0F),
                            new PointF(0.0F, 99.2F),
                            new PointF(-1, 12353)
                    },
                    {
                            new PointF(100.0F, 0.3F),
                            new PointF(100.0F, 100.0F),
                            new PointF(0.5F, 100.0F),
                            new PointF(-1, 12354)
                    },
                    {
                            new PointF(22.7F, 27.7F),
                            new PointF(77.2F, 27.7F),
                            new PointF(77.2F, 72.4F),
                            new PointF(22.7F, 72.4F),
                            new PointF(-1, 12355)
                    }
            };
    /**
     * Top and bottom halves split at y 49.5 and 50.5, with a centre rectangle almost identical to
     * the one in layoutPoints21 laid across the split.
     */
    private static final PointF[][] layoutPoints22 =
            {
                    {
                            new PointF(0.0F, 0.0F),
                            new PointF(100.0F, 0.0F),
                            new PointF(100.0F, 49.5F),
                            new PointF(0.0F, 49.5F),
                            new PointF(-1, 12369)
                    },
                    {
                            new PointF(0.0F, 50.5F),
                            new PointF(100.0F, 50.5F),
                            new PointF(100.0F, 100.0F),
                            new PointF(0.0F, 100.0F),
                            new PointF(-1, 12370)
                    },
                    {
                            new PointF(22.7F, 27.6F),
                            new PointF(77.2F, 27.6F),
                            new PointF(77.2F, 72.3F),
                            new PointF(22.7F, 72.3F),
                            new PointF(-1, 12371)
                    }
            };
    /**
     * Four cells cut by slanted lines. A left pentagon and a top-right quadrilateral meet along
     * the edge from (27.7, 0) to about (59, 39). The lower two cells repeat that slant from about
     * (31, 64) toward (59, 100).
     */
    private static final PointF[][] layoutPoints23 =
            {
                    {
                            new PointF(0.0F, 0.0F),
                            new PointF(27.7F, 0.0F),
                            new PointF(58.5F, 39.3F),
                            new PointF(31.0F, 63.5F),
                            new PointF(0.0F, 63.5F),
                            new PointF(-1, 0)
                    },
                    {
                            new PointF(29.0F, 0.0F),
                            new PointF(100.0F, 0.0F),
                            new PointF(100.0F, 38.8F),
                            new PointF(59.3F, 38.8F),
                            new PointF(-1, 0)
                    },
                    {
                            new PointF(0.0F, 64.5F),
                            new PointF(31.0F, 64.5F),
                            new PointF(58.6F, 100.0F),
                            new PointF(0.0F, 100.0F),
                            new PointF(-1, 0)
                    },
                    {
                            new PointF(59.3F, 39.8F),
                            new PointF(100.0F, 39.8F),
                            new PointF(100.0F, 100.0F),
                            new PointF(60.0F, 100.0F),
                            new PointF(32.0F, 64.0F),
                            new PointF(-1, 0)
                    }
            };
    /**
     * Four cells meeting along the diagonal from (0, 0) toward (100, 100) and along a crossing
     * edge from about (71, 0) to (29, 100). The two triangles have three vertices each and the
     * other two cells have four.
     */
    private static final PointF[][] layoutPoints24 =
            {
                    {
                            new PointF(0.0F, 0.7F),
                            new PointF(64.1F, 64.9F),
                            new PointF(29.4F, 100.0F),
                            new PointF(0.0F, 100.0F),
                            new PointF(-1, 0)
                    },
                    {
                            new PointF(64.8F, 65.6F),
                            new PointF(99.3F, 100.0F),
                            new PointF(30.8F, 100.0F),
                            new PointF(-1, 0)
                    },
                    {
                            new PointF(0.7F, 0.0F),
                            new PointF(70.8F, 0.0F),
                            new PointF(36.0F, 35.3F),
                            new PointF(-1, 0)
                    },
                    {
                            new PointF(72.2F, 0.0F),
                            new PointF(100.0F, 0.0F),
                            new PointF(100.0F, 99.3F),
                            new PointF(36.7F, 35.9F),
                            new PointF(-1, 0)
                    }
            };
    /**
     * A 2 by 2 grid split near x 33 and 66 and y 36 and 64. The top-left and bottom-right cells
     * are pentagons that share a slanted edge from (66, 36) to (33, 64), while the other two cells
     * are small rectangles.
     */
    private static final PointF[][] layoutPoints25 =
            {
                    {
                            new PointF(0.0F, 0.0F),
                            new PointF(66.0F, 0.0F),
                            new PointF(66.0F, 36.3F),
                            new PointF(33.3F, 64.0F),
                            new PointF(0.0F, 64.0F),
                            new PointF(-1, 0)
                    },
                    {
                            new PointF(67.0F, 0.0F),
                            new PointF(100.0F, 0.0F),
                            new PointF(100.0F, 36.0F),
                            new PointF(67.0F, 36.0F),
                            new PointF(-1, 0)
                    },
                    {
                            new PointF(0.0F, 65.0F),
                            new PointF(33.0F, 65.0F),
                            new PointF(33.0F, 100.0F),
                            new PointF(0.0F, 100.0F),
                            new PointF(-1, 0)
                    },
                    {
                            new PointF(66.7F, 37.0F),
                            new PointF(100.0F, 37.0F),
                            new PointF(100.0F, 100.0F),
                            new PointF(34.0F, 100.0F),
                            new PointF(34.0F, 64.7F),
                            new PointF(-1, 0)
                    }
            };
    /**
     * A plain 2 by 2 grid with 2-unit gaps: cells end at 49 and start at 51 on both axes.
     */
    private static final PointF[][] layoutPoints26 =
            {
                    {
                            new PointF(0.0F, 0.0F),
                            new PointF(49.0F, 0.0F),
                            new PointF(49.0F, 49.0F),
                            new PointF(0.0F, 49.0F),
                            new PointF(-1, 16449)
                    },
                    {
                            new PointF(51.0F, 0.0F),
                            new PointF(100.0F, 0.0F),
                            new PointF(100.0F, 49.0F),
                            new PointF(51.0F, 49.0F),
                            new PointF(-1, 16450)
                    },
                    {
                            new PointF(0.0F, 51.0F),
                            new PointF(49.0F, 51.0F),
                            new PointF(49.0F, 100.0F),
                            new PointF(0.0F, 100.0F),
                            new PointF(-1, 16451)
                    },
                    {
                            new PointF(51.0F, 51.0F),
                            new PointF(100.0F, 51.0F),
                            new PointF(100.0F, 100.0F),
                            new PointF(51.0F, 100.0F),
                            new PointF(-1, 16452)
                    }
            };
    /**
     * The same 2 by 2 grid as layoutPoints26 with the gaps narrowed to 1 unit: cells end at 49.5
     * and start at 50.5.
     */
    private static final PointF[][] layoutPoints27 =
            {
                    {
                            new PointF(0.0F, 0.0F),
                            new PointF(49.5F, 0.0F),
                            new PointF(49.5F, 49.5F),
                            new PointF(0.0F, 49.5F),
                            new PointF(-1, 16465)
                    },
                    {
                            new PointF(50.5F, 0.0F),
                            new PointF(100.0F, 0.0F),
                            new PointF(100.0F, 49.5F),
                            new PointF(50.5F, 49.5F),
                            new PointF(-1, 16466)
                    },
                    {
                            new PointF(0.0F, 50.5F),
                            new PointF(49.5F, 50.5F),
                            new PointF(49.5F, 100.0F),
                            new PointF(0.0F, 100.0F),
                            new PointF(-1, 16467)
                    },
                    {
                            new PointF(50.5F, 50.5F),
                            new PointF(100.0F, 50.5F),
                            new PointF(100.0F, 100.0F),
                            new PointF(50.5F, 100.0F),
                            new PointF(-1, 16468)
                    }
            };
    /**
     * Maps a cell marker code to a drawable resource id. It is filled once by the static block and
     * read only through getDrawableId.
     */
    private static SparseIntArray drawableIdByCode;
    /**
     * Maps a layout's drawable resource id to its cell polygons. Every caller receives the same
     * stored PointF arrays, so a change one caller makes to a point is seen by all others.
     */
    public static SparseArray<PointF[][]> layoutsByDrawable;
    /**
     * Drawable ids of the layouts whose new-mark preference is seeded at class load. It covers 15
     * of the 27 registered layouts.
     */
    private static List<Integer> newMarkLayoutIds;

    static {
        // The three tables are created before anything below adds to them, because the static
        // block is their only initializer.
        ShapeLayouts.drawableIdByCode = new SparseIntArray();
        ShapeLayouts.layoutsByDrawable = new SparseArray<>();
        ShapeLayouts.newMarkLayoutIds = new ArrayList<>();
        // Code 0 maps explicitly to 0, the same value SparseIntArray.get returns for a missing
        // key, so shapes marked 0 and unknown codes both yield 0.
        ShapeLayouts.drawableIdByCode.append(0, 0);
        // SparseIntArray.append is optimized for keys that arrive in ascending order. These keys
        // rise steadily until the 131329 group.
        ShapeLayouts.drawableIdByCode.append(8209, R.drawable.sg);
        ShapeLayouts.drawableIdByCode.append(8210, R.drawable.sh);
        ShapeLayouts.drawableIdByCode.append(8225, R.drawable.si);
        ShapeLayouts.drawableIdByCode.append(8226, R.drawable.sj);
        ShapeLayouts.drawableIdByCode.append(8241, R.drawable.sk);
        ShapeLayouts.drawableIdByCode.append(8242, R.drawable.sl);
        ShapeLayouts.drawableIdByCode.append(8257, R.drawable.sm);
        ShapeLayouts.drawableIdByCode.append(8258, R.drawable.sn);
        ShapeLayouts.drawableIdByCode.append(8273, R.drawable.so);
        ShapeLayouts.drawableIdByCode.append(8274, R.drawable.sp);
        ShapeLayouts.drawableIdByCode.append(8289, R.drawable.sq);
        ShapeLayouts.drawableIdByCode.append(8290, R.drawable.sr);
        ShapeLayouts.drawableIdByCode.append(8305, R.drawable.ss);
        ShapeLayouts.drawableIdByCode.append(8306, R.drawable.st);
        ShapeLayouts.drawableIdByCode.append(8321, R.drawable.su);
        ShapeLayouts.drawableIdByCode.append(8322, R.drawable.sv);
        ShapeLayouts.drawableIdByCode.append(8337, R.drawable.sw);
        ShapeLayouts.drawableIdByCode.append(8338, R.drawable.sx);
        ShapeLayouts.drawableIdByCode.append(131329, R.drawable.s5);
        ShapeLayouts.drawableIdByCode.append(131330, R.drawable.s6);
        ShapeLayouts.drawableIdByCode.append(131345, R.drawable.s7);
        ShapeLayouts.drawableIdByCode.append(131346, R.drawable.s8);
        ShapeLayouts.drawableIdByCode.append(131361, R.drawable.s9);
        ShapeLayouts.drawableIdByCode.append(131362, R.drawable.s_);
        ShapeLayouts.drawableIdByCode.append(131377, R.drawable.sa);
        ShapeLayouts.drawableIdByCode.append(131378, R.drawable.sb);
        ShapeLayouts.drawableIdByCode.append(131393, R.drawable.sc);
        ShapeLayouts.drawableIdByCode.append(131394, R.drawable.sd);
        ShapeLayouts.drawableIdByCode.append(131409, R.drawable.se);
        ShapeLayouts.drawableIdByCode.append(131410, R.drawable.sf);
        // Keys drop back here from 131410 to 12353. From this point append places each key at its
        // sorted position instead of at the end, so lookups still find every code.
        ShapeLayouts.drawableIdByCode.append(12353, R.drawable.sy);
        ShapeLayouts.drawableIdByCode.append(12354, R.drawable.sz);
        ShapeLayouts.drawableIdByCode.append(12355, R.drawable.t0);
        ShapeLayouts.drawableIdByCode.append(12369, R.drawable.t1);
        ShapeLayouts.drawableIdByCode.append(12370, R.drawable.t2);
        ShapeLayouts.drawableIdByCode.append(12371, R.drawable.t3);
        // Each four-cell grid gets four consecutive codes, one per cell, matching the markers of
        // layoutPoints26 and layoutPoints27.
        ShapeLayouts.drawableIdByCode.append(16449, R.drawable.t4);
        ShapeLayouts.drawableIdByCode.append(16450, R.drawable.t5);
        ShapeLayouts.drawableIdByCode.append(16451, R.drawable.t6);
        ShapeLayouts.drawableIdByCode.append(16452, R.drawable.t7);
        ShapeLayouts.drawableIdByCode.append(16465, R.drawable.t8);
        ShapeLayouts.drawableIdByCode.append(16466, R.drawable.t9);
        ShapeLayouts.drawableIdByCode.append(16467, R.drawable.t_);
        ShapeLayouts.drawableIdByCode.append(16468, R.drawable.ta);
        // Each id added here is also registered in layoutsByDrawable further down, so every seeded
        // mark refers to an existing layout.
        ShapeLayouts.newMarkLayoutIds.add(R.drawable.k5);
        ShapeLayouts.newMarkLayoutIds.add(R.drawable.kd);
        ShapeLayouts.newMarkLayoutIds.add(R.drawable.ke);
        ShapeLayouts.newMarkLayoutIds.add(R.drawable.kf);
        ShapeLayouts.newMarkLayoutIds.add(R.drawable.kg);
        ShapeLayouts.newMarkLayoutIds.add(R.drawable.l4);
        ShapeLayouts.newMarkLayoutIds.add(R.drawable.l5);
        ShapeLayouts.newMarkLayoutIds.add(R.drawable.l6);
        ShapeLayouts.newMarkLayoutIds.add(R.drawable.l7);
        ShapeLayouts.newMarkLayoutIds.add(R.drawable.l8);
        ShapeLayouts.newMarkLayoutIds.add(R.drawable.lt);
        ShapeLayouts.newMarkLayoutIds.add(R.drawable.lu);
        ShapeLayouts.newMarkLayoutIds.add(R.drawable.lv);
        ShapeLayouts.newMarkLayoutIds.add(R.drawable.lw);
        ShapeLayouts.newMarkLayoutIds.add(R.drawable.lx);
        // Catching Throwable keeps a preferences failure from escaping the static initializer. If
        // it escaped, class loading would fail with ExceptionInInitializerError, and the layout
        // map below would never be filled.
        try {
            for (final int id : ShapeLayouts.newMarkLayoutIds) {
                // The preference key is the prefix plus the id as decimal text, for example an id
                // of 42 gives EnableShowLayoutNewMark42. Only ids with no stored entry under that
                // key reach the setter, so a value that is already saved is left as it is.
                if (!AppPreferences.contains(CollageMakerApplication.getAppContext(), "EnableShowLayoutNewMark" + id)) {
                    // Seeds the new-mark flag as true for this id.
                    AppPreferences.setEnableShowLayoutNewMark(CollageMakerApplication.getAppContext(), id, true);
                }
            }
        } catch (Throwable throwable) {
            // The error is both printed and logged under the tag AbnormityLayouts, and then
            // initialization continues with the layout map.
            throwable.printStackTrace();
            Logger.error("AbnormityLayouts", "Preferences error : " + throwable);
        }
        // Keys are drawable resource ids, which hasLayouts checks. Each value is one of the static
        // point tables, stored by reference rather than copied.
        ShapeLayouts.layoutsByDrawable.put(R.drawable.k5, ShapeLayouts.layoutPoints1);
        ShapeLayouts.layoutsByDrawable.put(R.drawable.kd, ShapeLayouts.layoutPoints2);
        ShapeLayouts.layoutsByDrawable.put(R.drawable.ke, ShapeLayouts.layoutPoints3);
        ShapeLayouts.layoutsByDrawable.put(R.drawable.kf, ShapeLayouts.layoutPoints4);
        ShapeLayouts.layoutsByDrawable.put(R.drawable.kg, ShapeLayouts.layoutPoints5);
        // layoutPoints6 to layoutPoints17 are registered under ids that are not in
        // newMarkLayoutIds, so no new-mark preference is seeded for them.
        ShapeLayouts.layoutsByDrawable.put(R.drawable.kh, ShapeLayouts.layoutPoints6);
        ShapeLayouts.layoutsByDrawable.put(R.drawable.ki, ShapeLayouts.layoutPoints7);
        ShapeLayouts.layoutsByDrawable.put(R.drawable.kj, ShapeLayouts.layoutPoints8);
        ShapeLayouts.layoutsByDrawable.put(R.drawable.kk, ShapeLayouts.layoutPoints9);
        ShapeLayouts.layoutsByDrawable.put(R.drawable.k6, ShapeLayouts.layoutPoints10);
        ShapeLayouts.layoutsByDrawable.put(R.drawable.k7, ShapeLayouts.layoutPoints11);
        ShapeLayouts.layoutsByDrawable.put(R.drawable.k8, ShapeLayouts.layoutPoints12);
        ShapeLayouts.layoutsByDrawable.put(R.drawable.k9, ShapeLayouts.layoutPoints13);
        ShapeLayouts.layoutsByDrawable.put(R.drawable.k_, ShapeLayouts.layoutPoints14);
        ShapeLayouts.layoutsByDrawable.put(R.drawable.ka, ShapeLayouts.layoutPoints15);
        ShapeLayouts.layoutsByDrawable.put(R.drawable.kb, ShapeLayouts.layoutPoints16);
        ShapeLayouts.layoutsByDrawable.put(R.drawable.kc, ShapeLayouts.layoutPoints17);
        // The three- and four-cell layouts are registered from here on, all under ids that also
        // appear in newMarkLayoutIds.
        ShapeLayouts.layoutsByDrawable.put(R.drawable.l4, ShapeLayouts.layoutPoints18);
        ShapeLayouts.layoutsByDrawable.put(R.drawable.l5, ShapeLayouts.layoutPoints19);
        ShapeLayouts.layoutsByDrawable.put(R.drawable.l6, ShapeLayouts.layoutPoints20);
        ShapeLayouts.layoutsByDrawable.put(R.drawable.l7, ShapeLayouts.layoutPoints21);
        ShapeLayouts.layoutsByDrawable.put(R.drawable.l8, ShapeLayouts.layoutPoints22);
        ShapeLayouts.layoutsByDrawable.put(R.drawable.lt, ShapeLayouts.layoutPoints23);
        ShapeLayouts.layoutsByDrawable.put(R.drawable.lu, ShapeLayouts.layoutPoints24);
        ShapeLayouts.layoutsByDrawable.put(R.drawable.lv, ShapeLayouts.layoutPoints25);
        ShapeLayouts.layoutsByDrawable.put(R.drawable.lw, ShapeLayouts.layoutPoints26);
        ShapeLayouts.layoutsByDrawable.put(R.drawable.lx, ShapeLayouts.layoutPoints27);
    }

    /**
     * Returns the drawable id for a marker code. An unregistered code and code 0 both give 0, so a
     * caller cannot tell them apart from the result alone.
     */
    public static int getDrawableId(final int n) {
        return ShapeLayouts.drawableIdByCode.get(n);
    }

    /**
     * Returns true only when n was registered as a key of layoutsByDrawable. indexOfKey
     * binary-searches the sorted keys and returns a negative value for an absent key, so any
     * unregistered id gives false.
     */
    public static boolean hasLayouts(final int n) {
        return ShapeLayouts.layoutsByDrawable.indexOfKey(n) >= 0;
    }
}
