/* Stand-in for the location service's fix. */
package com.taobao.trip.commonservice.evolved.location;

import java.io.Serializable;

public class LocationVO implements Serializable {

    private String city;
    private String cityCode;
    private double latitude;
    private double longtitude;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(double longtitude) {
        this.longtitude = longtitude;
    }
}
