/*
 * Request and response shapes for a second resource callback API, matching HomeClickCallbackData
 * except that the request has no resourceHolderNames list. A request carries the client platform,
 * a free-form extraParams string and a click-or-view type. The response holds its data as a raw
 * string.
 */
package com.taobao.trip.home.presentaion.mtop;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class HomeClickCallbackDataNew {
    public static class Request implements IMTOPDataObject {
        /**
         * Same codes as HomeClickCallbackData: 0 is a click and 1 is a view, and a new request
         * defaults to a click.
         */
        public static final int TYPE_CLICK = 0;
        public static final int TYPE_VIEW = 1;
        public String API_NAME = "mtop.trip.resource.callback";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;
        public String clientPlatform;
        public String extraParams;
        public int type = TYPE_CLICK;

        public String getExtraParams() {
            return extraParams;
        }

        public void setExtraParams(String extraParams) {
            this.extraParams = extraParams;
        }

        public String getClientPlatform() {
            return clientPlatform;
        }

        public void setClientPlatform(String clientPlatform) {
            this.clientPlatform = clientPlatform;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public static class Response extends BaseOutDo implements IMTOPDataObject {
        /**
         * getData returns this string unparsed and overrides the BaseOutDo accessor.
         */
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
