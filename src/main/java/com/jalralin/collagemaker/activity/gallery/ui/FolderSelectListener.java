/*
 * Callbacks for a folder list: a folder was chosen, then the list closed.
 */
package com.jalralin.collagemaker.activity.gallery.ui;

public interface FolderSelectListener {

    public void onFolderSelected(String folder);

    public void onFolderPanelClosed();
}
