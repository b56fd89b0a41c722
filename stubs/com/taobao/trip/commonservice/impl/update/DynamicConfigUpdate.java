/*
 * Stand-in for the config centre's updater. The config centre's stand-in reads its files on each
 * call, so an update has nothing to fetch; it is logged.
 */
package com.taobao.trip.commonservice.impl.update;

import android.content.Context;

import com.taobao.trip.common.util.TLog;

public class DynamicConfigUpdate {

    private static final DynamicConfigUpdate INSTANCE = new DynamicConfigUpdate();

    public static DynamicConfigUpdate getInstance(Context context) {
        return INSTANCE;
    }

    public void requireConfigUpdate() {
        TLog.i("DynamicConfigUpdate", "config update required");
    }
}
