/*
 * Only the file path takes part in equals and hashCode. A list lookup therefore finds a cell by
 * its path, whatever its pick count or action type, and two cells without a path count as equal.
 * The pick count is mutable and is carried from one info to another by copySelectState or the copy
 * constructor.
 */
package com.jalralin.collagemaker.appdata;

import android.text.TextUtils;

import java.io.File;

/**
 * A cell of the gallery: a picture, with how many times it is picked for the collage (a picture
 * can be picked more than once), or an action cell such as the camera, which has no file. Two
 * infos are equal when they name the same file.
 */
public class MediaFileInfo {
    private final String filePath;
    private int selectCount;
    /** 0 for a picture; 1 opens the camera. */
    private int actionType;

    public MediaFileInfo(String filePath, int selectCount) {
        this.filePath = filePath;
        this.selectCount = selectCount;
    }

    public MediaFileInfo(MediaFileInfo other) {
        // The copy constructor also keeps the action type, which copySelectState leaves alone.
        this(other.filePath, other.selectCount);
        this.actionType = other.actionType;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getSelectedCount() {
        return selectCount;
    }

    public void setSelectedCount(int selectCount) {
        this.selectCount = selectCount;
    }

    public boolean isSelected() {
        return selectCount > 0;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    /** An action cell shows its icon instead of a picture. */
    public boolean isActionItem() {
        return actionType != 0;
    }

    /** A picture whose file is not there yet, such as a camera shot still being written. */
    public boolean isLoading() {
        // Checks the disk on every call. An action cell or a cell without a path is never loading.
        return actionType == 0 && !TextUtils.isEmpty(filePath) && !new File(filePath).exists();
    }

    /** Takes over how often the other info's picture is picked. */
    public void copySelectState(MediaFileInfo other) {
        this.selectCount = other.selectCount;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MediaFileInfo && TextUtils.equals(filePath, ((MediaFileInfo) o).filePath);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null path hashes to 0, because TextUtils.equals treats two nulls
        // as equal.
        return filePath != null ? filePath.hashCode() : 0;
    }
}
