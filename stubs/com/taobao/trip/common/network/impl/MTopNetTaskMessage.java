/*
 * Stand-in for the app framework's mtop call: the request object and the response class. The
 * gateway's stand-in (FusionBus) sends the request's fields and parses the answer.
 */
package com.taobao.trip.common.network.impl;

import com.taobao.trip.common.api.FusionMessage;

public class MTopNetTaskMessage<T> extends FusionMessage {

    private final T request;
    private final Class<?> responseClass;

    public MTopNetTaskMessage(T request, Class<?> responseClass) {
        super("mtop", "mtop");
        this.request = request;
        this.responseClass = responseClass;
    }

    public T getRequest() {
        return request;
    }

    public Class<?> getResponseClass() {
        return responseClass;
    }

    /** Turns the parsed response into the result that the callback reads. */
    public Object convertToNeedObject(Object response) {
        return response;
    }
}
