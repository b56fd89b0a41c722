/* Stand-in for the outside device id library: a random id kept in the app's preferences. */
package com.ta.utdid2.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id, made once and kept in the app's private preferences.
 */
public class UTUtdid {

    private final Context context;

    private UTUtdid(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UTUtdid instance(Context context) {
        return new UTUtdid(context);
    }

    public synchronized String getValue() {
        SharedPreferences preferences = context.getSharedPreferences("utdid", Context.MODE_PRIVATE);
        String value = preferences.getString("utdid", null);
        if (value == null) {
            value = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("utdid", value).apply();
        }
        return value;
    }
}
