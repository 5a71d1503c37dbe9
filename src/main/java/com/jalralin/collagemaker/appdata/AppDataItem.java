/*
 * A plain mutable holder. Nothing here keeps isDirectory, isFont, isEmpty and the two counts
 * consistent, so whoever fills it must set them together.
 */
package com.jalralin.collagemaker.appdata;

/**
 * A file or folder in the font file browser. A folder also carries what it holds: how many sub
 * folders and font files, or that it is empty.
 */
public class AppDataItem {
    public String path;
    public String name;
    public boolean isDirectory;
    public boolean isFont;
    public boolean isEmpty;
    public int folderCount;
    public int fontCount;
}
