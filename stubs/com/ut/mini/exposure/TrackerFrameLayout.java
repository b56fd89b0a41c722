/* Stand-in for the outside UT exposure SDK: the page's root layout, which logs when the page goes away. */
package com.ut.mini.exposure;

import android.content.Context;
import android.widget.FrameLayout;

import com.taobao.trip.common.util.TLog;

public class TrackerFrameLayout extends FrameLayout {

    public TrackerFrameLayout(Context context) {
        super(context);
    }

    public void onPageDisAppear() {
        TLog.i("TrackerFrameLayout", "onPageDisAppear");
    }
}
