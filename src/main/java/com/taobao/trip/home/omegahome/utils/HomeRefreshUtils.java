/*
 * Keeps one refresh-type character for the home page in a static field. The value is read from
 * server data and defaults to '0'.
 */
package com.taobao.trip.home.omegahome.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

/**
 * 说明：首页不同刷新的工具类
 */
public class HomeRefreshUtils {

    private static char refreshType = '0';

    public static void updateFromJson(JSONObject data) {
        // Resetting first means a null input or an empty refreshType gives '0'. Only the first
        // character is kept, so "12" becomes '1'.
        refreshType = '0';
        if (data != null) {
            String refrshTypeStr = data.getString("refreshType");
            if (!TextUtils.isEmpty(refrshTypeStr)) {
                refreshType = refrshTypeStr.charAt(0);
            }
        }
    }

    public static char getRefreshType() {
        return refreshType;
    }

    public static void resetRefreshType() {
        refreshType = '0';
    }
}
