/*
 * Immutable value: all four package-private fields are final and set once in the constructor, so
 * only code in the store package reads them.
 */
package com.jalralin.collagemaker.store;

/**
 * One file of a store download: where it comes from, where it goes, the tag that the download
 * listeners hear for it (null for none), and whether it is a zip to unpack into its folder.
 */
class DownloadTask {
    final String url;
    final String path;
    final String tag;
    final boolean unzip;

    DownloadTask(String url, String path, String tag, boolean unzip) {
        this.url = url;
        this.path = path;
        this.tag = tag;
        this.unzip = unzip;
    }
}
