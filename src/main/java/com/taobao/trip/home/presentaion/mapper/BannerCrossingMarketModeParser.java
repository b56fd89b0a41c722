/*
 * Turns a JSON response string into a CrossingMarketModel built from the first element of its
 * "banner" array. Every key of that element is copied into the model, and then screenNum and
 * onlyMe are read into typed fields. Any parse error is logged as a warning and yields null, and
 * so does a missing "banner" array.
 */
package com.taobao.trip.home.presentaion.mapper;

import com.taobao.trip.common.util.TLog;
import com.taobao.trip.home.presentaion.model.CrossingMarketModel;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerCrossingMarketModeParser {
    private static final String TAG = BannerCrossingMarketModeParser.class.getSimpleName();

    public static CrossingMarketModel parseCrossingMarketModel(String jsonModel) {
        CrossingMarketModel model = null;
        try {

            JSONObject jsonObject = new JSONObject(jsonModel);
            if (jsonObject != null) {
                JSONArray array = jsonObject.getJSONArray("banner");
                if (array == null || array.length() < 1) {
                    return model;
                }
                // Only the first banner entry is used; later entries are ignored.
                JSONObject item = array.getJSONObject(0);
                if (item != null) {
                    model = new CrossingMarketModel();
                    Iterator ite = item.keys();
                    while (ite.hasNext()) {
                        String key = (String) ite.next();
                        // opt returns the raw value, so nested objects and arrays are stored as
                        // org.json types and are not converted.
                        model.put(key, item.opt(key));
                        key = null;
                    }
                }
                // screenNum is 1-based; the screen index is 0-based
                int screenNum = item.optInt("screenNum", 1);
                // Example: screenNum 3 gives index 2; 0 or a negative value gives index 0, and a
                // missing key takes the default 1 and also gives 0.
                int screenIndex = screenNum > 0 ? screenNum - 1 : 0;
                model.setScreenIndex(screenIndex);
                // Only a value of 1 turns onlyMe on; a missing key or any other value leaves it
                // off.
                boolean onlyMe = item.optInt("onlyMe", 0) == 1 ? true : false;
                model.setOnlyMe(onlyMe);
            }
            if (model == null) {
                return model;
            }
            if (model.keySet().size() < 0) {
                model = null;
            }

        } catch (Exception e) {
            // Appending an empty string keeps the log text non-null when the exception has no
            // message.
            TLog.w(TAG, e.getMessage() + "");
            try {
                model = null;
            } catch (Exception ex) {
            }


        }

        return model;
    }
}
