/*
 * Holds home settings that are computed lazily and cached: utdid, app version, environment suffix
 * and the last known location. refreshLocation reads city, coordinates and city code from
 * LocationManager and reports them as a tracking event. It merges them into an in-memory
 * LocationData that is saved as text under home_location_info in HomeSharedPreferences, on a first
 * fix or when the coordinates move more than 0.01. A changed city name on the cached path is also
 * written in the background into a JSON record in DBManager. saveLocation is a static variant that
 * always overwrites the stored location.
 */
package com.taobao.trip.home.common;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ta.utdid2.device.UTUtdid;
import com.taobao.trip.common.api.EnvironmentManager;
import com.taobao.trip.common.api.IEnvironment;
import com.taobao.trip.common.api.IRcEnvironment;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.common.util.executor.GlobalExecutorService;
import com.taobao.trip.commonservice.evolved.db.DBManager;
import com.taobao.trip.commonservice.evolved.location.LocationManager;
import com.taobao.trip.commonservice.evolved.location.LocationVO;
import com.taobao.trip.home.presentaion.model.LocationData;
import com.taobao.trip.home.utils.HomeSharedPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Configuration {

    /**
     * Stays null until a refreshLocation call finds either a valid fix or a stored location. After
     * that, it is updated in place and returned.
     */
    private LocationData locationData;
    /**
     * The empty string also serves as the not-yet-computed marker, so an empty result, such as
     * PRECAST's, is recomputed on every call.
     */
    private String envSuffix = "";

    private Application application;
    private String appVersion;
    private String utdid;

    public void setApplication(Application application) {
        this.application = application;
    }

    private Context getContext() {
        if (application == null) {
            // Falls back to the global application when none was set, and later calls reuse it.
            application = StaticContext.application();
        }
        return application;
    }

    public String getUtdid() {
        // Only a non-empty utdid is cached, so a failure or empty value is retried on the next
        // call. Without a context the method returns "", but if UTUtdid yields an empty value it
        // returns the still-unset field.
        if (TextUtils.isEmpty(utdid)) {
            try {
                if (getContext() == null) {
                    return "";
                }
                String value = UTUtdid.instance(application).getValue();
                if (!TextUtils.isEmpty(value)) {
                    utdid = value;
                }
            } catch (Exception e) {
                TLog.d("Configuration", "Get utdid encounter a Exception:" + e.getLocalizedMessage());
            }
        }
        return utdid;
    }

    public String getEnvSuffix() {
        if (!TextUtils.isEmpty(envSuffix)) {
            return envSuffix;
        }
        IEnvironment environment = EnvironmentManager.getInstance().getEnvironment();
        EnvironmentManager.EnvConstant envConstant = environment.getEnvironmentName();
        String envSuffix = "";
        // Only RELEASE with an RC1 or RC2 env, compared ignoring case, yields a suffix; for
        // example, env "rc2" gives "_RC2". PRECAST and every other case leave the local value at
        // the empty string, which then replaces the field.
        switch (envConstant) {
            case PRECAST:
                envSuffix = "";
                break;
            case RELEASE:
                if (environment instanceof IRcEnvironment) {
                    String env = ((IRcEnvironment) environment).getEnv();
                    if (EnvironmentManager.RcEnvcConstant.RC1.name().equalsIgnoreCase(env)) {
                        envSuffix = "_RC1";
                    } else if (EnvironmentManager.RcEnvcConstant.RC2.name().equalsIgnoreCase(env)) {
                        envSuffix = "_RC2";
                    }
                }
                break;
        }
        this.envSuffix = envSuffix;
        return this.envSuffix;
    }

    public String getAppVersion() {
        if (!TextUtils.isEmpty(appVersion)) {
            return appVersion;
        }
        if (getContext() == null) {
            return "";
        }
        // Cached once non-empty; an empty version from Utils is fetched again on the next call.
        appVersion = Utils.GetAppVersion(application);
        return appVersion;
    }

    /**
     * Read-modify-write of the JSON text stored under trip_home_information. Missing or unreadable
     * text starts from an empty object, the subclass edits it in updateInfo, and the result is
     * written back. Any exception, including a failure from DBManager, is logged and drops the
     * update.
     */
    private abstract class HomeInfoUpdateAction implements Runnable {

        @Override
        public void run() {
            try {
                DBManager dbManager = DBManager.getInstance();
                if (dbManager != null) {
                    String value = dbManager.getValueFromKey("trip_home_information");
                    JSONObject homeInfoObject = null;
                    if (TextUtils.isEmpty(value)) {
                        homeInfoObject = new JSONObject();
                    } else {
                        try {
                            homeInfoObject = new JSONObject(value);
                        } catch (Exception e) {
                            // 捕获 JSON 转换异常
                            homeInfoObject = new JSONObject();
                        }
                    }
                    JSONObject updateObject = updateInfo(homeInfoObject);

                    // updateInfo must edit and return the object it was given. Returning a
                    // different instance aborts the write through this exception.
                    if (homeInfoObject != updateObject) {
                        throw new IllegalArgumentException("return JSONObject is a new one ");
                    }
                    dbManager.setKeyValue("trip_home_information", updateObject
                            .toString());
                }
            } catch (Exception e) {
                TLog.d("UpdateHomeInfomationAction", "" + e.getMessage());
            }
        }

        protected abstract JSONObject updateInfo(JSONObject homeInfo) throws Exception;

    }

    private class CityInfoUpdateAction extends HomeInfoUpdateAction {

        private String cityName;
        /**
         * Never assigned, so city_type is stored as 0.
         */
        private int cityType;

        CityInfoUpdateAction(String cityName) {
            this.cityName = cityName;
        }

        @Override
        protected JSONObject updateInfo(JSONObject homeInfo) throws Exception {
            homeInfo.put("city_name", cityName);
            homeInfo.put("city_type", cityType);
            return homeInfo;
        }
    }

    private void updateCity(String cityName) {
        CityInfoUpdateAction action = new CityInfoUpdateAction(cityName);

        // Runs on the global executor, so the DB write happens after this method returns.
        GlobalExecutorService.getInstance().execute(action);
    }

    /**
     * Never returns null: a missing LocationManager or an empty name becomes "".
     */
    public String getCityName() {
        String cityName = "";
        LocationManager locationHelper = LocationManager.getInstance();
        if (locationHelper == null) {
            return cityName;
        }
        cityName = locationHelper.getCurrentCityName();
        if (TextUtils.isEmpty(cityName)) {
            cityName = "";
        }
        return cityName;
    }

    /**
     * Returns 0.0 when there is no manager or no fix. refreshLocation treats an exact zero as a
     * missing coordinate, and the same holds for getLatitude.
     */
    private double getLongitude() {
        double longitude = 0.0;

        LocationManager locationHelper = LocationManager.getInstance();
        if (locationHelper == null) {
            return longitude;
        }

        LocationVO locationItem = locationHelper.getLocation();
        if (locationItem != null) {
            longitude = locationItem.getLongtitude();
        }

        return longitude;
    }

    private double getLatitude() {
        double latitude = 0.0;
        LocationManager locationHelper = LocationManager.getInstance();
        if (locationHelper == null) {
            return latitude;
        }

        LocationVO locationItem = locationHelper.getLocation();
        if (locationItem != null) {
            latitude = locationItem.getLatitude();
        }

        return latitude;
    }

    private String getCityCode() {
        String cityCode = "";
        LocationManager locationHelper = LocationManager.getInstance();
        if (locationHelper == null) {
            return cityCode;
        }

        LocationVO locationItem = locationHelper.getLocation();
        if (locationItem != null) {
            cityCode = locationItem.getCityCode();
        }
        return cityCode;
    }

    public LocationData refreshLocation() {
        String cityName = getCityName();
        double longitude = getLongitude();
        double latitude = getLatitude();
        String cityCode = getCityCode();

        // 作为APM
        Map<String, String> apmArgs = new HashMap<String, String>();
        apmArgs.put("city", cityName);
        apmArgs.put("longitude", String.valueOf(longitude));
        apmArgs.put("latitude", String.valueOf(latitude));
        apmArgs.put("cityCode", cityCode);
        TripUserTrack.getInstance().trackCommitEvent("home_mtop_location", apmArgs);

        if (locationData != null) {
            // A reading is valid only with a non-empty city and both coordinates nonzero. An
            // invalid reading leaves the cached data untouched, and that data is still returned.
            if (!TextUtils.isEmpty(cityName) && Math.abs(longitude) > 0.0 && Math.abs(latitude) > 0.0) {
                // A city change is written to the DB record independently of the coordinate check
                // below.
                if (!TextUtils.equals(locationData.city, cityName)) {
                    updateCity(cityName);
                }
                // The threshold is 0.01 degrees on either axis. Moving from 30.000 to 30.005 keeps
                // all four old values, including city and city code. Moving from 30.000 to 30.020
                // replaces all four and saves them.
                if (Math.abs(longitude - locationData.longitude) > 0.01
                        || Math
                        .abs(latitude - locationData.latitude) > 0.01) {
                    locationData.city = cityName;
                    locationData.longitude = longitude;
                    locationData.latitude = latitude;
                    locationData.cityCode = cityCode;
                    HomeSharedPreferences.putString("home_location_info",
                            locationData.toString());
                }
            }
            return locationData;
        } else {
            LocationData oldLocationData = null;
            try {
                // A parse failure is logged and leaves oldLocationData null.
                String localLocation = HomeSharedPreferences.getString("home_location_info", "");
                oldLocationData = JSON.parseObject(localLocation, LocationData.class);
            } catch (Exception e) {
                TLog.e("Configuration", e.toString());
            }
            // With no valid fix, the stored location is used if one was read; otherwise the method
            // returns null.
            if (TextUtils.isEmpty(cityName) || !(Math.abs(longitude) > 0.0) || !(Math.abs(latitude) > 0.0)) {
                if (oldLocationData != null) {
                    locationData = oldLocationData;
                }
                return locationData;
            } else {
                if (locationData == null) {
                    locationData = new LocationData();
                }
                // A valid fix always becomes the cached value here, even when it is not saved.
                locationData.city = cityName;
                locationData.longitude = longitude;
                locationData.latitude = latitude;
                locationData.cityCode = cityCode;
                if (oldLocationData == null) {
                    // 第一次定位成功
                    HomeSharedPreferences.putString("home_location_info",
                            locationData.toString());
                } else {
                    // 作为APM
                    Map<String, String> apmArgs2 = new HashMap<String, String>();
                    apmArgs2.put("city", oldLocationData.city);
                    apmArgs2.put("longitude", String.valueOf(oldLocationData.longitude));
                    apmArgs2.put("latitude", String.valueOf(oldLocationData.latitude));
                    // Pairs the stored city and coordinates with the current city code.
                    apmArgs2.put("cityCode", cityCode);
                    TripUserTrack.getInstance().trackCommitEvent(
                            "last_home_mtop_location", apmArgs2);

                    // 判断是否需要讲定位信息保存
                    if (Math.abs(oldLocationData.longitude - locationData.longitude) > 0.01
                            || Math.abs(oldLocationData.latitude - locationData.latitude) > 0.01) {
                        HomeSharedPreferences.putString("home_location_info",
                                locationData.toString());
                    }
                    return locationData;
                }
            }
        }
        // Reached after a first successful fix, returning the freshly built data.
        return locationData;
    }

    /**
     * Always overwrites the stored location without a city code and never touches the cached
     * field. Returns true when nothing was stored or either coordinate moved by 0.1 or more. For
     * example, a move from 30.00 to 30.05 gives false and one from 30.00 to 30.20 gives true.
     */
    public static boolean saveLocation(LocationVO vo) {
        LocationData oldLocationData = null;
        try {
            String localLocation = HomeSharedPreferences.getString("home_location_info", "");
            oldLocationData = JSON.parseObject(localLocation, LocationData.class);
        } catch (Exception e) {
            TLog.e("Configuration", e.toString());
        }
        LocationData tempLocationData = new LocationData();
        tempLocationData.city = vo.getCity();
        tempLocationData.latitude = vo.getLatitude();
        tempLocationData.longitude = vo.getLongtitude();

        HomeSharedPreferences.putString("home_location_info", tempLocationData.toString());
        return oldLocationData == null || !(Math.abs(oldLocationData.longitude
                - tempLocationData.longitude) < 0.1)
                || !(Math.abs(oldLocationData.latitude
                - tempLocationData.latitude) < 0.1);
    }

}
