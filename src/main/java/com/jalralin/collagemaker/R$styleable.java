/*
 * Holds fourteen public int arrays of attribute ids, each set once in the static initializer when
 * the class is first loaded; the class has no methods.
 */
package com.jalralin.collagemaker;

public final class R$styleable {
    /**
     * Every array lists its ids in ascending order, and lengths run from one (attrIds8, attrIds9)
     * up to seventeen (attrIds5).
     */
    public static final int[] attrIds1;
    public static final int[] attrIds10;
    public static final int[] attrIds11;
    public static final int[] attrIds12;
    public static final int[] attrIds13;
    public static final int[] attrIds14;
    public static final int[] attrIds2;
    public static final int[] attrIds3;
    public static final int[] attrIds4;
    public static final int[] attrIds5;
    public static final int[] attrIds6;
    public static final int[] attrIds7;
    public static final int[] attrIds8;
    public static final int[] attrIds9;

    static {
        // Single-attribute arrays that are allocated but never stored
        int[] iArr = new int[1];
        iArr[0] = 16842931;
        int[] iArr2 = new int[1];
        iArr2[0] = 16843071;
        int[] iArr3 = new int[1];
        iArr3[0] = 2130968618;
        // Nine ids; the first, 16842948, also appears in two of the discarded one-element arrays
        // further down.
        attrIds1 = new int[]{16842948, 16842964, 2130968699, 2130968929, 2130969220, 2130969240, 2130969304, 2130969326, 2130969327};
        attrIds2 = new int[]{2130968730, 2130969009, 2130969297};
        // Eleven consecutive ids, 2130968806 through 2130968816.
        attrIds3 = new int[]{2130968806, 2130968807, 2130968808, 2130968809, 2130968810, 2130968811, 2130968812, 2130968813, 2130968814, 2130968815, 2130968816};
        attrIds4 = new int[]{2130968659, 2130969015};
        // Seventeen consecutive ids, 2130968818 through 2130968834, making this the longest array
        // here.
        attrIds5 = new int[]{2130968818, 2130968819, 2130968820, 2130968821, 2130968822, 2130968823, 2130968824, 2130968825, 2130968826, 2130968827, 2130968828, 2130968829, 2130968830, 2130968831, 2130968832, 2130968833, 2130968834};
        int[] iArr4 = new int[1];
        iArr4[0] = 2130968648;
        attrIds6 = new int[]{2130968952, 2130968953, 2130968954};
        int[] iArr5 = new int[1];
        iArr5[0] = 2130969005;
        int[] iArr6 = new int[1];
        iArr6[0] = 16842948;
        int[] iArr7 = new int[1];
        iArr7[0] = 2130969452;
        attrIds7 = new int[]{2130969043, 2130969374};
        int[] iArr8 = new int[1];
        iArr8[0] = 2130969317;
        int[] iArr9 = new int[1];
        iArr9[0] = 2130969473;
        int[] iArr10 = new int[1];
        iArr10[0] = 16843017;
        // attrIds8 takes the one-element array built just above, so its single id, 16843017, is
        // also the first entry of attrIds10.
        attrIds8 = iArr10;
        int[] iArr11 = new int[1];
        iArr11[0] = 2130969264;
        // Likewise attrIds9 keeps iArr11 and holds only 2130969264.
        attrIds9 = iArr11;
        attrIds10 = new int[]{16843017, 16843037, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259};
        int[] iArr12 = new int[1];
        iArr12[0] = 2130969012;
        int[] iArr13 = new int[1];
        iArr13[0] = 2130968654;
        attrIds11 = new int[]{2130969341, 2130969343, 2130969344, 2130969345};
        attrIds12 = new int[]{2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286};
        int[] iArr14 = new int[1];
        iArr14[0] = 16843161;
        int[] iArr15 = new int[1];
        iArr15[0] = 2130969452;
        // Sixteen ids: twelve from the smaller range, then four from the larger one.
        attrIds13 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968933, 2130968941, 2130969375, 2130969402};
        int[] iArr16 = new int[1];
        iArr16[0] = 2130968964;
        int[] iArr17 = new int[1];
        iArr17[0] = 16842948;
        // Five ids between 2130969339 and 2130969347 that are not consecutive, because 341 and 343
        // to 345 sit in attrIds11 instead.
        attrIds14 = new int[]{2130969339, 2130969340, 2130969342, 2130969346, 2130969347};
    }
}
