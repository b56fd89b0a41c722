/*
 * Reads and writes string, boolean and long values in one named preference store obtained through
 * FSharedPreferences. When no app context is available, writes are dropped without notice and
 * reads return the default the caller passed in. Writes use apply(), so they are saved in the
 * background and the method does not wait for the disk.
 */
package com.taobao.trip.home.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.trip.common.util.FSharedPreferences;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;

public class HomeSharedPreferences {
    public static void putString(String key, String value) {
        SharedPreferences preferences = getPreferences();
        if(preferences != null){
            preferences.edit().putString(key, value).apply();
        }
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences preferences = getPreferences();
        if(preferences != null){
            preferences.edit().putBoolean(key, value).apply();
        }
    }

    public static void putLong(String key, long value) {
        SharedPreferences preferences = getPreferences();
        if(preferences != null){
            preferences.edit().putLong(key, value).apply();
        }
    }

    public static String getString(String key, String def) {
        SharedPreferences preferences = getPreferences();
        if(preferences != null){
            return preferences.getString(key, def);
        }
        return def;
    }

    public static boolean getBoolean(String key, boolean def) {
        SharedPreferences preferences = getPreferences();
        if(preferences != null){
            return preferences.getBoolean(key, def);
        }
        return def;
    }

    public static long getLong(String key, long def) {
        SharedPreferences preferences = getPreferences();
        if(preferences != null){
            return preferences.getLong(key, def);
        }
        return def;
    }

    /**
     * The store is fetched again on each call, and the fetch time in milliseconds is logged. The
     * context is only checked for null and is not passed to FSharedPreferences.
     */
    private static SharedPreferences getPreferences() {
        Context context = getAppContext();
        if(context == null){
            return null;
        }
        SharedPreferences preferences = null;
        long start = System.currentTimeMillis();
        preferences = FSharedPreferences.getSharedPreferences("laucher_common_shared_preferences");
        TLog.d("HomeSharedPreferences", "初始化时间:"+(System.currentTimeMillis() - start));
        return preferences;
    }

    private static Context getAppContext(){
        Context context = null;
        // Any exception from StaticContext is logged and turned into a null context, which callers
        // treat as "no store".
        try {
            context = StaticContext.context();
        } catch (Exception e) {
            TLog.d("HomeSharedPreferences", "" + e.getMessage());
        }
        return context;
    }
}
