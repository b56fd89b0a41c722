/*
 * Turns Android broadcasts into calls on a HomeReceiverCallback for the home screen.
 * registerReceivers creates each receiver lazily and keeps it in a field. Network, home-key and
 * login receivers attach to the Activity's system broadcasts, while open-page and template
 * receivers attach to the in-process LocalBroadcastManager. Each receiver reads its intent's
 * action and extras, then forwards a simplified result to the shared callback. unregisterReceivers
 * detaches them through the same two channels, so it should be paired with a prior
 * registerReceivers on the same Activity.
 */
package com.taobao.trip.home.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.util.LoginAction;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.Utils;

class HomeReceiverHelper {
    private static final String TAG = "HomeReceiverHelper";

    /**
     * Events this helper delivers from its receivers; every call site checks the callback for null
     * first, so a null callback simply drops the event.
     */
    interface HomeReceiverCallback {
        public void onNetworkStatusChanged(boolean isConnected, String networkType);

        public void onOpenPage(String pageName, String... args);

        public void onTemplateDownloadResult(boolean isSuccess, String templateName, int version);

        public void onHomeKeyPressed();

        public void onLoginSuccess();

        public void onLogoutSuccess();
    }


    private HomeReceiverCallback callback;


    /**
     * Goes from 0 to 1 on the first connectivity broadcast and is never reset, so only the very
     * first broadcast over this helper's lifetime is skipped.
     */
    private int networkChangeCount = 0;// 忽略首次收到的网络变化广播
    private Activity activity;

    /**
     * The Activity may be null, in which case only the two LocalBroadcastManager receivers get
     * registered.
     */
    HomeReceiverHelper(Activity pActivity, HomeReceiverCallback pCallback) {
        activity = pActivity;
        callback = pCallback;
    }

