/*
 * Sticker of type 1, drawn at scale 0.35 and sized three per row by StickerHandler. Its URI
 * depends on the inherited state: state 5 uses the stored path, state 4 looks in the seasonal
 * sticker folder, and any other state gives null.
 */
package com.jalralin.collagemaker.model.stickermodel;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.collagemaker.storage.AppStorage;

import java.io.File;

public class StickerSeasonalModel extends CloudStickerModel {

    public StickerSeasonalModel() {
        type = 1;
        scale = 0.35f;
    }

    @Override
    public String resolvePath(Context context) {
        return path;
    }

    @Override
    public Uri resolveUri(Context context) {
        // State 5 needs the file at path to still exist; if it is gone the method returns null,
        // because the state 4 branch is not tried.
        if (state == 5 && FileUtils.fileExists(path)) {
            return FileUtils.toUri(path);
        } else if (state == 4) {
            // The filename is the text after the last slash, so a url ending in /cat.png looks for
            // cat.png, and a url with no slash uses the whole url.
            String filename = url.substring(url.lastIndexOf("/") + 1);
            File file = new File(AppStorage.getStickerDir("seasonal") + "/" + filename);
            if (FileUtils.fileExists(file.getAbsolutePath())) {
                return FileUtils.toUri(file.getAbsolutePath());
            }
        }
        return null;
    }

    @Override
    public int getItemWidth() {
        return StickerHandler.getStickerWidth(type);
    }

    public static final Parcelable.Creator<StickerSeasonalModel> CREATOR = new Parcelable.Creator<StickerSeasonalModel>() {
        public StickerSeasonalModel createFromParcel(Parcel source) {
            // scale is not read, so a rebuilt model keeps the constructor's 0.35.
            StickerSeasonalModel model = new StickerSeasonalModel();
            model.resId = source.readInt();
            model.type = source.readInt();
            model.state = source.readInt();
            model.path = source.readString();
            return model;
        }

        public StickerSeasonalModel[] newArray(int size) {
            return new StickerSeasonalModel[size];
        }
    };
}
