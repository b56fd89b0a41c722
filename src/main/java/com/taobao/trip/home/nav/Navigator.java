/*
 * Routes navigation targets, given as URL-like strings, to pages, dialogs, the scanner, the voice
 * assistant or the phone dialer. A single shared instance keeps the current fragment. View-based
 * navigation and the scan and voice permission callbacks open pages from that fragment, so
 * setCurrentFragment must be called before those paths run. Features that need a device permission
 * first request it through PermissionsHelper and act only in the granted callback.
 */
package com.taobao.trip.home.nav;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.app.FusionProtocolManager;
import com.taobao.trip.common.app.PermissionsHelper;
import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.util.TLog;

import java.util.List;

public class Navigator {
    private static Navigator instance = new Navigator();
    /**
     * Set by setCurrentFragment; read when navigation starts from a view and when a scan or voice
     * page opens after permission is granted.
     */
    private TripBaseFragment currentFragment;

    private Navigator() {
    }

    public static Navigator getInstance() {
        return instance;
    }

    public void setCurrentFragment(TripBaseFragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    void navigateFromFragment(TripBaseFragment fragment, String target) {
        // Scan is matched before the fragment check, so it is handled even when the fragment is
        // null.
        if ("page://scan".equals(target)) {
            openScan();
        } else if (fragment != null && !TextUtils.isEmpty(target)) {
            if (target.startsWith("page://") ||
                    target.toLowerCase().startsWith("https://") ||
                    target.toLowerCase().startsWith("http://")) {
                FusionMessage fusionMessage = FusionProtocolManager.parseURL(target);
                // Targets that the protocol manager cannot parse are dropped silently.
                if (fusionMessage != null) {
                    fragment.openPage(true, fusionMessage);
                }
            } else if (target.startsWith("dialog://city_weather")) {//城市天气选择弹框
                // The dialog scheme is rewritten to the page scheme so the same parser handles it,
                // then opened with false as the first argument instead of true.
                fragment.openPage(false, FusionProtocolManager.parseURL(target.replace("dialog://city_weather", "page://city_weather")));
            } else if (target.startsWith("tel://")) {//拨打电话
                callPhone(fragment.getActivity(), target.substring("tel://".length()));
            }
        }
    }

    private void openScan() {
        // The request is made against the top activity, not the current fragment's activity.
        PermissionsHelper.requestPermissions(TripBaseActivity.getTopActivity(), "当您使用扫描时需要用到摄像头权限",
                new PermissionsHelper.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        Bundle bundle = new Bundle();
                        currentFragment.openPage("scan", bundle, null);
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        PermissionsHelper.showDeniedMessage(perms, true);
                    }
                }, new String[]{Manifest.permission.CAMERA});
    }

    private void openVoiceAssistant(final View view) {
        PermissionsHelper.requestPermissions(TripBaseActivity.getTopActivity(), "当您使用智能语音搜索时需要用到录音权限",
                new PermissionsHelper.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        Bundle bundle = new Bundle();
                        try {
                            int[] location = new int[2];
                            view.getLocationOnScreen(location);
                            // The page receives the view's center on screen: a view at x=100 with
                            // width 50 gives location_x=125.
                            bundle.putInt("location_x", location[0] + view.getWidth() / 2);
                            bundle.putInt("location_y", location[1] + view.getHeight() / 2);
                        } catch (Throwable e) {
                            TLog.w("Navigator", e);
                        }
                        currentFragment.openPage("voice_assistant", bundle, null);
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        PermissionsHelper.showDeniedMessage(perms, true);
                    }
                }, new String[]{Manifest.permission.RECORD_AUDIO});
    }

    /**
     * 拨打电话：ACTION_CALL 需要权限 <uses-permission android:name="android.permission.CALL_PHONE"/>
     */
    private void callPhone(final Activity activity, final String phone) {
        // A null activity or number skips the request entirely, so no permission prompt appears.
        if (activity != null && phone != null) {
            PermissionsHelper.requestPermissions(activity, "当前需要用到打电话的权限",
                    new PermissionsHelper.PermissionCallbacks() {
                        @Override
                        public void onPermissionsGranted(int requestCode, List<String> perms) {
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + phone));
                                activity.startActivity(intent);
                            } catch (Throwable e) {
                                TLog.w("Navigator", e);
                            }
                        }

                        @Override
                        public void onPermissionsDenied(int requestCode, List<String> perms) {
                            Toast.makeText(activity, "您已经取消了打电话的权限的获取", Toast.LENGTH_LONG).show();
                        }
                    }, new String[]{Manifest.permission.CALL_PHONE});
        }
    }

    void navigateFromView(View view, String target) {
        // Scan and voice assistant are resolved here first; the voice assistant is reachable only
        // from this method because it needs the view's position.
        if ("page://scan".equals(target)) {
            openScan();
        } else if ("page://voice_assistant".equals(target)) {
            openVoiceAssistant(view);
        } else if (currentFragment != null) {
            navigateFromFragment(currentFragment, target);
        }
    }

}
