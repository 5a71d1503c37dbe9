/*
 * Holds one slot's values as read, with no checks on their range.
 */
package com.jalralin.collagemaker.photoproc.freeitem;

/**
 * One slot as written in a free layout resource: centre and length in percent of the canvas,
 * turn in degrees.
 */
public class FreeLayoutItem {
    public int id;
    public float centerX;
    public float centerY;
    public float length;
    public int degree;
}
