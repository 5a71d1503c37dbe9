/*
 * Holds an ad unit id with a Bundle of extras that starts empty and is returned by reference for
 * callers to fill.
 */
package com.obrobex.baseadlib.request;

import android.os.Bundle;

public class AdParams {

    private String unitId = "";
    private Bundle extras = null;

    public AdParams(String unitId) {
        this.unitId = unitId;
        extras = new Bundle();
    }

    public String getUnitId() {
        return unitId;
    }

    public Bundle getExtras() {
        return extras;
    }
}
