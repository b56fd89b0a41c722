/*
 * Swaps known remote image URLs for bundled drawables: resolveResource looks up a URL's path in a
 * fixed path-to-drawable table and, on a hit, returns the drawable id wrapped by
 * SchemeInfo.wrapRes; any other URL passes through unchanged.
 */
package com.taobao.trip.home.template.view;

import android.text.TextUtils;

import com.taobao.phenix.request.SchemeInfo;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.home.R;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class HomeResourceMapping {

    /**
     * Keys are URI paths only, with no scheme, host or query, so the same image path matches on
     * any host or with any query string.
     */
    private static Map<String, Integer> resourceMap = new HashMap<>();

    static {
        resourceMap.put("/tfs/TB1lw9HfgoQMeJjy0FpXXcTxpXa-225-183.png", R.drawable.ic_entry_10_flight);
        resourceMap.put("/tfs/TB1KsxcbjihSKJjy0FiXXcuiFXa-225-183.png", R.drawable.ic_entry_10_hotel);
        resourceMap.put("/tfs/TB1YxNfbjihSKJjy0FlXXadEXXa-225-183.png", R.drawable.ic_entry_10_train);
        resourceMap.put("/tfs/TB1A0hdbaagSKJjy0FhXXcrbFXa-225-183.png", R.drawable.ic_entry_10_bus);
        resourceMap.put("/tfs/TB1G_E.a6ihSKJjy0FeXXbJtpXa-227-183.png", R.drawable.ic_entry_10_car);
        resourceMap.put("/tfs/TB1YhCPfgMPMeJjy1XcXXXpppXa-225-183.png", R.drawable.ic_entry_10_vacation);
        resourceMap.put("/tfs/TB1NBJibaagSKJjy0FcXXcZeVXa-225-183.png", R.drawable.ic_entry_10_around);
        resourceMap.put("/tfs/TB1wtlcbjihSKJjy0FfXXbGzFXa-225-183.png", R.drawable.ic_entry_10_ticket);
        resourceMap.put("/tfs/TB13_9IfgoQMeJjy0FpXXcTxpXa-225-183.png", R.drawable.ic_entry_10_memeber);
        resourceMap.put("/tfs/TB1rv1IfgMPMeJjy1XbXXcwxVXa-227-183.png", R.drawable.ic_entry_10_all);
        resourceMap.put("/tfs/TB16FQrkOqAXuNjy1XdXXaYcVXa-150-122.png", R.drawable.ic_entry_10_ticket_jw);
        resourceMap.put("/tfs/TB17XQrkOqAXuNjy1XdXXaYcVXa-150-122.png", R.drawable.ic_entry_10_fun);
        resourceMap.put("/tfs/TB14qx4nf2H8KJjy0FcXXaDlFXa-150-122.png", R.drawable.ic_entry_10_traffic);
        resourceMap.put("/tfs/TB1Cl5_nnvI8KJjSspjXXcgjXXa-150-122.png", R.drawable.ic_entry_10_food);
        resourceMap.put("/tfs/TB1keGJnxTI8KJjSspiXXbM4FXa-750-93.png", R.drawable.ic_super_market_title_image);
        resourceMap.put("/tfs/TB1zn5alxrI8KJjy0FpXXb5hVXa-750-100.png", R.drawable.ic_lvxing_toutiao);
        resourceMap.put("/tfs/TB1Wx1NnDnI8KJjy0FfXXcdoVXa-375-32.png", R.drawable.ic_zenvelix_onsale_title_image);
        resourceMap.put("/tfs/TB1wrOhnv6H8KJjy0FjXXaXepXa-218-32.png", R.drawable.ic_flight_onsale_title_image);
        resourceMap.put("/tfs/TB1FWhqntfJ8KJjy0FeXXXKEXXa-218-32.png", R.drawable.ic_hotel_onsale_title_image);
    }

    /**
     * Empty or null input returns null; a URL that is not a valid URI logs the error and is
     * returned as is, as is one whose path has no entry.
     */
    public static String resolveResource(String url) {
        String resourceUrl = null;
        if (!TextUtils.isEmpty(url)) {
            Integer resourceId = null;
            try {
                // getPath drops scheme, host, query and fragment, so a URL with some host, path
                // /tfs/a.png and a query is looked up as /tfs/a.png; an opaque URI has a null
                // path, which matches nothing.
                String key = new URI(url).getPath();
                resourceId = resourceMap.get(key);
            } catch (Exception e) {
                TLog.w("HomeResourceMapping", e);
            }
            if (resourceId != null) {
                // The wrapped resource string is returned in place of the URL, so callers can use
                // it wherever they used the URL.
                resourceUrl = SchemeInfo.wrapRes(resourceId);
            } else {
                resourceUrl = url;
            }
        }

        return resourceUrl;
    }
}
