/* Stand-in for the app framework's message callback. */
package com.taobao.trip.common.api;

public abstract class FusionCallBack {

    public void onFinish(FusionMessage message) {
    }

    public void onFailed(FusionMessage message) {
    }
}
