/* Stand-in for the location service's listener. */
package com.taobao.trip.commonservice.evolved.location;

public interface LocationChangeListener {

    void onLocationChange(LocationVO location);

    void onLocationFailed(int type, String msg);
}
