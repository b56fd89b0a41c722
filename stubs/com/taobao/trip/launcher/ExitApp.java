/* Stand-in for the app launcher's exit: the host keeps running, so the exit is only logged. */
package com.taobao.trip.launcher;

import com.taobao.trip.common.util.TLog;

public class ExitApp {

    private static final ExitApp INSTANCE = new ExitApp();

    public static ExitApp getInstance() {
        return INSTANCE;
    }

    public void exitApp() {
        TLog.i("ExitApp", "exit app");
    }
}
