/*
 * Stand-in for the app framework's message bus and, behind it, the mtop gateway and services that
 * can't be had here. An mtop message sends its request's public fields; the answer for its
 * API_NAME is read from the stubs.data folder (StubData) and parsed into the response class. Any
 * other message is answered with the text of "<service>.<actor>" there. Callbacks run on the main
 * thread; a missing answer fails with ERROR_CODE_NET_ERROR, as a call without network would.
 */
package com.taobao.trip.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.common.network.impl.MTopNetTaskMessage;
import com.taobao.trip.common.util.TLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FusionBus {

    private static final String TAG = "FusionBus";
    private static final FusionBus INSTANCE = new FusionBus();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<FusionMessage> sentMessages = new ArrayList<FusionMessage>();

    public static FusionBus getInstance(Context context) {
        return INSTANCE;
    }

    /** The messages sent so far, oldest first. */
    public synchronized List<FusionMessage> getSentMessages() {
        return new ArrayList<FusionMessage>(sentMessages);
    }

    public synchronized void clearSentMessages() {
        sentMessages.clear();
    }

    public void sendMessage(final FusionMessage message) {
        synchronized (this) {
            sentMessages.add(message);
        }
        final boolean answered = answer(message);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                FusionCallBack callBack = message.getFusionCallBack();
                if (callBack == null) {
                    return;
                }
                if (answered) {
                    callBack.onFinish(message);
                } else {
                    callBack.onFailed(message);
                }
            }
        });
    }

    private boolean answer(FusionMessage message) {
        try {
            if (message instanceof MTopNetTaskMessage) {
                MTopNetTaskMessage<?> mtop = (MTopNetTaskMessage<?>) message;
                Object request = mtop.getRequest();
                String api = String.valueOf(request.getClass().getField("API_NAME").get(request));
                Map<String, Object> fields = requestFields(request);
                TLog.d(TAG, "mtop " + api + " " + JSON.toJSONString(fields));
                String text = StubData.read(api, fields);
                if (text == null) {
                    message.setError(FusionMessage.ERROR_CODE_NET_ERROR, "no answer for " + api);
                    return false;
                }
                message.setResponseData(mtop.convertToNeedObject(JSON.parseObject(text, mtop.getResponseClass())));
                return true;
            }
            String name = message.getService() + "." + message.getActor();
            TLog.d(TAG, "message " + name + " " + message.getParams());
            String text = StubData.read(name, message.getParams());
            if (text == null) {
                message.setError(FusionMessage.ERROR_CODE_NET_ERROR, "no answer for " + name);
                return false;
            }
            message.setResponseData(text.trim());
            return true;
        } catch (Exception e) {
            TLog.w(TAG, "answer failed", e);
            message.setError(FusionMessage.ERROR_CODE_NET_ERROR + 1, String.valueOf(e.getMessage()));
            return false;
        }
    }

    /** The request's public instance fields that are set, by name. */
    public static Map<String, Object> requestFields(Object request) throws IllegalAccessException {
        Map<String, Object> fields = new LinkedHashMap<String, Object>();
        for (Field field : request.getClass().getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && field.get(request) != null) {
                fields.put(field.getName(), field.get(request));
            }
        }
        return fields;
    }
}
