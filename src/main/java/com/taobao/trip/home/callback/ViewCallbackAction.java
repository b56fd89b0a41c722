/*
 * Reports an impression of a home resource on the queue thread. execute runs the first-party
 * callback and then the third-party one in separate try blocks. The first-party path requires type
 * 1 in types and sends the legacy MTOP request with the view type. The third-party path records an
 * ifs event, may copy eurl into the payload as adHref, and pings the showLinks URLs. It uses
 * UTViewTrackSpec marks to skip links whose ping succeeded earlier, for as long as they stay
 * marked there.
 */
package com.taobao.trip.home.callback;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.api.FusionBus;
import com.taobao.trip.common.api.FusionCallBack;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.app.TripAdTrack;
import com.taobao.trip.common.network.impl.MTopNetTaskMessage;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.home.presentaion.mtop.HomeClickCallbackData;
import com.taobao.trip.home.ut.UTViewTrackSpec;

class ViewCallbackAction extends BaseCallbackAction {
    /**
     * This is the caller's payload object. handleThirdCallback may add an adHref key to it, and
     * the caller sees that change.
     */
    JSONObject jsonData;

    ViewCallbackAction(JSONObject data) {
        jsonData = data;
    }

    @Override
    protected void execute() {
        if (jsonData == null) {
            return;
        }
        // 曝光回传
        try {
            Object callback = jsonData.get("callback");
            if (callback != null) {
                handleCallback(callback);
            }
        } catch (Exception e) {
            TLog.w("ViewCallbackAction", e);
        }

        // 第三方曝光回传
        try {
            Object callback = jsonData.get("thirdCallback");
            if (callback != null) {
                handleThirdCallback(callback);
            }
        } catch (Exception e) {
            TLog.w("ViewCallbackAction", e);
        }
    }

    private void handleThirdCallback(Object callbackObject) {
        JSONObject callbackJsonData = null;
        if (callbackObject instanceof String) {
            callbackJsonData = JSON.parseObject((String) callbackObject);
        } else if (callbackObject instanceof JSONObject) {
            callbackJsonData = (JSONObject) callbackObject;
        }
        // A callback that is neither text nor an object, or text that parses to null, stops here
        // without sending anything.
        if (callbackJsonData == null) {
            return;
        }
        String ifs = callbackJsonData.getString("ifs");
        // A non-empty ifs string is committed through TripAdTrack before any link is pinged.
        if (ifs != null && ifs.length() > 0) {
            TripAdTrack.getInstance().commitCpmIfsEvent(ifs);
        }
        // An existing adHref is never overwritten; eurl only fills it in when it is absent. For
        // example, a payload without adHref and with eurl "x" gains adHref "x".
        if (jsonData.getString("adHref") == null) {
            String eurl = callbackJsonData.getString("eurl");
            if (eurl != null && eurl.length() > 0) {
                jsonData.put("adHref", eurl);
            }
        }
        JSONArray urls = callbackJsonData.getJSONArray("showLinks");
        if (urls != null && urls.size() > 0) {
            for (int i = 0; i < urls.size(); i++) {
                String part = urls.getString(i);
                // The link is marked before the ping and the mark is removed if the ping fails. So
                // only links that returned 200 stay marked and are skipped on later views, while
                // failed ones are retried.
                if (!TextUtils.isEmpty(part) && !UTViewTrackSpec.isTracked(part)) {
                    UTViewTrackSpec.markTracked(part);
                    if (!pingUrl(part)) {
                        UTViewTrackSpec.clearTracked(part);
                    }
                }
            }
        }
    }

    private void handleCallback(Object callbackObject) {
        if (callbackObject == null) {
            return;
        }

        JSONObject callbackJsonData = null;
        if (callbackObject instanceof String) {
            callbackJsonData = JSON.parseObject((String) callbackObject);
        } else if (callbackObject instanceof JSONObject) {
            callbackJsonData = (JSONObject) callbackObject;
        }

        // An empty or unparseable callback stops here, so nothing is sent for "{}".
        if (callbackJsonData == null || callbackJsonData.size() == 0) {
            return;
        }
        boolean responseView = false;
        // Type 1 marks a view. Unlike the click path, a missing types array means no report, so
        // both {"types":[0]} and a callback with no types send nothing.
        JSONArray types = callbackJsonData.getJSONArray("types");
        if (types != null) {
            for (int i = 0; i < types.size(); i++) {
                if (types.getInteger(i).intValue() == 1) {
                    responseView = true;
                    break;
                }
            }
        }
        if (!responseView) {
            return;
        }

        JSONArray resourceHolderNames = callbackJsonData.getJSONArray("resourceHolderNames");

        // At least one holder name is required before anything is sent.
        if (resourceHolderNames == null || resourceHolderNames.size() == 0) {
            return;
        }

        JSONObject extraParams = callbackJsonData.getJSONObject("extraParams");
        if (extraParams == null) {
            extraParams = new JSONObject();
        }

        // 发送回传请求
        HomeClickCallbackData.Request request = new HomeClickCallbackData.Request();
        request.setResourceHolderNames(resourceHolderNames);
        request.setExtraParams(extraParams.toJSONString());
        request.setClientPlatform("android");
        // This is the same request class the click path uses; only the type constant differs.
        request.setType(HomeClickCallbackData.Request.TYPE_VIEW);

        MTopNetTaskMessage<HomeClickCallbackData.Request> message = new MTopNetTaskMessage<HomeClickCallbackData.Request>(
                request, HomeClickCallbackData.Response.class) {

            private static final long serialVersionUID = 1L;

            @Override
            public Object convertToNeedObject(Object response) {
                return response instanceof HomeClickCallbackData.Response ? ((HomeClickCallbackData.Response) response)
                        .getData()
                        : null;
            }
        };

        // Both callbacks are empty, so success and failure are not acted on.
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage fusionMessage) {
                // DO NOTHING
            }

            @Override
            public void onFinish(FusionMessage fusionMessage) {
                // DO NOTHING
            }
        });

        // 发送请求
        FusionBus.getInstance(StaticContext.context()).sendMessage(message);
    }
}
