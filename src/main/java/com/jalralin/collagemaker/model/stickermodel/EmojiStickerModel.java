/*
 * Built-in emoji sticker identified by a drawable resource id, created through StickerModelFactory
 * for the fixed list in StickerHandler. It uses type 2, which StickerHandler sizes five per row,
 * and it keeps the base parcel layout, which its CREATOR reads back in the same order.
 */
package com.jalralin.collagemaker.model.stickermodel;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalralin.baseutils.file.DimensionUtils;

public class EmojiStickerModel extends BaseStickerModel {
    public static final Parcelable.Creator<EmojiStickerModel> CREATOR = new Parcelable.Creator<EmojiStickerModel>() {
        public EmojiStickerModel createFromParcel(Parcel source) {
            BaseStickerModel model = new EmojiStickerModel();
            model.resId = source.readInt();
            model.type = source.readInt();
            model.path = source.readString();
            model.scale = source.readFloat();
            return (EmojiStickerModel) model;
        }

        public EmojiStickerModel[] newArray(int size) {
            return new EmojiStickerModel[size];
        }
    };

    public EmojiStickerModel() {
        type = 2;
    }

    @Override
    public String resolvePath(Context context) {
        Uri uri = DimensionUtils.getResourceUri(context, resId);
        // The resolved URI text is cached in path, and an unresolvable resource gives an empty
        // string.
        path = (uri != null ? uri.toString() : "");
        return path;
    }

    @Override
    public Uri resolveUri(Context context) {
        return DimensionUtils.getResourceUri(context, resId);
    }

    @Override
    public int getItemWidth() {
        return StickerHandler.getStickerWidth(type);
    }
}
