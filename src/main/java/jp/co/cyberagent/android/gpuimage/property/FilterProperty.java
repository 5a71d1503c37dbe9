/*
 * Holds the adjustment amounts, tint colors, lookup-table and overlay paths, curves and preset
 * strength of one filter edit. Each adjustment has a neutral value: 0 for brightness, hue,
 * lightAlpha, warmth, fade, vignette, grain and sharpen, and 1 for contrast, saturation, exposure,
 * highlights and shadows. isDefault tests against those values, and isAdjusted and isIdentity
 * build on it. equals compares most fields with a tolerance of 0.0005, and clone gives the copy
 * its own curves.
 */
package jp.co.cyberagent.android.gpuimage.property;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Editing state for one filter; the FP_ keys passed to SerializedName name the stored fields, so renaming a
 * Java field keeps its stored key, but changing a key string changes the stored form.
 */
public class FilterProperty implements Cloneable, Serializable {

    @SerializedName("FP_5")
    private float hue;
    /**
     * Starts at its neutral value of 1, as do exposure, highlights, shadows and contrast below, so
     * a new instance passes isDefault.
     */
    @SerializedName("FP_6")
    private float saturation = 1.0f;
    @SerializedName("FP_7")
    private float lightAlpha;
    @SerializedName("FP_8")
    private float warmth;
    @SerializedName("FP_9")
    private float fade;
    @SerializedName("FP_3")
    private float brightness;
    @SerializedName("FP_12")
    private float vignette;
    @SerializedName("FP_13")
    private float grain;
    @SerializedName("FP_14")
    private float sharpen;
    /**
     * A color of 0 makes isDefault ignore the matching tint strength. equals compares the colors
     * through float subtraction, which for whole numbers means exact equality.
     */
    @SerializedName("FP_17")
    private int shadowsTintColor;
    @SerializedName("FP_18")
    private int highlightsTintColor;
    @SerializedName("FP_15")
    private float shadowsTint;
    @SerializedName("FP_16")
    private float highlightTint;
    /**
     * Left out of both isDefault and equals, so changing only this keeps isAdjusted false and
     * leaves two instances equal. enhanced, pinned and overlayPath are left out of equals as well.
     */
    @SerializedName("FP_20")
    private float grainSize = 2.3f;
    @SerializedName("FP_19")
    private float exposure = 1.0f;
    @SerializedName("FP_10")
    private float highlights = 1.0f;
    @SerializedName("FP_11")
    private float shadows = 1.0f;
    @SerializedName("FP_4")
    private float contrast = 1f;
    @SerializedName("FP_22")
    private String name;
    /**
     * Must stay null, along with name and presetName, for isIdentity to return true.
     */
    @SerializedName("FP_25")
    private String lutPath = null;
    @SerializedName("FP_28")
    private boolean enhanced = false;
    @SerializedName("FP_29")
    private boolean pinned = false;
    @SerializedName("FP_30")
    private String overlayPath;
    @SerializedName("FP_32")
    private String presetName;

    /**
     * Compared by equals but not read by isDefault or isIdentity.
     */
    @SerializedName("FP_23")
    private int lutIndex = 0;
    /**
     * Has no SerializedName key, unlike the other fields.
     */
    private CurvesToolValue curvesToolValue = new CurvesToolValue();
    /**
     * Strength of the preset (LUT) part of the filter, 0 to 1; the filter list's percent label
     * and the adjust panel's opacity bar show and set it.
     */
    private float intensity = 1.0f;

    // Creates a default instance when the class is loaded.
    static {
        new FilterProperty();
    }

    /**
     * Each amount must lie within 0.0005 of its neutral value, and every curve must pass
     * CurvesValue.isDefault. A tint counts as neutral when its strength is near 0 or its color is
     * 0; for example, shadowsTint 0.8 with shadowsTintColor 0 still passes. intensity and lutIndex
     * are not read here.
     */
    private boolean isDefault() {
        boolean isDefault = Math.abs(this.brightness) < 5.0E-4f && Math.abs(this.hue) < 5.0E-4f && Math.abs(this.lightAlpha) < 5.0E-4f && Math.abs(this.warmth) < 5.0E-4f && Math.abs(this.fade) < 5.0E-4f && Math.abs(this.vignette) < 5.0E-4f && Math.abs(this.grain) < 5.0E-4f && Math.abs(this.sharpen) < 5.0E-4f && ((Math.abs(this.shadowsTint) < 5.0E-4f || this.shadowsTintColor == 0) && ((Math.abs(this.highlightTint) < 5.0E-4f || this.highlightsTintColor == 0) && Math.abs(1.0f - this.contrast) < 5.0E-4f && Math.abs(1.0f - this.highlights) < 5.0E-4f && Math.abs(1.0f - this.shadows) < 5.0E-4f && Math.abs(1.0f - this.exposure) < 5.0E-4f && Math.abs(1.0f - this.saturation) < 5.0E-4f)) && this.curvesToolValue.luminanceCurve.isDefault() && this.curvesToolValue.redCurve.isDefault() && this.curvesToolValue.greenCurve.isDefault() && this.curvesToolValue.blueCurve.isDefault();
        return isDefault;
    }

