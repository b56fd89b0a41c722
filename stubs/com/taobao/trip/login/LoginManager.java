/*
 * Stand-in for the sign-in service, which is not rebuilt here: the signed-in user is the "userId"
 * of "login.json" in the stubs.data folder; with no file nobody is signed in. A login request is
 * only logged.
 */
package com.taobao.trip.login;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.common.api.StubData;
import com.taobao.trip.common.util.TLog;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public boolean hasLogin() {
        return getUserId() != null;
    }

    public String getUserId() {
        String text = StubData.read("login", null);
        return text == null ? null : JSON.parseObject(text).getString("userId");
    }

    public void login(boolean showUi, Bundle bundle, int requestCode) {
        TLog.i("LoginManager", "login requested, requestCode=" + requestCode);
    }
}
