/*
 * Applies per-view extras when an item is bound. It marks or unmarks the view as a dislike
 * container, which the dislike handler looks for. It also sets up exposure tracking from the
 * "exposure" object. Exposure needs a non-empty spm, and items with "isHomeCache" equal to "1" get
 * the spm tag but no exposure track.
 */
package com.taobao.trip.home.omegahome.extra;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.anroid.omega.data.extra.OmegaExtraHandler;
import com.taobao.databoard.utils.DataBoardUtil;
import com.taobao.tao.util.DataBoardConfig;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.home.R;
import com.taobao.trip.home.omegahome.utils.HomeExposureUtils;

public class HomePageExtraHandler implements OmegaExtraHandler{
    @Override
    public void handleExtra(View view, JSONObject extra, JSONObject data) {
        if(extra != null && data != null){
            // The mark is only changed when the key is present, so without it the view keeps
            // whatever mark it already had; any value other than "1" clears it.
            if (extra.containsKey("negativeViewTag")) {
                String dislikeContainerTag = extra.getString("negativeViewTag");
                if(TextUtils.equals("1", dislikeContainerTag)){
                    view.setTag(R.id.home_dislike_container_tag, true);
                }else{
                    view.setTag(R.id.home_dislike_container_tag, null);
                }
            }
            JSONObject exposureObject = extra.getJSONObject("exposure");
            if(exposureObject == null || exposureObject.isEmpty()){
                return;
            }
            String spm = exposureObject.getString("spm");
            if(!TextUtils.isEmpty(spm)){
                // The data-board spm tag is set whatever the cache flag below says.
                if (DataBoardConfig.isDataBoardActive()) {
                    DataBoardUtil.setSpmTag(view, spm);
                }
                String isHomeCache = data.getString("isHomeCache");
                if("1".equals(isHomeCache)){
                    TLog.d("HomePageExtraHandler","缓存数据不曝光");
                }else{
                    String trackName = exposureObject.getString("trackName");
                    // trackName only decides whether to track; it is not passed to the exposure
                    // call.
                    if (!TextUtils.isEmpty(trackName)) {
                        JSONObject trackArgs = exposureObject.getJSONObject("trackArgs");
                        HomeExposureUtils.trackExposureWithParams(spm, view, trackArgs);
                    }
                }
            }
        }
    }

}
