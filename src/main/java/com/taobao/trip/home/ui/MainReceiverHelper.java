/*
 * Turns Android broadcasts into calls on a MainReceiverCallback for the main container screen.
 * registerReceivers lazily creates receivers for tab changes, connectivity, the home key and login
 * through the Activity, and for app exit through the LocalBroadcastManager. It then sends a local
 * "created" status broadcast. unregisterReceivers removes them through the same channels and sends
 * a matching "destroy" status broadcast, so other in-process listeners can follow this screen's
 * lifecycle.
 */
package com.taobao.trip.home.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.taobao.trip.common.util.LoginAction;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.Utils;

class MainReceiverHelper {
    private static final String TAG = "MainReceiverHelper";

    /**
     * Events this helper delivers from its receivers; each call is skipped when the callback is
     * null.
     */
    interface MainReceiverCallback {
        public void onHomeKeyPressed();

        public void onNetworkStatusChanged(boolean isConnected, String networkType);

        public void onChangeTabButton(Bundle bundle);

        public void onAppExit();

        public void onLoginSuccessed();

        public void onLogoutSuccessed();
    }

    private MainReceiverCallback callback;

    /**
     * Only 0 or 1 matters: the first connectivity broadcast is swallowed, and later ones are
     * reported.
     */
    private int networkChangeCount = 0;
    private Activity activity;

    /**
     * With a null Activity, only the exit receiver is registered and only the status broadcasts
     * are sent.
     */
    MainReceiverHelper(Activity pActivity, MainReceiverCallback pCallback) {
        activity = pActivity;
        callback = pCallback;
    }

    //注册广播接受者
    void registerReceivers() {

        // 注册TabBar状态变换Recever
        if (activity != null && tabBarChangeReceiver == null) {
            tabBarChangeReceiver = new TabBarChangeReceiver();
            try {
                activity.registerReceiver(tabBarChangeReceiver, new IntentFilter(
                        "com.taobao.trip.home.action.CHANGE_TAB"));
            } catch (Throwable e) {
                TLog.d(TAG, "" + e.getMessage());
            }
        }

        //注册 NetWorkChanged Receiver
        if (activity != null && netWorkReceiver == null) {
            netWorkReceiver = new NetWorkBroadcastReceiver();
            try {
                activity.registerReceiver(netWorkReceiver, new IntentFilter(
                        ConnectivityManager.CONNECTIVITY_ACTION));
            } catch (Throwable e) {
                TLog.d(TAG, "" + e.getMessage());
            }
        }

        //注册 HomeKeyEvent Receiver
        if (activity != null && homeKeyReceiver == null) {
            homeKeyReceiver = new HomeKeyEventReceiver();
            try {
                activity.registerReceiver(homeKeyReceiver, new IntentFilter(
                        Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            } catch (Throwable e) {
                TLog.d(TAG, "" + e.getMessage());
            }
        }

        //注册APP退出广播Receiver
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(StaticContext.context());
        if (exitAppReceiver == null) {
            exitAppReceiver = new ExitAppBroadCastReceiver();
            //App 退出时Receiver
            IntentFilter filter = new IntentFilter("com.taobao.trip.EXIT_APP_ACTION");
            localBroadcastManager.registerReceiver(exitAppReceiver, filter);
        }

        // 注册登陆广播
        if (activity != null && loginReceiver == null) {
            loginReceiver = new LoginBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(LoginAction.NOTIFY_LOGIN_SUCCESS.name());
            intentFilter.addAction(LoginAction.NOTIFY_LOGOUT.name());
            activity.registerReceiver(loginReceiver, intentFilter);

        }

        // 通知首页已创建
        sendStatusBroadcast("com.taobao.trip.home.action.HOME_STATUS_CREATED");

    }

    /**
     * Sends an extra-free intent through the in-process LocalBroadcastManager, so only receivers
     * registered there see it.
     */
    private void sendStatusBroadcast(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        LocalBroadcastManager.getInstance(StaticContext.context()).sendBroadcast(intent);
    }

    /**
     * Registration errors on the three Activity receivers are caught here, but the exit and login
     * removals are not wrapped in a try.
     */
    void unregisterReceivers() {
        //注销
        if (activity != null && tabBarChangeReceiver != null) {
            try {
                activity.unregisterReceiver(tabBarChangeReceiver);
            } catch (Throwable e) {
                TLog.d(TAG, "" + e.getMessage());
            }
        }

        if (activity != null && netWorkReceiver != null) {
            try {
                activity.unregisterReceiver(netWorkReceiver);
            } catch (Throwable e) {
                TLog.d(TAG, "" + e.getMessage());
            }
        }
        if (activity != null && homeKeyReceiver != null) {
            try {
                activity.unregisterReceiver(homeKeyReceiver);
            } catch (Throwable e) {
                TLog.d(TAG, "" + e.getMessage());
            }
        }

        //销毁APP退出广播Receiver
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(StaticContext.context());
        if (exitAppReceiver != null) {
            localBroadcastManager.unregisterReceiver(exitAppReceiver);
        }

        if (loginReceiver != null) {
            activity.unregisterReceiver(loginReceiver);
        }

        // 通知首页已销毁
        sendStatusBroadcast("com.taobao.trip.home.action.HOME_STATUS_DESTORY");
    }

    private class TabBarChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (action != null && action.equals("com.taobao.trip.home.action.CHANGE_TAB")) {
                if (callback != null) {
                    // The "data" Bundle extra is passed through as is and may be null when the
                    // sender omitted it.
                    Bundle bundle = intent.getBundleExtra("data");
                    callback.onChangeTabButton(bundle);
                }
            }

        }
    }

