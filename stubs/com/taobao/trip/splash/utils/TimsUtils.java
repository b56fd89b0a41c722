/* Stand-in for the splash library's time helper. */
package com.taobao.trip.splash.utils;

public class TimsUtils {

    /** Milliseconds since startTime (a System.currentTimeMillis value). */
    public static long elapsedTime(long startTime) {
        return System.currentTimeMillis() - startTime;
    }
}
