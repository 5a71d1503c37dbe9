/*
 * Drawable-resource sticker of type 9, which StickerHandler sizes three per row, that also carries
 * a list of chip sticker models through its parcel. The parcel layout is resId, type, path, then
 * the chip list, with no scale, so a rebuilt model keeps the default scale of 0.13.
 */
package com.jalralin.collagemaker.model.stickermodel;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalralin.baseutils.file.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

public class FaceStickerModel extends BaseStickerModel {
    /**
     * Assigned only by CREATOR in this class. Parcel.writeList writes a null list as a marker that
     * readArrayList turns back into null.
     */
    private List<ChipStickerModel> chips;

    public FaceStickerModel() {
        new ArrayList<>();
        type = 9;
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
        dest.writeList(chips);
    }

    public static final Parcelable.Creator<FaceStickerModel> CREATOR = new Parcelable.Creator<FaceStickerModel>() {
        public FaceStickerModel createFromParcel(Parcel source) {
            FaceStickerModel model = new FaceStickerModel();
            model.resId = source.readInt();
            model.type = source.readInt();
            model.path = source.readString();
            // The list is read after resId, type and path, and the app class loader resolves
            // its element classes.
            model.chips = source.readArrayList(ChipStickerModel.class.getClassLoader());
            return model;
        }

        public FaceStickerModel[] newArray(int size) {
            return new FaceStickerModel[size];
        }
    };

    @Override
    public String resolvePath(Context context) {
        Uri uri = DimensionUtils.getResourceUri(context, resId);
        // Stores the resolved URI text in path, or an empty string when the resource gives none.
        path = (uri != null ? uri.toString() : "");
        return path;
    }
}
