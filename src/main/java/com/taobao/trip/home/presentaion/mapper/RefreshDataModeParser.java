/*
 * Parses the first element of a JSON "banner" array into a ZenvelixFloorDataModel for the
 * pull-down header. String fields are copied as they are, from and to become epoch milliseconds
 * read in the device's default time zone, and count decides whether the header animates. Animation
 * also depends on HomeZenvelixFloorCountUtils, and the count stored there for the floor id is
 * reset on every parse whose count is non-zero. Any parse failure is logged and returns null.
 */
package com.taobao.trip.home.presentaion.mapper;

import android.text.TextUtils;

import com.zenvelix.commonui.tbrefreshview.ZenvelixFloorDataModel;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.home.omegahome.cache.HomeZenvelixFloorCountUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class RefreshDataModeParser {
    private static final String TAG = RefreshDataModeParser.class.getSimpleName();
    public static ZenvelixFloorDataModel parseZenvelixFloorDataModel(String jsonModel) {
        ZenvelixFloorDataModel model = null;
        try {

            JSONObject jsonObject = new JSONObject(jsonModel);
            JSONArray array = jsonObject.getJSONArray("banner");
            if (array == null || array.length() < 1) {
                return model;
            }
            JSONObject item = array.getJSONObject(0);
            if (item != null) {
                // only handed out once fully parsed
                ZenvelixFloorDataModel floorModel = new ZenvelixFloorDataModel();
                floorModel.id = item.optString("id");
                floorModel.image = item.optString("image");
                floorModel.href = item.optString("href");
                floorModel.titleColor = item.optString("titleColor");
                floorModel.title = item.optString("title");
                floorModel.trackName = item.optString("trackName");
                floorModel.spm = item.optString("spm");
                // A missing or malformed date becomes -1: a to of -1 makes the presenter's window
                // check fail, while a from of -1 only removes the lower bound.
                floorModel.from = parseDateToMillis(item.optString("from"));
                floorModel.to = parseDateToMillis(item.optString("to"));
                // optInt gives 0 when count is absent or not numeric, and 0 turns animation off.
                floorModel.count = item.optInt("count");
                floorModel.needAnimation = floorModel.count == 0 ? false : true;
                if (floorModel.needAnimation) {
                    // Order matters: the flag is read from hasFloorCount before resetFloorCount
                    // runs for the same id.
                    floorModel.needAnimation = HomeZenvelixFloorCountUtils.hasFloorCount(floorModel.id);
                    HomeZenvelixFloorCountUtils.resetFloorCount(floorModel.id);
                }
                model = floorModel;
            }
        } catch (Exception e) {
            TLog.w(TAG, e.getMessage() + "");
        }

        return model;
    }
    /**
     * Returns -1 for a null or empty string or for text not matching yyyy-MM-dd HH:mm:ss; for
     * example, a value holding only the date part fails to parse and gives -1.
     */
    private static long parseDateToMillis(String dataStr) {
        long result = -1;
        if (!TextUtils.isEmpty(dataStr)) {
            // A new formatter is made on each call because SimpleDateFormat instances are not
            // thread-safe to share.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            try {
                Date date = sdf.parse(dataStr);
                result = date.getTime();
            } catch (ParseException e) {
                TLog.d("RefreshDataModeParser", e.getMessage() + "");
            }
        }
        return result;
    }
}
