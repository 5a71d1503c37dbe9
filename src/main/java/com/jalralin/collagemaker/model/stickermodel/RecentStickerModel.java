/*
 * Sticker for a recently used image identified only by its Uri, built by StickerModelFactory from
 * StickerHandler's recent list. Path and URI both derive from the uri field, and the parcel
 * appends the Uri after the four base values.
 */
package com.jalralin.collagemaker.model.stickermodel;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class RecentStickerModel extends BaseStickerModel {
    public RecentStickerModel() {
        type = 8;
    }

    @Override
    public String resolvePath(Context context) {
        // Unlike the resource models, this does not store the result in path, and a null uri gives
        // an empty string.
        return (uri != null) ? uri.toString() : "";
    }

    @Override
    public Uri resolveUri(Context context) {
        return uri;
    }

    public static final Parcelable.Creator<RecentStickerModel> CREATOR = new Parcelable.Creator<RecentStickerModel>() {
        public RecentStickerModel createFromParcel(Parcel source) {
            BaseStickerModel model = new RecentStickerModel();
            model.resId = source.readInt();
            model.type = source.readInt();
            model.path = source.readString();
            model.scale = source.readFloat();
            // Read last to match writeToParcel, using Uri's class loader to find its Parcelable
            // type.
            model.uri = source.readParcelable(Uri.class.getClassLoader());
            return (RecentStickerModel) model;
        }

        public RecentStickerModel[] newArray(int size) {
            return new RecentStickerModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resId);
        dest.writeInt(type);
        dest.writeString(path);
        dest.writeFloat(scale);
        dest.writeParcelable(uri, flags);
    }

    @Override
    public int getItemWidth() {
        return StickerHandler.getStickerWidth(type);
    }
}
