/*
 * Keeps a refresh type that is always '0' or '1'. setRefreshType stores it as a tag on a view,
 * restoreRefreshType copies a view's tag into one static field shared process-wide, and
 * getRefreshType reads that field. Any other value is stored as '0'.
 */
package com.taobao.trip.home.utils;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.home.R;

public class RefreshUtils {

    private static char refreshType = '0';

    public static void resetRefreshType(){
        refreshType = '0';
    }

    public static void setRefreshTypeFromJson(View target, Object json) {
        if (json == null || !(json instanceof JSONObject)) {
            return;
        }

        JSONObject object = (JSONObject) json;
        // Only the first character counts. For example, "1x" gives '1', while "2" is stored as '0'
        // by setRefreshType.
        String refreshType = object.getString("refreshType");
        char realRefreshType = '0';
        if(!TextUtils.isEmpty(refreshType)) {
            realRefreshType = refreshType.charAt(0);
        }
        setRefreshType(target, realRefreshType);

    }

    public static void setRefreshType(View target, char type) {
        switch (type) {
            case '0':
            case '1':
                break;
            default:
                // Any character other than '0' or '1' is stored as '0'.
                type = '0';
        }

        target.setTag(R.id.home_refresh_type, type);
    }

    public static void restoreRefreshType(View target) {
        Object tag = target.getTag(R.id.home_refresh_type);
        // A view with no tag, or a tag of another type, sets the shared value back to '0'.
        if ((tag != null) && (tag instanceof Character)) {
            RefreshUtils.refreshType = (Character) tag;
        } else {
            RefreshUtils.refreshType = '0';
        }
    }

    public static char getRefreshType() {
        return refreshType;
    }
}
