/*
 * Stand-in for the location service (the device). Its fix is "location.json" of the stubs.data
 * folder ({city, cityCode, latitude, longtitude}); with none, a request fails as without GPS.
 * Listeners are called on the main thread.
 */
package com.taobao.trip.commonservice.evolved.location;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.common.api.StubData;

import java.util.ArrayList;
import java.util.List;

public class LocationManager {

    public static final int ERROR_NO_FIX = 1;

    private static final LocationManager INSTANCE = new LocationManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<LocationChangeListener> permanentListeners = new ArrayList<LocationChangeListener>();

    public static LocationManager getInstance() {
        return INSTANCE;
    }

    /** The last known fix, or null. */
    public LocationVO getLocation() {
        String text = StubData.read("location", null);
        return text == null ? null : JSON.parseObject(text, LocationVO.class);
    }

    public String getCurrentCityName() {
        LocationVO location = getLocation();
        return location == null ? null : location.getCity();
    }

    public void registerPermanentListener(LocationChangeListener listener) {
        permanentListeners.add(listener);
    }

    public void request(final LocationChangeListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LocationVO location = getLocation();
                List<LocationChangeListener> listeners = new ArrayList<LocationChangeListener>(permanentListeners);
                if (listener != null && !listeners.contains(listener)) {
                    listeners.add(listener);
                }
                for (LocationChangeListener each : listeners) {
                    if (location != null) {
                        each.onLocationChange(location);
                    } else {
                        each.onLocationFailed(ERROR_NO_FIX, "no location");
                    }
                }
            }
        });
    }
}
