/*
 * Plain fields, set one by one through setters and read through getters; nothing is checked or
 * derived, so count is 0 and selected is false until set.
 */
package com.jalralin.collagemaker.activity.gallery.adapter;

/**
 * One row of the folder panel: the folder's path, the photo shown as its cover, how many entries
 * its list holds and whether any of its photos is picked.
 */
public class FolderInfo {
    private String path;
    private String coverPath;
    private int count;
    private boolean selected;

    public String getPath() {
        return path;
    }

    /**
     * The setter names differ from the getters: setFolderPath pairs with getPath, and
     * setImageCount with getCount.
     */
    public void setFolderPath(String path) {
        this.path = path;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public int getCount() {
        return count;
    }

    public void setImageCount(int count) {
        this.count = count;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
