/* Stand-in for the outside UT exposure SDK: marks a view tree as ignored for exposure, and logs it. */
package com.ut.mini.exposure;

import android.view.View;

import com.taobao.trip.common.util.TLog;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class ExposureUtils {

    private static final Set<View> IGNORED = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    public static synchronized void setIgnoreTagForExposureView(View view) {
        if (view != null) {
            IGNORED.add(view);
            TLog.i("ExposureUtils", "ignore exposure of " + view);
        }
    }

    public static synchronized void clearIgnoreTagForExposureView(View view) {
        if (view != null) {
            IGNORED.remove(view);
            TLog.i("ExposureUtils", "track exposure of " + view);
        }
    }
}
