/*
 * Request and Response are the data objects of one mtop call: the Request's public fields name the
 * API and its version, ask for a logged-in session and carry the feedback parameters, and the
 * Response keeps the answer.
 */
package com.taobao.trip.home.omegahome.net;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Sends the dislike feedback of a guess-you-like item; extParams.values holds the item id.
 */
public class FeedBackDislikeNet {

    public static class Request implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.home.feedback.dislike";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;

        public JSONObject extParams;
    }

    public static class Response extends BaseOutDo implements IMTOPDataObject {
        /**
         * The payload stays an unparsed string, so callers read it through getData and parse it
         * themselves.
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
