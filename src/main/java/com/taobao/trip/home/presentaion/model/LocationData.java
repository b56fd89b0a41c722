package com.taobao.trip.home.presentaion.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * The last accepted location; toString gives the JSON that is stored and read back.
 */
public class LocationData implements Serializable {

    public String city;

    public double longitude;

    public double latitude;

    public String cityCode;

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
