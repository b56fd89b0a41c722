/* Stand-in for the app framework's page router: it opens the message's page with an ACTION_VIEW intent. */
package com.taobao.trip.common.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.taobao.trip.common.api.FusionMessage;

import java.util.Map;

public class PageHelper {

    private static final PageHelper INSTANCE = new PageHelper();

    public static PageHelper getInstance() {
        return INSTANCE;
    }

    public void gotoPage(boolean animated, Context context, FusionMessage message, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("page://" + message.getActor()));
        for (Map.Entry<String, Object> param : message.getParams().entrySet()) {
            intent.putExtra(param.getKey(), String.valueOf(param.getValue()));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
