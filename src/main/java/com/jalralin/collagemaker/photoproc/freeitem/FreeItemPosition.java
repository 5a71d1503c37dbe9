/*
 * Plain holder for an item's center, rotation and scale.
 */
package com.jalralin.collagemaker.photoproc.freeitem;

public class FreeItemPosition
{
    public float centerX;
    public float centerY;
    public int rotation;
    public float scale;
}
