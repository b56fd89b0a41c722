/* Stand-in for the app's key-value database: stores into the app's SharedPreferences. */
package com.taobao.trip.commonservice.evolved.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.trip.common.util.StaticContext;

public class DBManager {

    private final SharedPreferences preferences;

    private DBManager(Context context) {
        preferences = context.getSharedPreferences("trip_key_value_db", Context.MODE_PRIVATE);
    }

    /** The database of the running application, or null without one. */
    public static DBManager getInstance() {
        Context context = StaticContext.context();
        return context == null ? null : new DBManager(context);
    }

    public String getValueFromKey(String key) {
        return preferences.getString(key, null);
    }

    public void setKeyValue(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }
}
