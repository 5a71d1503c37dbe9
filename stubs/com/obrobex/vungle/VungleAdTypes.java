// Stand-in for the Vungle adapter's type table (com.obrobex.vungle.VungleAdTypes). No Vungle SDK is
// here, so it names the ad library's stand-in interstitial adapter.
package com.obrobex.vungle;

public final class VungleAdTypes {
    public static final String INTERSTITIAL = "com.obrobex.baseadlib.request.adapter.StandInFullScreenAdapter";

    private VungleAdTypes() {
    }
}
