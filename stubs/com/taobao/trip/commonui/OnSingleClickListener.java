/* Stand-in for the app framework's click listener that drops a second click within 500 ms. */
package com.taobao.trip.commonui;

import android.os.SystemClock;
import android.view.View;

public abstract class OnSingleClickListener implements View.OnClickListener {

    // Far enough back that the first click counts even right after the clock starts.
    private long lastClick = -500;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (now - lastClick >= 500) {
            lastClick = now;
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);
}
