/*
 * Declares callbacks around a list of path strings: count queries, adding or removing a path in a
 * given list, and select, deselect and delete notices.
 */
package com.jalralin.collagemaker.activity.callback;

import java.util.ArrayList;

public interface ListEditCallback {
    boolean hasItems();

    int getCount();

    void addPath(ArrayList<String> imageListPaths, String imgPath);

    void removePath(ArrayList<String> imageListPaths, String imgPath);

    void onSelect(String path);

    void onDeselect(String path);

    void setIndex(int index);

    void deleteItem(String path);

    void setEnabled(boolean enabled);
}
