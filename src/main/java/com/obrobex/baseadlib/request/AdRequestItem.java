/*
 * Describes one ad request: the adapter class name to load by reflection, a required non-empty
 * order string and the unit parameters passed to that adapter.
 */
package com.obrobex.baseadlib.request;

import android.text.TextUtils;

public class AdRequestItem {

    private AdParams config;
    private String className;
    private String order;

    public AdRequestItem(String className, String order, AdParams config) {
        // TextUtils.isEmpty rejects both null and "", so every constructed item has a usable
        // order.
        if (TextUtils.isEmpty(order)) {
            throw new IllegalArgumentException("Please set ADRequestList.ORDER_NULL as param.");
        }
        this.className = className;
        this.config = config;
        this.order = order;
    }

    public AdParams getConfig() {
        return config;
    }

    public String getClassName() {
        return className;
    }

    public String getOrder() {
        return order;
    }


}
