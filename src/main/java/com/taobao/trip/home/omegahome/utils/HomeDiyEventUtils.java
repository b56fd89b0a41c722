/*
 * Sends a custom commit event through TripUserTrack, with the message stored under the key
 * home_diy_msg, and writes the same event name and message to the debug log.
 */
package com.taobao.trip.home.omegahome.utils;

import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.util.TLog;

import java.util.HashMap;
import java.util.Map;

/*homeDiy自定义事件埋点*/
public class HomeDiyEventUtils {
    private static final String HOME_DIY_MSG = "home_diy_msg";

    public static void trackDiyEvent(String event, String msg) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(HOME_DIY_MSG, msg);
        TripUserTrack.getInstance().trackCommitEvent(event, params);
        TLog.d(event, msg);
    }
}
