/*
 * Stand-in for the splash library's file cache. Its files come from the data folder, not from a
 * download, so no download network is recorded.
 */
package com.taobao.trip.splash.cache;

import android.content.Context;

public class SplashCache {

    private static SplashCache instance;

    public static synchronized SplashCache getInstance(Context context) {
        if (instance == null) {
            instance = new SplashCache();
        }
        return instance;
    }

    /** The network ("WiFi", ...) a file was downloaded over; null when unknown. */
    public String getFileNetwork(String url) {
        return null;
    }
}
