package com.taobao.trip.home.presentaion.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.puti.Template;

import java.io.Serializable;
import java.util.List;

/**
 * One section of the classic home page: its template and items. It is the data object that the
 * template binder binds.
 */
public class Section implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;

    public Template template;

    public List<JSONObject> items;

    public boolean useOfflineData;

    public JSONObject attr;

    public String getId() {
        return id;
    }

    public Template getTemplate() {
        return template;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    public List<JSONObject> getItems() {
        return items;
    }

    public boolean isUseOfflineData() {
        return useOfflineData;
    }
}