    /**
     * Each receiver is created only while its field is null, so calling this twice does not
     * register a receiver a second time.
     */
    void registerReceivers() {
        //注册 NetWorkChanged Receiver


        if (activity != null && netWorkReceiver == null) {
            netWorkReceiver = new NetWorkBroadcastReceiver();
            try {
                // Registering for this sticky system action delivers the current connectivity
                // state immediately, which is the broadcast the counter skips.
                activity.registerReceiver(netWorkReceiver, new IntentFilter(
                        ConnectivityManager.CONNECTIVITY_ACTION));
            } catch (Throwable e) {
                TLog.e(TAG, "mNetWorkBroadcastReceiver", e);
            }
        }

        //注册 HomeKeyEvent Receiver
        if (activity != null && homeKeyReceiver == null) {
            homeKeyReceiver = new HomeKeyEventReceiver();
            try {
                activity.registerReceiver(homeKeyReceiver, new IntentFilter(
                        Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            } catch (Throwable e) {
                TLog.e(TAG, "mHomeKeyEventReceiver", e);
            }
        }

        //注册 OpenPage Receiver
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(StaticContext.context());
        if (openPageReceiver == null) {
            openPageReceiver = new OpenPageReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.taobao.trip.home.OPEN_PAGE");
            localBroadcastManager.registerReceiver(openPageReceiver, intentFilter);
        }

        if (templateReceiver == null) {
            templateReceiver = new TemplateBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_puti_templet_download_success");
            intentFilter.addAction("action_puti_templet_download_failed");
            localBroadcastManager.registerReceiver(templateReceiver, intentFilter);
        }

        // Unlike the two receivers above, this registration is not wrapped in a try, so a failure
        // here propagates to the caller.
        if (activity != null && loginReceiver == null) {
            loginReceiver = new LoginBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(LoginAction.NOTIFY_LOGIN_SUCCESS.name());
            intentFilter.addAction(LoginAction.NOTIFY_LOGOUT.name());
            activity.registerReceiver(loginReceiver, intentFilter);
        }
    }

    /**
     * Mirrors registerReceivers: each receiver is removed through the same channel it was
     * registered on, and only when its field is non-null.
     */
    void unregisterReceivers() {
        //销毁
        if (activity != null && netWorkReceiver != null) {
            try {
                activity.unregisterReceiver(netWorkReceiver);
            } catch (Throwable e) {
                TLog.e(TAG, "mNetWorkBroadcastReceiver unregisterReceiver", e);
            }
        }
        if (activity != null && homeKeyReceiver != null) {
            try {
                activity.unregisterReceiver(homeKeyReceiver);
            } catch (Throwable e) {
                TLog.e(TAG, "mHomeKeyEventReceiver unregisterReceiver", e);
            }
        }

        //销毁 OpenPage Receiver
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(StaticContext.context());
        if (openPageReceiver != null) {
            localBroadcastManager.unregisterReceiver(openPageReceiver);
        }
        if (templateReceiver != null) {
            localBroadcastManager.unregisterReceiver(templateReceiver);
        }
        // 销毁登陆广播
        if (activity != null && loginReceiver != null) {
            activity.unregisterReceiver(loginReceiver);
        }


    }

    private class NetWorkBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // The first broadcast after registration reports the existing state rather than a
                // change, so it only bumps the counter.
                if (networkChangeCount == 0) {
                    networkChangeCount++;
                } else {

                    // An empty or null status is reported as disconnected with an empty type; any
                    // other value is passed on as the connected network type.
                    String status = Utils.getWifiOr2gOr3G(activity);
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

        /**
         * The system adds a reason extra to this broadcast, and only the value "homekey" is
         * forwarded; other reasons are ignored.
         */
        String reasonExtraName = "reason";
        String homeKeyValue = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action != null && action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonExtraName);
                if (reason != null) {
                    if (reason.equals(homeKeyValue)) {
                        if (callback != null) {
                            callback.onHomeKeyPressed();
                        }
                    }
                }
            }
        }

    }

    private BroadcastReceiver homeKeyReceiver;


    private class OpenPageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Either extra may be absent and come back null; a null track still reaches
                // onOpenPage as a one-element varargs array holding null.
                String pageName = intent.getStringExtra("page");
                String track = intent.getStringExtra("trackname");


                if (callback != null) {
                    callback.onOpenPage(pageName, track);
                }

            } catch (Throwable e) {
                TLog.e(TAG, "", e);
            }
        }
    }

    private BroadcastReceiver openPageReceiver;


    private BroadcastReceiver templateReceiver;

    public class LoginBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (LoginAction.NOTIFY_LOGIN_SUCCESS.name().equals(intent.getAction())) {
                if (callback != null) {
                    callback.onLoginSuccess();
                }
            } else if (LoginAction.NOTIFY_LOGOUT.name().equals(intent.getAction())) {
                if (callback != null) {
                    callback.onLogoutSuccess();
                }
            }
        }
    }

    private BroadcastReceiver loginReceiver;

    private class TemplateBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing version extra reads as 0, which is what gets tracked in that case.
                String templateName = intent.getStringExtra("name");
                int version = intent.getIntExtra("version", 0);
                // On failure the event is still tracked with the received name and version, but
                // the callback gets null and -1 instead of those extras.
                if (TextUtils.equals("action_puti_templet_download_failed", intent.getAction())) {
                    TripUserTrack.getInstance().trackCommitEvent("Android_Home_Template", new String[]{"page=Home_Template_Download", "name=" + templateName, "version=" + version, "success=false"});
                    if (callback != null) {
                        callback.onTemplateDownloadResult(false, null, -1);
                    }
                } else {
                    TripUserTrack.getInstance().trackCommitEvent("Android_Home_Template", new String[]{"page=Home_Template_Download", "name=" + templateName, "version=" + version, "success=true"});
                    if (callback != null) {
                        callback.onTemplateDownloadResult(true, templateName, version);
                    }
                }

            } catch (Throwable e) {
                TLog.e(TAG, "", e);
            }
        }
    }


}
