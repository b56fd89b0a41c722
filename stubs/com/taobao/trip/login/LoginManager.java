/*
 * Stand-in for the sign-in service, which is not rebuilt here: the signed-in user is the "userId"
 * of "login.json" in the stubs.data folder, or the one that signed in since; with neither nobody
 * is signed in. A login request stands in for the sign-in page: the account of "signin.json"
 * signs in, the app gets the login broadcast and the requesting page its onLoginSuccess. Without
 * that file the sign-in is cancelled.
 */
package com.taobao.trip.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.common.api.StubData;
import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.util.LoginAction;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences session() {
        return StaticContext.context().getSharedPreferences("login_session", Context.MODE_PRIVATE);
    }

    public boolean hasLogin() {
        return getUserId() != null;
    }

    public String getUserId() {
        String userId = session().getString("userId", null);
        if (userId != null) {
            return userId;
        }
        String text = StubData.read("login", null);
        return text == null ? null : JSON.parseObject(text).getString("userId");
    }

    public void login(boolean showUi, Bundle bundle, final int requestCode) {
        TLog.i("LoginManager", "login requested, requestCode=" + requestCode);
        String account = StubData.read("signin", null);
        if (account == null) {
            TLog.i("LoginManager", "sign-in cancelled");
            return;
        }
        final Activity activity = TripBaseActivity.getTopActivity();
        session().edit().putString("userId", JSON.parseObject(account).getString("userId")).apply();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                StaticContext.context().sendBroadcast(new Intent(LoginAction.NOTIFY_LOGIN_SUCCESS.name()));
                TripBaseFragment page = activity instanceof TripBaseActivity ? ((TripBaseActivity) activity).getActiveFragment() : null;
                if (page != null) {
                    page.notifyLoginSuccess(requestCode);
                }
            }
        });
    }
}
