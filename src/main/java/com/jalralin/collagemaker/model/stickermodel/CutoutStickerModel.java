/*
 * Sticker backed by a file path plus a timestamp, drawn at scale 0.35 and sized four per row of
 * the shorter screen side. Path and URI both come straight from the stored path, and its parcel
 * carries only type, path and timestamp.
 */
package com.jalralin.collagemaker.model.stickermodel;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;

public class CutoutStickerModel extends BaseStickerModel {
    private long timestamp;

    public CutoutStickerModel() {
        type = 15;
        scale = 0.35f;
    }

    @Override
    public Uri resolveUri(Context context) {
        return FileUtils.toUri(path);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int getItemWidth() {
        DisplayMetrics displayMetrics = CollageMakerApplication.getAppContext().getResources().getDisplayMetrics();
        // For a 1080 by 2340 screen the shorter side is 1080, and dividing by 4f gives 270.
        return Math.round(Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) / 4f);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getPath() {
        return path;
    }

    public static final Parcelable.Creator<CutoutStickerModel> CREATOR = new Parcelable.Creator<CutoutStickerModel>() {
        public CutoutStickerModel createFromParcel(Parcel source) {
            // resId and scale are not in the parcel, so a rebuilt model has resId 0 and the
            // constructor's scale of 0.35. The reads follow writeToParcel's order of type, path,
            // timestamp.
            CutoutStickerModel model = new CutoutStickerModel();
            model.type = source.readInt();
            model.path = source.readString();
            model.timestamp = source.readLong();
            return model;
        }

        public CutoutStickerModel[] newArray(int size) {
            return new CutoutStickerModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(path);
        dest.writeLong(timestamp);
    }

    @Override
    public String resolvePath(Context context) {
        return path;
    }
}
