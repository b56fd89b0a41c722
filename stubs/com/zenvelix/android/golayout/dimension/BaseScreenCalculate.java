/*
 * Stand-in for the outside golayout library's screen scaling: sizes are given on a 750-wide
 * design and scaled to the screen width.
 */
package com.zenvelix.android.golayout.dimension;

import android.content.Context;
import android.content.res.Resources;

public class BaseScreenCalculate {

    private static final float DESIGN_WIDTH = 750f;
    private static int screenWidth;

    public static void init(Context context) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int calculate(int designSize) {
        int width = screenWidth > 0 ? screenWidth : Resources.getSystem().getDisplayMetrics().widthPixels;
        int px = Math.round(designSize * width / DESIGN_WIDTH);
        return designSize > 0 && px == 0 ? 1 : px;
    }
}
