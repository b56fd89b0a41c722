/*
 * Stand-in for the config centre (a server): a group's settings are read from
 * "config.<group>.json" of the stubs.data folder, an object of key to value.
 */
package com.taobao.trip.common.api.configcenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.api.StubData;

public class TripConfigCenter {

    private static final TripConfigCenter INSTANCE = new TripConfigCenter();

    public static TripConfigCenter getInstance() {
        return INSTANCE;
    }

    public String getString(String group, String key, String def) {
        String text = StubData.read("config." + group, null);
        JSONObject settings = text == null ? null : JSON.parseObject(text);
        String value = settings == null ? null : settings.getString(key);
        return value == null ? def : value;
    }

    public boolean getBoolean(String group, String key, boolean def) {
        String value = getString(group, key, null);
        return value == null ? def : "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}
