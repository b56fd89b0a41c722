/* Stand-in for the splash library's splash configuration. */
package com.taobao.trip.splash.request;

public class SplashConfig {

    /** Longest time a video splash plays, in seconds. */
    public int maxVideoTime;

    public int getMaxVideoTime() {
        return maxVideoTime;
    }
}
