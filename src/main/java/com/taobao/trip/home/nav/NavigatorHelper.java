/*
 * Entry points that record a click track and then navigate. With a fragment, the target is opened
 * from it; without one, Navigator falls back to its view routing and current fragment.
 */
package com.taobao.trip.home.nav;

import android.view.View;

import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.home.ut.UTUtil;

import java.util.Map;

public class NavigatorHelper {

    public static void navigateWithTracking(View view, TripBaseFragment fragment, String target,
                                            String trackName, String shId, Map<String, String> trackArgs) {
        // The click is tracked before navigating, even if the target is later ignored.
        UTUtil.uploadClickTrack(view, trackName, shId, trackArgs);
        if (fragment == null) {
            Navigator.getInstance().navigateFromView(view, target);
        } else {
            Navigator.getInstance().navigateFromFragment(fragment, target);
        }

    }

    public static void navigateViewWithTracking(View view, String target, String trackName, String shId, Map<String, String> trackArgs) {
        navigateWithTracking(view, null, target, trackName, shId, trackArgs);
    }

}
