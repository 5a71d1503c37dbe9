/*
 * Sticker whose image lives at a path set by the caller; resolvePath returns that path unchanged
 * and resolveUri converts it to a URI on demand. Its grid cell width is the shorter screen side
 * split into a settable number of columns, four unless changed.
 */
package com.jalralin.collagemaker.model.stickermodel;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;

public class CloudIAPStickerModel extends BaseStickerModel {
    public static final Parcelable.Creator<CloudIAPStickerModel> CREATOR = new Parcelable.Creator<CloudIAPStickerModel>() {
        public CloudIAPStickerModel createFromParcel(Parcel source) {
            BaseStickerModel model = new CloudIAPStickerModel();
            model.resId = source.readInt();
            model.type = source.readInt();
            model.path = source.readString();
            model.scale = source.readFloat();
            return (CloudIAPStickerModel) model;
        }

        public CloudIAPStickerModel[] newArray(int size) {
            return new CloudIAPStickerModel[size];
        }
    };
    /**
     * Not parcelled, so a model rebuilt by CREATOR is back to 4 columns.
     */
    private int columns = 4;

    public CloudIAPStickerModel() {
        type = 12;
    }

    @Override
    public String resolvePath(Context context) {
        return path;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    @Override
    public int getItemWidth() {
        int columns = this.columns;
        DisplayMetrics displayMetrics = CollageMakerApplication.getAppContext().getResources().getDisplayMetrics();
        // Using the shorter side keeps the cell the same in both orientations: a 1080 by 2340
        // screen with 4 columns gives round(270.0) = 270. With 0 columns the float division gives
        // infinity and Math.round returns Integer.MAX_VALUE.
        return Math.round(Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) / (float) columns);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resId);
        dest.writeInt(type);
        dest.writeString(path);
        dest.writeFloat(scale);
    }

    @Override
    public Uri resolveUri(Context context) {
        return FileUtils.toUri(path);
    }
}
