/*
 * MTOP data objects for a location upload call. The request carries the API name and version plus
 * device and network fields, all as strings. The response exposes an empty serializable data
 * holder through getData.
 */
package com.taobao.trip.home.callback.mtop;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class UploadLocationNet {

    public static class UploadLocationRequest implements IMTOPDataObject {
        /**
         * These are instance fields rather than constants, so every request object carries its own
         * API name and version values.
         */
        public String API_NAME = "mtop.trip.common.lbs.location.upload";

        public String VERSION = "1.0";

        public String ip;
        public String cdmas;
        public String gsms;
        public String wifis;
        public String location;
        public String os;
        public String device_id;
        public String utdid;
        public String appInfos;
    }

    public static class UploadLocationResponse extends BaseOutDo implements IMTOPDataObject {
        private UploadLocationData data;

        public void setData(UploadLocationData data) {
            this.data = data;
        }

        @Override
        public Object getData() {
            return data;
        }

    }

    public static class UploadLocationData implements Serializable {

    }
}
