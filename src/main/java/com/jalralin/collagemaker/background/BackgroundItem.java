/*
 * Describes one background entry, either from the store or local; the constructor used decides
 * fromStore and which fields are filled.
 */
package com.jalralin.collagemaker.background;

import com.jalralin.collagemaker.store.items.BasicPackItem;

public class BackgroundItem {

    public int index;

    public String url;
    public String path;
    public String thumbPath;
    public boolean fromStore;
    public BasicPackItem gradient;

    public BackgroundItem(String url, String packageName, String thumbUrl,
                          String fullUrl, int stickerCount, BasicPackItem gradient) {
        this.url = url;
        // The package name is what ends up in path, and thumbUrl in thumbPath; index stays 0 for
        // store entries.
        this.path = packageName;
        this.thumbPath = thumbUrl;
        this.fromStore = true;
        this.gradient = gradient;
    }

    /**
     * Local entry: url and gradient stay null and fromStore is false.
     */
    public BackgroundItem(int index, String path, String thumbPath) {
        this.index = index;
        this.path = path;
        this.thumbPath = thumbPath;
        this.fromStore = false;
    }
}
