/*
 * Adds a numeric state and a URL, which StickerSeasonalModel reads to find its file.
 */
package com.jalralin.collagemaker.model.stickermodel;

public abstract class CloudStickerModel extends BaseStickerModel {
    protected int state = 7;
    protected String url = "";
}
