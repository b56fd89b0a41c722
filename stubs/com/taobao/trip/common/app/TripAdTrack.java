/*
 * Stand-in for the app's ad tracking service: it records and logs what it is given.
 */
package com.taobao.trip.common.app;

import com.taobao.trip.common.util.TLog;

import java.util.ArrayList;
import java.util.List;

public class TripAdTrack {

    private static final TripAdTrack INSTANCE = new TripAdTrack();

    /** The ifs values committed so far, oldest first. */
    public final List<String> cpmIfsEvents = new ArrayList<String>();

    public static TripAdTrack getInstance() {
        return INSTANCE;
    }

    public synchronized void commitCpmIfsEvent(String ifs) {
        cpmIfsEvents.add(ifs);
        TLog.d("TripAdTrack", "cpm ifs " + ifs);
    }
}
