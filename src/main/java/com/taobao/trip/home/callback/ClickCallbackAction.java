/*
 * Reports a click on a home resource and runs as a Runnable on the queue thread. execute handles
 * the first-party callback and then the third-party one, each in its own try, so a failure in one
 * still lets the other run. The first-party path accepts the callback as JSON text or an object
 * and requires type 0 when types is present. It then sends one of two MTOP requests through
 * FusionBus, chosen by version. The third-party path pings every clickLinks URL through pingUrl.
 */
package com.taobao.trip.home.callback;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.api.FusionBus;
import com.taobao.trip.common.network.impl.MTopNetTaskMessage;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.home.presentaion.mtop.HomeClickCallbackData;
import com.taobao.trip.home.presentaion.mtop.HomeClickCallbackDataNew;

class ClickCallbackAction extends BaseCallbackAction {
    /**
     * The payload handed over by CallbackUtils; this class only reads it.
     */
    JSONObject jsonData;

    ClickCallbackAction(JSONObject data) {
        jsonData = data;
    }

    @Override
    protected void execute() {
        if (jsonData == null) {
            return;
        }
        // 点击回传
        try {
            Object callback = jsonData.get("callback");
            if (callback != null) {
                handleCallback(callback);
            }
        } catch (Exception e) {
            TLog.w("ClickCallbackAction", e);
        }

        // 第三方点击回传
        try {
            Object callback = jsonData.get("thirdCallback");
            if (callback != null) {
                handleThirdCallback(callback);
            }
        } catch (Exception e) {
            TLog.w("ClickCallbackAction", e);
        }
    }

    private void handleThirdCallback(Object callbackObject) {
        JSONObject callbackJsonData = null;
        if (callbackObject instanceof String) {
            callbackJsonData = JSON.parseObject((String) callbackObject);
        } else if (callbackObject instanceof JSONObject) {
            callbackJsonData = (JSONObject) callbackObject;
        }

        JSONArray urls = callbackJsonData.getJSONArray("clickLinks");
        if (urls != null && urls.size() > 0) {
            for (int i = 0; i < urls.size(); i++) {
                String part = urls.getString(i);
                if (!TextUtils.isEmpty(part)) {
                    // The ping result is ignored. Each non-empty link is hit once per click, in
                    // array order, and each ping blocks this thread until it completes or times
                    // out.
                    pingUrl(part);
                }
            }
        }
    }

    private void handleCallback(Object callbackObject) {
        JSONObject callbackJsonData = null;
        if (callbackObject instanceof String) {
            callbackJsonData = JSON.parseObject((String) callbackObject);
        } else if (callbackObject instanceof JSONObject) {
            callbackJsonData = (JSONObject) callbackObject;
        }

        // An empty or unparseable callback stops here. For example, the text "{}" parses to an
        // empty object, so nothing is sent.
        if (callbackJsonData == null || callbackJsonData.size() == 0) {
            return;
        }
        boolean responseClick = false;
        // Type 0 marks a click, and a missing types array also counts as a click. So {"types":[1]}
        // is ignored, while a callback with no types is reported.
        JSONArray types = callbackJsonData.getJSONArray("types");
        if (types != null) {
            for (int i = 0; i < types.size(); i++) {
                if (types.getInteger(i).intValue() == 0) {
                    responseClick = true;
                    break;
                }
            }
        } else {
            responseClick = true;
        }
        if (!responseClick) {
            return;
        }

        // getIntValue yields 0 when version is absent. Only an explicit version 1 takes the new
        // request; 0, 2 or a missing version use the legacy request keyed by resourceHolderNames.
        int version = callbackJsonData.getIntValue("version");
        //版本部位1，使用旧有逻辑
        if (version != 1) {
            JSONArray resourceHolderNames = callbackJsonData.getJSONArray("resourceHolderNames");

            // The legacy request needs at least one holder name; without one, nothing is sent.
            if (resourceHolderNames == null || resourceHolderNames.size() == 0) {
                return;
            }

            JSONObject extraParams = callbackJsonData.getJSONObject("extraParams");

            // Missing extraParams are sent as the empty object "{}" rather than omitted.
            if (extraParams == null) {
                extraParams = new JSONObject();
            }

            // 发送回传请求
            HomeClickCallbackData.Request request = new HomeClickCallbackData.Request();
            request.setResourceHolderNames(resourceHolderNames);
            request.setExtraParams(extraParams.toJSONString());
            request.setClientPlatform("android");
            request.setType(HomeClickCallbackData.Request.TYPE_CLICK);

            // No FusionCallBack is attached, so the outcome of this request is not observed here.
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

            // 发送请求
            FusionBus.getInstance(StaticContext.context()).sendMessage(message);
        } else {
            sendNewClickRequest(callbackJsonData);
        }
    }

    /**
     * The version 1 path sends no holder names. It sends nothing at all when extraParams is
     * missing, unlike the legacy path, which substitutes an empty object.
     */
    private void sendNewClickRequest(JSONObject callbackJsonData) {
        JSONObject extraParams = callbackJsonData.getJSONObject("extraParams");
        if (extraParams != null) {
            HomeClickCallbackDataNew.Request request = new HomeClickCallbackDataNew.Request();
            request.setExtraParams(extraParams.toJSONString());
            request.setClientPlatform("android");
            request.setType(HomeClickCallbackDataNew.Request.TYPE_CLICK);

            MTopNetTaskMessage<HomeClickCallbackDataNew.Request> message = new MTopNetTaskMessage<HomeClickCallbackDataNew.Request>(
                    request, HomeClickCallbackDataNew.Response.class) {

                private static final long serialVersionUID = 1L;

                @Override
                public Object convertToNeedObject(Object response) {
                    return response instanceof HomeClickCallbackDataNew.Response ? ((HomeClickCallbackDataNew.Response) response)
                            .getData()
                            : null;
                }
            };

            // 发送请求
            FusionBus.getInstance(StaticContext.context()).sendMessage(message);
        }
    }
}
