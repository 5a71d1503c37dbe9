// Stand-in for the ad networks' rewarded video adapters (named by AdmobAdTypes). Loads as
// StandInFullScreenAdapter does; show plays nothing and reports the video opened, watched to the
// end (the reward) and closed.
package com.obrobex.baseadlib.request.adapter;

public class StandInVideoAdapter extends StandInFullScreenAdapter {

    @Override
    void onWatched() {
        listener.onRewarded(activity);
    }
}
