/*
 * Handles a click on a home-page item. It applies refresh data carried by the event and runs click
 * callbacks, then normalizes the link. It takes spm, trackName and trackArgs from the "ut" object
 * and passes everything to NavigatorHelper for navigation with a click track. parseTrackArgs and
 * normalizeHref both catch exceptions and return null instead.
 */
package com.taobao.trip.home.omegahome.event;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.anroid.omega.data.event.OmegaEventHandler;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.home.callback.CallbackUtils;
import com.taobao.trip.home.nav.NavigatorHelper;
import com.taobao.trip.home.omegahome.utils.HomeRefreshUtils;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HomePageEventHandler implements OmegaEventHandler {
    @Override
    public void handleEvent(View view, JSONObject events, Object extra) {
        // A null events object does nothing: no refresh, callback, navigation or tracking.
        if(events != null){
            HomeRefreshUtils.updateFromJson(events);
            String href = events.getString("href");
            // A null href makes toLowerCase throw inside normalizeHref, where the catch logs it
            // and null is returned.
            href = normalizeHref(href);
            Map<String, String> trackArgsMap = null;
            CallbackUtils.handleClickCallback(events);
            JSONObject ut = events.getJSONObject("ut");
            String spmPosition = null;
            String trackName = null;
            if (ut != null) {
                spmPosition = ut.getString("spm");
                trackName = ut.getString("trackName");
                // Stays null when "ut" is absent or its trackArgs yield nothing usable.
                trackArgsMap = parseTrackArgs(ut);
            }
            NavigatorHelper.navigateViewWithTracking(view, href, trackName,
                    spmPosition, trackArgsMap);
        }
    }

    /**
     * trackArgs may be a JSON string or an object, and both become a flat String map read with
     * getString; for example {"a":1} gives a="1". It returns null when the value is absent, empty,
     * of another type or not parsable.
     */
    private Map<String, String> parseTrackArgs(JSONObject ut) {
        try {
            Object trackargs = ut.get("trackArgs");
            if (trackargs == null) {
                return null;
            }

            JSONObject trackargsObj = null;
            if (trackargs instanceof String) {
                trackargsObj = JSON.parseObject((String) trackargs);
            } else if (trackargs instanceof JSONObject) {
                trackargsObj = (JSONObject) trackargs;
            }

            if (trackargsObj != null && trackargsObj.size() > 0) {
                Map<String, String> map = new HashMap<String, String>();
                Set<String> keySet = trackargsObj.keySet();
                for (String t : keySet) {
                    map.put(t, trackargsObj.getString(t));
                }

                return map;
            }
        } catch (Exception e) {
            TLog.d("HomePageEventHandler", "parse trackargs have an exception:" + e.getMessage());
        }

        return null;
    }

    private String normalizeHref(String href) {
        try {
            if (href.toLowerCase().startsWith("page://")) {
                return href;
            }

            URI uri = new URI(href);
            String scheme = uri.getScheme();
            String host = uri.getHost();

            if (scheme == null && host != null) {
                href = "https:" + uri.getSchemeSpecificPart();

                String fragement = uri.getFragment();
                if (fragement != null) {
                    href += "#" + fragement;
                }
            }

        } catch (Exception e) {
            TLog.w("HomePageEventHandler", e);
            href = null;
        }

        return href;
    }
}
