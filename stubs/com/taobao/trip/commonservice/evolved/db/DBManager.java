/* Stand-in for the app's key-value database: stores into the app's SharedPreferences. */
package com.taobao.trip.commonservice.evolved.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.trip.common.util.StaticContext;

public class DBManager {

    private static DBManager instance;

    private final SharedPreferences preferences;

    private DBManager(Context context) {
        preferences = context.getSharedPreferences("trip_key_value_db", Context.MODE_PRIVATE);
    }

    public static synchronized DBManager getInstance() {
        Context context = StaticContext.context();
        if (instance == null && context != null) {
            instance = new DBManager(context);
        }
        return instance;
    }

    public String getValueFromKey(String key) {
        return preferences.getString(key, null);
    }

    public void setKeyValue(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }
}
