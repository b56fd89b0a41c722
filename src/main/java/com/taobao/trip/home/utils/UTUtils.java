/*
 * Tags views with a tracking name stored under R.id.ut_name. setTrackName stores the name as
 * given. setHomeButtonTrackName and setTrackNameFromObject, which reads "trackname" from a
 * fastjson JSONObject, add the home-button prefix first.
 */
package com.taobao.trip.home.utils;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.home.R;

public class UTUtils {

    public static void setTrackNameFromObject(View v, Object data){
        // Data that is not a JSONObject, including null, is ignored, and so is a missing or empty
        // "trackname".
        if(data != null && data instanceof JSONObject){

            JSONObject jsonObject = (JSONObject) data;
            String utName = jsonObject.getString("trackname");
            if(!TextUtils.isEmpty(utName)){
                setHomeButtonTrackName(v,utName);
            }

        }
    }



    public static void setTrackName(View v, String utName){
        if ((utName != null) && (!TextUtils.isEmpty(utName)) && v != null){
            v.setTag(R.id.ut_name, utName);
        }

    }
    public static void setHomeButtonTrackName(View v, String utName){
        if(utName != null){
            // For example, "search" becomes "Page_Home_Index_Button-search"; an empty name still
            // produces a tag holding just the prefix.
            String tmpName = "Page_Home_Index_Button-"+ utName;
            if ((!TextUtils.isEmpty(tmpName)) && v != null){
                v.setTag(R.id.ut_name, tmpName);
            }

        }
    }
}
