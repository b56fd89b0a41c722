/* Stand-in for the app framework's message: a service and actor, params, a result or an error. */
package com.taobao.trip.common.api;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FusionMessage implements Serializable {

    /** Error code of a call that got no answer, as with no network. */
    public static final int ERROR_CODE_NET_ERROR = 2;

    private String service;
    private String actor;
    private Map<String, Object> params = new HashMap<String, Object>();
    private transient FusionCallBack fusionCallBack;
    private Object responseData;
    private int errorCode;
    private String errorMsg;

    public FusionMessage() {
    }

    public FusionMessage(String service, String actor) {
        this.service = service;
        this.actor = actor;
    }

    public String getService() {
        return service;
    }

    public String getActor() {
        return actor;
    }

    public void setParam(String key, Object value) {
        params.put(key, value);
    }

    public void setParams(Map<String, Object> params) {
        this.params = new HashMap<String, Object>(params);
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setFusionCallBack(FusionCallBack fusionCallBack) {
        this.fusionCallBack = fusionCallBack;
    }

    public FusionCallBack getFusionCallBack() {
        return fusionCallBack;
    }

    public Object getResponseData() {
        return responseData;
    }

    public void setResponseData(Object responseData) {
        this.responseData = responseData;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
