/*
 * Holds one tone curve for overall luminance and one each for the red, green and blue channels,
 * and copies and compares them as a unit.
 */
package jp.co.cyberagent.android.gpuimage.property;

import java.io.Serializable;

public class CurvesToolValue implements Cloneable, Serializable {
    public CurvesValue luminanceCurve = new CurvesValue();
    public CurvesValue redCurve = new CurvesValue();
    public CurvesValue greenCurve = new CurvesValue();
    public CurvesValue blueCurve = new CurvesValue();

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // super.clone copies only the references, so each curve is cloned next; this keeps edits
        // to a clone's curves from reaching this instance.
        CurvesToolValue curvesToolValue = (CurvesToolValue) super.clone();
        curvesToolValue.redCurve = (CurvesValue) this.redCurve.clone();
        curvesToolValue.greenCurve = (CurvesValue) this.greenCurve.clone();
        curvesToolValue.blueCurve = (CurvesValue) this.blueCurve.clone();
        curvesToolValue.luminanceCurve = (CurvesValue) this.luminanceCurve.clone();
        return curvesToolValue;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        // Equal only when all four curves are equal under CurvesValue.equals, which allows each
        // level a difference below 0.0005.
        if (!(obj == null || !(obj instanceof CurvesToolValue) || !this.luminanceCurve.equals(((CurvesToolValue) obj).luminanceCurve) || !this.redCurve.equals(((CurvesToolValue) obj).redCurve) || !this.greenCurve.equals(((CurvesToolValue) obj).greenCurve))) {
            if (this.blueCurve.equals(((CurvesToolValue) obj).blueCurve)) {
                equal = true;
            }
        }
        return equal;
    }

    @Override
    public String toString() {
        // Each curve is appended through CurvesValue.toString, which gives its five levels in
        // braces.
        StringBuilder builder = new StringBuilder("CurvesToolValue{luminanceCurve=");
        builder.append(this.luminanceCurve);
        builder.append(", redCurve=");
        builder.append(this.redCurve);
        builder.append(", greenCurve=");
        builder.append(this.greenCurve);
        builder.append(", blueCurve=");
        builder.append(this.blueCurve);
        builder.append('}');
        return builder.toString();
    }
}
