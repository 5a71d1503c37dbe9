/*
 * Plain holder with public fields and no behaviour. Fields left unset keep Java defaults, so a
 * missing font or textColor is null and a missing textSize is 0.
 */
package com.jalralin.collagemaker.store.items;

/**
 * Text box of a collage layout, parsed from a template's "textItems". Coordinates are percents of
 * the canvas: a positive left places the text in the box left, top, right, bottom; otherwise it is
 * placed at posX, posY. font is the font file name inside the template's folder.
 */
public class TextItem {
    public String text;
    public String font;
    public float top, left, right, bottom;
    public float posX, posY;
    public float width;
    public float maxWidth;
    public int textSize;
    public String textColor;
    public String alignment;
    public boolean shadow;
}
