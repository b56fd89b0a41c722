/*
 * Runs once, on the first launch after install, and can send the user straight to a page named in
 * the clipboard. A boolean preference marks that the first launch has passed. It is set before the
 * clipboard is read, and also when the context is null and after any error, so the clipboard is
 * checked at most once. Clipboard text shaped like "taobaotravel;targetUrl;from" is split into a
 * target and a source. The target is resolved through FusionProtocolManager: success is tracked,
 * the clipboard cleared and the page opened, while failure is tracked and the clipboard left as
 * is.
 */
package com.taobao.trip.home.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.app.FusionProtocolManager;
import com.taobao.trip.common.app.PageHelper;
import com.taobao.trip.common.util.TLog;

import java.util.HashMap;
import java.util.Map;

public class FirstInstallUtils {
    /**
     * Used both as the preference key for the first-launch mark and as the prefix the clipboard
     * text must have.
     */
    private static final String FIRST_START_FLAG = "taobaotravel";

    public static void handleFirstInstall(Context context){

        try {
            if (context == null) {
                // Even without a context the first launch is marked as used, so a later launch
                // will not look at the clipboard.
                HomeSharedPreferences.putBoolean(FIRST_START_FLAG, true);
                return;
            }

            if (HomeSharedPreferences.getBoolean(FIRST_START_FLAG, false)) {// 不是安装后第一次启动
                return;
            }
            // Marked before the clipboard is touched, so a failure later in this method does not
            // bring the check back on the next launch.
            HomeSharedPreferences.putBoolean(FIRST_START_FLAG, true);

            CharSequence clipboardText = FirstInstallUtils.getClipboardText(context);
            if (!TextUtils.isEmpty(clipboardText)) {
                // 场景参数解析，目标url解析
                String[] result = FirstInstallUtils.parseClipboardText(clipboardText.toString());
                // 场景跳转
                if (!TextUtils.isEmpty(result[0])) {
                    FirstInstallUtils.jumpToTarget(context, result[0], result[1]);
                }
            }
        } catch (Throwable e) {
            HomeSharedPreferences.putBoolean(FIRST_START_FLAG, true);
            TLog.e("FirstInstall", "something is error", e);
        }
    }

    /**
     * 获取剪贴板文本内容
     *
     * @param context Context
     * @return 剪贴板中的内容
     */
    private static CharSequence getClipboardText(Context context) {
        CharSequence text = "";
        final ClipboardManager clipboard = (ClipboardManager) context
            .getSystemService(Context.CLIPBOARD_SERVICE);

        if (clipboard == null) {
            return text;
        }
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0) {
            // Only the first clip item is read, converted to text whatever its type.
            text = clip.getItemAt(0).coerceToText(context);
        } else {
            text = "";
        }
        return text;
    }

    private static void clearClipboard(Context context) {

        ClipboardManager clipboard = (ClipboardManager) context
            .getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clipData = ClipData.newPlainText(null, "");
            clipboard.setPrimaryClip(clipData);
        }
    }

    private static String[] parseClipboardText(String clipboardText) {
        String[] result = new String[2];
        if (!TextUtils.isEmpty(clipboardText)) {
            // For example, "taobaotravel;page_url;share" gives {"page_url", "share"}, and
            // "taobaotravel;page_url" leaves the source null. Any other prefix, or "taobaotravel;"
            // (split drops the trailing empty string), leaves both slots null.
            String[] strs = clipboardText.split(";");
            // taobaotravel;url;xx
            // xx，后面可以再加的参数
            if (strs.length >= 2 && FIRST_START_FLAG.equals(strs[0])) {
                if (!TextUtils.isEmpty(strs[1])) {
                    result[0] = strs[1];
                }
                if (strs.length > 2) {
                    result[1] = strs[2];
                }
            }
        }
        return result;
    }

    private static void jumpToTarget(Context context, String targetUrl, String from) {

        if (!TextUtils.isEmpty(targetUrl)) {
            FusionMessage msg = FusionProtocolManager.parseURL(targetUrl);
            String actor = msg != null ? msg.getActor() : null;
            // An empty actor means the URL does not resolve to a page. Only the failure is
            // tracked, and the clipboard is left unchanged.
            if (TextUtils.isEmpty(actor)) {
                trackFirstInstallJumpFailed(targetUrl);
            } else {
                trackFirstInstallJump(from, targetUrl);

                // The clipboard is cleared only after a successful resolve, so the same text will
                // not trigger a jump again.
                clearClipboard(context);
                // 已经取用过了，再清空
                HomeSharedPreferences.putBoolean(FIRST_START_FLAG, true);

                PageHelper.getInstance().gotoPage(true, context, msg, true);
            }
        }
    }

    private static void trackFirstInstallJump(String from, String targetUrl) {
        Map<String, String> param = new HashMap<>();
        param.put("from", from);
        param.put("targetUrl", targetUrl);

        TripUserTrack.getInstance().trackCommitEvent("first_install_jump", param);
    }

    private static void trackFirstInstallJumpFailed(String targetUrl) {
        Map<String, String> param = new HashMap<>();
        param.put("targetUrl", targetUrl);

        TripUserTrack.getInstance().trackCommitEvent("first_install_jump_failed", param);
    }
}
