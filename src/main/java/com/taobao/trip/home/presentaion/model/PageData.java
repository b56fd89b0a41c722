package com.taobao.trip.home.presentaion.model;

import java.io.Serializable;
import java.util.List;

/**
 * The classic home page's payload (mtop.trip.uilayout.queryUILayout). The static field holds the
 * latest server time, shared across instances.
 */
public class PageData implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * -1 until a response sets it.
     */
    public static long sLatestSertime = -1;

    public static void setLatestServertime(long serverTime) {
        sLatestSertime = serverTime;
    }

    public int type;

    public Common common;

    public List<Section> sections;

    public long serverTime = -1;

    public String version;

    public void setType(int type) {
        this.type = type;
    }

    public Common getCommon() {
        return common;
    }

    public List<Section> getSections() {
        return sections;
    }

    /**
     * The page's common part: the request id sent back with load more, and isBottom 1 when there
     * is nothing more to load.
     */
    public static class Common implements Serializable {
        private static final long serialVersionUID = 1L;

        public String requestId;

        public int isBottom;

        public String getRequestId() {
            return requestId;
        }

        public int getIsBottom() {
            return isBottom;
        }
    }
}
