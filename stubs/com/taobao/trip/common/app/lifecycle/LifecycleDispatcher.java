/* Stand-in for the app framework's lifecycle dispatcher: it logs the resumed page. */
package com.taobao.trip.common.app.lifecycle;

import android.support.v4.app.Fragment;

import com.taobao.trip.common.util.TLog;

public class LifecycleDispatcher {

    private static final LifecycleDispatcher INSTANCE = new LifecycleDispatcher();

    public static LifecycleDispatcher get() {
        return INSTANCE;
    }

    public void onFragmentResumed(Fragment fragment) {
        TLog.d("LifecycleDispatcher", "resumed " + fragment.getClass().getSimpleName());
    }
}
