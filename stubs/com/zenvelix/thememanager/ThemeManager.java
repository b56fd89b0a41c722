/*
 * Stand-in for the outside theme service (a server). A request reads the theme from the stubs.data
 * folder: "theme.json", or "theme@cityCode=<code>.json", an object whose keys are the bizData
 * names ("tabbar", "home", ...) and the colours textColor, hintColor, foregroundColor and
 * backgroundImage, which default to the plain theme's. Callbacks are told on the main thread; with no answer the theme
 * stays as it was.
 */
package com.zenvelix.thememanager;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.api.StubData;
import com.taobao.trip.common.util.TLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ThemeManager {

    private static final ThemeManager INSTANCE = new ThemeManager();

    /** The theme's business data by name. */
    public static class ZenvelixTheme {
        private final JSONObject bizData;

        ZenvelixTheme(JSONObject bizData) {
            this.bizData = bizData;
        }

        public String getBizData(String name) {
            return bizData.getString(name);
        }

        public String getTextColor() {
            return color("textColor", "#333333");
        }

        public String getHintColor() {
            return color("hintColor", "#999999");
        }

        public String getForegroundColor() {
            return color("foregroundColor", "#F2F2F2");
        }

        public String getBackgroudImage() {
            return bizData.getString("backgroundImage");
        }

        private String color(String name, String def) {
            String value = bizData.getString(name);
            return value == null ? def : value;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<ThemeUpdateCallback> callbacks = new ArrayList<ThemeUpdateCallback>();
    private ZenvelixTheme theme = new ZenvelixTheme(new JSONObject());

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public ZenvelixTheme getZenvelixTheme(Object caller) {
        return theme;
    }

    public synchronized void registerChangeCallback(ThemeUpdateCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void unregisterChangeCallback(ThemeUpdateCallback callback) {
        callbacks.remove(callback);
    }

    public void request(Double longitude, Double latitude, String cityCode) {
        request(longitude, latitude, cityCode, null);
    }

    public void request(Double longitude, Double latitude, String cityCode, String userId) {
        String text = StubData.read("theme", Collections.singletonMap("cityCode", cityCode));
        TLog.d("ThemeManager", "request " + cityCode + " answered=" + (text != null));
        if (text == null) {
            return;
        }
        theme = new ZenvelixTheme(JSON.parseObject(text));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<ThemeUpdateCallback> copy;
                synchronized (ThemeManager.this) {
                    copy = new ArrayList<ThemeUpdateCallback>(callbacks);
                }
                for (ThemeUpdateCallback callback : copy) {
                    callback.onThemeUpdate();
                }
            }
        });
    }
}
