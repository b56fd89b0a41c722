/*
 * Stand-in for the splash library's start helper: it starts the home page by class name and
 * carries the splash's start extras to it, then closes the splash.
 */
package com.taobao.trip.splash.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StartActivityUtils {

    private static final String HOME = "com.taobao.trip.home.HomeActivity";

    public static void startHome(Activity activity, Bundle extras) {
        Intent intent = new Intent();
        intent.setClassName(activity, HOME);
        Intent from = activity.getIntent();
        if (from != null) {
            if (from.hasExtra("normalStartApp")) {
                intent.putExtra("normalStartApp", from.getBooleanExtra("normalStartApp", true));
            }
            if (from.hasExtra("realWelcomeTime")) {
                intent.putExtra("realWelcomeTime", from.getLongExtra("realWelcomeTime", 0));
            }
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
        activity.finish();
    }
}
