/* Stand-in for the app's online performance monitor: it logs what it is given. */
package com.taobao.trip.monitor;

import com.taobao.trip.common.util.TLog;

public class FliggyOnlineMonitor {

    public static void setAdCostTime(long time) {
        TLog.i("FliggyOnlineMonitor", "ad cost time " + time);
    }
}
