/*
 * Defines the request and response objects for the home-page network query. The Request's public
 * fields name the API and carry its parameters. The Response holds the result as a raw string in
 * data.
 */
package com.taobao.trip.home.omegahome.net;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class QueryNewHomeData {

    public static class Request implements IMTOPDataObject {
        public static final String API_NAME = "mtop.trip.ssif.pattern.home";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;
        public String bizType = "home";
        public String platform = "android";
        /**
         * A fixed argument string, written with single quotes, that every request sends unless the
         * field is overwritten.
         */
        public String args = "{'checkInChannel':'2510'}";
        public String cityCode;
        public String cityName;
        /**
         * Boxed Doubles, so unknown coordinates can stay null.
         */
        public Double latitude;
        public Double longitude;
        public String name;
        public String version;
    }


    public static class Response extends BaseOutDo implements IMTOPDataObject {

        private String data;

        @Override
        public String getData() {
            return this.data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }


}
