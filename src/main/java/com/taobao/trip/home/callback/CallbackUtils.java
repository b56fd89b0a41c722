/*
 * Entry points that wrap a view or click payload in the matching action and post it to the home
 * message-queue thread. A payload that is null, or has neither a callback nor a thirdCallback key,
 * is dropped here and never queued.
 */
package com.taobao.trip.home.callback;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.home.common.HomeContext;

public class CallbackUtils {
    public static void handleClickCallback(JSONObject jsonData) {
        if (jsonData == null) {
            return;
        }
        // Key presence alone decides whether the action is queued. A key mapped to null still
        // queues it, and execute then skips that key.
        if (jsonData.containsKey("callback") || jsonData.containsKey("thirdCallback")) {
            HomeContext.getInstance().getQueueConfiguration().getMessageQueueThread()
                    .post(new ClickCallbackAction(jsonData));
        }
    }

    public static void handleViewCallback(JSONObject jsonData) {
        if (jsonData == null) {
            return;
        }
        if (jsonData.containsKey("callback") || jsonData.containsKey("thirdCallback")) {
            HomeContext.getInstance().getQueueConfiguration().getMessageQueueThread()
                    .post(new ViewCallbackAction(jsonData));
        }
    }


}
