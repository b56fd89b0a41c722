/* Stand-in for the app's ad tracking: it records the ad exposure through UT and logs it. */
package com.taobao.trip.common.app;

import com.taobao.trip.common.api.TripUserTrack;

public class TripAdTrack {

    private static final TripAdTrack INSTANCE = new TripAdTrack();

    public static TripAdTrack getInstance() {
        return INSTANCE;
    }

    public void commitCpmIfsEvent(String ifs) {
        TripUserTrack.getInstance().trackCommitEvent("cpm_ifs", "ifs=" + ifs);
    }
}
