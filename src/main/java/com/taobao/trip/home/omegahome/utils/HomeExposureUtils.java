/*
 * Attaches exposure tags to views through the UT analytics default tracker. The tag is built from
 * a dot-separated spm string of four parts and any extra parameters.
 */
package com.taobao.trip.home.omegahome.utils;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 说明：通用曝光工具类
 */
public class HomeExposureUtils {

    /**
     * 曝光tag
     *
     * @param spmName 例如："181.9476855.6779798.9640"
     */
    public static void trackExposure(String spmName, View view) {
        trackExposureWithParams(spmName, view, null);
    }


    /**
     * Splits the spm on literal dots. An empty spm, or one without exactly four segments, is
     * dropped with no tag. For a.b.c.d, c becomes the module name and d the unique code, and the
     * full string is also stored under "spm".
     */
    public static void trackExposureWithParams(String spmName, View view, JSONObject paramMap) {
        if (!TextUtils.isEmpty(spmName)) {
            String[] spmArray = spmName.split("\\.");
            if (spmArray.length == 4) {
                String moduleName = spmArray[2];
                String uniqueCode = spmArray[3];

                Map<String, String> argMap = new HashMap<String, String>();
                argMap.put("spm",spmName);
                //埋点标签
                if (paramMap != null) {
                    Set<String> keySet = paramMap.keySet();
                    // Extra keys are copied as strings after spm is put, so a paramMap key named
                    // spm replaces the full spm string.
                    for (String key : keySet) {
                        argMap.put(key, paramMap.getString(key));
                    }
                }
                UTAnalytics.getInstance().getDefaultTracker().setExposureTag(view, moduleName, uniqueCode, argMap);
            }
        }
    }
}
