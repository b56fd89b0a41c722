/* Stand-in for the app framework's preferences: one private preferences file of the app. */
package com.taobao.trip.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

    private final SharedPreferences preferences;

    private Preferences(Context context) {
        preferences = context.getSharedPreferences("trip_preferences", Context.MODE_PRIVATE);
    }

    public static Preferences getPreferences(Context context) {
        return new Preferences(context);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    public boolean getHomeGPUSwitcher() {
        return preferences.getBoolean("home_gpu_switcher", false);
    }
}
