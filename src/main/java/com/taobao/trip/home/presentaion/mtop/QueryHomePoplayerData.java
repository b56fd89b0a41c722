/*
 * Request and response shapes for the MTOP call that queries poplayer resources for one resource
 * holder name. The request carries the platform and the holder name through getters and setters,
 * and neither has a default, so both start null. The response keeps its data as a raw string
 * returned by getData.
 */
package com.taobao.trip.home.presentaion.mtop;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class QueryHomePoplayerData {
    public static class Request implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.activity.poplayer.querytmsresources";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;
        public String clientPlatform;
        public String resourceHolderName;

        public String getClientPlatform() {
            return clientPlatform;
        }

        public void setClientPlatform(String clientPlatform) {
            this.clientPlatform = clientPlatform;
        }

        public String getResourceHolderName() {
            return resourceHolderName;
        }

        public void setResourceHolderName(String resourceHolderName) {
            this.resourceHolderName = resourceHolderName;
        }
    }

    public static class Response extends BaseOutDo implements IMTOPDataObject {
        private String data;

        @Override
        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
