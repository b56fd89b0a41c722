package com.taobao.trip.home.omegahome.utils;

/**
 * Colour helpers of the home page.
 */
public class HomeColorUtils {

    /**
     * ARGB interpolation: fraction 0 gives from, 1 gives to, each channel moving linearly.
     */
    public static int evaluateColor(int from, int to, float fraction) {
        int a = mix((from >>> 24) & 0xFF, (to >>> 24) & 0xFF, fraction);
        int r = mix((from >> 16) & 0xFF, (to >> 16) & 0xFF, fraction);
        int g = mix((from >> 8) & 0xFF, (to >> 8) & 0xFF, fraction);
        int b = mix(from & 0xFF, to & 0xFF, fraction);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Blends from toward to by ratio, the same ARGB interpolation as evaluateColor.
     */
    public static int blendColor(int from, int to, float ratio) {
        return evaluateColor(from, to, ratio);
    }

    private static int mix(int from, int to, float fraction) {
        return Math.round(from + (to - from) * fraction);
    }
}
