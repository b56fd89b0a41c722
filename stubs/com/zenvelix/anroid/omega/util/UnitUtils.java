/* Stand-in for the outside Omega engine: design pixels (750 across the screen) to device pixels. */
package com.zenvelix.anroid.omega.util;

import android.content.Context;
import android.text.TextUtils;

public class UnitUtils {

    private static final float DESIGN_WIDTH = 750f;

    public static int px2adpterPx(Context context, int designPx) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        float px = designPx * screenWidth / DESIGN_WIDTH;
        int result = Math.round(px);
        if (result == 0 && designPx != 0) {
            return designPx > 0 ? 1 : -1;
        }
        return result;
    }

    /** A design size such as "24" or "24px" in device pixels; def when empty or not a number. */
    public static int getPx(Context context, String value, int def) {
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        String number = value.trim();
        if (number.endsWith("px") || number.endsWith("ap")) {
            number = number.substring(0, number.length() - 2);
        }
        try {
            return px2adpterPx(context, Math.round(Float.parseFloat(number)));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
