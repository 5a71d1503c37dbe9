/*
 * Chip sticker backed by a drawable resource, with an anchor point and a label that travel only
 * through its parcel. Its URI comes from the resource id, and resolving the path also stores that
 * URI's text in path.
 */
package com.jalralin.collagemaker.model.stickermodel;

import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalralin.baseutils.file.DimensionUtils;

public class ChipStickerModel extends BaseStickerModel {
    /**
     * Reads fields in exactly the order writeToParcel writes them: the four base values, then
     * anchor x and y, then label.
     */
    public static final Parcelable.Creator<ChipStickerModel> CREATOR = new Parcelable.Creator<ChipStickerModel>() {
        public ChipStickerModel createFromParcel(Parcel source) {
            ChipStickerModel model = new ChipStickerModel();
            model.resId = source.readInt();
            model.type = source.readInt();
            model.path = source.readString();
            model.scale = source.readFloat();
            // anchor is created at field initialization, so its coordinates can be set in place
            // here.
            model.anchor.x = source.readFloat();
            model.anchor.y = source.readFloat();
            model.label = source.readString();
            return model;
        }

        public ChipStickerModel[] newArray(int size) {
            return new ChipStickerModel[size];
        }
    };

    private PointF anchor = new PointF(0, 0);
    private String label = "";

    public ChipStickerModel() {
        type = 10;
    }

    @Override
    public Uri resolveUri(Context context) {
        return DimensionUtils.getResourceUri(context, resId);
    }

    @Override
    public int getItemWidth() {
        return StickerHandler.getStickerWidth(type);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resId);
        dest.writeInt(type);
        dest.writeString(path);
        dest.writeFloat(scale);
        dest.writeFloat(anchor.x);
        dest.writeFloat(anchor.y);
        dest.writeString(label);
    }

    @Override
    public String resolvePath(Context context) {
        Uri uri = DimensionUtils.getResourceUri(context, resId);
        // A resource that yields no URI leaves path as an empty string instead of null.
        path = (uri != null ? uri.toString() : "");
        return path;
    }
}
