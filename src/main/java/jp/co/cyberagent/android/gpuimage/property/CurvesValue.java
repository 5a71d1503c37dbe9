/*
 * Stores the five control levels of one tone curve, evenly spaced from 0 to 100 by default. Tests
 * them against those defaults, or against another curve, within a small tolerance.
 */
package jp.co.cyberagent.android.gpuimage.property;

import java.io.Serializable;

public class CurvesValue implements Cloneable, Serializable {

    public float blacksLevel = 0.0f;
    public float shadowsLevel = 25.0f;
    public float midtonesLevel = 50.0f;
    public float highlightsLevel = 75.0f;
    public float whitesLevel = 100.0f;

    public boolean isDefault() {
        // Uses a tolerance of 0.00001 per level, far tighter than the 0.0005 in equals, so a curve
        // that equals a default curve may still fail this test. For example, shadowsLevel 25.0001
        // passes equals against 25 but fails here.
        return Math.abs(this.blacksLevel - 0.0f) < 1.0E-5 && Math.abs(this.shadowsLevel - 25.0f) < 1.0E-5 && Math.abs(this.midtonesLevel - 50.0f) < 1.0E-5 && Math.abs(this.highlightsLevel - 75.0f) < 1.0E-5 && Math.abs(this.whitesLevel - 100.0f) < 1.0E-5;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // A shallow copy is enough because every field is a primitive float.
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        if (obj != null && obj instanceof CurvesValue && Math.abs(this.blacksLevel - ((CurvesValue) obj).blacksLevel) < 5.0E-4f && Math.abs(this.shadowsLevel - ((CurvesValue) obj).shadowsLevel) < 5.0E-4f && Math.abs(this.midtonesLevel - ((CurvesValue) obj).midtonesLevel) < 5.0E-4f && Math.abs(this.highlightsLevel - ((CurvesValue) obj).highlightsLevel) < 5.0E-4f) {
            if (Math.abs(this.whitesLevel - ((CurvesValue) obj).whitesLevel) < 5.0E-4f) {
                equal = true;
            }
        }
        return equal;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("CurvesValue{blacksLevel=");
        builder.append(this.blacksLevel);
        builder.append(", shadowsLevel=");
        builder.append(this.shadowsLevel);
        builder.append(", midtonesLevel=");
        builder.append(this.midtonesLevel);
        builder.append(", highlightsLevel=");
        builder.append(this.highlightsLevel);
        builder.append(", whitesLevel=");
        builder.append(this.whitesLevel);
        builder.append('}');
        return builder.toString();
    }
}
