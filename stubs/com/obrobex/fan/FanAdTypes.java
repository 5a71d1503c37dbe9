// Stand-in for the Facebook Audience Network adapter's type table (com.obrobex.fan.FanAdTypes): the
// adapter class that an AdRequestItem of each kind is made from. Rewarded video goes through the
// app's FanVideoAdapter (on the com.facebook.ads stand-in); the other kinds name stand-in adapters
// of the ad library.
package com.obrobex.fan;

public final class FanAdTypes {
    public static final String BANNER = "com.obrobex.baseadlib.request.adapter.StandInViewAdapter";
    public static final String NATIVE = "com.obrobex.baseadlib.request.adapter.StandInViewAdapter";
    public static final String NATIVE_BANNER = "com.obrobex.baseadlib.request.adapter.StandInViewAdapter";
    public static final String INTERSTITIAL = "com.obrobex.baseadlib.request.adapter.StandInFullScreenAdapter";
    public static final String REWARDED_VIDEO = "com.obrobex.fan.FanVideoAdapter";

    private FanAdTypes() {
    }
}