    private BroadcastReceiver tabBarChangeReceiver;


    private class NetWorkBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                // Registering for the sticky connectivity action delivers the current state
                // immediately, so that first delivery is not treated as a change.
                if (networkChangeCount == 0) {// 忽略首次收到的网络变化广播
                    networkChangeCount++;
                } else {

                    // An empty or null status is reported as disconnected with an empty type
                    // string; otherwise the status is the connected network type.
                    String status = Utils.getWifiOr2gOr3G(activity);//获取网络状态
                    if (TextUtils.isEmpty(status)) {
                        if (callback != null) {
                            callback.onNetworkStatusChanged(false, "");
                        }
                    } else {
                        if (callback != null) {
                            callback.onNetworkStatusChanged(true, status);
                        }
                    }

                }

            }
        }
    }

    private BroadcastReceiver netWorkReceiver;

    private class HomeKeyEventReceiver extends BroadcastReceiver {

        String reasonExtraName = "reason";
        String homeKeyValue = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                try {
                    String reason = intent.getStringExtra(reasonExtraName);
                    if (reason != null) {
                        // Only the "homekey" reason triggers the callback; close-dialog broadcasts
                        // with other or missing reasons are ignored.
                        if (reason.equals(homeKeyValue)) {
                            if (callback != null) {
                                callback.onHomeKeyPressed();
                            }
                        }
                    }
                } catch (Throwable e) {
                    TLog.d(TAG, "" + e.getMessage());
                }
            }
        }
    }

    private BroadcastReceiver homeKeyReceiver;


    /**
     * Does not check the action, since it is registered only for the exit action, so every
     * delivery calls onAppExit.
     */
    public class ExitAppBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (callback != null) {
                callback.onAppExit();
            }
        }
    }

    private BroadcastReceiver exitAppReceiver;


    private class LoginBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The two actions match the login filter; any other action falls through without a
            // callback.
            if (LoginAction.NOTIFY_LOGIN_SUCCESS.name().equals(intent.getAction())) {
                if (callback != null) {
                    callback.onLoginSuccessed();
                }
            } else if (LoginAction.NOTIFY_LOGOUT.name().equals(intent.getAction())) {
                if (callback != null) {
                    callback.onLogoutSuccessed();
                }
            }
        }
    }

    private BroadcastReceiver loginReceiver;

}
