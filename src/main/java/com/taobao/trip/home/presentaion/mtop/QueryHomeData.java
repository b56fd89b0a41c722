/*
 * Request and response shapes for the MTOP call that fetches the home UI layout. The request has
 * public fields only, with "android" as the default platform and a fixed check-in channel already
 * in extraParams. The response returns the layout data as a raw string.
 */
package com.taobao.trip.home.presentaion.mtop;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class QueryHomeData {

    public static class Request implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.uilayout.queryUILayout";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;
        public String clientPlatform = "android";
        public String userCity;
        public String source;
        public String extraParams = "{\'checkInChannel\':\'2510\'}";
        public String requestId = "";
        public String uiLayoutName;
        public String uiLayoutVersion;
        /**
         * Boxed Double, so a coordinate can stay null when unset instead of defaulting to 0.0.
         */
        public Double userLat;
        public Double userLng;
        public String utdid;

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
