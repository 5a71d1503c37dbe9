/*
 * Name and top, left, right position of one collage sticker.
 */
package com.jalralin.collagemaker.store.items;

public class StickerItem {
    public String name;
    public float  top, left, right;
}
