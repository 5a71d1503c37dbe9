// Stand-in for the house-ad adapter's type table (com.obrobex.zjad.ZjAdTypes). It names the ad
// library's stand-in view adapter, which shows the layout that the request gives.
package com.obrobex.zjad;

public final class ZjAdTypes {
    public static final String NATIVE_BANNER = "com.obrobex.baseadlib.request.adapter.StandInViewAdapter";

    private ZjAdTypes() {
    }
}
