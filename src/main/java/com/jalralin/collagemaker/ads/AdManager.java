/*
 * Formats each slot's request list into one line, "AdManager:<slot> [Adapter/order, ...]", and
 * sends it to LogManager. Only the part of each class name after the last dot is kept. The four
 * prepare methods differ only in the slot name they pass, and the list itself is read, not
 * changed.
 */
package com.jalralin.collagemaker.ads;

import android.content.Context;

import com.obrobex.baseadlib.log.LogManager;
import com.obrobex.baseadlib.request.AdRequestItem;
import com.obrobex.baseadlib.request.AdRequestList;

/**
 * Takes each request list that AdPlacements has built before it goes to the ad library, and writes
 * the slot's waterfall (adapter and order of every item, in the order they will be tried) to the ad
 * log, so the networks that the settings enabled can be checked.
 */
class AdManager {

    void prepareBannerAds(Context context, AdRequestList list) {
        logWaterfall(context, "banner", list);
    }

    void prepareRewardAds(Context context, AdRequestList list) {
        logWaterfall(context, "reward", list);
    }

    /** The slot number is the one AdPlacements.addResultAds chose its keys by. */
    void prepareResultAds(Context context, AdRequestList list, int slot) {
        // Slot 2, for example, is logged as result2.
        logWaterfall(context, "result" + slot, list);
    }

    void prepareEditingAds(Context context, AdRequestList list) {
        logWaterfall(context, "editing", list);
    }

    private void logWaterfall(Context context, String slot, AdRequestList list) {
        StringBuilder sb = new StringBuilder("AdManager:").append(slot).append(" [");
        for (int i = 0; i < list.size(); i++) {
            AdRequestItem item = list.get(i);
            if (i > 0) {
                sb.append(", ");
            }
            String className = item.getClassName();
            // lastIndexOf gives -1 for a name with no dot, so +1 keeps the whole name.
            // "com.x.FooAdapter" with order 3 becomes FooAdapter/3.
            sb.append(className == null ? "null" : className.substring(className.lastIndexOf('.') + 1))
                    .append('/').append(item.getOrder());
        }
        // An empty list means every network of the slot is turned off, so nothing will load.
        sb.append(list.isEmpty() ? "] no network enabled" : "]");
        LogManager.getInstance().logEvent(context, sb.toString());
    }
}
