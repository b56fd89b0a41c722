/*
 * Listens for system connectivity changes and for the app's login and logout broadcasts on behalf
 * of an activity, and forwards each one to a ReceiverCallback. The owner calls registerReceivers
 * to attach both receivers to the activity and unregisterReceivers to detach them. The receiver
 * fields also record whether each receiver is registered, so a repeated call to either method does
 * nothing extra. Both inner receivers read the helper's shared activity and callback fields.
 */
package com.taobao.trip.home.omegahome;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.taobao.trip.common.util.LoginAction;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.Utils;

class HomeNewReceiverHelper {

    /**
     * Events passed to the owner; each call is skipped when the callback given to the constructor
     * is null.
     */
    interface ReceiverCallback {
        void onNetworkStatusChanged(boolean isConnected,String newNetworkType);
        void onLoginSuccessed();
        void onLogoutSuccessed();
    }

    private Activity activity;
    private LoginBroadcastReceiver loginReceiver;
    private ReceiverCallback callback;
    private BroadcastReceiver networkReceiver;

    HomeNewReceiverHelper(Activity activity,ReceiverCallback callback){
        this.activity = activity;
        this.callback = callback;
    }

    void registerReceivers(){
        //网络监听
        if (activity != null && networkReceiver == null) {
            // Each registration gets a fresh instance whose change counter starts at zero, so the
            // first notice is skipped again after every re-register.
            networkReceiver = new NetWorkBroadcastReceiver();
            try {
                activity.registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            }
            catch (Throwable e) {
                TLog.e("HomeNewReceiverHelper", "mNetWorkBroadcastReceiver", e);
            }
        }

        //login监听
        if (activity != null && loginReceiver == null) {
            loginReceiver = new LoginBroadcastReceiver();
            IntentFilter homeFilter = new IntentFilter();
            homeFilter.addAction(LoginAction.NOTIFY_LOGIN_SUCCESS.name());
            homeFilter.addAction(LoginAction.NOTIFY_LOGOUT.name());
            activity.registerReceiver(loginReceiver, homeFilter);
        }
    }

    void unregisterReceivers(){

        //网络监听解绑
        if (activity != null && networkReceiver != null) {
            try {
                activity.unregisterReceiver(networkReceiver);
            }
            catch (Throwable e) {
                TLog.e("HomeNewReceiverHelper", "mNetWorkBroadcastReceiver unregisterReceiver", e);
            }
            // Cleared even when unregistering threw, so the next registerReceivers creates and
            // registers a new network receiver.
            networkReceiver = null;
        }
        //登录解绑
        if (activity != null && loginReceiver != null) {
            activity.unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
    }


    private class NetWorkBroadcastReceiver extends BroadcastReceiver {

        /**
         * Only goes from 0 to 1 and marks that the first broadcast after registration has been
         * used up.
         */
        private int changeCount = 0;
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                if (changeCount == 0) {
                    //注册本接收器时便立即收到一次通知,忽略第一次
                    changeCount++;
                } else {
                    // An empty network type is reported as disconnected with an empty type string;
                    // any other value is reported as connected with that type.
                    String network = Utils.getWifiOr2gOr3G(activity);
                    if (TextUtils.isEmpty(network)) {
                        if(callback!=null){
                            callback.onNetworkStatusChanged(false,"");
                        }
                    } else {
                        if(callback!=null){
                            callback.onNetworkStatusChanged(true,network);
                        }
                    }
                }
            }
        }
    }


    public class LoginBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents with any other action are ignored.
            if (LoginAction.NOTIFY_LOGIN_SUCCESS.name().equals(intent.getAction())) {
                if(callback!=null){
                    callback.onLoginSuccessed();
                }
            } else if (LoginAction.NOTIFY_LOGOUT.name().equals(intent.getAction())) {
                if(callback!=null){
                    callback.onLogoutSuccessed();
                }
            }
        }
    }
}
