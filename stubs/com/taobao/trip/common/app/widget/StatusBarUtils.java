/* Stand-in for the app framework's status bar helper. */
package com.taobao.trip.common.app.widget;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtils {

    public static boolean immersiveEnable() {
        return android.os.Build.VERSION.SDK_INT >= 19;
    }

    public static void hideStatusBar(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
