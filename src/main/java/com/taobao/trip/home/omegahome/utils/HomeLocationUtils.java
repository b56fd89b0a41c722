/*
 * Static holder for the home page's last known coordinates, address and city name.
 */
package com.taobao.trip.home.omegahome.utils;

/**
 * 说明：首页定位的数据缓存类
 */
public class HomeLocationUtils {

    public static Double latitude;

    public static Double longitude;

    public static String address;

    public static String cityName;

}
