/*
 * Request and response shapes for an MTOP call that reports clicks or views on resource holders.
 * The request's public fields, API_NAME, VERSION, NEED_ECODE and NEED_SESSION, describe the call,
 * and the remaining fields carry its parameters: platform, extra parameters, holder names and
 * type. The response keeps its result as a raw string.
 */
package com.taobao.trip.home.presentaion.mtop;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class HomeClickCallbackData {
    public static class Request implements IMTOPDataObject {
        /**
         * Values for type: 0 reports a click and 1 a view; a new request defaults to a click.
         */
        public static final int TYPE_CLICK = 0;
        public static final int TYPE_VIEW = 1;
        public String API_NAME = "mtop.trip.resourceholder.callback";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;
        public String clientPlatform;
        public String extraParams;
        /**
         * Raw List, so any element type compiles; the code does not fix what the names are.
         */
        public List resourceHolderNames;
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

        public List getResourceHolderNames() {
            return resourceHolderNames;
        }

        public void setResourceHolderNames(List resourceHolderNames) {
            this.resourceHolderNames = resourceHolderNames;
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
         * Kept as an unparsed string; getData overrides the BaseOutDo accessor to return it.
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
