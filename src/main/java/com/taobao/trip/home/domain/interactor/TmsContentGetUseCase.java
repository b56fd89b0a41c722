/*
 * Builds a tmsService getTmsContent message that carries every param, and sends it through
 * TmsManager instead of the bus used by the base class.
 */
package com.taobao.trip.home.domain.interactor;

import com.taobao.trip.common.api.FusionCallBack;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.commonservice.evolved.tms.TmsManager;

import java.util.Iterator;
import java.util.Map;

public class TmsContentGetUseCase extends AbsFusionUseCase{


    @Override
    public FusionMessage buildMessage() {
        FusionMessage fusionMessage =  new FusionMessage("tmsService", "getTmsContent");
        Map<String, Object> params = getParams();
        // A null or empty params map yields a message with no params, which is still sent.
        if (params != null && params.size() > 0) {
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                fusionMessage.setParam(key, params.get(key));
            }
        }
        return fusionMessage;
    }
    @Override
    public void send(final FusionCallBack callBack) {
        FusionMessage fusionMessage = buildMessage();
        // buildMessage here always returns a new message, so this check always passes.
        if (fusionMessage != null) {
            fusionMessage.setFusionCallBack(callBack);
            TmsManager.getInstance().sendMessage(fusionMessage);
        }
    }

}
