/* Stand-in for the app framework's UI helpers. */
package com.taobao.trip.commonui.util;

import android.content.Context;

public class UIUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
