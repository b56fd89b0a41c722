/*
 * Serializable holder for one home-page payload: the section JSON list, common data, type,
 * version, server time and the built section components. A static field, reached through its
 * static accessors, records the latest server time for all instances.
 */
package com.taobao.trip.home.omegahome.model;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.anroid.omega.model.OmegaSectionComponent;

import java.io.Serializable;
import java.util.List;

public class NewPageData implements Serializable {
    private static final long serialVersionUID = -3254252285165336795L;
    /**
     * Static, so it is shared by all instances and not written when an instance is serialized; -1
     * means no time has been recorded.
     */
    public static long sLatestSertime = -1;
    public List<OmegaSectionComponent> components;
    public static long getLatestServertime() {
        return sLatestSertime;
    }

    public static void setLatestServertime(long serverTime) {
        sLatestSertime = serverTime;
    }

    public int type;

    public JSONObject common;

    public List<JSONObject> sections;

    /**
     * -1 marks a page whose server time was never set.
     */
    public long serverTime = -1;

    public String version;

    /**
     * Defaults to true, so a page counts as coming from cache unless this is set to false.
     */
    public boolean fromCache = true;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public JSONObject getCommon() {
        return common;
    }

    public void setCommon(JSONObject common) {
        this.common = common;
    }

    public List<JSONObject> getSections() {
        return sections;
    }

    public void setSections(List<JSONObject> sections) {
        this.sections = sections;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
