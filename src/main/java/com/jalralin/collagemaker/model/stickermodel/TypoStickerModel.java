/*
 * Drawable-resource sticker of type 11, which StickerHandler sizes three per row like type 9. Path
 * and URI both come from the resource id, and the path is also stored in the field.
 */
package com.jalralin.collagemaker.model.stickermodel;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalralin.baseutils.file.DimensionUtils;

public class TypoStickerModel extends BaseStickerModel {
    public TypoStickerModel() {
        type = 11;
    }

    @Override
    public String resolvePath(Context context) {
        Uri uri = DimensionUtils.getResourceUri(context, resId);
        // An unresolvable resource leaves path empty rather than null.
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

    public static final Parcelable.Creator<TypoStickerModel> CREATOR = new Parcelable.Creator<TypoStickerModel>() {
        public TypoStickerModel createFromParcel(Parcel source) {
            // Only resId, type and path are read, so scale stays at the base default of 0.13.
            BaseStickerModel model = new TypoStickerModel();
            model.resId = source.readInt();
            model.type = source.readInt();
            model.path = source.readString();
            return (TypoStickerModel) model;
        }

        public TypoStickerModel[] newArray(int size) {
            return new TypoStickerModel[size];
        }
    };
}
