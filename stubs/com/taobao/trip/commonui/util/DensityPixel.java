/*
 * Stand-in for the outside common UI library's density helper.
 */
package com.taobao.trip.commonui.util;

import android.content.Context;

public class DensityPixel {

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
