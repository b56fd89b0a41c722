/* Stand-in for the app framework's shared preferences factory: the application's private files. */
package com.taobao.trip.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class FSharedPreferences {

    public static SharedPreferences getSharedPreferences(String name) {
        return StaticContext.context().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
