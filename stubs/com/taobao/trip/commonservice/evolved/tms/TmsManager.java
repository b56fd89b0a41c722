/*
 * Stand-in for the TMS content service (a server): its messages go to the gateway's stand-in,
 * which answers "tmsService.getTmsContent" from the stubs.data folder, e.g.
 * "tmsService.getTmsContent@bn=deep_pull_down.json".
 */
package com.taobao.trip.commonservice.evolved.tms;

import com.taobao.trip.common.api.FusionBus;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.util.StaticContext;

public class TmsManager {

    private static final TmsManager INSTANCE = new TmsManager();

    public static TmsManager getInstance() {
        return INSTANCE;
    }

    public void sendMessage(FusionMessage message) {
        FusionBus.getInstance(StaticContext.context()).sendMessage(message);
    }
}
