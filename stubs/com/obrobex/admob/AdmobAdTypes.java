// Stand-in for the AdMob adapter's type table (com.obrobex.admob.AdmobAdTypes): the adapter class
// that an AdRequestItem of each kind is made from. No AdMob SDK is here, so each names a stand-in
// adapter of the ad library.
package com.obrobex.admob;

public final class AdmobAdTypes {
    public static final String BANNER = "com.obrobex.baseadlib.request.adapter.StandInViewAdapter";
    public static final String NATIVE = "com.obrobex.baseadlib.request.adapter.StandInViewAdapter";
    public static final String NATIVE_BANNER = "com.obrobex.baseadlib.request.adapter.StandInViewAdapter";
    public static final String INTERSTITIAL = "com.obrobex.baseadlib.request.adapter.StandInFullScreenAdapter";
    public static final String REWARDED_VIDEO = "com.obrobex.baseadlib.request.adapter.StandInVideoAdapter";

    private AdmobAdTypes() {
    }
}
