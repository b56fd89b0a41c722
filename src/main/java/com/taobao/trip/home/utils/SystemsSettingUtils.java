package com.taobao.trip.home.utils;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;

/**
 * System settings that the app reads, such as whether notifications are allowed.
 */
public class SystemsSettingUtils {

    public static boolean isNotificationCheckSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
