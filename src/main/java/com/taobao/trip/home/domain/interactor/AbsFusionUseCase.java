/*
 * Base for use cases that turn stored params into a message and send it with a callback.
 * Subclasses supply buildMessage, and setParams must be called first if the message needs params.
 */
package com.taobao.trip.home.domain.interactor;

import com.taobao.trip.common.api.FusionBus;
import com.taobao.trip.common.api.FusionCallBack;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.util.StaticContext;

import java.util.Map;

/**
 * 基于Fusion的用例基类：构建消息并通过FusionBus发送
 */

public abstract class AbsFusionUseCase {

    private Map<String, Object> params;

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public Map<String, Object> getParams(){
        return params;
    }

    public void send(FusionCallBack callBack) {
        FusionMessage fusionMessage = buildMessage();
        // If buildMessage returns null, nothing is sent and the callback is never called.
        if (fusionMessage != null) {
            fusionMessage.setFusionCallBack(callBack);
            FusionBus.getInstance(StaticContext.context()).sendMessage(fusionMessage);
        }
    }

    public abstract FusionMessage buildMessage();

}
