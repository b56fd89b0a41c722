/* Stand-in for the launcher icon badge helper (the device): it logs the removal. */
package com.taobao.trip.common.api;

import android.content.Context;

import com.taobao.trip.common.util.TLog;

public class BadgerUtils {

    private static final BadgerUtils INSTANCE = new BadgerUtils();

    public static BadgerUtils getInstance() {
        return INSTANCE;
    }

    public void removeBadger(Context context) {
        TLog.d("BadgerUtils", "remove launcher badge");
    }
}
