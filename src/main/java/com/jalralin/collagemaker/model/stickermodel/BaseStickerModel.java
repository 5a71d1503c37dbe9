/*
 * Abstract base for every sticker kind. It holds the resource id, numeric type, path, URI, scale,
 * grid position and selection flag, and leaves path and URI resolution and grid cell width to
 * subclasses. Equality and hashing use the resource id alone. The default parcel layout is resId,
 * type, path, scale, which subclasses either reuse or replace with a matching CREATOR.
 */
package com.jalralin.collagemaker.model.stickermodel;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseStickerModel implements Parcelable {
    protected int resId;
    protected int type = 9;
    protected String path = "";
    protected Uri uri;
    protected float scale = 0.13f;
    protected int position;
    protected boolean selected;

    public abstract String resolvePath(Context context);

    public abstract Uri resolveUri(Context context);

    public abstract int getItemWidth();

    public void setSelected(boolean b) {
        selected = b;
    }

    public float getScale() {
        return scale;
    }

    @Override
    public boolean equals(Object obj) {
        // Only resId is compared, so models of different subclasses with the same resId are equal,
        // and factory-made recent models, which leave resId at 0, all equal one another.
        return obj instanceof BaseStickerModel
                && this.resId == ((BaseStickerModel) obj).resId;
    }

    public int getPosition() {
        return position;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public int hashCode() {
        return resId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // uri, position and selected are not written, and a CREATOR reading this layout must read
        // the four values in this order.
        dest.writeInt(resId);
        dest.writeInt(type);
        dest.writeString(path);
        dest.writeFloat(scale);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
