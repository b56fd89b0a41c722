/*
 * A fastjson JSONObject that holds a banner's raw key-value data plus two typed fields, screen
 * index and onlyMe, which the parser fills separately from the map contents.
 */
package com.taobao.trip.home.presentaion.model;

import com.alibaba.fastjson.JSONObject;

public class CrossingMarketModel<K, V> extends JSONObject {

    private int screenIndex;

    private boolean onlyMe;

    public void setScreenIndex(int screenIndex) {
        this.screenIndex = screenIndex;
    }

    public int getScreenIndex() {
        return screenIndex;
    }

    public boolean isOnlyMe() {
        return onlyMe;
    }

    public void setOnlyMe(boolean onlyMe) {
        this.onlyMe = onlyMe;
    }
}
