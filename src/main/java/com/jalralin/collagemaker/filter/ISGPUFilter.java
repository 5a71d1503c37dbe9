/*
 * Pairs a filter list index with the FilterProperty that holds the settings. hasFilter decides
 * whether apply does any work at all: without a filter the input comes back, or a copy of it. The
 * property crosses the Parcel as Gson JSON, so the constructor and writeToParcel must stay in
 * step.
 */
package com.jalralin.collagemaker.filter;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import jp.co.cyberagent.android.gpuimage.property.FilterProperty;

/**
 * The colour filter of one photo: the filter type (the index of the chosen filter in the list, 0
 * for none) and the {@link FilterProperty} with the preset and the adjustments. The app renders
 * it with GPUImage where the device passes the GPU test; this class does the same colour work on
 * the CPU (see {@link FilterProcessor}). It travels in saved states as a Parcelable.
 */
public class ISGPUFilter implements Parcelable, Cloneable {

    /**
     * Stored as a byte, so it holds values from -128 to 127.
     */
    private byte filterType;
    private FilterProperty filterProperty = new FilterProperty();

    public ISGPUFilter() {
    }

    protected ISGPUFilter(Parcel in) {
        filterType = in.readByte();
        // Gson gives null for a null string, and the default property is then kept, so a parcel
        // with no property reads back as no filter.
        FilterProperty property = new Gson().fromJson(in.readString(), FilterProperty.class);
        if (property != null) {
            filterProperty = property;
        }
    }

    public static final Creator<ISGPUFilter> CREATOR = new Creator<ISGPUFilter>() {
        @Override
        public ISGPUFilter createFromParcel(Parcel in) {
            return new ISGPUFilter(in);
        }

        @Override
        public ISGPUFilter[] newArray(int size) {
            return new ISGPUFilter[size];
        }
    };

    public byte getFilterType() {
        return filterType;
    }

    public void setFilterType(byte filterType) {
        this.filterType = filterType;
    }

    public FilterProperty getFilterProperty() {
        return filterProperty;
    }

    /** A null property stands for no filter. */
    public void setFilterProperty(FilterProperty filterProperty) {
        // Never stores null, so hasFilter and apply can call the property without a check.
        this.filterProperty = filterProperty != null ? filterProperty : new FilterProperty();
    }

    /** True when rendering would change the picture: a LUT preset or any adjustment is set. */
    public boolean hasFilter() {
        return !filterProperty.isIdentity();
    }

    /**
     * Returns the filtered picture. The input is never recycled, because callers keep it as the
     * unfiltered original; with no filter the input itself comes back.
     */
    public Bitmap apply(Bitmap bitmap) {
        return apply(bitmap, false);
    }

    /**
     * As {@link #apply(Bitmap)}; with {@code alwaysCopy} the result is a new bitmap even when there
     * is no filter, so the caller may hand it on as a separate source.
     */
    public Bitmap apply(Bitmap bitmap, boolean alwaysCopy) {
        if (bitmap == null || bitmap.isRecycled()) {
            return bitmap;
        }
        if (!hasFilter()) {
            // The copy is mutable and ARGB_8888, so it differs from the input even when no colour
            // work is done.
            return alwaysCopy ? bitmap.copy(Bitmap.Config.ARGB_8888, true) : bitmap;
        }
        // Hands the colour work to FilterProcessor with the input and the current property.
        return FilterProcessor.render(bitmap, filterProperty);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        ISGPUFilter copy = (ISGPUFilter) super.clone();
        // Takes the copy's property from filterProperty.clone(), so the copy does not share this
        // filter's property reference.
        copy.filterProperty = (FilterProperty) filterProperty.clone();
        return copy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(filterType);
        // Written as Gson JSON; the Parcel constructor reads it back with the same type.
        dest.writeString(new Gson().toJson(filterProperty));
    }

    @Override
    public String toString() {
        return "ISGPUFilter{filterType=" + filterType + ", filterProperty=" + filterProperty + '}';
    }
}
