/*
 * Request and response shapes for the MTOP call named in API_NAME. The request sets from to
 * "index" and city to an empty string by default, and the response holds its data as a raw string.
 */
package com.taobao.trip.home.presentaion.mtop;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class QuerySearchLabelData {

    public static class Request implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.search.shade.index.get";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;

        public String from = "index";
        public String city = "";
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