    /**
     * Only values above 0.0005 count, so a negative sharpen returns false.
     */
    public boolean hasSharpen() {
        return this.sharpen > 5.0E-4f;
    }

    /**
     * True when any adjustment or curve is away from its neutral value. A LUT path, name or
     * intensity on its own does not make it true.
     */
    public boolean isAdjusted() {
        return !isDefault();
    }

    /**
     * A non-null path makes isIdentity false but leaves isAdjusted unchanged.
     */
    public void setLutPath(String str) {
        this.lutPath = str;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void unusedName(String name) {
    }

    public void setOverlayPath(String str) {
        this.overlayPath = str;
    }

    public void unusedIndex(int index) {
    }

    public void unusedFlag(boolean flag) {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        FilterProperty filterProperty = (FilterProperty) super.clone();
        // super.clone leaves the curves object shared with the original, so it is replaced with a
        // deep copy. The Strings can stay shared because they cannot change.
        filterProperty.curvesToolValue = (CurvesToolValue) this.curvesToolValue.clone();
        return filterProperty;
    }

    public float getFade() {
        return this.fade;
    }

    public float getGrain() {
        return this.grain;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        // Float fields match within 0.0005 and the curves through CurvesToolValue.equals. lutIndex
        // must match exactly, and lutPath, name and presetName go through TextUtils.equals, which
        // treats two nulls as equal. Example: brightness 0.1000 and 0.1004 compare equal, while
        // 0.1 and 0.101 do not.
        if (obj != null && obj instanceof FilterProperty && Math.abs(this.brightness - ((FilterProperty) obj).brightness) < 5.0E-4f && Math.abs(this.contrast - ((FilterProperty) obj).contrast) < 5.0E-4f && Math.abs(this.hue - ((FilterProperty) obj).hue) < 5.0E-4f && Math.abs(this.saturation - ((FilterProperty) obj).saturation) < 5.0E-4f && Math.abs(this.lightAlpha - ((FilterProperty) obj).lightAlpha) < 5.0E-4f && Math.abs(this.warmth - ((FilterProperty) obj).warmth) < 5.0E-4f && Math.abs(this.fade - ((FilterProperty) obj).fade) < 5.0E-4f && Math.abs(this.highlights - ((FilterProperty) obj).highlights) < 5.0E-4f && Math.abs(this.shadows - ((FilterProperty) obj).shadows) < 5.0E-4f && Math.abs(this.vignette - ((FilterProperty) obj).vignette) < 5.0E-4f && Math.abs(this.grain - ((FilterProperty) obj).grain) < 5.0E-4f && Math.abs(this.sharpen - ((FilterProperty) obj).sharpen) < 5.0E-4f && Math.abs(this.shadowsTint - ((FilterProperty) obj).shadowsTint) < 5.0E-4f && Math.abs(this.highlightTint - ((FilterProperty) obj).highlightTint) < 5.0E-4f && Math.abs(this.shadowsTintColor - ((FilterProperty) obj).shadowsTintColor) < 5.0E-4f && Math.abs(this.highlightsTintColor - ((FilterProperty) obj).highlightsTintColor) < 5.0E-4f && Math.abs(this.exposure - ((FilterProperty) obj).exposure) < 5.0E-4f && this.curvesToolValue.equals(((FilterProperty) obj).curvesToolValue) && TextUtils.equals(this.lutPath, ((FilterProperty) obj).lutPath) && TextUtils.equals(this.name, ((FilterProperty) obj).name) && this.lutIndex == ((FilterProperty) obj).lutIndex && TextUtils.equals(this.presetName, ((FilterProperty) obj).presetName) && Math.abs(this.intensity - ((FilterProperty) obj).intensity) < 5.0E-4f) {
            equal = true;
        }
        return equal;
    }

    public float getGrainSize() {
        return this.grainSize;
    }

    public float getHighlights() {
        return this.highlights;
    }

    public float getHighlightTint() {
        return this.highlightTint;
    }

    public void setHue(float hue) {
        this.hue = hue;
    }

    public float getHue() {
        return this.hue;
    }

    public String getLutPath() {
        return this.lutPath;
    }

    public String getOverlayPath() {
        return this.overlayPath;
    }

    public float getSaturation() {
        return this.saturation;
    }

    public void setVignette(float vignette) {
        this.vignette = vignette;
    }

    public float getShadows() {
        return this.shadows;
    }

    public float getShadowsTint() {
        return this.shadowsTint;
    }

    public int getShadowsTintColor() {
        return this.shadowsTintColor;
    }

    public float getSharpen() {
        return this.sharpen;
    }

    public String getPresetName() {
        return this.presetName;
    }

    public float getVignette() {
        return this.vignette;
    }

    public void setWarmth(float warmth) {
        this.warmth = warmth;
    }

    public float getWarmth() {
        return this.warmth;
    }

    @Override
    public String toString() {
        // Lists only the adjustment fields and curves. exposure, the paths, name, presetName,
        // lutIndex, the flags and intensity do not appear, so two unequal instances can print the
        // same text.
        StringBuilder builder = new StringBuilder("FilterProperty{brightness=");
        builder.append(this.brightness);
        builder.append(", contrast=");
        builder.append(this.contrast);
        builder.append(", hue=");
        builder.append(this.hue);
        builder.append(", saturation=");
        builder.append(this.saturation);
        builder.append(", lightAlpha=");
        builder.append(this.lightAlpha);
        builder.append(", warmth=");
        builder.append(this.warmth);
        builder.append(", fade=");
        builder.append(this.fade);
        builder.append(", highlights=");
        builder.append(this.highlights);
        builder.append(", shadows=");
        builder.append(this.shadows);
        builder.append(", vignette=");
        builder.append(this.vignette);
        builder.append(", grain=");
        builder.append(this.grain);
        builder.append(", grainSize=");
        builder.append(this.grainSize);
        builder.append(", sharpen=");
        builder.append(this.sharpen);
        builder.append(", shadowsTintColor=");
        builder.append(this.shadowsTintColor);
        builder.append(", highlightsTintColor=");
        builder.append(this.highlightsTintColor);
        builder.append(", shadowsTint=");
        builder.append(this.shadowsTint);
        builder.append(", highlightTint=");
        builder.append(this.highlightTint);
        builder.append(", curvesToolValue=");
        builder.append(this.curvesToolValue);
        builder.append('}');
        return builder.toString();
    }

    public boolean isIdentity() {
        // Needs neutral adjustments and no lutPath, name or presetName. overlayPath, lutIndex and
        // intensity are not checked, so a default instance with intensity 0.5 still counts as
        // identity.
        return isDefault() && this.lutPath == null && this.name == null && this.presetName == null;
    }

    public boolean isEnhanced() {
        return this.enhanced;
    }

    public boolean isPinned() {
        return this.pinned;
    }

    public boolean hasExposure() {
        // True only when exposure sits more than 0.0005 below 1. For example, 0.9 gives 1 - 0.9 =
        // 0.1 and returns true, while 1.2 gives -0.2 and returns false.
        return 1.0f - this.exposure > 5.0E-4f;
    }

    public void setEnhanced(boolean enhanced) {
        this.enhanced = enhanced;
    }

    public float getBrightness() {
        return this.brightness;
    }

    public float getContrast() {
        return this.contrast;
    }

    public void setFade(float fade) {
        this.fade = fade;
    }

    public void setGrain(float grain) {
        this.grain = grain;
    }

    public void setGrainSize(float grainSize) {
        this.grainSize = grainSize;
    }

    public void setHighlights(float highlights) {
        this.highlights = highlights;
    }

    public void setHighlightTint(float highlightTint) {
        this.highlightTint = highlightTint;
    }

    public int getHighlightsTintColor() {
        return this.highlightsTintColor;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public void setShadows(float shadows) {
        this.shadows = shadows;
    }

    public void setShadowsTint(float shadowsTint) {
        this.shadowsTint = shadowsTint;
    }

    public void setSharpen(float sharpen) {
        this.sharpen = sharpen;
    }

    /**
     * Returns the raw exposure, whose neutral value is 1.
     */
    public float getExposureValue() {
        return this.exposure;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    public void setExposure(float exposure) {
        this.exposure = exposure;
    }

    public void setHighlightsTintColor(int highlightsTintColor) {
        this.highlightsTintColor = highlightsTintColor;
    }

    public void setShadowsTintColor(int shadowsTintColor) {
        this.shadowsTintColor = shadowsTintColor;
    }

    public float getIntensity() {
        return this.intensity;
    }

    /**
     * Stores the value as given, without clamping it to any range.
     */
    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}
