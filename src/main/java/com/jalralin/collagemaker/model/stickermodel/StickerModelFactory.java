/*
 * Builds emoji models from a drawable id and recent models from a Uri, setting the protected
 * fields directly from within the package.
 */
package com.jalralin.collagemaker.model.stickermodel;

import android.net.Uri;

public class StickerModelFactory {
    public static EmojiStickerModel createEmojiModel(int resId) {
        EmojiStickerModel model = new EmojiStickerModel();
        model.resId = resId;
        return model;
    }

    public static RecentStickerModel createRecentModel(Uri uri) {
        RecentStickerModel model = new RecentStickerModel();
        model.uri = uri;
        return model;
    }
}
