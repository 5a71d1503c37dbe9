/*
 * Keeps the ad requests in an ordered list, tried from first to last, together with the listener
 * that receives load results. Managers read the listener from it when they are built.
 */
package com.obrobex.baseadlib.request;

import com.obrobex.baseadlib.request.listener.AdListener;

import java.util.ArrayList;

public class AdRequestList extends ArrayList<AdRequestItem> {
    private AdListener listener;

    public AdRequestList() {
    }

    public void setListener(AdListener adListener) {
        this.listener = adListener;
    }


    public AdListener getListener() {
        return listener;
    }

    public AdRequestList(AdListener adListener) {
        this.listener = adListener;
    }


}
