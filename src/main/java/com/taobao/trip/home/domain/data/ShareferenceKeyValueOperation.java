/*
 * Thin string store over one named preference file. Writes are applied asynchronously with apply,
 * and reads fall back to an empty string when the key is absent.
 */
package com.taobao.trip.home.domain.data;

import android.content.SharedPreferences;

import com.taobao.trip.common.util.FSharedPreferences;
import com.taobao.trip.common.util.StaticContext;

/**
 * 基于FSharedPreferences的键值存储，方便上层直接操作
 */
public class ShareferenceKeyValueOperation {
    private SharedPreferences sf;

    public ShareferenceKeyValueOperation() {
        StaticContext.context();
        sf = FSharedPreferences.getSharedPreferences("trip_home_sf_key_value");
    }

    public void putValue(String key,String value){
        sf.edit().putString(key,value).apply();
    }

    public String getValue(String key){
        return sf.getString(key,"");
    }

}
