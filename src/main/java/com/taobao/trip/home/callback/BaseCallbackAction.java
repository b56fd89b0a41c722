/*
 * Base class for callback jobs that run as Runnables. run simply delegates to execute. Subclasses
 * use pingUrl to send a blocking request to a URL and learn whether the server answered with
 * status 200.
 */
package com.taobao.trip.home.callback;

import android.content.Context;
import android.text.TextUtils;

import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.taobao.trip.common.util.StaticContext;

public abstract class BaseCallbackAction implements Runnable {

    protected boolean pingUrl(final String url) {
        boolean ret = false;
        if (TextUtils.isEmpty(url)) {
            return ret;
        }
        Context context = StaticContext.context();
        if (context == null) {
            return ret;
        }
        DegradableNetwork clientNW = new DegradableNetwork(context);
        Request request = new RequestImpl(url);
        request.setFollowRedirects(true);
        // The connect timeout is 16 seconds (8*2*1000 ms) and the read timeout is 8 seconds.
        // syncSend blocks the calling thread until a response arrives or one of these limits is
        // hit.
        request.setConnectTimeout(8 * 2 * 1000);
        request.setReadTimeout(8 * 1000);
        Response response = clientNW.syncSend(request, null);
        int code = response.getStatusCode();

        // Only an exact 200 counts as success. Redirects are followed first, so a redirect that
        // lands on a 200 page succeeds, while 204 or any error code yields false.
        ret = (code == 200);

        return ret;
    }

    protected abstract void execute();

    @Override
    public void run() {
        execute();
    }


}
