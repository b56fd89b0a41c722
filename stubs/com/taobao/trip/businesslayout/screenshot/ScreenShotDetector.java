/* Stand-in for the outside screenshot detector: it keeps and logs which page watches for screenshots. */
package com.taobao.trip.businesslayout.screenshot;

import android.support.v4.app.Fragment;

import com.taobao.trip.common.util.TLog;

public class ScreenShotDetector {

    private static final ScreenShotDetector INSTANCE = new ScreenShotDetector();
    private Fragment page;

    public static ScreenShotDetector getInstance() {
        return INSTANCE;
    }

    public void startDetect(Fragment page) {
        this.page = page;
        TLog.d("ScreenShotDetector", "startDetect " + page);
    }

    public void stopDetect() {
        TLog.d("ScreenShotDetector", "stopDetect " + page);
        page = null;
    }
}
