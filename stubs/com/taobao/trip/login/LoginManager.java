/*
 * Stand-in for the sign-in service, which is not rebuilt here: nobody is signed in, and a login
 * request is only logged.
 */
package com.taobao.trip.login;

import android.os.Bundle;

import com.taobao.trip.common.util.TLog;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public boolean hasLogin() {
        return false;
    }

    public String getUserId() {
        return null;
    }

    public void login(boolean showUi, Bundle bundle, int requestCode) {
        TLog.i("LoginManager", "login requested, requestCode=" + requestCode);
    }
}
