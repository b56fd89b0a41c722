/*
 * Stand-in for the outside network library: a synchronous GET over HttpURLConnection. A request
 * that can't be made answers status -1.
 */
package anetwork.channel.degrade;

import android.content.Context;

import anetwork.channel.Request;
import anetwork.channel.Response;

import com.taobao.trip.common.util.TLog;

import java.net.HttpURLConnection;
import java.net.URL;

public class DegradableNetwork {

    public DegradableNetwork(Context context) {
    }

    /**
     * This stub ignores the second argument and reads only the status code, whereas the library's
     * response also carries the body and headers.
     */
    public Response syncSend(Request request, Object context) {
        int code;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setInstanceFollowRedirects(request.getFollowRedirects());
            connection.setConnectTimeout(request.getConnectTimeout());
            connection.setReadTimeout(request.getReadTimeout());
            code = connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            TLog.w("DegradableNetwork", request.getUrl(), e);
            code = -1;
        }
        final int statusCode = code;
        return new Response() {
            @Override
            public int getStatusCode() {
                return statusCode;
            }
        };
    }
}
