/*
 * Stand-in for the app framework's URL router: "page://<name>?k=v" becomes a page message with
 * its query as params; an http(s) URL opens the web page "act_webview" with param "url".
 */
package com.taobao.trip.common.app;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.trip.common.api.FusionMessage;

public class FusionProtocolManager {

    public static FusionMessage parseURL(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            FusionMessage message = new FusionMessage("page", "act_webview");
            message.setParam("url", url);
            return message;
        }
        if (!"page".equals(scheme) || TextUtils.isEmpty(uri.getHost())) {
            return null;
        }
        FusionMessage message = new FusionMessage("page", uri.getHost());
        for (String name : uri.getQueryParameterNames()) {
            message.setParam(name, uri.getQueryParameter(name));
        }
        return message;
    }
}
