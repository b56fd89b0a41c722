/*
 * Keeps per-key boolean flags in the home shared preferences. A key reads true until
 * resetFloorCount stores false for it, and an empty key always reads false.
 */
package com.taobao.trip.home.omegahome.cache;

import android.text.TextUtils;

import com.taobao.trip.home.utils.HomeSharedPreferences;

public class HomeZenvelixFloorCountUtils {

    public static synchronized void resetFloorCount(String key){
        if(!TextUtils.isEmpty(key)){
            HomeSharedPreferences.putBoolean(key, false);
        }
    }

    public static synchronized boolean hasFloorCount(String key){
        boolean result = false;
        if(!TextUtils.isEmpty(key)){
		    result = HomeSharedPreferences.getBoolean(key, true);
        }
        return result;
    }

}
